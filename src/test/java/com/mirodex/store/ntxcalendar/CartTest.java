/*
 * Issue 9's jobs as the seeded user runs them from the app's start, against the store stand-in:
 * adding to the cart, the cart, checkout to the payment kit, buying by in-app billing with Play
 * Billing unavailable and with Play taking payment, the incomplete-order recovery; and the rules
 * of the purchase records kept in Room.
 */
package com.mirodex.store.ntxcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.mirodex.store.ntxcalendar.database.PurchaseRecord;
import com.mirodex.store.ntxcalendar.iab.IabRepository;
import com.mirodex.store.ntxcalendar.ui.cart.CartFragment;
import com.mirodex.store.ntxcalendar.ui.store.ProductFragment;
import com.mirodex.store.ntxcalendar.ui.store.StoreFragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.gateway.GatewayServer;
import standin.host.PhoneRunner;
import standin.store.StoreServer;

/**
 * The fields start out null in each test: openStore sets both server and app, and openProduct and
 * openCart reach it, so every test goes through one of them before it uses either field. The
 * repository test at the end needs neither field.
 */
@RunWith(PhoneRunner.class)
public class CartTest {
    private StoreServer server;
    private TestApp app;

    @After
    public void closePlay() {
        // Empties the products Play offers after each test, so a product put on sale by one test
        // is not on sale in the next.
        BillingClient.PRODUCTS_ON_SALE.clear();
    }

    @Test
    public void addingToTheCartSendsAYearlyPackageWholeAndAMonthlyOneByTheChosenMonths() throws Exception {
        // Whale Song is a yearly package, so one tap adds it whole and the page then shows Bought.
        openProduct("Whale Song");
        tap("btn_add2cart");
        assertTrue(app.screen.settleUntil(() -> app.screen.find("Bought") != null, TestApp.PATIENCE));

        app.screen.back();
        openProduct("Rabbits");
        // On a monthly package the first tap only opens the choice of months; the second tap, once
        // May and June are ticked, sends them.
        tap("btn_add2cart");
        tap("May");
        tap("Jun");
        // The call list is cleared here, so the index checks below look only at the second add.
        server.calls.clear();
        tap("btn_add2cart");
        assertTrue(called("GET Shop/Package/10"));
        // The cart POST has to come before the package is fetched again, so the page is refreshed
        // from the server's new state.
        assertTrue(server.calls.indexOf("POST Shop/Cart") < server.calls.indexOf("GET Shop/Package/10"));
        // The cart is read from the server directly, apart from the app, so what the app sent is
        // checked where it was stored.
        String cart = call("GET", "Shop/Cart", null);
        // A yearly package is stored with months "0"; the chosen May and June are stored as "5,6"
        // on package 10.
        assertTrue(cart, cart.contains("\"PID\":\"11\"") && cart.contains("\"months\":\"0\""));
        assertTrue(cart, cart.contains("\"PID\":\"10\"") && cart.contains("\"months\":\"5,6\""));
    }

    @Test
    public void anAddTheServerRefusesShowsWhyAndTheClosedMessageLeavesThePageAsItIs() throws Exception {
        openProduct("Rabbits");
        tap("btn_add2cart");
        // A second tap with no month ticked makes the server refuse the add, and its reason is
        // shown in a message.
        tap("btn_add2cart");
        assertTrue(app.screen.settleUntil(() -> app.screen.find("Choose the months to add.") != null, TestApp.PATIENCE));
        server.calls.clear();
        app.screen.back();
        app.screen.settle();
        // Closing the message leaves no dialog open and sends nothing to the server, so the page
        // stays as it was.
        assertTrue(app.screen.topDialog() == null);
        assertEquals(Collections.emptyList(), server.calls);
    }

    @Test
    public void theCartListsWhatIsInItTicksItAndDeletesIt() throws Exception {
        // The seeded cart holds one item, Fruit Market, at NT $60.
        openCart();
        assertEquals(1, list().getAdapter().getItemCount());
        assertNotNull(app.screen.find("Fruit Market"));
        // Checkout stays disabled until at least one item is ticked.
        assertFalse(app.screen.find("btn_checkout").isEnabled());
        tap("chkbox_select");
        assertEquals("NT $60", text("tv_total_price"));
        assertTrue(app.screen.find("btn_checkout").isEnabled());

        tap("ib_del");
        assertTrue(called("DELETE Shop/Cart"));
        assertTrue(app.screen.settleUntil(() -> list().getAdapter().getItemCount() == 0, TestApp.PATIENCE));
        // The cart is checked on the server too, so the deletion is known to have reached it and
        // not only the list.
        assertTrue(call("GET", "Shop/Cart", null).contains("\"data\":[]"));
        // the total and "Select all" follow the list fetched again
        assertEquals("NT $0", text("tv_total_price"));
        assertFalse(((CheckBox) app.screen.find("chkbox_select_all")).isChecked());
        assertFalse(app.screen.find("btn_checkout").isEnabled());
    }

    @Test
    public void checkoutMakesTheOrderAndTheKitItsTokenOpensComesBackToTheCartWithoutIt() throws Exception {
        openCart();
        GatewayServer gateway = TestApp.gateway();
        tap("chkbox_select_all");
        tap("btn_checkout");
        // Waits up to 30 s for the top activity to belong to the payment kit's package, which
        // shows that checkout handed over to the kit.
        assertTrue(app.screen.settleUntil(() -> app.screen.activity().getClass().getName()
                .startsWith("tw.com.lanrifen.paymentgatewaykit."), 30000));
        assertTrue(server.calls.contains("POST Shop/CheckOut"));
        // the gateway answers only for the unpaid order that the token names
        assertTrue(app.screen.settleUntil(() -> gateway.calls.contains("POST api/GetUIInfo"), TestApp.PATIENCE));

        // Finishing the kit's activity returns to the app as a user would by leaving the kit.
        app.screen.activity().finish();
        assertTrue(app.screen.settleUntil(() -> app.screen.activity() == app.activity, TestApp.PATIENCE));
        assertTrue(app.reaches(CartFragment.class));
        // The cart comes back empty because checkout turned the ticked items into an order.
        assertTrue(app.screen.settleUntil(() -> list().getAdapter().getItemCount() == 0, TestApp.PATIENCE));
    }

    @Test
    public void buyingWithPlayBillingUnavailableFailsAndLeavesNothingToReport() throws Exception {
        openProduct("Whale Song");
        // No product has been put on sale in BillingClient, so Play cannot return the product
        // details and the buy fails.
        buy();
        assertTrue(app.screen.settleUntil(() -> app.screen.find("Failed to get the product details.") != null, TestApp.PATIENCE));
        assertTrue(server.calls.contains("GET Shop/PriceID"));
        assertFalse(server.calls.contains("POST Shop/SuccessOrder"));
        // A record for package 11, month 0 is written when the buy starts, even though it fails;
        // with no purchase token, it does not count as incomplete.
        PurchaseRecord attempt = record(11, 0);
        assertNotNull(attempt);
        assertNull(attempt.getPurchaseToken());
        assertEquals(Collections.emptyList(), incompleteOrders());
    }

    @Test
    public void aPurchaseTheAppsCheckRefusesStaysIncompleteUntilTheDialogReportsIt() throws Exception {
        // Play takes payment; the app holds no key of Play's, so its signature check refuses the purchase
        BillingClient.PRODUCTS_ON_SALE.put("d000220", 220_000_000L);
        openProduct("Whale Song");
        buy();
        // The record is read twice in each poll: it must exist and must also carry the token.
        assertTrue(app.screen.settleUntil(() -> record(11, 0) != null && record(11, 0).getPurchaseToken() != null, TestApp.PATIENCE));
        app.screen.settle();
        PurchaseRecord refused = record(11, 0);
        assertEquals(BillingClient.BillingResponseCode.OK, refused.getPurchaseResponseCode());
        // The purchase itself is OK, but the confirm code stays -1 and no success order is
        // reported, so the record counts as the one incomplete order.
        assertEquals(-1, refused.getConfirmResponseCode());
        assertEquals(1, incompleteOrders().size());
        assertFalse(server.calls.contains("POST Shop/SuccessOrder"));
        assertNotNull(app.screen.find("Buy"));

        // the next product page shows the incomplete order, and OK reports it
        app.screen.back();
        openProduct("Rabbits");
        // Any product page checks for incomplete orders, so the dialog shows on Rabbits even
        // though the purchase was for Whale Song.
        assertTrue(app.screen.settleUntil(() -> app.screen.find("btn_yes") != null, TestApp.PATIENCE));
        assertTrue(text("tv_message").contains("is not complete yet"));
        tap("btn_yes");
        // OK in the dialog reports the held purchase as a success order to the server, which
        // clears it from the incomplete list.
        assertTrue(called("POST Shop/SuccessOrder"));
        assertTrue(app.screen.settleUntil(() -> "Purchase completed".equals(ShadowToast.getTextOfLatestToast()), TestApp.PATIENCE));
        assertEquals(Collections.emptyList(), incompleteOrders());
        app.screen.back();
        openProduct("Whale Song");
        // Whale Song now shows Bought and no dialog opens, since no incomplete order is left.
        assertTrue(app.screen.settleUntil(() -> app.screen.find("Bought") != null, TestApp.PATIENCE));
        assertNull(app.screen.topDialog());
    }

    @Test
    public void aRecordIsKeptPerCalendarMonthAndIsIncompleteFromItsPurchaseTokenUntilItsReportArrives() throws Exception {
        IabRepository repository = repository();
        // Package 10 gets one record for each of months 5 and 6, and searching for month 7 finds
        // none.
        run((scope, c) -> repository.insertRecord(10, 5, c));
        run((scope, c) -> repository.insertRecord(10, 6, c));
        assertEquals(6, record(10, 6).getMonth());
        assertNull(record(10, 7));
        assertEquals(Collections.emptyList(), incompleteOrders());

        // Once it has a purchase token, the month 5 record counts as incomplete.
        run((scope, c) -> repository.updatePurchaseResult(10, 5, BillingClient.BillingResponseCode.OK, "token", "{}", c));
        // A report with code 600 and body "null" does not complete the record, so it stays in the
        // incomplete list.
        run((scope, c) -> repository.updateReportResult(10, 5, 600, "null", c));
        assertEquals(1, incompleteOrders().size());
        assertEquals("token", incompleteOrders().get(0).getPurchaseToken());
        // A report with code 200 and a result body completes it, so the incomplete list empties.
        run((scope, c) -> repository.updateReportResult(10, 5, 200, "PostPurchaseResultResponse(result=1)", c));
        assertEquals(Collections.emptyList(), incompleteOrders());

        // a new attempt at the same month starts its record afresh
        run((scope, c) -> repository.insertRecord(10, 5, c));
        assertNull(record(10, 5).getPurchaseToken());
    }

    // ------------------------------------------------------------------ the way there

    /** The seeded user logs in at the start, goes to the store from the bottom bar and opens a package's page. */
    private void openProduct(String name) throws Exception {
        // The first call in a test launches the app through openStore; later calls must already be
        // back on the store page.
        if (app == null) openStore();
        else assertTrue(app.reaches(StoreFragment.class));
        assertTrue(app.screen.settleUntil(() -> app.screen.find(name) != null, TestApp.PATIENCE));
        tap(name);
        assertTrue(app.reaches(ProductFragment.class));
        // The page only counts as open once its name field shows the package, so the package has
        // been loaded into it.
        assertTrue(app.screen.settleUntil(() -> name.equals(text("tv_name")), TestApp.PATIENCE));
    }

    private void openStore() throws Exception {
        // The seeded account is saved with an empty MAC, so it has no bound device.
        TestApp.saveSeedAccount("");
        server = TestApp.server();
        app = TestApp.launchPastLogo();
        // Cancel is tapped only when it shows, so the helper works whether or not the start put up
        // that dialog.
        if (app.screen.find("Cancel") != null) app.screen.tap("Cancel");
        app.screen.tap("bottom_item_store");
        assertTrue(app.reaches(StoreFragment.class));
    }

    /** From the store to the cart, through the menu. */
    private void openCart() throws Exception {
        openStore();
        // The cart is opened through the activity's menu item, not a view on the page.
        shadowOf(app.activity).clickMenuItem(R.id.ib_cart);
        assertTrue(app.reaches(CartFragment.class));
        // Waits for the list to fill, so the tests start from the cart as fetched from the server.
        assertTrue(app.screen.settleUntil(() -> list().getAdapter().getItemCount() > 0, TestApp.PATIENCE));
    }

    /** Buy on a yearly package's page, and OK to its expiry date. */
    private void buy() throws InterruptedException {
        tap("btn_select_month");
        // The buy button first asks to confirm the expiry date; OK goes on with the buy.
        tap("btn_yes");
    }

    private void tap(String target) throws InterruptedException {
        app.screen.tap(target);
        // Each tap is followed by a settle, so the next step sees the app after the tap has been
        // handled.
        app.screen.settle();
    }

    private String text(String idName) {
        // Assumes the view exists and is a TextView; otherwise the cast or the call fails the
        // test.
        return ((TextView) app.screen.find(idName)).getText().toString();
    }

    private RecyclerView list() {
        return (RecyclerView) app.screen.find("rcvlist_goods");
    }

    private boolean called(String call) throws InterruptedException {
        // Polls the call list, letting the app run for up to PATIENCE ms.
        return app.screen.settleUntil(() -> server.calls.contains(call), TestApp.PATIENCE);
    }

    /** A call to the store stand-in as the seeded user, apart from the app; its answer. */
    private static String call(String method, String path, String json) throws Exception {
        // Logs in afresh for every call, so the call does not depend on the app's own session.
        String login = send("POST", "Shop/Login", null,
                "{\"email\":\"" + StoreServer.SEED_EMAIL + "\",\"password\":\"" + StoreServer.SEED_PASSWORD + "\"}");
        // The regex takes the token value out of the login answer; if there is no token,
        // replaceAll leaves the whole answer, and that is sent as the header.
        return send(method, path, login.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1"), json);
    }

    private static String send(String method, String path, String token, String json) throws Exception {
        // NO_PROXY sends the request straight to the server's base URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestApp.server().baseUrl() + path).openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(method);
        // The token goes into the Authorization header as it is, with no scheme before it.
        if (token != null) connection.setRequestProperty("Authorization", token);
        if (json != null) {
            connection.setRequestProperty("Content-Type", "application/json");
            // setDoOutput must be set before getOutputStream for the connection to send a body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for an error status, so a refused call fails the test and its
        // answer is not returned.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ the purchase records

    private static IabRepository repository() {
        // Uses the repository held by the running application, so the records are the same ones
        // the app's screens use.
        return ((NtxApplication) RuntimeEnvironment.getApplication()).getMIabRepository();
    }

    private static PurchaseRecord record(int pid, int month) {
        // The explicit type argument lets Java infer the generic run for the lambda.
        return CartTest.<PurchaseRecord>run((scope, c) -> repository().searchRecordByPidMonth(pid, month, c));
    }

    private static List<PurchaseRecord> incompleteOrders() {
        return CartTest.<List<PurchaseRecord>>run((scope, c) -> repository().searchIncompleteOrder(c));
    }

    /** Runs one of the repository's calls, which take their own thread, to its end. */
    private static <T> T run(Function2<CoroutineScope, Continuation<? super T>, Object> call) {
        try {
            // runBlocking holds this thread until the coroutine ends, so the result is ready when
            // the call returns.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
        } catch (InterruptedException e) {
            // InterruptedException is wrapped unchecked, so the helpers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
