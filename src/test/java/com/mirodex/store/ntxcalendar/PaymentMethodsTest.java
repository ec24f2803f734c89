/*
 * The payment kit's method pages, each reached from the cart's checkout through the method list,
 * against the store and payment gateway stand-ins: card once, instalments and flexible
 * instalments, 3-D Secure, UnionPay, ATM account, store code and barcodes, saved cards, and the
 * wallets left out; and the card rules the card page keeps (number, expiry, brand, instalment plan).
 */
package com.mirodex.store.ntxcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodex.store.ntxcalendar.ui.cart.CartFragment;
import com.mirodex.store.ntxcalendar.ui.store.StoreFragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import app.card.payment.ui.CreditCardPaymentFailFragment;
import payment.widget.item.PaymentItem;
import standin.gateway.GatewayServer;
import standin.host.PhoneRunner;
import standin.store.StoreServer;
import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;
import tw.com.lanrifen.paymentgatewaykit.core.card_add.CreditCardAddActivity;
import tw.com.lanrifen.paymentgatewaykit.core.card_add.CreditCardListActivity;
import tw.com.lanrifen.paymentgatewaykit.core.payment.gateway.PaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.core.util.webview.AndroidtoJs;
import tw.com.lanrifen.paymentgatewaykit.manager.CallbackStatus;
import tw.com.lanrifen.paymentgatewaykit.manager.CreatePaymentCallbackData;

@RunWith(PhoneRunner.class)
public class PaymentMethodsTest {
    /**
     * Card numbers for the card page: VISA, JCB and VERIFIED_MASTER have 16 digits and AMEX has
     * 15; VERIFIED_MASTER is the card that leads to the verification page.
     */
    private static final String VISA = "4111111111111111", JCB = "3567380000000005", VERIFIED_MASTER = "5521330000000000",
            AMEX = "378282246310005";
    /**
     * Set by openCart for each test; list is the method list, used for its strings and for the
     * result it hands back to the cart.
     */
    private GatewayServer gateway;
    private TestApp app;
    private Activity list;

    // ------------------------------------------------------------------ the jobs

    @Test
    public void payingOnceWithANewCardAndItsBonusPointsShowsTheGatewaysDeclineOnTheKitsFailScreen() throws Exception {
        // openMethod puts product 14 in the cart for this method, and 16 for every other one.
        openMethod(R.string.pg_sdk_payment_type_credit_card_redeem_rewards);
        assertNotNull(app.screen.find(list.getString(R.string.pg_sdk_credit_card_rule_of_bonus)));
        enterCard(VISA, "1240", "123");
        app.screen.tap("determineButton");
        failScreen();
        // The pay token is asked for before the payment is created.
        assertTrue(gateway.calls.indexOf("POST api/GetPayToken") < gateway.calls.indexOf("POST api/CreatePayment"));
    }

    @Test
    public void instalmentsNeedAPlanAndACardWhoseBankGivesIt() throws Exception {
        openMethod(R.string.pg_sdk_payment_type_credit_card_installment);
        // JCB is entered with no plan chosen, so the page first asks for the number of
        // instalments.
        enterCard(JCB, "1240", "123");
        app.screen.tap("determineButton");
        assertNotNull(app.screen.find(list.getString(R.string.pg_sdk_credit_card_installment_number_option_input_hint)));
        app.screen.tap(list.getString(R.string.pg_sdk_default_alert_btn_determine));

        app.screen.tap("selectInstallmentNumber");
        app.screen.tap("6 instalments");
        // The text shown for a card whose bank gives no instalment plan.
        String noPlan = list.getString(R.string.pg_sdk_credit_card_not_support_installment);
        enterCard(VISA, "1240", "123");
        // After the plan is chosen, VISA brings up the no-plan text and JCB clears it again; the
        // page asks the gateway for the card kind each time.
        assertTrue(app.screen.settleUntil(() -> app.screen.find(noPlan) != null, TestApp.PATIENCE));
        enterCard(JCB, "1240", "123");
        assertTrue(app.screen.settleUntil(() -> app.screen.find(noPlan) == null, TestApp.PATIENCE));
        assertTrue(gateway.calls.contains("POST api/GetCardKind"));
        app.screen.tap("determineButton");
        failScreen();
    }

    @Test
    public void aCardItsBankVerifiesOpensTheSignedVerificationPageWhichHandsBackTheResult() throws Exception {
        openMethod(R.string.pg_sdk_payment_type_credit_card_flexible_installment);
        // Set before the card is entered; the result checked below is rtnCode 1 with a paid
        // message.
        gateway.paid = true;
        // The flexible page shows its 6-instalment plan before any card is entered.
        assertNotNull(app.screen.find("6 instalments"));
        enterCard(VERIFIED_MASTER, "1240", "123");
        app.screen.tap("determineButton");
        WebView web = verificationPage();
        // The WebView's last loaded URL is the hand-over to the gateway.
        Uri hand = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Scheme, authority and path must be the gateway's app_redirect.
        assertEquals(gateway.baseUrl() + "/app/app_redirect", hand.getScheme() + "://" + hand.getEncodedAuthority() + hand.getPath());
        // The query must hold exactly these parameter names, in this order.
        assertEquals(Arrays.asList("UUID", "Signature", "KeyInfo", "EncData", "KeyID", "Rq"), Arrays.asList(hand.getQueryParameterNames().toArray()));

        // The gateway answers the hand-over with a 302 redirect to its three_d page.
        String page = redirectOf(hand.toString());
        // The page URL serves as the assertion message, so a failure shows where the redirect
        // went.
        assertTrue(page, page.startsWith(gateway.baseUrl() + "/app/three_d?"));
        String html = get(page);
        // (?s) lets the match cross lines, and the lazy group takes the first result script's
        // JSON; a page with no such script leaves the whole html.
        String json = html.replaceAll("(?s).*<script type=\"application/json\" id=\"result\">(.*?)</script>.*", "$1");
        ((AndroidtoJs) shadowOf(web).getJavascriptInterface("JSContext")).returnResult(json);
        // The result is read once the list has closed and the cart is back on top.
        CreatePaymentCallbackData result = resultAtTheCart();
        assertEquals(1, result.rtnCode);
        assertEquals("Paid NT$60 in 6 instalments.", result.rtnMsg);
    }

    @Test
    public void flexibleInstalmentsShowTheirPlanPickerAndTheirBanks() throws Exception {
        openMethod(R.string.pg_sdk_payment_type_credit_card_flexible_installment);
        // isShown is true only when the view and every one of its ancestors are visible.
        assertTrue(app.screen.find("selectInstallmentNumber").isShown());
        assertTrue(app.screen.find("flexible_installment_support_bank_layout").isShown());
    }

    @Test
    public void backOnTheVerificationPageAsksAndThenCancelsThePayment() throws Exception {
        openMethod(R.string.pg_sdk_payment_type_credit_card_once_for_all);
        enterCard(VERIFIED_MASTER, "1240", "123");
        app.screen.tap("determineButton");
        verificationPage();
        // The first back on the verification page raises a confirm dialog; confirming it cancels
        // the payment.
        app.screen.back();
        app.screen.tap(list.getString(R.string.pg_sdk_default_alert_btn_determine));
        assertEquals(CallbackStatus.Cancel, resultAtTheCart().callbackStatus);
    }

    @Test
    public void unionPayHandsTheWebViewOverToTheGatewaysUnionPayPage() throws Exception {
        openMethod(R.string.pg_sdk_payment_type_union_pay);
        // This method needs no card entry; the payment is created before the web page opens.
        app.screen.tap("determineButton");
        WebView web = verificationPage();
        assertTrue(gateway.calls.contains("POST api/CreatePayment"));
        // The WebView's page redirects to the gateway's unionpay page, which quotes the order
        // amount.
        String page = redirectOf(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.startsWith(gateway.baseUrl() + "/app/unionpay?"));
        assertTrue(get(page).contains("Pay NT$60 with your UnionPay card."));
    }

    @Test
    public void anAtmPaymentGetsAnAccountAtTheChosenBankToPayLater() throws Exception {
        openMethod(R.string.pg_sdk_payment_type_atm);
        app.screen.tap("selectBankName");
        app.screen.tap("中國信託商業銀行");
        app.screen.tap("determineButton");
        // The account page is up once the text "822" shows.
        assertTrue(app.screen.settleUntil(() -> app.screen.find("822") != null, TestApp.PATIENCE));
        // lastIndexOf is used because CreatePayment can appear more than once; the binding must
        // come before the last one.
        assertTrue(gateway.calls.indexOf("POST api/BindPaymentInfo") < gateway.calls.lastIndexOf("POST api/CreatePayment"));
        // The account is a shown 14-digit text.
        assertTrue(shows("[0-9]{14}"));
        // The deadline is three days after today's date on the test machine, written yyyy/MM/dd.
        assertNotNull(app.screen.find(LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))));
        // Leaving for the store is confirmed first, and the cart then gets Success.
        app.screen.tap(list.getString(R.string.pg_sdk_order_btn_back_store));
        app.screen.tap(list.getString(R.string.pg_sdk_default_alert_btn_determine));
        assertEquals(CallbackStatus.Success, resultAtTheCart().callbackStatus);
    }

    @Test
    public void aStorePaymentGetsACodeOrThreeDrawnBarcodesToPayLater() throws Exception {
        openMethod(R.string.pg_sdk_payment_type_cvs_code);
        app.screen.tap(list.getString(R.string.pg_sdk_default_btn_next));
        // The code is "NTX" followed by 11 digits.
        assertTrue(app.screen.settleUntil(() -> shows("NTX[0-9]{11}"), TestApp.PATIENCE));
        assertTrue(gateway.calls.contains("POST api/CreatePayment"));
        // Finishing the code page returns to the method list, where the barcode method is chosen
        // next.
        app.screen.activity().finish();
        assertTrue(app.screen.settleUntil(() -> app.screen.activity() == list, TestApp.PATIENCE));

        ((ListView) list.findViewById(app.screen.id("itemList"))).setSelection(7);
        // setSelection scrolls to row 7, and settle lays out that row so the barcode method can be
        // tapped.
        app.screen.settle();
        app.screen.tap(list.getString(R.string.pg_sdk_payment_type_cvs_barcode));
        app.screen.tap(list.getString(R.string.pg_sdk_default_btn_next));
        assertTrue(app.screen.settleUntil(() -> app.screen.find("barcodeImg3") != null, TestApp.PATIENCE));
        for (String id : new String[]{"barcodeImg1", "barcodeImg2", "barcodeImg3"}) {
            BitmapDrawable barcode = (BitmapDrawable) ((ImageView) app.screen.find(id)).getDrawable();
            // Each of the three barcodes is drawn as a bitmap 1000 px wide.
            assertEquals(1000, barcode.getBitmap().getWidth());
        }
    }

    @Test
    public void savedCardsAreAddedEditedAndDeletedAndACardTheKitRejectsIsNotSent() throws Exception {
        // The cart is opened without openMethod, so the gateway can be set to its cards screen
        // before checkout.
        openCart(16);
        gateway.screen = GatewayServer.SCREEN_CARDS;
        Activity cards = checkout(CreditCardListActivity.class);
        // With no saved card yet, the list shows its empty-state view.
        assertTrue(app.screen.find("no_have_card").isShown());

        app.screen.tap("btn_add");
        assertTrue(app.screen.settleUntil(() -> app.screen.activity() instanceof CreditCardAddActivity, TestApp.PATIENCE));
        app.screen.type("edt_number", VISA);
        app.screen.type("edt_date", "1240");
        app.screen.type("edt_cvv2", "123");
        // Save is on once the card is whole; the number then made a digit short
        app.screen.type("edt_number", "");
        // A 12-digit number, typed over the emptied field.
        app.screen.type("edt_number", "411111111111");
        app.screen.tap("btn_add");
        // The kit refuses the card with a toast, and no pay token is asked for.
        assertEquals("輸入資料有誤", ShadowToast.getTextOfLatestToast());
        assertFalse(gateway.calls.contains("POST api/GetPayToken"));
        app.screen.type("edt_number", "");
        app.screen.type("edt_number", VISA);
        app.screen.tap("btn_add");
        // The saved card shows in the list, where its row holds its last four digits.
        assertTrue(app.screen.settleUntil(() -> app.screen.activity() == cards && app.screen.find("card4no") != null, TestApp.PATIENCE));
        assertTrue(shows(".*1111.*"));

        app.screen.tap("fl_edit");
        // Editing a card is confirmed first and then opens the add page.
        app.screen.tap(cards.getString(R.string.pg_sdk_default_alert_btn_determine));
        assertTrue(app.screen.settleUntil(() -> app.screen.activity() instanceof CreditCardAddActivity, TestApp.PATIENCE));
        app.screen.type("edt_date", "");
        app.screen.type("edt_date", "0141");
        app.screen.type("edt_cvv2", "321");
        // The adapter is kept so the wait below can see when the list is rebuilt with a new one.
        Object shown = ((ListView) cards.findViewById(app.screen.id("listview"))).getAdapter();
        app.screen.tap("btn_add");
        assertTrue(app.screen.settleUntil(() -> app.screen.activity() == cards
                && ((ListView) cards.findViewById(app.screen.id("listview"))).getAdapter() != shown, TestApp.PATIENCE));
        assertTrue(gateway.calls.contains("POST api/EditBindCard"));

        ((ViewGroup) app.screen.find("toolbarLayout")).getChildAt(1).performClick(); // the pen: edit the list
        // After the pen puts the list in edit mode, the delete is confirmed and the card's row
        // disappears.
        app.screen.tap("fl_delete");
        app.screen.tap(cards.getString(R.string.pg_sdk_default_alert_btn_determine));
        assertTrue(app.screen.settleUntil(() -> app.screen.find("card4no") == null, TestApp.PATIENCE));
        assertTrue(gateway.calls.contains("POST api/DeleteBindCard"));
    }

    @Test
    public void theWalletsTheGatewayListsAreLeftOutAsUnavailable() throws Exception {
        // 0 stops at the method list without choosing a method.
        openMethod(0);
        ListView items = (ListView) list.findViewById(app.screen.id("itemList"));
        int opay = 0, wallets = 0;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Rows are told apart by their icon resource.
            int icon = ((PaymentItem) items.getAdapter().getItem(i)).iconRes;
            if (icon == R.drawable.pg_sdk_payment_logo_opay) opay++;
            if (icon == R.drawable.pg_sdk_payment_logo_googlepay || icon == R.drawable.pg_sdk_payment_logo_samsungpay) wallets++;
        }
        assertEquals(1, opay);
        assertEquals(0, wallets);
        // One row carries the pg_sdk_payment_logo_opay icon and none the two wallet icons, in 8
        // rows in all.
        assertEquals(8, items.getAdapter().getCount());
    }

    // ------------------------------------------------------------------ the card rules

    @Test
    public void theCardPageRefusesAShortNumberAWrongMonthOrAShortCodeBeforeAnyCallAndTheGatewayAnExpiredCard() throws Exception {
        openMethod(R.string.pg_sdk_payment_type_credit_card_once_for_all);
        String hint = list.getString(R.string.pg_sdk_credit_card_option_input_hint);
        // Expiry is MMYY: "1340" is month 13. The three cards are a 15-digit number, a month that
        // doesn't exist and a 2-digit code.
        for (String[] card : new String[][]{{"411111111111111", "1240", "123"}, {VISA, "1340", "123"}, {VISA, "1240", "12"}}) {
            enterCard(card[0], card[1], card[2]);
            app.screen.tap("determineButton");
            // Each bad card brings up the input hint dialog, which is dismissed before the next
            // card is tried.
            assertNotNull(Arrays.toString(card), app.screen.find(hint));
            app.screen.tap(list.getString(R.string.pg_sdk_default_alert_btn_determine));
        }
        // None of the three got past the page to the gateway.
        assertFalse(gateway.calls.contains("POST api/GetPayToken"));

        // "0120" is a real month whose date has passed, so only the gateway refuses it, and no
        // payment is created.
        enterCard(VISA, "0120", "123");
        app.screen.tap("determineButton");
        assertTrue(app.screen.settleUntil(() -> app.screen.find("The card has expired.") != null, TestApp.PATIENCE));
        assertFalse(gateway.calls.contains("POST api/CreatePayment"));
    }

    @Test
    public void anAmexNumberIsGroupedFourSixFiveWithAFourDigitCodeWhereTheMerchantTakesAmex() throws Exception {
        openMethod(R.string.pg_sdk_payment_type_credit_card_once_for_all);
        enterCard(AMEX, "1240", "123");
        // On the once-for-all page the 15 digits are grouped 4-6-5.
        assertEquals("3782-822463-10005", field("cardNumberEdit"));
        app.screen.tap("determineButton");
        // A 3-digit code is refused there.
        assertNotNull(app.screen.find(list.getString(R.string.pg_sdk_credit_card_option_input_hint)));
        app.screen.tap(list.getString(R.string.pg_sdk_default_alert_btn_determine));
        enterCard(AMEX, "1240", "1234");
        app.screen.tap("determineButton");
        // A 4-digit code passes the page; the gateway's answer is then shown.
        assertTrue(app.screen.settleUntil(() -> app.screen.find("This shop takes no foreign cards.") != null, TestApp.PATIENCE));
        app.screen.tap(list.getString(R.string.pg_sdk_default_alert_btn_determine));
        app.screen.activity().finish();
        assertTrue(app.screen.settleUntil(() -> app.screen.activity() == list, TestApp.PATIENCE));

        app.screen.tap(list.getString(R.string.pg_sdk_payment_type_credit_card_installment));
        assertTrue(app.screen.settleUntil(() -> app.screen.activity() instanceof CreditCardActivity, TestApp.PATIENCE));
        enterCard(AMEX, "1240", "1234");
        // On the instalment page the same 15 digits are grouped 4-4-4-3.
        assertEquals("3782-8224-6310-005", field("cardNumberEdit"));
    }

    // ------------------------------------------------------------------ the way there

    /**
     * From the launcher to the seeded user's cart with a calendar in it, and Cactus Corner for the bonus points method
     * (only its orders offer it), then checkout to the method list and the chosen method (0: none).
     */
    private void openMethod(int method) throws Exception {
        openCart(method == R.string.pg_sdk_payment_type_credit_card_redeem_rewards ? 14 : 16);
        list = checkout(PaymentActivity.class);
        // The method list is ready once its item list exists.
        assertTrue(app.screen.settleUntil(() -> app.screen.find("itemList") != null, TestApp.PATIENCE));
        if (method == 0) return;
        app.screen.tap(list.getString(method));
        // The chosen method's page has opened once the list is no longer on top; settle lets that
        // page finish loading.
        assertTrue(app.screen.settleUntil(() -> app.screen.activity() != list, TestApp.PATIENCE));
        app.screen.settle();
    }

    /**
     * Launches a fresh app each time and fills the cart with the given product, months "1,2".
     */
    private void openCart(int pid) throws Exception {
        TestApp.saveSeedAccount("");
        gateway = TestApp.gateway();
        app = TestApp.launchPastLogo();
        app.screen.tap("Cancel");
        app.screen.tap("bottom_item_store");
        assertTrue(app.reaches(StoreFragment.class));
        String login = post("Shop/Login", null, "{\"email\":\"" + StoreServer.SEED_EMAIL + "\",\"password\":\"" + StoreServer.SEED_PASSWORD + "\"}");
        String token = login.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        post("Shop/Cart", token, "{\"pJson\":[{\"id\":\"" + pid + "\",\"months\":\"1,2\"}]}");
        shadowOf(app.activity).clickMenuItem(app.screen.id("ib_cart"));
        assertTrue(app.reaches(CartFragment.class));
        assertTrue(app.screen.settleUntil(() -> app.screen.find("chkbox_select") != null, TestApp.PATIENCE));
    }

    /** Ticks every calendar in the cart, checks out, and waits until the kit's first screen is on top. */
    private Activity checkout(Class<? extends Activity> first) throws Exception {
        // Emptied before the taps, so calls holds only this checkout's requests.
        gateway.calls.clear();
        app.screen.tap("chkbox_select_all");
        app.screen.tap("btn_checkout");
        // Waits for the given first screen; the wait is a fixed 30000 ms.
        assertTrue(app.screen.settleUntil(() -> first.isInstance(app.screen.activity()), 30000));
        app.screen.settle();
        return app.screen.activity();
    }

    private static String post(String path, String token, String json) throws Exception {
        // NO_PROXY sends the store call direct, past any proxy selector.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestApp.server().baseUrl() + path).openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) connection.setRequestProperty("Authorization", token);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Types a card into the card page's fields, each from empty, as a user does. */
    private void enterCard(String number, String expiry, String code) throws InterruptedException {
        // Each field is emptied before the new text is typed, so nothing from an earlier card is
        // left in it.
        for (String[] field : new String[][]{{"cardNumberEdit", number}, {"cardValidDateEdit", expiry}, {"cardCvvEdit", code}}) {
            app.screen.type(field[0], "");
            app.screen.type(field[0], field[1]);
        }
        // Lets the page react to the typed card before the caller taps or reads it.
        app.screen.settle();
    }

    private String field(String id) {
        return ((EditText) app.screen.find(id)).getText().toString();
    }

    /** Whether the top screen shows a text that matches the pattern. */
    private boolean shows(String pattern) {
        return shows(app.screen.activity().getWindow().getDecorView(), pattern);
    }

    /**
     * Walks the view tree depth first and stops at the first match; only shown TextViews count,
     * and String.matches needs the whole text to match, so ".*1111.*" finds a card row ending in
     * 1111.
     */
    private static boolean shows(View view, String pattern) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().matches(pattern)) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), pattern)) return true;
        }
        return false;
    }

    /** The card page's web page, once the kit loaded it. */
    private WebView verificationPage() throws InterruptedException {
        // Waits until the web view exists and has loaded a URL.
        assertTrue(app.screen.settleUntil(() -> app.screen.find("webView") != null
                && shadowOf((WebView) app.screen.find("webView")).getLastLoadedUrl() != null, TestApp.PATIENCE));
        return (WebView) app.screen.find("webView");
    }

    /** The kit's own screen of a declined card payment, with the gateway's result code. */
    private void failScreen() throws InterruptedException {
        // The result-code text as the fail screen formats it with code 0.
        String code = list.getString(R.string.pg_sdk_credit_card_payment_result_code, 0);
        assertTrue(app.screen.settleUntil(() -> app.screen.find(code) != null, TestApp.PATIENCE));
        // The fail screen must be the fragment in the card page's frameLayout.
        assertTrue(((CreditCardActivity) app.screen.activity()).getSupportFragmentManager()
                .findFragmentById(app.screen.id("frameLayout")) instanceof CreditCardPaymentFailFragment);
    }

    /** What the method list handed back to the cart as it closed; the cart is on top again. */
    private CreatePaymentCallbackData resultAtTheCart() throws InterruptedException {
        // The list must have closed with RESULT_OK and the cart must be back on top before the
        // result is read.
        assertTrue(app.screen.settleUntil(() -> app.screen.lastClosed() == list, TestApp.PATIENCE));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(app.reaches(CartFragment.class));
        return (CreatePaymentCallbackData) shadowOf(list).getResultIntent().getSerializableExtra("CallBackData");
    }

    /**
     * Where the gateway sends a browser that opens the URL (as the WebView would follow it); it
     * sends it on only when the hand-over's signature verifies and its data opens.
     */
    private static String redirectOf(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        // Redirects are not followed, so the 302 and its Location can be read.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        // getInputStream throws for an error status, so a failed page fails the test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
