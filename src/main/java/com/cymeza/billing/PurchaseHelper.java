/*
 * Gives Unity a static bridge to a single GooglePlayBilling instance. Prepare builds that instance
 * around the shared BillingClientLifecycle and starts the connection. Init stores the GameObject
 * name that Unity messages go to, and SetConfig stores the config that gates log forwarding. The
 * other entry points check that billing is not null, then delegate to it. When it is null they
 * report a BILLING_UNAVAILABLE failure through a fresh BillingListener, send an error through the
 * given callback, or just log and return. Results come back asynchronously through
 * billing.mListener, the callback objects, or UnitySendMessage, so most methods here return
 * nothing.
 */
package com.cymeza.billing;

import android.app.Activity;
import android.util.Log;
import android.vending.billing.GooglePlayBilling;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.UnfetchedProduct;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cymeza.JavaHandler.CallbackJsonHandler;
import com.cymeza.billing.configs.PaymentConfig;
import com.cymeza.billing.data.CountryCodeCallback;
import com.cymeza.billing.data.ErrorComposer;
import com.cymeza.billing.data.ExternalContentLinkAvailabilityCallback;
import com.cymeza.billing.data.ExternalContentLinkReportingDetailsCallback;
import com.cymeza.billing.data.LaunchExternalContentLinkCallback;
import com.cymeza.billing.data.ProductDetailsShort;
import com.cymeza.billing.debug.BillingDebug;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseHelper {


    private static final String TAG = "Billing.PurchaseHelper";
    /**
     * Set only by Prepare and cleared by Destroy. Every null check in this class reads this field
     * to tell whether the plugin is ready.
     */
    public static GooglePlayBilling billing;
    public static BillingDebug Debug;
    public static PaymentConfig Config;
    /**
     * Shared static state that other billing classes may fill in. The two ShortDetails arrays are
     * rebuilt only by their setters below.
     */
    public static List<Purchase> InAppPurchases;
    public static ProductDetailsShort[] InAppShortDetails;
    public static List<Purchase> SubscriptionsPurchases;
    public static ProductDetailsShort[] SubscriptionsShortDetails;
    public static Purchase[] Purchases;
    public static String ReceiverName;
    /**
     * Kept between LoadStore calls, so a call with an empty id string reuses the ids from the
     * previous call.
     */
    public static String[] ProductsIdentifiersArray;
    public static String[] SubscriptionsIdentifiersArray;
    public static boolean canRequestPurchaseOnResume = true;

    public static void PurchaseItem(String productId, String payload, String accountId) {
        Log.i(TAG, "Start purchase inApp");
        if (billing == null) {
            Log.v(TAG, "PurchaseItem: Plugin is not inited!");
            new BillingListener().onPurchaseFailed(ErrorComposer.Compose(BillingResponseCode.BILLING_UNAVAILABLE, "Cannot make purchase. BillingClient is null", false));
            return;
        }
        billing.StartPurchaseItem(productId, payload, accountId);
    }

    public static void PurchaseSubscription(String subscriptionId, String payload, String accountId, String oldSubscriptionId) {
        Log.i(TAG, "PurchaseSubscription: id=" + subscriptionId + " payload=" + payload + " accountId=" + accountId);
        if (billing == null) {
            Log.v(TAG, "PurchaseSubscription: Plugin is not inited!");
            new BillingListener().onPurchaseFailed(ErrorComposer.Compose(BillingResponseCode.BILLING_UNAVAILABLE, "Cannot make purchase. BillingClient is null", false));
            return;
        }
        billing.StartPurchaseSubscription(subscriptionId, payload, accountId, oldSubscriptionId);
    }

    public static void ConsumeItem(String productId, String purchaseToken) {
        Log.i(TAG, "Start consume inApp");
        if (billing == null) {
            Log.v(TAG, "ConsumeItem: Plugin is not inited!");
            new BillingListener().onConsumeFailed(ErrorComposer.Compose(BillingResponseCode.BILLING_UNAVAILABLE, "Cannot consume purchase. BillingClient is null", false));
            return;
        }
        // The consume is posted to the UI thread rather than run here. DispatchRunnable code 0
        // routes it to consumeItemOnUi once the Activity's main thread runs it.
        UnityPlayer.currentActivity.runOnUiThread(new DispatchRunnable(productId, purchaseToken, 0));
    }

    static void consumeItemOnUi(String productId, String purchaseToken) {
        // Reads billing when the posted runnable runs, not when ConsumeItem checked it.
        billing.ConsumeItem(productId, purchaseToken);
    }

    public static void ConsumeItem(String productId) {
        // Overload without a purchase token, which passes null through.
        ConsumeItem(productId, null);
    }

    public static void LoadPayments() {
        if (billing == null) {
            Log.v(TAG, "LoadPayments: Plugin is not inited!");
            return;
        }

        // Failures are composed with the flag set to true and sent to the instance's own listener.
        // Success reports 0 to onPurchasesUpdateSuccess.
        billing.purchaseListener.queryPurchases(new PurchaseLoadingListener() {
            public void onRequestPurchaseFailed(int responseCode, String debugMessage) {
                billing.mListener.onPurchasesUpdateFailed(ErrorComposer.Compose(responseCode, debugMessage, true));
            }

            public void onRequestPurchaseSuccess() {
                billing.mListener.onPurchasesUpdateSuccess(0);
            }
        });
    }

    public static void Prepare() {
        // Repeated calls are no-ops until Destroy clears billing, so only one billing instance
        // exists at a time.
        if (billing != null) return;

        BillingClientLifecycle loadingClient = BillingClientLifecycle.getInstance();
        loadingClient.setApp(UnityPlayer.currentActivity.getApplication());

        // billing is assigned before create starts connecting, so the failure callback below can
        // already reach billing.mListener.
        billing = PurchaseHelper.CreateBilling(loadingClient);
        Debug = new BillingDebug();
        loadingClient.create(new BillingConnectionListener() {
            public void onConnectionFailed(int responseCode, String debugMessage) {
                billing.mListener.onBillingInitFailed(ErrorComposer.Compose(responseCode, debugMessage, true));
            }

            // A successful connection needs no action here.
            public void onConnectionSuccess() {
            }
        }, billing.purchaseListener);

        Log.i(TAG, "Billing prepared");
    }

    public static void Init(String receiverName) {
        // Only records the target name. Calls that send messages to Unity check or use this value,
        // so call Init before them.
        ReceiverName = receiverName;
        Log.i(TAG, "Billing inited");
    }

    public static void SendLogToUnity(String debugLog) {
        // Logs reach Unity only after SetConfig has produced a config with native debug logging
        // enabled.
        if (Config != null && Config.NativeDebugLogEnabled)
            UnityPlayer.UnitySendMessage(ReceiverName, "OnLog", debugLog);
    }

    public static void setInAppsDetailsShort(ProductDetails[] inAppsDetails) {
        // A null or empty input keeps whatever array the last successful call built, which may be
        // null.
        if (inAppsDetails == null || inAppsDetails.length == 0) return;

        // Builds one short entry per ProductDetails in the same order, so three details give a
        // three-element array.
        InAppShortDetails = new ProductDetailsShort[inAppsDetails.length];
        for (int i = 0; i < inAppsDetails.length; i++) {
            InAppShortDetails[i] = new ProductDetailsShort(inAppsDetails[i]);
        }
    }

    public static void setSubscriptionsDetailsShort(ProductDetails[] subscriptionsDetails) {
        // Same rule as for in-app details: null or empty input leaves the previous array in place.
        if (subscriptionsDetails == null || subscriptionsDetails.length == 0) return;

        SubscriptionsShortDetails = new ProductDetailsShort[subscriptionsDetails.length];
        for (int i = 0; i < SubscriptionsShortDetails.length; i++) {
            SubscriptionsShortDetails[i] = new ProductDetailsShort(subscriptionsDetails[i]);
        }
    }

    public static void acknowledgePurchase(String productId) {
        Log.i(TAG, "acknowledge purchase: id=" + productId);
        if (billing == null) {
            Log.v(TAG, "acknowledgePurchase: Plugin is not inited!");
            return;
        }
        billing.acknowledgePurchase(productId);
    }


    public static void LoadStore(String productsIds, String subscriptionsIds) {
        Log.i(TAG, "Load store");
        if (billing == null) {
            Log.v(TAG, "LoadStore: Plugin is not inited!");
            new BillingListener().onInventoryLoadFailed(ErrorComposer.Compose(BillingResponseCode.BILLING_UNAVAILABLE, "Cannot load inventory. BillingClient is null", true));
            return;
        }
        // Ids are separated by semicolons. With String.split, "a;b;" gives ["a", "b"] because
        // trailing empty strings are dropped, while "a;;b" keeps an empty middle id.
        if (productsIds != null && !productsIds.isEmpty()) {
            PurchaseHelper.ProductsIdentifiersArray = productsIds.split(";");
        }
        if (subscriptionsIds != null && !subscriptionsIds.isEmpty()) {
            PurchaseHelper.SubscriptionsIdentifiersArray = subscriptionsIds.split(";");
        }
        // Either array may be null if no ids were ever supplied.
        billing.LoadInventory(ProductsIdentifiersArray, SubscriptionsIdentifiersArray);
    }

    public static void SetConfig(String configJson) {
        Log.w(TAG, "SetConfig " + configJson);
        // Replaces any earlier config wholesale, and FromJson decides how bad JSON is handled.
        PurchaseHelper.Config = PaymentConfig.FromJson(configJson);
    }

    public static void IsExternalContentLinkAvailable(final CallbackJsonHandler callbackHandler) {
        // Each external-link method wraps the Unity handler in a typed callback first, so the
        // not-initialised case reports through the same path as a real result.
        ExternalContentLinkAvailabilityCallback callback = new ExternalContentLinkAvailabilityCallback(callbackHandler);
        if (billing == null) {
            callback.onError("IsExternalContentLinkAvailable. Plugin is not inited!");
            return;
        }
        billing.isExternalContentLinkAvailable(callback);
    }

    public static void CreateExternalContentLinkReportingDetails(final CallbackJsonHandler callbackHandler) {
        ExternalContentLinkReportingDetailsCallback callback = new ExternalContentLinkReportingDetailsCallback(callbackHandler);
        if (billing == null) {
            callback.onError("CreateExternalContentLinkReportingDetails. Plugin is not inited!");
            return;
        }
        billing.createExternalContentLinkReportingDetails(callback);
    }

    /**
     * @param contentLink         content link.
     * @param callbackHandler     launch external content link callback.
     */
    public static void LaunchExternalContentLink(String contentLink, final CallbackJsonHandler callbackHandler) {
        LaunchExternalContentLinkCallback callback = new LaunchExternalContentLinkCallback(callbackHandler);
        if (billing == null) {
            callback.onError("LaunchExternalContentLink. Plugin is not inited!");
            return;
        }
        final Activity activity = UnityPlayer.currentActivity;
        // A finishing or destroyed Activity cannot host the launch, so the caller hears about it
        // at once instead of a post that might never run.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError("LaunchExternalContentLink. Activity is not available");
            return;
        }

        try {
            // Two guards are needed. The inner catch handles exceptions thrown later on the UI
            // thread, and the outer one handles a failure to post at all. Both report through the
            // same callback.
            activity.runOnUiThread(() -> {
                try {
                    billing.launchExternalContentLink(activity, contentLink, callback);
                } catch (Exception e) {
                    callback.onError("LaunchExternalContentLink failed. " + e.getMessage());
                }
            });
        } catch (Exception e) {
            callback.onError("Unable to schedule LaunchExternalContentLink. " + e.getMessage());
        }
    }

    public static void FetchCountryCode(final CallbackJsonHandler callbackHandler) {
        CountryCodeCallback callback = new CountryCodeCallback(callbackHandler);
        if (billing == null) {
            callback.onError("FetchCountryCode. Plugin is not inited!");
            return;
        }
        billing.fetchCountryCode(callback);
    }

    public static int getGooglePlayServicesVersion() {
        // Returns the constant from the Play services client library, not the version installed on
        // the device.
        return GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    }

    private static GooglePlayBilling CreateBilling(BillingClientLifecycle client) {
        return new GooglePlayBilling(client, new BillingListener());
    }

    public static int isGooglePlayServicesAvailable() {
        // Returns a GoogleApiAvailability status code, where 0 (ConnectionResult.SUCCESS) means
        // services are usable. Needs a current Unity Activity.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(UnityPlayer.currentActivity.getApplicationContext());
    }

    public static ProductDetails getPurchaseDetails(String sku) {
        // Dereferences billing directly, so it requires Prepare to have run first.
        return billing.getPurchaseDetails(sku);
    }

    public static boolean CanMakePurchases() {
        Log.i(TAG, "Check can make purchases");
        if (billing == null) {
            // The error is sent only when a receiver is known. Because billing is null here, the
            // message always shows mBilling = [false].
            if (!(ReceiverName == null || ReceiverName.isEmpty())) {
                JSONObject error = new JSONObject();
                try {
                    error.put("m", "Billing instance is <NULL>, mBilling = [" + (billing != null) + "]");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Composed with code -1 and the JSON text as the message, then delivered to the
                // receiver's OnErrorOccurred.
                String object = ErrorComposer.Compose(-1, error.toString());
                UnityPlayer.UnitySendMessage(ReceiverName, "OnErrorOccurred", object);
            }
        }
        return billing != null;
    }

    public static boolean AsyncOperationInProgress() {
        // Always reports false.
        return false;
    }

    public static void Destroy() {
        if (billing != null) {
            billing.Destroy();
            // Clearing the field lets a later Prepare build a new instance.
            billing = null;
        }
    }

    public static void CleanPurchasesList() {
        if (billing != null && billing.purchaseListener != null)
            billing.purchaseListener.purchases = new MutableLiveData<>();
    }

    @NonNull
    public static String getUnfetchedProductsString(@NonNull List<UnfetchedProduct> unfetchedProducts) {
        // For two products the result reads "Total unfetched products: 2", followed by one line
        // per product with its id, type and status code.
        String message = "Total unfetched products: " + unfetchedProducts.size();
        StringBuilder sb = new StringBuilder(message);
        for (UnfetchedProduct product : unfetchedProducts)
            sb.append("\nproduct: ").append(product.getProductId()).append(", type: ").append(product.getProductType()).append(", status: ").append(product.getStatusCode());
        return sb.toString();
    }


    public static void OnResume() {
        if (billing == null) {
            Log.w(TAG, "OnResume: Plugin is not inited!");
            return;
        }

        Log.i(TAG, "Request purchase on resume");
        // Only logs and returns when billing is null. Otherwise the listener-side query runs with
        // no guard here against repeated resumes.
        billing.QueryPurchasesOnResume();
    }

}
