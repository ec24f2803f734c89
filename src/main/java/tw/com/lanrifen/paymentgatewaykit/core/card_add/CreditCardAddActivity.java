/*
 * Collects a card number, expiry date and CVV to bind a new card or, in edit mode, to update a
 * bound card whose number is shown read-only. The mode is chosen by the EDIT_CREDITCARD extra
 * equalling "EDIT_CREDITCARD", which startEditCard passes through from its caller; the same check
 * drives the title, validation and which submit path runs. Each field's watcher re-runs
 * validateInput on completion to toggle the submit button and move focus on, and the button
 * validates again before running submitNewCard or submitEditCard on a single background thread,
 * with results going to BindCardCallback or EditCardCallback.
 */
package tw.com.lanrifen.paymentgatewaykit.core.card_add;

import app.callback.BindCardCallback;
import app.callback.EditCardCallback;
import app.payment.gateway.PaymentApi;
import app.payment.gateway.PaymentHelper;
import app.payment.type.CardBrand;
import payment.widget.textformat.BankCodeWatcher;
import payment.widget.textformat.CardNumberWatcher;
import payment.widget.textformat.ExpiryDateWatcher;
import app.presenter.bank.BaseToolbarActivity;
import app.util.CardField;
import app.util.DeviceSecurity;
import app.util.model.PayloadHolder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.item.CardInfo;
import tw.com.lanrifen.paymentgatewaykit.manager.LanguageCode;

public class CreditCardAddActivity extends BaseToolbarActivity {

    public EditText     numberEditText;
    public EditText     dateEditText;
    public EditText     cvvEditText;
    public Button       submitButton;
    /**
     * Intent extras captured in onCreate and read again by the mode checks, validateInput and both
     * submit methods.
     */
    public Bundle       arguments;
    public PaymentApi   presenter;
    /**
     * This activity, kept so anonymous listeners can hand it to the static submit methods and
     * their callbacks.
     */
    public CreditCardAddActivity self;
    public ProgressDialog progressDialog;
    /**
     * A single worker thread, so repeated taps queue submissions and run them one after another
     * off the UI thread.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Add mode: no EDIT_CREDITCARD extra is set, so onCreate uses the add title and validateInput
     * checks the card number.
     */
    public static void startAddCard(Activity context, String token, LanguageCode languageCode, boolean userResultPage, int requestCode) {
        Intent intent = new Intent(context, CreditCardAddActivity.class);
        intent.putExtra("DATA_TOKEN", token);
        intent.putExtra("DATA_LANGUAGECODE", languageCode);
        intent.putExtra("DATA_USERRESULTPAGE", userResultPage);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(0, 0);
    }
    /**
     * Edit mode takes effect only if editCreditcard is exactly "EDIT_CREDITCARD"; cardNumber is
     * shown read-only and cardToke is sent as the card token on submit.
     */
    public static void startEditCard(Activity context, String cardNumber, String cardToke, String editCreditcard, String token, LanguageCode languageCode, boolean userResultPage, int requestCode) {
        Intent intent = new Intent(context, CreditCardAddActivity.class);
        intent.putExtra("EDIT_CREDITCARD_NUMBER", cardNumber);
        intent.putExtra("EDIT_CREDITCARD_TOKEN", cardToke);
        intent.putExtra("EDIT_CREDITCARD", editCreditcard);
        intent.putExtra("DATA_TOKEN", token);
        intent.putExtra("DATA_LANGUAGECODE", languageCode);
        intent.putExtra("DATA_USERRESULTPAGE", userResultPage);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_sdk_activity_credit_card_add);

        // Prepare the loading dialog
        progressDialog = PaymentHelper.createLoadingDialog(this);

        self = this;

        // Prepare PaymentApi.
        presenter = new PaymentApi(self);

        // Disable screen shoot.
        DeviceSecurity.disableScreenshots(self);

        arguments = getIntent().getExtras();

        // Prepare UIs.
        numberEditText = findViewById(R.id.edt_number);
        dateEditText = findViewById(R.id.edt_date);
        cvvEditText = findViewById(R.id.edt_cvv2);
        initToolbar();

        if(arguments != null) {
                // The empty-string default means a missing extra selects add mode instead of
                // failing on null.
                if (arguments.getString("EDIT_CREDITCARD", "").equals("EDIT_CREDITCARD")) {
                    String number = arguments.getString("EDIT_CREDITCARD_NUMBER", "");
                    numberEditText.setText(number);
                    // Not focusable, so the shown number cannot be edited; validateInput skips it
                    // in this mode.
                    numberEditText.setFocusable(false);
                    toolbar.setTitleText(getString(R.string.pg_sdk_credit_card_edit_title));
                } else {
                    toolbar.setTitleText(getString(R.string.pg_sdk_credit_card_add_title));
                }
        }

        // On completion all three fields are revalidated together so the button reflects the whole
        // form, then focus moves to the date field.
        numberEditText.addTextChangedListener(new CardNumberWatcher(numberEditText, getCardTypes()) {
            @Override
            public void onComplete() {
                boolean canSaveCardAdd = validateInput(numberEditText.getText().toString(), dateEditText.getText().toString(), cvvEditText.getText().toString());
                if (canSaveCardAdd) {
                    enableSubmitButton();
                } else {
                    disableSubmitButton();
                }

                dateEditText.requestFocus();
            }
        });

        // Same pattern for the expiry date, moving focus to the CVV field when complete.
        dateEditText.addTextChangedListener(new ExpiryDateWatcher(dateEditText, 5) {
            @Override
            public void onComplete() {
                boolean canSaveCardAdd = validateInput(numberEditText.getText().toString(), dateEditText.getText().toString(), cvvEditText.getText().toString());
                if (canSaveCardAdd) {
                    enableSubmitButton();
                } else {
                    disableSubmitButton();
                }

                cvvEditText.requestFocus();
            }
        });

        // Both are handed to the CVV watcher; input is set once here from the number field, so it
        // holds the prefilled number in edit mode and an empty string when adding, and this method
        // does not update it later.
        ObservableField<String> cardName = new ObservableField<>();
        ObservableField<String> input = new ObservableField<>();

        input.set(numberEditText.getText().toString());

        // The CVV field is last, so completing it only toggles the button without moving focus.
        cvvEditText.addTextChangedListener(new BankCodeWatcher(cvvEditText, getCardTypes(), cardName, input, null) {
            @Override
            public void onComplete() {
                boolean canSaveCardAdd = validateInput(numberEditText.getText().toString(), dateEditText.getText().toString(), cvvEditText.getText().toString());
                if (canSaveCardAdd) {
                    enableSubmitButton();
                } else {
                    disableSubmitButton();
                }
            }
        });

        // Prepare Toolbar UI.
        int color = ContextCompat.getColor(this, R.color.pg_sdk_white_ffffff);
        toolbar.setTitleTextColor(color);
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.pg_sdk_back_white);
        toolbar.setLeftImage(backIcon);
        toolbar.setLeftImageVisibility(View.VISIBLE);
        color = ContextCompat.getColor(this, R.color.pg_sdk_black_444444);
        toolbar.setLayoutBackgroundColor(color);
        // The back icon finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        toolbar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Prepare input data validator.
        submitButton = findViewById(R.id.btn_add);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revalidates at click time instead of relying on the button's enabled state,
                // which changes only when a watcher reports completion.
                String cardNumber = numberEditText.getText().toString() != null ? numberEditText.getText().toString() : "";
                String expiredDate = dateEditText.getText().toString() != null ? dateEditText.getText().toString() : "";
                String cvv = cvvEditText.getText().toString() != null ? cvvEditText.getText().toString() : "";
                boolean hasCorrectData = validateInput(cardNumber, expiredDate, cvv);
                if (hasCorrectData) {
                    progressDialog.show();
                    // The API call runs on the executor, off the UI thread; the dialog shown just
                    // before is dismissed after the submit method returns or throws.
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // With null extras nothing is submitted and the dialog is simply
                                // dismissed.
                                if(arguments != null) {
                                    if(arguments.getString("EDIT_CREDITCARD", "").equals("EDIT_CREDITCARD")){
                                        submitEditCard(self);
                                    } else {
                                        submitNewCard(self);
                                    }
                                }
                            } catch (Exception e){
                                Log.getStackTraceString(e);
                            }

                            progressDialog.dismiss();
                        }
                    });

                } else {
                    // The dialog was not shown on this path; the toast reports invalid input.
                    progressDialog.dismiss();
                    Toast.makeText(CreditCardAddActivity.this, "輸入資料有誤", Toast.LENGTH_SHORT).show();
                }

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(
              View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    /**
     * Sends the stored EDIT_CREDITCARD_TOKEN with the new expiry and CVV through
     * presenter.editBindCard; the number field is not sent. The expiry loses its slash and is
     * split into two 2-character parts, e.g. "07/28" becomes "0728", then "07" and "28"; fewer
     * than four digits makes substring throw, which the caller's catch absorbs.
     */
    public static void submitEditCard(final CreditCardAddActivity self) {
        EditCardCallback callback = new EditCardCallback(self);

        if(self.arguments != null) {
            CardInfo info = new CardInfo(self.arguments.getString("EDIT_CREDITCARD_TOKEN"), self.dateEditText.getText().toString().replace("/", "").substring(0, 2), self.dateEditText.getText().toString().replace("/", "").substring(2, 4), self.cvvEditText.getText().toString());
            self.presenter.editBindCard(0, callback, info, ((LanguageCode) self.arguments.getSerializable("DATA_LANGUAGECODE")).getLanguage(), (Boolean) self.arguments.getSerializable("DATA_USERRESULTPAGE"));
        }

    }

    /**
     * Binds a new card: dashes are stripped from the number, e.g. "1234-5678" becomes "12345678",
     * the expiry is split as in submitEditCard, and the card info goes to presenter.getPayToken
     * with the DATA_TOKEN extra and the chosen language.
     */
    public static void submitNewCard(final CreditCardAddActivity self) {
        BindCardCallback callback = new BindCardCallback(self);

        if(self.arguments != null) {
            CardInfo info = new CardInfo(self.numberEditText.getText().toString().replace("-", ""), self.dateEditText.getText().toString().replace("/", "").substring(0, 2), self.dateEditText.getText().toString().replace("/", "").substring(2, 4), self.cvvEditText.getText().toString(), 1);
            self.presenter.getPayToken(0, callback, self.getIntent().getExtras().getString("DATA_TOKEN"), info, 1, 0, ((LanguageCode) self.arguments.getSerializable("DATA_LANGUAGECODE")).getLanguage(), (Boolean) self.arguments.getSerializable("DATA_USERRESULTPAGE"));
        }

    }

    /**
     * Returns false at the first failing check: card number (add mode only), then expiry, then
     * CVV. The number must be non-empty and match one of getCardTypes via detectCardBrandMatch,
     * the expiry must pass validateCardField, and the CVV is checked against the matched brand,
     * which stays null in edit mode.
     */
    public final boolean validateInput(String cardNumber, String expiredDate, String cvv) {
        PayloadHolder matched = null;

        // True means edit mode, where the number field is read-only and not checked.
        boolean isCreditCard = arguments.getString("EDIT_CREDITCARD", "").equals("EDIT_CREDITCARD");

        // The card number is only checked when a new card is added
        if(!isCreditCard) {
            if (TextUtils.isEmpty(cardNumber)) {
                return false;
            }

            matched = PaymentHelper.detectCardBrandMatch(getCardTypes(), cardNumber);
            if (matched == null) {
                return false;
            }
        }

        if (TextUtils.isEmpty(expiredDate)) {
            return false;
        } else {
            boolean valid = PaymentHelper.validateCardField(CardField.cardExpirationDate, expiredDate);
            if (!valid) {
                return false;
            }
        }

        if (TextUtils.isEmpty(cvv)) {
            return false;
        } else {
            boolean valid = PaymentHelper.validateCvv(matched, cvv);
            if (!valid) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns an array holding only CardBrand.VISA, so the watchers and detectCardBrandMatch are
     * given just that brand.
     */
    public CardBrand[] getCardTypes() {
        ArrayList<CardBrand> types = new ArrayList<>();
        types.add(CardBrand.VISA);
        CardBrand[] reStr = new CardBrand[types.size()];
        reStr = types.toArray(reStr);
        return reStr;
    }
    public void disableSubmitButton() {
        submitButton.setEnabled(false);
    }
    public void enableSubmitButton() {
        submitButton.setEnabled(true);
    }
}
