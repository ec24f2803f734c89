/*
 * Shows the user's saved credit cards in a list and lets them add, edit or delete cards through a
 * payment gateway. onCreate builds the toolbar and reads the token, language and result-page flag
 * from the launch extras. It then asks the gateway for UI info through loadCards on a single
 * background executor. The creditCards array feeds CreditCardAdapter, which the toolbar's right
 * icon swaps between a plain and an editable version. Deleting goes through a confirm dialog and
 * the shared callback, which reloads the list on success. Adding and editing open
 * CreditCardAddActivity with request code 100, and onActivityResult reloads the list when that
 * returns RESULT_OK.
 */
package tw.com.lanrifen.paymentgatewaykit.core.card_add;

import app.payment.gateway.PaymentApi;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.ApiCallback;
import app.presenter.bank.BaseToolbarActivity;
import app.payment.type.CardBrand;
import app.model.bank.PaymentInfoBuilder;
import app.payment.gateway.sdk.impl.card.CardListCallback;
import app.payment.gateway.sdk.impl.card.presenter.CardListPresenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.BaseEncResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResGetUIInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.CreditCard;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkActivityCreditListBinding;
import tw.com.lanrifen.paymentgatewaykit.manager.CallbackStatus;
import tw.com.lanrifen.paymentgatewaykit.manager.CreatePaymentCallbackData;
import tw.com.lanrifen.paymentgatewaykit.manager.LanguageCode;

public class CreditCardListActivity extends BaseToolbarActivity {

    /**
     * One single-thread executor runs every gateway call this screen makes, in the order they are
     * submitted: the first load, the reloads after add, edit or delete, and the delete itself.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public String token;
    public LanguageCode languageCode;
    public boolean userResultPage;
    /**
     * Nothing in this class assigns it, and each adapter reads it as it stands when the adapter is
     * built. getCount dereferences it, so it must be non-null by the time a tap on the right
     * toolbar icon builds an adapter.
     */
    public CreditCard[] creditCards;
    public ListView listView;
    public Button addButton;
    public FrameLayout noCardLayout;
    /**
     * Starts true, and each tap on the right icon flips it after swapping adapters. So true means
     * the next tap enters the editable list, and false means the next tap leaves it.
     */
    public boolean editMode = true;

    public CardListPresenter presenter;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views and the toolbar are set up before the extras are checked. A launch without extras
        // therefore shows the bare screen and never loads any cards.
        super.onCreate(savedInstanceState);
        progressDialog = PaymentHelper.createLoadingDialog(this);
        PgSdkActivityCreditListBinding binding = DataBindingUtil.setContentView(this, R.layout.pg_sdk_activity_credit_list);
        presenter = new CardListPresenter();
        initToolbar();
        toolbar.setTitleText(getString(R.string.pg_sdk_credit_card_admin_list_title));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.pg_sdk_white_ffffff));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.pg_sdk_editpen);
        toolbar.setRightImage(drawable);
        toolbar.setRightImageVisibility(View.VISIBLE);
        Drawable left = ContextCompat.getDrawable(this, R.drawable.pg_sdk_back_white);
        toolbar.setLeftImage(left);
        toolbar.setLeftImageVisibility(View.VISIBLE);
        toolbar.setLayoutBackgroundColor(ContextCompat.getColor(this, R.color.pg_sdk_black_444444));
        toolbar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles between the plain list and the editable list by attaching a fresh adapter over
        // the same creditCards array. It also swaps the title and the right icon to match.
        toolbar.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creditCards == null) {
                    return;
                }
                if (!editMode) {
                    // Leaving edit mode: the two-argument constructor leaves editable false, so
                    // rows no longer reveal their delete button, and the pen icon and list title
                    // come back.
                    CreditCardAdapter adapter = new CreditCardAdapter(CreditCardListActivity.this, creditCards);
                    listView.setAdapter(adapter);
                    toolbar.setTitleText(getString(R.string.pg_sdk_credit_card_admin_list_title));
                    Drawable drawable = ContextCompat.getDrawable(CreditCardListActivity.this, R.drawable.pg_sdk_editpen);
                    toolbar.setRightImage(drawable);
                } else {
                    // Entering edit mode: editMode is true on this branch, so the adapter is
                    // created editable and every row shows its delete button.
                    CreditCardAdapter adapter = new CreditCardAdapter(CreditCardListActivity.this, creditCards, editMode);
                    listView.setAdapter(adapter);
                    toolbar.setTitleText(getString(R.string.pg_sdk_credit_card_admin_list_edit_title));
                    Drawable drawable = ContextCompat.getDrawable(CreditCardListActivity.this, R.drawable.pg_sdk_apnaviconcxl3x);
                    toolbar.setRightImage(drawable);
                }
                // The flag flips only after the swap, so the branch above always matched the state
                // before the tap.
                editMode = !editMode;
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        addButton = (Button) findViewById(R.id.btn_add);
        noCardLayout = (FrameLayout) findViewById(R.id.no_have_card);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // The key names match exactly what start and startForResult put into the intent.
        token = getIntent().getExtras().getString("DATA_TOKEN");
        languageCode = (LanguageCode) bundle.getSerializable("DATA_LANGUAGECODE");
        // The cast unboxes a Boolean, so this extra must be present; both launch helpers always
        // put it.
        userResultPage = (boolean) bundle.getSerializable("DATA_USERRESULTPAGE");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the one onActivityResult checks, so a successful add reloads
                // the list.
                CreditCardAddActivity.startAddCard(CreditCardListActivity.this, token, languageCode, userResultPage, 100);
            }
        });
        // The loading dialog is shown on the main thread before the task is queued. The worker
        // dismisses it once loadCards returns or throws.
        progressDialog.show();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    PaymentApi gatewayApi = new PaymentApi(CreditCardListActivity.this);
                    String message = "DATA_TOKEN = " + getIntent().getExtras().getString("DATA_TOKEN");
                    loadCards(CreditCardListActivity.this, CreditCardListActivity.this, gatewayApi, token, languageCode, userResultPage, 1);
                } catch (Exception e) {
                    String error = Log.getStackTraceString(e);
                    Log.e("CreditCardListActivity", error);
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Requests the UI info for the token on whatever thread calls it. The reply goes to a
     * CardListCallback built from this activity, not to the callback field. languageCode must be
     * non-null, because its language is read here.
     */
    public static void loadCards(CreditCardListActivity api, Activity activity, PaymentApi gatewayApi, String token, LanguageCode languageCode, boolean userResultPage, int REQUEST_CODE) {
        gatewayApi.getUiInfo(0, new CardListCallback(api, activity), token, languageCode.getLanguage(), userResultPage);
    }

    /**
     * Uses the same extras as start, but launches through the fragment so the fragment's
     * onActivityResult receives the result. overridePendingTransition(0, 0) on the host activity
     * suppresses the opening animation.
     */
    public static void startForResult(Activity context, Fragment fragment, String token, LanguageCode languageCode, boolean userResultPage, int REQUEST_CODE) {
        Intent intent = new Intent(context, CreditCardListActivity.class);
        intent.putExtra("DATA_TOKEN", token);
        intent.putExtra("DATA_LANGUAGECODE", languageCode);
        intent.putExtra("DATA_USERRESULTPAGE", userResultPage);
        fragment.startActivityForResult(intent, REQUEST_CODE);
        context.overridePendingTransition(0, 0);
    }

    /**
     * Launches from an activity for a result under REQUEST_CODE. The three extras are exactly the
     * ones onCreate reads.
     */
    public static void start(Activity context, String token, LanguageCode languageCode, boolean userResultPage, int REQUEST_CODE) {
        Intent intent = new Intent(context, CreditCardListActivity.class);
        intent.putExtra("DATA_TOKEN", token);
        intent.putExtra("DATA_LANGUAGECODE", languageCode);
        intent.putExtra("DATA_USERRESULTPAGE", userResultPage);
        context.startActivityForResult(intent, REQUEST_CODE);
        context.overridePendingTransition(0, 0);
    }

    /**
     * Sets the flag on the given activity and returns the same value that was passed in. It does
     * not rebuild the adapter or the toolbar, so the value only takes effect on the next
     * right-icon tap.
     */
    public static boolean setEditMode(CreditCardListActivity activity, boolean editMode) {
        activity.editMode = editMode;
        return editMode;
    }

    /**
     * The delete button passes this to deleteBindCard, and the reply arrives in onUiInfo.
     */
    public ApiCallback callback = new ApiCallback() {
        @Override
        public void onUiInfo(String response) {
            try {
                ResGetUIInfo apiDeleteBindCardResp = PaymentHelper.parseJson(response, ResGetUIInfo.class);
                // An RtnCode of 1 counts as success and queues the same reload that onCreate runs.
                // That worker also dismisses the loading dialog the delete task showed.
                if (apiDeleteBindCardResp.RtnCode == 1) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PaymentApi gatewayApi = new PaymentApi(CreditCardListActivity.this);
                                String message = "DATA_TOKEN = " + getIntent().getExtras().getString("DATA_TOKEN");
                                loadCards(CreditCardListActivity.this, CreditCardListActivity.this, gatewayApi, token, languageCode, userResultPage, 1);
                            } catch (Exception e) {
                                String error = Log.getStackTraceString(e);
                                Log.e("CreditCardListActivity", error);
                            }
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    CreatePaymentCallbackData creatPaymentCallbackData = new CreatePaymentCallbackData();
                    creatPaymentCallbackData.setCallbackStatus(CallbackStatus.Success);
                    creatPaymentCallbackData.setRtnCode(apiDeleteBindCardResp.RtnCode);
                    creatPaymentCallbackData.setRtnMsg(apiDeleteBindCardResp.RtnMsg);
                    final String rtnMsg = String.valueOf(apiDeleteBindCardResp.RtnMsg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(CreditCardListActivity.this, rtnMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                String error = Log.getStackTraceString(e);
            }
        }

        @Override
        public void onResult(String baseEncResponse) {
            try {
                BaseEncResponse data = PaymentHelper.parseJson(baseEncResponse, BaseEncResponse.class);
                CreatePaymentCallbackData creatPaymentCallbackData = new CreatePaymentCallbackData();
                creatPaymentCallbackData.setCallbackStatus(CallbackStatus.Success);
                creatPaymentCallbackData.setRtnCode(data.TransCode);
                creatPaymentCallbackData.setRtnMsg(data.TransMsg);
            } catch (Exception e) {
                String error = Log.getStackTraceString(e);
            }
        }

        @Override
        public void onError(Exception e) {
            String error = Log.getStackTraceString(e);
            Log.e("CreditCardListActivity", error);
            final String errorMessage = e.toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(CreditCardListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * Caches one row's views so a recycled row skips the findViewById lookups. The holder is
     * stored as the row's tag.
     */
    public class CardViewHolder {
        public TextView bankName;
        public TextView card4No;
        public ImageView cardImage;
        public TextView validLabel;
        public FrameLayout editButton;
        public FrameLayout deleteButton;
    }

    /**
     * Binds one row for each entry of cards. The editable flag decides only whether each row
     * reveals and tags its delete button.
     */
    public class CreditCardAdapter extends BaseAdapter {
        public Context context;
        public CreditCard[] cards;
        public boolean editable = false;

        public CreditCardAdapter(Context context, CreditCard[] creditCards) {
            this.context = context;
            this.cards = creditCards;
        }

        public CreditCardAdapter(Context context, CreditCard[] creditCards, boolean edit) {
            this.context = context;
            this.cards = creditCards;
            this.editable = edit;
        }

        @Override
        public int getCount() {
            // Throws if cards is null, so the array must be set before the adapter is attached.
            return cards.length;
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewHolder cardViewHolder = null;
            // A new row is inflated, its views are looked up once and the holder is stored as its
            // tag. A recycled row takes its holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pg_sdk_creditcard_adapter, null);
                cardViewHolder = new CardViewHolder();
                cardViewHolder.bankName = (TextView) convertView.findViewById(R.id.bankname);
                cardViewHolder.card4No = (TextView) convertView.findViewById(R.id.card4no);
                cardViewHolder.validLabel = (TextView) convertView.findViewById(R.id.isvalid);
                cardViewHolder.editButton = (FrameLayout) convertView.findViewById(R.id.fl_edit);
                cardViewHolder.deleteButton = (FrameLayout) convertView.findViewById(R.id.fl_delete);
                cardViewHolder.cardImage = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(cardViewHolder);
            } else
                cardViewHolder = (CardViewHolder) convertView.getTag();
            PaymentInfoBuilder builder = null;
            CardBrand cardBrand = builder.detectCardBrand(cards[position].Card6No, cards[position].CardType);
            // setCardImage picks the logo from the brand that was detected from the card's first
            // six digits and its type.
            setCardImage(CreditCardListActivity.this, cardBrand, cardViewHolder.cardImage);
            // Only an editable adapter makes the delete button visible and tags it with the row
            // position. A non-editable adapter leaves the visibility as the layout or the recycled
            // row already has it.
            if (editable && cardViewHolder.deleteButton != null) {
                cardViewHolder.deleteButton.setVisibility(View.VISIBLE);
                cardViewHolder.deleteButton.setTag(Integer.valueOf(position));
            }
            // Listeners are set on every call, not only when the row is inflated. A recycled row
            // can now show a different position, and each listener captures the position it was
            // built with.
            cardViewHolder.editButton.setOnClickListener(new CreditCardAdapter.EditClickListener(position));
            cardViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentApi gatewayApi = new PaymentApi(CreditCardListActivity.this);
                    // The dialog is posted to the UI thread. Its first listener only dismisses it,
                    // and the second queues the delete on the executor.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PaymentHelper.showConfirmDialog(
                                    CreditCardListActivity.this,
                                    getString(R.string.pg_sdk_credit_card_delete_alert),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            executor.submit(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // This code runs on the worker thread, so showing
                                                        // the progress dialog has to be posted back to the
                                                        // UI thread.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                progressDialog.show();
                                                            }
                                                        });
                                                        // The gateway identifies the card by its PayToken.
                                                        // The reply goes to callback, whose onUiInfo reloads
                                                        // the list when RtnCode is 1.
                                                        gatewayApi.deleteBindCard(0, callback, cards[position].PayToken, languageCode.getLanguage(), true);
                                                    } catch (Exception e) {
                                                        String error = Log.getStackTraceString(e);
                                                    }
                                                }
                                            });
                                        }
                                    }
                            );
                        }
                    });

                }
            });
            cardViewHolder.bankName.setText(cards[position].BankName);
            cardViewHolder.card4No.setText(cards[position].Card4No);
            // An IsValid of 1 clears the label. Any other value, 0 included, shows the
            // invalid-card note.
            if (cards[position].IsValid == 1) {
                cardViewHolder.validLabel.setText("");
            } else {
                cardViewHolder.validLabel.setText(context.getString(R.string.pg_sdk_credit_card_option_note_invalid));
            }
            return convertView;
        }

        /**
         * Edit flow: EditClickListener posts this runnable to the UI thread, and the runnable
         * shows a confirm dialog. On confirm, EditConfirmListener gets the row position back
         * through clickListener.
         */
        public class EditAlertRunnable implements Runnable {
            public final EditClickListener clickListener;

            public EditAlertRunnable(EditClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void run() {
                PaymentHelper.showConfirmDialog(
                        CreditCardListActivity.this,
                        "編輯信用卡",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new EditConfirmListener(EditAlertRunnable.this));
            }

            public class EditConfirmListener implements DialogInterface.OnClickListener {
                public final EditAlertRunnable runnable;

                public EditConfirmListener(EditAlertRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Card6No must hold at least six characters, or substring throws. For example,
                    // Card6No 123456 with Card4No 7890 gives the title 1234-56**-****-7890.
                    String card6No0 = cards[runnable.clickListener.position].Card6No.substring(0, 4);
                    String card6No1 = cards[runnable.clickListener.position].Card6No.substring(4, 6);
                    String last4Digitals = cards[runnable.clickListener.position].Card4No;
                    // masked card number shown as the edit page title
                    String title = card6No0 + "-" + card6No1 + "**-****-" + last4Digitals;
                    String bindCardToken = cards[runnable.clickListener.position].PayToken;
                    String mode = "EDIT_CREDITCARD";
                    // Opens the edit page with the card's PayToken, the EDIT_CREDITCARD mode and
                    // request code 100. A RESULT_OK return then reloads the list through
                    // onActivityResult.
                    CreditCardAddActivity.startEditCard(CreditCardListActivity.this, title, bindCardToken, mode, token, languageCode, userResultPage, 100);
                }
            }
        }

        public class EditClickListener implements View.OnClickListener {
            /**
             * The row position captured when the row was bound. The confirm listener reads the
             * card at this index once the user confirms.
             */
            public final int position;

            public EditClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                CreditCardListActivity.this.runOnUiThread(new CreditCardAdapter.EditAlertRunnable(EditClickListener.this));
            }
        }
    }

    /**
     * For example, ordinal 2 shows the JCB logo, and any ordinal of 5 or more falls through to the
     * unknown-brand image. cardBrand must be non-null, because its ordinal is read.
     */
    public static void setCardImage(CreditCardListActivity activity, CardBrand cardBrand, ImageView imageView) {
        // brands are matched by their declaration order
        switch (cardBrand.ordinal()) {
            case 0:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.pg_sdk_visa));
                break;
            case 1:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.pg_sdk_masterx));
                break;
            case 2:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.pg_sdk_jcb));
                break;
            case 3:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.pg_sdk_americanexpress));
                break;
            case 4:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.pg_sdk_unionpay));
                break;
            default:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.pg_dsk_unknown));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message = "requestCode = " + requestCode + " ,resultCode = " + resultCode;
        // Only code 100 triggers a reload, and it is used for both add and edit; the reload
        // happens only on RESULT_OK. A cancelled add or edit leaves the list as it was.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                progressDialog.show();
                // The reload runs on the shared executor after any earlier task queued there,
                // using the token and language read in onCreate.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PaymentApi gatewayApi = new PaymentApi(CreditCardListActivity.this);
                            String message = "DATA_TOKEN = " + getIntent().getExtras().getString("DATA_TOKEN");
                            loadCards(CreditCardListActivity.this, CreditCardListActivity.this, gatewayApi, token, languageCode, userResultPage, 1);
                        } catch (Exception e) {
                            String error = Log.getStackTraceString(e);
                        }
                        progressDialog.dismiss();
                    }
                });
            }
        }
    }
}
