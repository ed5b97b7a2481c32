// Stand-in for Play Billing's BillingClient, whose service is Play itself. It works over a small local
// store per app: products from a catalogue file, purchases it owns. Every answer comes on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class BillingClient {
    /** System property naming another catalogue file; the default is relative to the working directory. */
    public static final String CATALOGUE_PROPERTY = "billing.catalogue";

    /**
     * The store answers unpaid: every purchase flow ends in USER_CANCELED. Only test code sets this,
     * and then the user pays.
     */
    public static boolean testUserPays = false;

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public interface BillingConfigResponseListener {
        void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
    }

    public interface BillingProgramAvailabilityListener {
        void onBillingProgramAvailabilityResponse(BillingResult billingResult, BillingProgramAvailabilityDetails details);
    }

    public interface BillingProgramReportingDetailsListener {
        void onBillingProgramReportingDetailsResponse(BillingResult billingResult, BillingProgramReportingDetails details);
    }

    public interface LaunchExternalLinkResponseListener {
        void onLaunchExternalLinkResponse(BillingResult billingResult);
    }

    /** The "device": one store per application, its products read once from the catalogue file. */
    private static final class Store {
        final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
        final Map<String, Purchase> owned = new LinkedHashMap<>();
        int orders;

        Store() {
            // Products come from this JSON file, each keyed by its productId, where Play Billing
            // fetches them from Play; an entry repeating an id replaces the earlier one.
            String path = System.getProperty(CATALOGUE_PROPERTY, "stubs/billing-catalogue.json");
            try {
                JSONArray products = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getJSONArray("products");
                for (int i = 0; i < products.length(); i++)
                    catalogue.put(products.getJSONObject(i).getString("productId"), products.getJSONObject(i));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the billing catalogue " + path, e);
            }
        }

        String typeOf(Purchase purchase) {
            JSONObject product = catalogue.get(purchase.getProducts().get(0));
            return product == null ? null : product.optString("productType");
        }
    }

    /**
     * Purchases live only in this process, one store per application context, and are lost when it
     * ends, whereas Play keeps them with the user's account.
     */
    private static final Map<Context, Store> STORES = new WeakHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Store store;
    private final PurchasesUpdatedListener purchasesListener;
    private final UserChoiceBillingListener userChoiceListener;
    private final Set<Integer> billingPrograms;
    private boolean autoReconnect;
    private boolean ready;

    private BillingClient(Builder b) {
        context = b.context.getApplicationContext();
        synchronized (STORES) {
            Store s = STORES.get(context);
            if (s == null) STORES.put(context, s = new Store());
            store = s;
        }
        purchasesListener = b.listener;
        userChoiceListener = b.userChoiceListener;
        billingPrograms = b.billingPrograms;
        autoReconnect = b.autoReconnect;
    }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private UserChoiceBillingListener userChoiceListener;
        private final Set<Integer> billingPrograms = new HashSet<>();
        private boolean autoReconnect;

        private Builder(Context context) { this.context = context; }

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        /**
         * The params are ignored; every purchase this stub makes is in state PURCHASED, never
         * PENDING.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }

        public Builder enableUserChoiceBilling(UserChoiceBillingListener listener) { userChoiceListener = listener; return this; }

        public Builder enableBillingProgram(int billingProgram) { billingPrograms.add(billingProgram); return this; }

        /** A call made while the client is not connected then connects it first. */
        public Builder enableAutoServiceReconnection() { autoReconnect = true; return this; }

        /**
         * Builds even with no purchases listener or without enablePendingPurchases, unlike Play
         * Billing, whose build throws IllegalArgumentException in those cases.
         */
        public BillingClient build() { return new BillingClient(this); }
    }

    private static BillingResult result(int code, String message) { return new BillingResult(code, message); }

    private static String freshToken() { return UUID.randomUUID().toString().replace("-", ""); }

    /**
     * Always answers OK on the main looper and never calls onBillingServiceDisconnected, while
     * Play Billing can report a failed setup or lose the service later.
     */
    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() { return ready; }

    /** An ended client stays closed, auto reconnection or not. */
    public void endConnection() { ready = autoReconnect = false; }

    /** Whether a call can be served; with auto reconnection a client not yet connected connects here. */
    private boolean connected() {
        if (autoReconnect) ready = true;
        return ready;
    }

    private BillingResult disconnected() { return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected"); }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        if (!connected()) {
            main.post(() -> listener.onProductDetailsResponse(disconnected(), new QueryProductDetailsResult(found, unfetched)));
            return;
        }
        for (QueryProductDetailsParams.Product product : params.productList) {
            JSONObject entry = store.catalogue.get(product.productId);
            if (entry != null && entry.optString("productType").equals(product.productType))
                found.add(new ProductDetails(entry));
            else
                unfetched.add(new UnfetchedProduct(product.productId, product.productType, BillingResponseCode.ITEM_UNAVAILABLE));
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(found, unfetched)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        main.post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            if (!connected()) {
                listener.onQueryPurchasesResponse(disconnected(), purchases);
                return;
            }
            for (Purchase purchase : store.owned.values())
                if (params.productType.equals(store.typeOf(purchase))) purchases.add(purchase);
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
        });
    }

    /**
     * Opens the purchase sheet. With user choice billing the user picks the game's own billing; otherwise
     * the user cancels, unless a test has turned testUserPays on.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected()) return disconnected();
        if (params.productDetailsParamsList == null || params.productDetailsParamsList.isEmpty())
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product to buy");
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            List<ProductDetails.SubscriptionOfferDetails> offers = p.productDetails.getSubscriptionOfferDetails();
            boolean offerFound = offers == null && p.offerToken == null;
            for (int i = 0; offers != null && i < offers.size(); i++)
                offerFound |= offers.get(i).getOfferToken().equals(p.offerToken);
            if (!offerFound) return result(BillingResponseCode.DEVELOPER_ERROR, "Offer token does not match " + p.productDetails.getProductId());
        }
        if (userChoiceListener != null) {
            List<UserChoiceDetails.Product> products = new ArrayList<>();
            for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList)
                products.add(new UserChoiceDetails.Product(p.productDetails.getProductId(), p.productDetails.getProductType()));
            String token = freshToken();
            main.post(() -> userChoiceListener.userSelectedAlternativeBilling(new UserChoiceDetails(token, products)));
        } else if (!testUserPays) {
            main.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        } else {
            main.post(() -> buy(params));
        }
        return result(BillingResponseCode.OK, "");
    }

    private void buy(BillingFlowParams params) {
        String oldToken = params.subscriptionUpdateParams == null ? null : params.subscriptionUpdateParams.oldPurchaseToken;
        Purchase old = oldToken == null ? null : store.owned.get(oldToken);
        if (oldToken != null && old == null) {
            purchasesListener.onPurchasesUpdated(result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with the old token"), null);
            return;
        }
        JSONArray productIds = new JSONArray();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            String id = p.productDetails.getProductId();
            if (old != null && p.replacementParams != null && !old.getProducts().contains(p.replacementParams.oldProductId)) {
                purchasesListener.onPurchasesUpdated(result(BillingResponseCode.DEVELOPER_ERROR, "The old purchase is not of " + p.replacementParams.oldProductId), null);
                return;
            }
            for (Purchase owned : store.owned.values()) {
                if (owned != old && owned.getProducts().contains(id)) {
                    purchasesListener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Already owned: " + id), null);
                    return;
                }
            }
            productIds.put(id);
        }
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", String.format("GPA.%04d-%s", ++store.orders, freshToken().substring(0, 12)))
                    .put("packageName", context.getPackageName())
                    .put("productIds", productIds)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", freshToken())
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId)
                    .put("acknowledged", false);
            Purchase purchase = own(json);
            if (old != null) store.owned.remove(oldToken);
            purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        } catch (JSONException e) {
            purchasesListener.onPurchasesUpdated(result(BillingResponseCode.ERROR, e.getMessage()), null);
        }
    }

    /** Signs the purchase JSON (SHA-256 of it, in hex) and keeps the purchase under its token. */
    private Purchase own(JSONObject json) throws JSONException {
        String text = json.toString();
        StringBuilder signature = new StringBuilder();
        try {
            // Play signs the purchase data with its RSA key and gives the signature in Base64;
            // this hex digest is neither, so checks against the app's public key cannot pass.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                signature.append(String.format("%02x", b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Purchase purchase = new Purchase(text, signature.toString());
        store.owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        main.post(() -> {
            if (!connected()) listener.onConsumeResponse(disconnected(), params.purchaseToken);
            else if (store.owned.remove(params.purchaseToken) == null)
                listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
            else listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        main.post(() -> {
            Purchase purchase = store.owned.get(params.purchaseToken);
            if (!connected()) listener.onAcknowledgePurchaseResponse(disconnected());
            else if (purchase == null)
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"));
            else {
                try {
                    own(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true));
                    listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
                } catch (JSONException e) {
                    listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ERROR, e.getMessage()));
                }
            }
        });
    }

    /** The country of the user's store: the device locale's. */
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        main.post(() -> {
            if (!connected()) listener.onBillingConfigResponse(disconnected(), null);
            else listener.onBillingConfigResponse(result(BillingResponseCode.OK, ""),
                    new BillingConfig(context.getResources().getConfiguration().getLocales().get(0).getCountry()));
        });
    }

    private BillingResult programResult(int billingProgram) {
        if (!connected()) return disconnected();
        return billingPrograms.contains(billingProgram) ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Billing program " + billingProgram + " is not enabled");
    }

    public void isBillingProgramAvailableAsync(int billingProgram, BillingProgramAvailabilityListener listener) {
        main.post(() -> {
            BillingResult r = programResult(billingProgram);
            listener.onBillingProgramAvailabilityResponse(r, r.getResponseCode() == BillingResponseCode.OK ? new BillingProgramAvailabilityDetails() : null);
        });
    }

    public void createBillingProgramReportingDetailsAsync(BillingProgramReportingDetailsParams params, BillingProgramReportingDetailsListener listener) {
        main.post(() -> {
            BillingResult r = programResult(params.billingProgram);
            listener.onBillingProgramReportingDetailsResponse(r, r.getResponseCode() == BillingResponseCode.OK ? new BillingProgramReportingDetails(freshToken()) : null);
        });
    }

    /** Opens the link from the activity, as a VIEW intent. */
    public void launchExternalLink(Activity activity, LaunchExternalLinkParams params, LaunchExternalLinkResponseListener listener) {
        BillingResult r = programResult(params.billingProgram);
        if (r.getResponseCode() == BillingResponseCode.OK) activity.startActivity(new Intent(Intent.ACTION_VIEW, params.linkUri));
        main.post(() -> listener.onLaunchExternalLinkResponse(r));
    }
}
