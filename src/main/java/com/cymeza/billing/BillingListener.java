/*
 * Relays billing events to a Unity scene object with UnitySendMessage, using one Unity method per
 * callback and addressing the object named in PurchaseHelper.ReceiverName. Failure callbacks
 * forward their message string unchanged. Plain success callbacks send ErrorComposer.Compose with
 * code 0, and item callbacks send the item id. A purchase is turned into JSON that joins its own
 * Play data with the price and currency from PurchaseHelper's cached product details. Nothing is
 * sent while the receiver name is null or empty, so it must be set before events arrive.
 */
package com.cymeza.billing;

import android.util.Log;
import android.vending.billing.GooglePlayBillingListener;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cymeza.billing.data.ErrorComposer;
import com.cymeza.billing.data.UserChoicePaymentFlowResult;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: every callback reads the receiver name when it runs, so a change to
 * it takes effect from the next event.
 */
public final class BillingListener implements GooglePlayBillingListener {

    private static final String LOG_TAG = "Billing.Listener";

    @Override
    public void onBillingInitFailed(String message) {
        Log.w(LOG_TAG, "Billing init failed.");
        TrySendToUnity("OnInitFailed", message);
    }

    @Override
    public void onBillingInitSuccess() {
        Log.i(LOG_TAG, "Billing init success.");
        TrySendToUnity("OnInitCompleteSuccess", ErrorComposer.Compose(0, ""));
    }

    @Override
    public void onInventoryLoadFailed(String message) {
        Log.w(LOG_TAG, "Inventory load failed.");
        TrySendToUnity("OnInventoryLoadFailed", message);
    }

    @Override
    public void onInventoryLoadSuccess() {
        Log.i(LOG_TAG, "Inventory load success.");
        TrySendToUnity("OnInventoryLoadSuccess", ErrorComposer.Compose(0, ""));
    }

    @Override
    public void onAcknowledgeFailed(String message) {
        Log.w(LOG_TAG, "Acknowledge failed");
        TrySendToUnity("OnAcknowledgeFailed", message);
    }

    @Override
    public void onAcknowledgeSuccess(String itemId) {
        Log.i(LOG_TAG, "Acknowledge success");
        TrySendToUnity("OnAcknowledgeSuccess", itemId);
    }

    @Override
    public void onPurchaseFailed(String message) {
        Log.w(LOG_TAG, "Purchase failed.");
        TrySendToUnity("OnPurchaseFailed", message);
    }

    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        Log.i(LOG_TAG, "Purchase success.");

        // Checks the receiver here instead of calling TrySendToUnity, so an unset receiver drops
        // the purchase without building the JSON and without the warning log.
        if (PurchaseHelper.ReceiverName != null && !PurchaseHelper.ReceiverName.isEmpty()) {
            JSONObject json = ToJson(purchase);
            UnityPlayer.UnitySendMessage(PurchaseHelper.ReceiverName, "OnPurchaseSuccess", json.toString());
        }
    }

    @Override
    public void onPurchasesSuccess(List<Purchase> purchases) {

        // Returns before logging anything when no receiver is set; an empty purchase list still
        // sends the JSON array "[]".
        if (PurchaseHelper.ReceiverName == null || PurchaseHelper.ReceiverName.isEmpty()) {
            return;
        }

        Log.i(LOG_TAG, "Purchases success.");
        ArrayList<JSONObject> purchasesWithDetails = new ArrayList<>();
        for (Purchase purchase : purchases) {
            purchasesWithDetails.add(ToJson(purchase));
        }

        // Each element is the object from ToJson, so Unity gets an array whose items have the same
        // keys as the single OnPurchaseSuccess payload.
        JSONArray json = new JSONArray(purchasesWithDetails);
        UnityPlayer.UnitySendMessage(PurchaseHelper.ReceiverName, "OnPurchasesSuccess", json.toString());
    }

    @Override
    public void onPurchasesUpdateFailed(String message) {
        Log.w(LOG_TAG, "Purchase update failed.");
        TrySendToUnity("OnPurchasesUpdateFailed", message);
    }

    @Override
    public void onPurchasesUpdateSuccess(int code) {
        Log.i(LOG_TAG, "Purchase update success.");
        // Unlike the other success events, this one passes the caller's code through instead of 0.
        TrySendToUnity("OnPurchasesUpdateSuccess", ErrorComposer.Compose(code, ""));
    }

    @Override
    public void onConsumeFailed(String message) {
        Log.w(LOG_TAG, "Consume failed");
        TrySendToUnity("OnConsumeFailed", message);
    }

    @Override
    public void onConsumeSuccess(String itemId) {
        Log.i(LOG_TAG, "Consume success");
        TrySendToUnity("OnConsumeSuccess", itemId);
    }

    @Override
    public void onConnectionFailed(String message) {
        Log.w(LOG_TAG, "Connection failed");
        TrySendToUnity("OnConnectionFailed", message);
    }

    @Override
    public void onConnectionSuccess() {
        Log.i(LOG_TAG, "Connection success");
        TrySendToUnity("OnConnectionSuccess", ErrorComposer.Compose(0, ""));
    }

    @Override
    public void onUserChoice(UserChoicePaymentFlowResult userChoiceResult) {
        Log.i(LOG_TAG, "User choice result received.");
        // The result builds its own JSON, and that string is sent unchanged.
        String json = userChoiceResult.toJson();
        TrySendToUnity("OnUserChoiceResultReceived",json);
    }

    /**
     * Key "p" holds the purchase's Play JSON and "s" its signature. The account and profile ids
     * are the ones PurchaseItem put into BillingFlowParams, namely accountId and payload. Price
     * fields come from details cached by PurchaseHelper.
     */
    private JSONObject ToJson(Purchase purchase){
        List<String> products = purchase.getProducts();
        ArrayList<ProductDetails> productsDetails = new ArrayList<>();
        // Products with no cached details are skipped, so a purchase whose ids were never queried
        // gets no "a" or "c" keys.
        for (String productId : products) {
            ProductDetails productDetails = PurchaseHelper.getPurchaseDetails(productId);
            if (productDetails != null)
                productsDetails.add(productDetails);
        }

        JSONObject json = new JSONObject();
        // On a JSONException the stack trace is printed and the object filled so far is returned,
        // so callers still get a non-null object.
        try {
            json.put("p", purchase.getOriginalJson());
            json.put("s", purchase.getSignature());
            json.put("obfuscatedAccountId", purchase.getAccountIdentifiers().getObfuscatedAccountId());
            json.put("obfuscatedProfileId", purchase.getAccountIdentifiers().getObfuscatedProfileId());
            json.put("acknowledged", purchase.isAcknowledged());

            // Only the first product with details is priced: if ids A and B are both cached, "a"
            // and "c" describe A alone.
            if (productsDetails.size() != 0) {
                ProductDetails productDetails = productsDetails.get(0);
                json.put("a", getPriceAmount(productDetails));
                // org.json removes a key that is put with a null value, so when no currency is
                // found "c" is absent while "a" holds -1.
                json.put("c", getPriceCurrencyCode(productDetails));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Common send path for string events; it logs a warning naming the Unity method when no
     * receiver is set.
     */
    private void TrySendToUnity(String method, String message) {
        if(PurchaseHelper.ReceiverName != null && !PurchaseHelper.ReceiverName.isEmpty()){
            UnityPlayer.UnitySendMessage(PurchaseHelper.ReceiverName, method, message);
        }else {
            Log.w(LOG_TAG, "Cannot send info to unity method " + method + ". Receiver was not set");
        }
    }

    /**
     * Returns the price in micros, where 1,000,000 micros is one currency unit, so a price of 0.99
     * gives 990000. A one-time offer is preferred over subscriptions; for a subscription the first
     * pricing phase of the first offer is used. -1 means no price was found.
     */
    private long getPriceAmount(ProductDetails productDetails) {
        if(productDetails == null)
            return -1;
        ProductDetails.OneTimePurchaseOfferDetails inAppDetails = productDetails.getOneTimePurchaseOfferDetails();
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();

        if(inAppDetails != null)
            return inAppDetails.getPriceAmountMicros();

        if(subscriptionOfferDetails != null && subscriptionOfferDetails.size() != 0) {
            ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail = subscriptionOfferDetails.get(0);
            return subscriptionOfferDetail.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
        }
        return -1;
    }

    /**
     * Picks the offer in the same order as getPriceAmount, so the currency matches the amount sent
     * beside it; returns null when neither offer type exists.
     */
    private String getPriceCurrencyCode(ProductDetails productDetails) {
        if(productDetails == null)
            return null;

        ProductDetails.OneTimePurchaseOfferDetails inAppDetails = productDetails.getOneTimePurchaseOfferDetails();
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();

        if(inAppDetails != null)
            return inAppDetails.getPriceCurrencyCode();

        if(subscriptionOfferDetails != null && subscriptionOfferDetails.size() != 0) {
            ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail = subscriptionOfferDetails.get(0);
            return subscriptionOfferDetail.getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
        }
        return null;
    }
}
