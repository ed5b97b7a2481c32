/*
 * Keeps the app's record of owned Google Play purchases current, storing it in shared fields on
 * PurchaseHelper and posting it to a LiveData list. A query checks in-app products first and, only
 * if that succeeds, subscriptions. Pending in-app purchases are dropped before storing.
 * Subscriptions are stored and then merged with the stored in-app list into
 * PurchaseHelper.Purchases. The query's outcome goes to the PurchaseLoadingListener given to
 * queryPurchases, while results from the purchase flow arrive through onPurchasesUpdated and go to
 * PurchaseHelper.billing.mListener.
 */
package com.cymeza.billing;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cymeza.billing.data.ErrorComposer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PurchaseListener class handles purchases
 */
public class PurchaseListener implements PurchasesUpdatedListener {

    private static final String TAG = "Billing.Purchase";
    /**
     * Set by queryPurchases and kept afterwards; it is null if queryInApps or querySubscriptions
     * runs before any queryPurchases call, hence the null checks in both handlers.
     */
    private PurchaseLoadingListener loadingListener;
    /**
     * Observers see the latest list from processInApps, processPurchases or processSubscriptions.
     * postValue delivers on the main thread, and several posts made before delivery collapse to
     * the last one. processPurchases can post null.
     */
    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();

    private List<Purchase> SkipPending(List<Purchase> purchases) {
        List<Purchase> result = new java.util.ArrayList<>();
        // A JSON parse failure ends the whole loop, so the returned list holds only the purchases
        // kept before the bad one.
        try {
            for (Purchase p : purchases) {
                JSONObject obj = new JSONObject(p.getOriginalJson());
                // A purchase is dropped if either its raw JSON state (0 when the field is missing)
                // or the parsed state says pending.
                if (obj.optInt("purchaseState", 0) != Purchase.PurchaseState.PENDING
                    && p.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                    result.add(p);
                }
                else {
                    Log.w(TAG, p.getOriginalJson());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The new list counts as unchanged when it holds the same purchases as the old list. If either
     * list is null or empty, this returns false and the caller reprocesses.
     */
    private boolean isUnchangedPurchaseList(List<Purchase> purchases, List<Purchase> oldPurchases) {
        if (oldPurchases != null && !oldPurchases.isEmpty()
            && purchases != null && !purchases.isEmpty()) {
            // Comparing as sets ignores order and duplicates: old [A, B] and new [B, A, A] count
            // as unchanged, so nothing is stored or posted.
            boolean result = new HashSet<>(oldPurchases).equals(new HashSet<>(purchases));
            Log.d(TAG, "Purchase list not changed: " + result);
            return result;
        }
        return false;
    }

    private void handleInAppsResponse(BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            int code = billingResult.getResponseCode();
            String message = billingResult.getDebugMessage();
            Log.e(TAG, "queryInAppsPurchases: failed with code: " + code + " message: " + message);
            if (loadingListener != null)
                loadingListener.onRequestPurchaseFailed(code, message);
            // Returning here means subscriptions are never queried, so a query reports at most one
            // failure.
            return;
        }
        // The subscription query starts before processInApps stores the new in-app list; the merge
        // in processSubscriptions reads PurchaseHelper.InAppPurchases only when its own callback
        // runs.
        querySubscriptions();

        processInApps(SkipPending(purchases));
    }

    private void handleSubscriptionsResponse(BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            int code = billingResult.getResponseCode();
            String message = billingResult.getDebugMessage();
            Log.e(TAG, "querySubscriptionsPurchases: failed with code: " + code + " message: " + message);
            if (loadingListener != null)
                loadingListener.onRequestPurchaseFailed(code, message);
            return;
        }
        // Success is reported only at this point, so the listener hears it only after both the
        // in-app and the subscription queries returned OK.
        if (loadingListener != null)
            loadingListener.onRequestPurchaseSuccess();

        // Subscriptions are stored as returned, without the pending filter applied to in-app
        // purchases.
        processSubscriptions(purchases);
    }

    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        int ackYesCount = 0;
        int ackNoCount = 0;
        for (Purchase purchase : purchasesList) {
            if (purchase.isAcknowledged()) {
                ackYesCount++;
            } else {
                ackNoCount++;
            }
        }
        Log.d(TAG, "logAcknowledgementStatus: acknowledged=" + ackYesCount + " unacknowledged="
                   + ackNoCount);
    }

    /**
     * Listens to the updated purchase events in this session and processes new purchases.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result,
                                   @Nullable List<Purchase> purchaseList) {
        int responseCode = result.getResponseCode();
        int subResponseCode = result.getOnPurchasesUpdatedSubResponseCode();
        String message = result.getDebugMessage();
        Log.d(TAG, "onPurchasesUpdated:" + responseCode + " subCode:" + subResponseCode + " message:" + message);

        // This first purchase is passed to ErrorComposer in every failure branch; it is null for a
        // null or empty list.
        Purchase purchase = purchaseList != null && !purchaseList.isEmpty() ? purchaseList.get(0) : null;
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchaseList == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    // PurchaseHelper.Purchases becomes an empty array and null is posted, but
                    // mListener gets no success call.
                    processPurchases(null);
                } else {
                    List<Purchase> filteredPurchaseList = SkipPending(purchaseList);
                    processPurchases(filteredPurchaseList);
                    // If every purchase was pending, the empty list is still stored and posted,
                    // but mListener gets neither a success nor a failure call.
                    if (!filteredPurchaseList.isEmpty())
                        PurchaseHelper.billing.mListener.onPurchasesSuccess(filteredPurchaseList);
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                PurchaseHelper.billing.mListener.onPurchaseFailed(
                        ErrorComposer.Compose(responseCode, subResponseCode, message, purchase, false));
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                           "does not recognize the configuration. If you are just getting started, " +
                           "make sure you have configured the application correctly in the " +
                           "Google Play Console. The product ID must match and the APK you " +
                           "are using must be signed with release keys."
                );
                PurchaseHelper.billing.mListener.onPurchaseFailed(
                        ErrorComposer.Compose(responseCode, subResponseCode, message, purchase, false));
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
            case BillingClient.BillingResponseCode.USER_CANCELED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            // These six codes and any unlisted code (the default branch) pass true as the last
            // ErrorComposer argument; ITEM_ALREADY_OWNED and DEVELOPER_ERROR pass false.
            case BillingClient.BillingResponseCode.ERROR:
                Log.i(TAG, "onPurchasesUpdated: Error");
                PurchaseHelper.billing.mListener.onPurchaseFailed(
                        ErrorComposer.Compose(responseCode, subResponseCode, message, purchase, true));
                break;
            default:
                Log.e(TAG, "onPurchasesUpdated: Some unknown problem");
                PurchaseHelper.billing.mListener.onPurchaseFailed(
                        ErrorComposer.Compose(responseCode, subResponseCode, message, purchase, true));
                break;
        }
    }

    public void processInApps(List<Purchase> purchases) {
        // The early return leaves the stored list and the LiveData as they were, which hold the
        // same purchases anyway.
        if (isUnchangedPurchaseList(purchases, PurchaseHelper.InAppPurchases)) {
            Log.d(TAG, "processInApps: Purchase list has not changed");
            return;
        }
        if (purchases != null) {
            Log.d(TAG, "processInApps: " + purchases.size() + " purchase(s)");
            PurchaseHelper.InAppPurchases = purchases;
        } else {
            // Null is turned into an empty list, so the later merge in processSubscriptions and
            // other readers of InAppPurchases never see null.
            PurchaseHelper.InAppPurchases = purchases = new ArrayList<>();
            Log.d(TAG, "processInApps: with no purchases");
        }
        // This posts the in-app purchases alone; processSubscriptions later posts them together
        // with the subscriptions.
        this.purchases.postValue(purchases);
        if (!purchases.isEmpty())
            logAcknowledgementStatus(purchases);
    }

    public void processPurchases(List<Purchase> purchases) {
        if (purchases != null) {
            Log.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
            // The array is replaced by this update's purchases only; InAppPurchases and
            // SubscriptionsPurchases are left untouched.
            PurchaseHelper.Purchases = purchases.toArray(new Purchase[0]);
        } else {
            PurchaseHelper.Purchases = new Purchase[0];
            Log.d(TAG, "processPurchases: with no purchases");
        }
        this.purchases.postValue(purchases);
        if (purchases != null)
            logAcknowledgementStatus(purchases);
    }

    public void processSubscriptions(List<Purchase> purchases) {
        // No unchanged-list check: even the same subscriptions are rebuilt, since the in-apps may
        // have changed.
        if (purchases != null) {
            Log.d(TAG, "processSubscriptions: " + purchases.size() + " purchase(s)");
            PurchaseHelper.SubscriptionsPurchases = purchases;
        } else {
            PurchaseHelper.SubscriptionsPurchases = purchases = new ArrayList<>();
            Log.d(TAG, "processSubscriptions: with no purchases");
        }

        // After this, both the posted list and PurchaseHelper.Purchases hold subscriptions
        // followed by in-app purchases; SubscriptionsPurchases keeps only the subscriptions.
        purchases = new ArrayList<>(purchases);
        // The copy made just above stops addAll from appending in-app purchases to the list stored
        // in SubscriptionsPurchases. Example: subscriptions [S1] and in-apps [I1, I2] give a
        // posted list of [S1, I1, I2], while SubscriptionsPurchases stays [S1].
        if (PurchaseHelper.InAppPurchases != null && !PurchaseHelper.InAppPurchases.isEmpty())
            purchases.addAll(PurchaseHelper.InAppPurchases);

        this.purchases.postValue(purchases);
        PurchaseHelper.Purchases = purchases.toArray(new Purchase[0]);

        if (!purchases.isEmpty())
            logAcknowledgementStatus(purchases);
    }

    /**
     * This is the first step of the query chain; the subscription query runs only from the success
     * path of its callback.
     */
    public void queryInApps() {
        Log.d(TAG, "queryPurchases: INAPP");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        BillingClientLifecycle.getInstance().queryPurchases(
                params, (billingResult, purchases) -> handleInAppsResponse(billingResult, purchases));
    }

    public void queryPurchases(PurchaseLoadingListener loadingListener) {
        // This replaces any earlier listener, so an unfinished earlier query reports to this one.
        this.loadingListener = loadingListener;
        queryInApps();
    }

    public void queryPurchasesOnResume() {
        // A false flag makes this one resume skip the query and resets the flag, so the next
        // resume queries again.
        if (!PurchaseHelper.canRequestPurchaseOnResume) {
            PurchaseHelper.canRequestPurchaseOnResume = true;
            return;
        }
        // Query failures go to mListener as update failures, and success after both queries goes
        // to it as an update success.
        queryPurchases(new PurchaseLoadingListener() {
            @Override
            public void onRequestPurchaseFailed(int responseCode, String debugMessage) {
                PurchaseHelper.billing.mListener.onPurchasesUpdateFailed(ErrorComposer.Compose(responseCode, debugMessage, true));
            }

            @Override
            public void onRequestPurchaseSuccess() {
                PurchaseHelper.billing.mListener.onPurchasesUpdateSuccess(0);
            }
        });
    }

    /**
     * Normally reached from handleInAppsResponse. When called directly, its results merge with
     * whatever in-app list is already stored.
     */
    public void querySubscriptions() {
        Log.d(TAG, "queryPurchases: Subs");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        BillingClientLifecycle.getInstance().queryPurchases(
                params, (billingResult, purchases) -> handleSubscriptionsResponse(billingResult, purchases));
    }
}
