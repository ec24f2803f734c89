/*
 * The payment kit's jobs from the cart's checkout (initialise, the method list, cancelling it, the
 * certificate error below API 23) and the kit's rules (a tampered answer signature, new keys for a
 * new device id, settings that only the key store's key opens), against the store and payment
 * gateway stand-ins.
 */
package com.mirodex.store.ntxcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.mirodex.store.ntxcalendar.ui.cart.CartFragment;
import com.mirodex.store.ntxcalendar.ui.store.StoreFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import app.certificate.fragment.CertificateErrorFragment;
import app.payment.error.ErrorCode;
import app.payment.gateway.PaymentHelper;
import app.util.EncryptedPrefs;
import standin.gateway.GatewayServer;
import standin.host.PhoneRunner;
import standin.store.StoreServer;
import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.atm.ATMPaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.core.other.BackActivity;
import tw.com.lanrifen.paymentgatewaykit.core.other.CertificateErrorActivity;
import tw.com.lanrifen.paymentgatewaykit.core.payment.gateway.PaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.manager.CallbackStatus;
import tw.com.lanrifen.paymentgatewaykit.manager.CreatePaymentCallbackData;
import tw.com.lanrifen.paymentgatewaykit.manager.PaymentkitManager;
import tw.com.lanrifen.paymentgatewaykit.manager.ServerType;

/** The payment kit from the cart's checkout, against the store and payment gateway stand-ins. */
@RunWith(PhoneRunner.class)
public class PaymentKitTest {
    /**
     * Set anew by each openCart; its calls list holds the gateway's requests as "METHOD path"
     * strings, and tapCheckout empties it so each check sees only the latest checkout's requests.
     */
    private static GatewayServer gateway;

    @Test
    public void openingTheCartInitialisesTheKitWithKeysInTheKeyStoreAndTheEnvironment() throws Exception {
        TestApp app = openCart();
        // Only openCart has run here, so the kit's key alias must already be in the Android key
        // store before any checkout is tapped.
        assertTrue(keyStore().containsAlias("paymentGatewayMobileKey"));
        // The environment is read back through EncryptedPrefs and must equal Stage's type number.
        assertEquals(ServerType.Stage.getType(), EncryptedPrefs.getStoredCount(app.activity));
    }

    @Test
    public void checkoutListsTheMethodsTheGatewayOffersForTheOrderAndOpensTheChosenOne() throws Exception {
        TestApp app = openCart();
        Activity list = checkout(app);
        assertEquals(PaymentActivity.class, list.getClass());
        // The whole list is compared in order, so an extra, missing or reordered request fails:
        // key exchange first, then the item list, then the UI info.
        assertEquals(Arrays.asList("POST api/KeyExchange", "POST api/GetAppItemListXML", "POST api/GetUIInfo"), gateway.calls);
        assertNotNull(app.screen.find(list.getString(R.string.pg_sdk_payment_type_credit_card_once_for_all)));
        // The order amount for the calendar put in the cart by reopenCart.
        assertNotNull(app.screen.find("60"));
        app.screen.tap(list.getString(R.string.pg_sdk_payment_type_atm));
        // Tapping the ATM row must leave the list for the ATM page; assertTrue fails if that
        // doesn't happen within PATIENCE.
        assertTrue(app.screen.settleUntil(() -> app.screen.activity() instanceof ATMPaymentActivity, TestApp.PATIENCE));
    }

    @Test
    public void cancellingTheMethodListAsksFirstAndThenHandsTheExitToTheCart() throws Exception {
        TestApp app = openCart();
        Activity list = checkout(app);
        // The first back only raises the confirm dialog; cancelling it must leave the list open.
        app.screen.back();
        app.screen.tap(list.getString(R.string.pg_sdk_default_alert_btn_cancel));
        assertFalse(list.isFinishing());
        // A second back, this time confirmed, must close the list, so lastClosed becomes that same
        // activity.
        app.screen.back();
        app.screen.tap(list.getString(R.string.pg_sdk_default_alert_btn_determine));
        assertTrue(app.screen.settleUntil(() -> app.screen.lastClosed() == list, TestApp.PATIENCE));
        // The result the list hands back carries Exit, and the cart fragment comes back on top.
        assertEquals(CallbackStatus.Exit, result(list).callbackStatus);
        assertTrue(app.reaches(CartFragment.class));
    }

    @Test
    public void belowApi23WithoutTheGatewayRootTheKitAsksToInstallItAndThenGoesOn() throws Exception {
        TestApp app = openCart();
        // Kept so the finally block can put the real level back; SDK_INT is a static field, so a
        // leaked 22 would change every later test in the run.
        int sdk = Build.VERSION.SDK_INT;
        try {
            // With no arguments the trust store is empty.
            trustOnly();
            // The certificate error path is taken only while the kit sees an API level below 23.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            tapCheckout(app);
            assertTrue(app.screen.settleUntil(() -> app.screen.activity() instanceof CertificateErrorActivity, TestApp.PATIENCE));
            // Put back as soon as the error screen is up, so the rest of the screen runs at the
            // real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            FragmentActivity certificate = (FragmentActivity) app.screen.activity();
            // No request reached the gateway before the certificate screen.
            assertTrue(gateway.calls.isEmpty());

            app.screen.tap(certificate.getString(R.string.pg_sdk_certificate_install));
            // The trust store now holds only the kit's own certificate, decoded from its base64
            // PEM text and parsed.
            trustOnly(PaymentHelper.parseCertificate(Base64.decode(PaymentHelper.getCertificatePem(), Base64.DEFAULT)));
            // the phone hands the installer's answer to the screen that asked (Robolectric's own
            // delivery can't run with the old API level)
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            // The answer goes straight to the fragment found by its TAG, with the kit's request
            // code and RESULT_OK, while the level reads 22 again.
            certificate.getSupportFragmentManager().findFragmentByTag(CertificateErrorFragment.TAG)
                    .onActivityResult(PaymentkitManager.RequestCode_CreatePayment, Activity.RESULT_OK, null);
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            // Once the answer arrives, the kit carries on to the method list and asks the gateway
            // for its UI info.
            assertTrue(app.screen.settleUntil(() -> app.screen.activity() instanceof PaymentActivity, TestApp.PATIENCE));
            assertTrue(gateway.calls.contains("POST api/GetUIInfo"));
        } finally {
            // Runs even when an assertion fails: the real level is put back and all three trust
            // store properties are cleared, so later tests use the default trust.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStoreType");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    @Test
    public void anAnswerWhoseSignatureWasTamperedWithIsRefused() throws Exception {
        TestApp app = openCart();
        // A proxy on a free loopback port that relays every request and alters the answer's
        // signature.
        HttpServer middle = tamperingProxy();
        // Kept so the finally block can put the default proxy selection back.
        ProxySelector direct = ProxySelector.getDefault();
        int gatewayPort = URI.create(gateway.baseUrl()).getPort();
        // Only connections to the gateway's port go through the proxy; every other URI is sent
        // direct.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(uri.getPort() == gatewayPort ? new Proxy(Proxy.Type.HTTP, middle.getAddress()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) {
            }
        });
        try {
            tapCheckout(app);
            // When verification fails, the kit closes through BackActivity instead of opening the
            // method list.
            assertTrue(app.screen.settleUntil(() -> app.screen.lastClosed() instanceof BackActivity, TestApp.PATIENCE));
            // The result BackActivity hands back carries the kit's signature-verify error code.
            assertEquals(ErrorCode.API_SIGN_VERIFY_FALSE.code, result(app.screen.lastClosed()).rtnCode);
            assertFalse(app.screen.activity() instanceof PaymentActivity);
        } finally {
            // Put back even on failure, so later tests reach the gateway direct; stop(0) closes
            // the proxy without waiting.
            ProxySelector.setDefault(direct);
            middle.stop(0);
        }
    }

    @Test
    public void theKitExchangesKeysAgainBeforeAPaymentOnceTheDeviceIdChanged() throws Exception {
        TestApp app = openCart();
        // Each round checks out and then closes the kit's screen with no result, back to the cart.
        close(app, checkout(app));
        reopenCart(app);
        close(app, checkout(app));
        // tapCheckout cleared calls before the second checkout, so its key exchange would show
        // here; none does, so the first round's keys are reused.
        assertFalse(gateway.calls.contains("POST api/KeyExchange"));

        // Robolectric's secure settings let the test change the device id the kit reads.
        Settings.Secure.putString(app.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        reopenCart(app);
        assertEquals(PaymentActivity.class, checkout(app).getClass());
        // The first request of the next checkout must be a new key exchange.
        assertEquals("POST api/KeyExchange", gateway.calls.get(0));
    }

    @Test
    public void theSettingsAreReadBackOnlyWithTheKeyStoreKey() throws Exception {
        TestApp app = openCart();
        Context context = app.activity;
        // The kit's raw stored value, read past EncryptedPrefs; the default "" stands in when the
        // key is missing.
        String stored = context.getSharedPreferences("pg_sdk_001", Context.MODE_PRIVATE).getString("KEY_001_004", "");
        // The stored text must be non-empty and must not be the plain number, so the value is not
        // kept in the clear.
        assertFalse(stored.isEmpty() || stored.equals(String.valueOf(ServerType.Stage.getType())));
        assertEquals(ServerType.Stage.getType(), EncryptedPrefs.getStoredCount(context));
        keyStore().deleteEntry("paymentGatewayMobileKey");
        // With the key store entry gone, the value can't be opened and reads back as 0.
        assertEquals(0, EncryptedPrefs.getStoredCount(context));
    }

    // ------------------------------------------------------------------ the way there

    /** From the launcher to the seeded user's cart, with a calendar in it. */
    private static TestApp openCart() throws Exception {
        TestApp.saveSeedAccount("");
        // A fresh gateway for each test, kept in the static field that the helpers and tests read.
        gateway = TestApp.gateway();
        TestApp app = TestApp.launchPastLogo();
        app.screen.tap("Cancel");
        app.screen.tap("bottom_item_store");
        assertTrue(app.reaches(StoreFragment.class));
        // The same path that later tests use to come back to the cart.
        reopenCart(app);
        return app;
    }

    /** Puts a calendar in the cart (through the store's own calls) and opens the cart from the store. */
    private static void reopenCart(TestApp app) throws Exception {
        // From the cart, the home item leads back to the store, so the cart opened below loads
        // anew.
        if (app.page() instanceof CartFragment) {
            shadowOf(app.activity).clickMenuItem(android.R.id.home);
            assertTrue(app.reaches(StoreFragment.class));
        }
        // Logs in straight against the store server with the seed account, not through the app's
        // screens.
        String login = post("Shop/Login", null, "{\"email\":\"" + StoreServer.SEED_EMAIL + "\",\"password\":\"" + StoreServer.SEED_PASSWORD + "\"}");
        // Keeps only the token value, e.g. {"ok":1,"token":"ab9"} gives ab9; an answer with no
        // token field comes back whole.
        String token = login.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        // Product 16 with months "1,2" goes into the cart, so the cart holds one calendar.
        post("Shop/Cart", token, "{\"pJson\":[{\"id\":\"16\",\"months\":\"1,2\"}]}");
        shadowOf(app.activity).clickMenuItem(app.screen.id("ib_cart"));
        assertTrue(app.reaches(CartFragment.class));
        // The cart has loaded its rows once a select checkbox exists.
        assertTrue(app.screen.settleUntil(() -> app.screen.find("chkbox_select") != null, TestApp.PATIENCE));
    }

    private static String post(String path, String token, String json) throws Exception {
        // NO_PROXY skips any proxy selector a test has installed, so store calls never pass
        // through the tampering proxy.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestApp.server().baseUrl() + path).openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) connection.setRequestProperty("Authorization", token);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so a failed store call fails the test here.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Ticks every calendar in the cart, checks out, and waits until the kit's first screen is on top. */
    private static Activity checkout(TestApp app) throws Exception {
        tapCheckout(app);
        // Any screen from the kit's package counts, whether that is the method list or an error
        // screen; the wait is a fixed 30000 ms, not PATIENCE.
        assertTrue(app.screen.settleUntil(() -> app.screen.activity().getClass().getName()
                .startsWith("tw.com.lanrifen.paymentgatewaykit."), 30000));
        return app.screen.activity();
    }

    /** Ticks every calendar in the cart and checks out; the gateway records its calls anew. */
    private static void tapCheckout(TestApp app) throws InterruptedException {
        // Emptied before the taps, so calls holds only what this checkout sends.
        gateway.calls.clear();
        app.screen.tap("chkbox_select_all");
        app.screen.tap("btn_checkout");
    }

    /** The result a kit screen handed back as it closed. */
    private static CreatePaymentCallbackData result(Activity kit) {
        // A screen closed with no result fails here; the extra is null if the screen set no
        // "CallBackData".
        assertEquals(Activity.RESULT_OK, shadowOf(kit).getResultCode());
        return (CreatePaymentCallbackData) shadowOf(kit).getResultIntent().getSerializableExtra("CallBackData");
    }

    /** Closes a kit screen as the system would, with no result, back to the cart. */
    private static void close(TestApp app, Activity kit) throws InterruptedException {
        // finish without setResult, so the cart gets no result from this screen.
        kit.finish();
        assertTrue(app.screen.settleUntil(() -> app.screen.activity() == app.activity, TestApp.PATIENCE));
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // load(null) is required before the Android key store can be queried or changed.
        keyStore.load(null);
        return keyStore;
    }

    /** The phone's trust store holds these certificates alone. */
    private static void trustOnly(java.security.cert.Certificate... certificates) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        // Entries are named ca0, ca1 and so on, one for each certificate; with no arguments the
        // store is empty.
        for (int i = 0; i < certificates.length; i++) store.setCertificateEntry("ca" + i, certificates[i]);
        File file = File.createTempFile("truststore", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "trust".toCharArray());
        }
        // The three javax.net.ssl properties point the default trust at this file, its type and
        // its password.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "trust");
    }

    /** A man in the middle on the way to the gateway: it passes every call on and alters the signature of the answer. */
    private static HttpServer tamperingProxy() throws Exception {
        // Port 0 takes any free port; the proxy listens only on loopback.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            // A proxied request carries the absolute URL, so it can be opened again; NO_PROXY
            // keeps the relay from passing back through this proxy.
            HttpURLConnection connection = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
            connection.setRequestMethod(exchange.getRequestMethod());
            exchange.getRequestHeaders().forEach((name, values) -> values.forEach(value -> connection.addRequestProperty(name, value)));
            byte[] body = exchange.getRequestBody().readAllBytes();
            // An output stream is opened only for a request that has a body.
            if (body.length > 0) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(body);
            }
            int status = connection.getResponseCode();
            // getInputStream throws for a status of 400 or more, so error answers are read from
            // the error stream.
            byte[] answer = (status < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes();
            // Only these three headers go back to the kit; all other response headers are dropped.
            for (String name : new String[]{"Content-Type", "KeyInfo", "Signature"}) {
                String value = connection.getHeaderField(name);
                // Only the first character changes, 'A' to 'B' and anything else to 'A', e.g.
                // "Xy9=" becomes "Ay9=", so the length stays the same but the signature no longer
                // matches.
                if (value != null && name.equals("Signature")) value = (value.charAt(0) == 'A' ? "B" : "A") + value.substring(1);
                if (value != null) exchange.getResponseHeaders().set(name, value);
            }
            // -1 tells HttpServer that the answer has no body.
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        proxy.start();
        return proxy;
    }
}
