/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not served
 * here). It is a plain stand-in, not a store: there is no Play Store on this host, so every
 * request answers unpaid. Setting up, querying products, launching a purchase, consuming and
 * acknowledging answer BILLING_UNAVAILABLE; the query of owned purchases answers OK with an empty
 * list, since nothing was ever bought. A purchase never goes through.
 * Only a test may put products on sale (PRODUCTS_ON_SALE): Play then answers OK, lists those
 * products, and a purchase of one goes through at once: the client hands it, signed with Play's
 * own key, to the app's listener on the main thread, as the purchase screen would on closing, and
 * keeps it as owned until it is consumed (acknowledging, which the app never runs, stays
 * unavailable). Only the members the app calls are here.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BillingClient {
    /**
     * The products Play sells, by product id, with their price in micros of TWD. Empty, as it
     * stays outside tests: Play Billing is unavailable.
     */
    public static final Map<String, Long> PRODUCTS_ON_SALE = new ConcurrentHashMap<>();

    /** The response codes the app tests for, with Play Billing's values. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (mContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new StandInBillingClient(mListener);
        }
    }

    /** The only client there is: Play Billing, unavailable unless products are on sale. */
    private static final class StandInBillingClient extends BillingClient {
        private static final String NO_STORE = "Google Play Billing is not available on this device";
        /** Play's key, which signs the purchases; the app holds no key of Play's. */
        private static KeyPair sPlayKey;

        private final PurchasesUpdatedListener mListener;
        /** The purchases made through this client and not consumed yet. */
        private final List<Purchase> mOwned = new CopyOnWriteArrayList<>();

        StandInBillingClient(PurchasesUpdatedListener listener) {
            mListener = listener;
        }

        private static BillingResult unavailable() {
            return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, NO_STORE);
        }

        private static BillingResult ok() {
            return new BillingResult(BillingResponseCode.OK, "");
        }

        private static boolean open() {
            return !PRODUCTS_ON_SALE.isEmpty();
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            listener.onBillingSetupFinished(open() ? ok() : unavailable());
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!open()) return unavailable();
            String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
            if (!PRODUCTS_ON_SALE.containsKey(productId)) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "The product is not on sale");
            }
            Purchase purchase = purchase(activity.getPackageName(), productId);
            mOwned.add(purchase);
            new Handler(Looper.getMainLooper()).post(() -> mListener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
            return ok();
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            if (!open()) {
                listener.onProductDetailsResponse(unavailable(), new ArrayList<>());
                return;
            }
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                Long micros = PRODUCTS_ON_SALE.get(product.getProductId());
                if (micros == null || !ProductType.INAPP.equals(product.getProductType())) continue;
                String price = String.format(Locale.US, "NT$%.2f", micros / 1e6);
                found.add(new ProductDetails(product.getProductId(), ProductType.INAPP, product.getProductId(), product.getProductId(), "",
                        new ProductDetails.OneTimePurchaseOfferDetails(micros, "TWD", price)));
            }
            listener.onProductDetailsResponse(ok(), found);
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            listener.onQueryPurchasesResponse(ok(), new ArrayList<>(mOwned));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            Purchase purchase = owned(params.getPurchaseToken());
            if (purchase != null) mOwned.remove(purchase);
            listener.onConsumeResponse(purchase != null ? ok() : notOwned(), params.getPurchaseToken());
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            listener.onAcknowledgePurchaseResponse(unavailable());
        }

        private Purchase owned(String token) {
            for (Purchase purchase : mOwned) {
                if (purchase.getPurchaseToken().equals(token)) return purchase;
            }
            return null;
        }

        private static BillingResult notOwned() {
            return open() ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The item is not owned") : unavailable();
        }

        /** A purchase of one product, as Play reports it: its JSON and Play's signature of it. */
        private static Purchase purchase(String packageName, String productId) {
            Random random = new Random();
            try {
                String json = new JSONObject()
                        .put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d",
                                random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)))
                        .put("packageName", packageName)
                        .put("productId", productId)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                        .put("purchaseToken", UUID.randomUUID().toString() + UUID.randomUUID())
                        .put("quantity", 1)
                        .put("acknowledged", false)
                        .toString();
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(playKey().getPrivate());
                signer.update(json.getBytes(StandardCharsets.UTF_8));
                return new Purchase(json, Base64.getEncoder().encodeToString(signer.sign()));
            } catch (JSONException | GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        private static synchronized KeyPair playKey() throws GeneralSecurityException {
            if (sPlayKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                sPlayKey = generator.generateKeyPair();
            }
            return sPlayKey;
        }
    }
}
