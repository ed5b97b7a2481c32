package android.vending.billing;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cymeza.billing.BillingClientLifecycle;
import com.cymeza.billing.BillingConnectionListener;
import com.cymeza.billing.InAppsClientLifecycle;
import com.cymeza.billing.PurchaseHelper;
import com.cymeza.billing.PurchaseListener;
import com.cymeza.billing.PurchaseLoadingListener;
import com.cymeza.billing.SubscriptionsListener;
import com.cymeza.billing.data.CountryCodeCallback;
import com.cymeza.billing.data.ErrorComposer;
import com.cymeza.billing.data.ExternalContentLinkAvailabilityCallback;
import com.cymeza.billing.data.ExternalContentLinkReportingDetailsCallback;
import com.cymeza.billing.data.LaunchExternalContentLinkCallback;
import com.cymeza.billing.data.NonProcessedPurchase;
import com.cymeza.billing.data.NonProcessedSubscription;
import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * Wraps the billing lifecycle for the Unity side: purchases, consumption, acknowledgement and
 * external content links, with results reported through GooglePlayBillingListener.
 */
public final class GooglePlayBilling
{
    private static final String TAG = "Billing.GooglePlay";

    private final BillingClientLifecycle billingLifeCycle;
    private final InAppsClientLifecycle inAppsListener;
    private final SubscriptionsListener subscriptionsListener;

    public GooglePlayBillingListener mListener;
    public PurchaseListener purchaseListener;
    /**
     * Holds one item id at a time. The consume listener reports it and then clears it, so a second
     * ConsumeItem before the response replaces the id that gets reported.
     */
    private String consumedItem;
    /**
     * Same single-slot rule as consumedItem, for acknowledgement.
     */
    private String acknowledgedItem;

    public GooglePlayBilling(final BillingClientLifecycle inBillingLifeCycle, final GooglePlayBillingListener inListener)
    {
        mListener = inListener;
        billingLifeCycle = inBillingLifeCycle;
        purchaseListener = new PurchaseListener();
        subscriptionsListener = new SubscriptionsListener();
        inAppsListener = new InAppsClientLifecycle();
    }

    /**
     * Stores the purchase as pending before reconnecting. It is cleared on connection failure or
     * when no detail query starts, and kept only when queryProductDetails returns true.
     */
    private void TryReconnectToBilling(final String inAppId, final String inPayload, final String inAccountId)
    {
        inAppsListener.NonProcessedPurchase = new NonProcessedPurchase(inAppId, inPayload, inAccountId);

        billingLifeCycle.reconnect(new BillingConnectionListener()
        {
            @Override
            public void onConnectionFailed(int inStatus, String inMessage)
            {
                inAppsListener.NonProcessedPurchase = null;
                // Failures are sent to PurchaseHelper.billing's listener, not to this instance's
                // mListener.
                PurchaseHelper.billing
                        .mListener
                        .onPurchaseFailed(ErrorComposer.Compose(inStatus, "Cannot purchase product. BillingClient not connected", false));
            }

            @Override
            public void onConnectionSuccess()
            {
                if (inAppsListener.queryProductDetails())
                {
                    return;
                }

                inAppsListener.NonProcessedPurchase = null;
                PurchaseHelper.billing.mListener.onPurchaseFailed(ErrorComposer.Compose(BillingClient.BillingResponseCode.ERROR, "Cannot purchase product. ProductDetails is empty", false));
            }
        });
    }

    /**
     * Only logs and returns when billing needs a manual reconnect. No reconnect is attempted here,
     * unlike the purchase paths.
     */
    public void QueryPurchasesOnResume()
    {
        if (billingLifeCycle == null || billingLifeCycle.isManualReconnectRequired())
        {
            Log.w(TAG, "Cannot get purchases when billing not ready.");
            return;
        }

        Log.d(TAG, "Query purchases on resume");

        purchaseListener.queryPurchasesOnResume();
    }

    public void LoadInventory(String[] inInAppIds, final String[] inSkuIds)
    {
        purchaseListener.queryPurchases(null);
        inAppsListener.queryProductDetails(inInAppIds);
        subscriptionsListener.queryProductDetails(inSkuIds);
    }

    public void StartPurchaseSubscription(final String inSkuId, final String inDeveloperPayload, final String inObscuredAccountId, final String inSkuToReplace)
    {
        // Subscriptions pass false here. StartPurchaseItem passes true for the same config value.
        if (PurchaseHelper.Config != null && PurchaseHelper.Config.BillingFlow == BillingClientLifecycle.BILLING_FLOW_USER_CHOICE)
        {
            billingLifeCycle.ensureUserChoiceFlow(false);
        }

        // On reconnect, no purchase starts directly. The subscription is stored as pending only
        // after queryProductDetails returns true. The in-app path stores its pending purchase
        // before reconnecting.
        if (billingLifeCycle.isManualReconnectRequired())
        {
            billingLifeCycle.reconnect(new BillingConnectionListener()
            {
                @Override
                public void onConnectionFailed(int inStatus, String inMessage)
                {
                    PurchaseHelper.billing.mListener.onPurchaseFailed(ErrorComposer.Compose(BillingClient.BillingResponseCode.ERROR, "Cannot purchase subscriptions. SubscriptionsDetails is empty", false));
                }

                @Override
                public void onConnectionSuccess()
                {
                    if (subscriptionsListener.queryProductDetails())
                    {
                        subscriptionsListener.NonProcessedSubscription = new NonProcessedSubscription(inSkuId, inDeveloperPayload, inObscuredAccountId, inSkuToReplace);
                        return;
                    }

                    PurchaseHelper.billing.mListener.onPurchaseFailed(ErrorComposer.Compose(BillingClient.BillingResponseCode.ERROR, "Cannot purchase subscriptions. SubscriptionsDetails is empty", false));
                }
            });
        }
        else
        {
            Log.d(TAG, "Start subscription purchase: " + inSkuId + " payload: " + inDeveloperPayload + " accountId: " + inObscuredAccountId);

            // A null or empty inSkuToReplace means a new subscription. Any other value routes to
            // UpdateSubscription.
            if (inSkuToReplace != null && !inSkuToReplace.isEmpty())
            {
                subscriptionsListener.UpdateSubscription(inSkuId, inDeveloperPayload, inObscuredAccountId, inSkuToReplace);
            }
            else
            {
                subscriptionsListener.PurchaseSubscription(inSkuId, inDeveloperPayload, inObscuredAccountId);
            }
        }
    }

    public void StartPurchaseItem(final String inItemId, final String inDeveloperPayload, final String inObscuredAccountId)
    {
        Log.d(TAG, "Start purchase:" + inItemId + " and payload: " + inDeveloperPayload + " and accountId: " + inObscuredAccountId);

        if (PurchaseHelper.Config != null && PurchaseHelper.Config.BillingFlow == BillingClientLifecycle.BILLING_FLOW_USER_CHOICE)
        {
            billingLifeCycle.ensureUserChoiceFlow(true);
        }

        // After starting a reconnect this returns without purchasing. The pending purchase stored
        // by TryReconnectToBilling carries the request.
        if (billingLifeCycle.isManualReconnectRequired())
        {
            TryReconnectToBilling(inItemId, inDeveloperPayload, inObscuredAccountId);
            Log.w(TAG, "billingLifeCycle isReady false");
            return;
        }

        inAppsListener.PurchaseItem(inItemId, inDeveloperPayload, inObscuredAccountId);
    }

    public void Destroy()
    {
        billingLifeCycle.destroy();
    }

    /**
     * Reports exactly one outcome through mListener, except when several matching purchases each
     * start an acknowledgement.
     */
    public void acknowledgePurchase(String inItemId)
    {
        List<Purchase> purchases = purchaseListener.purchases.getValue();
        if (purchases == null || purchases.isEmpty())
        {
            Log.d(TAG, "Cannot find purchases for acknowledge. Purchase list billingLifeCycle is empty");
            mListener.onAcknowledgeFailed(ErrorComposer.Compose(BillingClient.BillingResponseCode.ERROR, "Purchase list is empty", false));
            return;
        }

        // Set before the loop so the response listener can report the id.
        acknowledgedItem = inItemId;
        boolean result = false;
        for (Purchase purchase : purchases)
        {
            if (purchase == null || !purchase.getProducts().contains(inItemId))
            {
                continue;
            }

            // Only purchased, unacknowledged matches are sent. Each one starts its own
            // acknowledgement and the loop continues.
            if ((purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) && !purchase.isAcknowledged())
            {
                result = true;
                billingLifeCycle.acknowledgePurchase(purchase.getPurchaseToken(), mAcknowledgePurchaseListener);
                continue;
            }

            // The first match that needs no acknowledgement ends the call with success and a null
            // id, even if earlier matches already started acknowledgements.
            Log.i(TAG, "No need acknowledge purchase");
            mListener.onAcknowledgeSuccess(null);
            return;
        }

        if (!result)
        {
            String message = "Purchase acknowledge not started. Purchase with id=" + inItemId + " not found";
            Log.d(TAG, message);
            // Cleared because no response listener will run to clear it.
            acknowledgedItem = null;
            mListener.onAcknowledgeFailed(ErrorComposer.Compose(BillingClient.BillingResponseCode.ERROR, message, false));
        }
    }

    ConsumeResponseListener mConsumeFinishedListener = new ConsumeResponseListener()
    {
        @Override
        public void onConsumeResponse(final BillingResult inBillingResult,@NonNull final String purchaseToken)
        {
            Log.d(TAG, "Consumption finished. Purchase: " + inBillingResult.getDebugMessage() + ", result: " + inBillingResult.getResponseCode());

            if (inBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                Log.i(TAG, "Consumption successful.");
                if (mListener != null)
                {
                    mListener.onConsumeSuccess(consumedItem);
                }
            }
            else
            {
                Log.e(TAG, "Error while consuming: " + inBillingResult.getDebugMessage());
                mListener.onConsumeFailed(ErrorComposer.Compose(inBillingResult.getResponseCode(), inBillingResult.getDebugMessage(), false));
            }

            // Cleared after both success and failure.
            consumedItem = null;
        }
    };

    public void ConsumeItem(String inItemId)
    {
        ConsumeItem(inItemId, null);
    }

    /**
     * Refreshes the purchase list, then looks up consumedItem once more. A second miss is reported
     * as a consume failure, with no further retry.
     */
    private void requestPurchases()
    {
        purchaseListener.queryPurchases(new PurchaseLoadingListener()
        {
            @Override
            public void onRequestPurchaseSuccess()
            {
                Purchase purchaseToConsume = getPurchase(consumedItem);

                if (purchaseToConsume == null)
                {
                    Log.d(TAG, "Consume failed. Cannot find purchase with id to consume");
                    mListener.onConsumeFailed(ErrorComposer.Compose(BillingClient.BillingResponseCode.ERROR, "Consume failed. Cannot find purchase with id to consume", false));
                    return;
                }

                // This consume is run on the current Unity activity's UI thread, unlike the direct
                // calls in ConsumeItem.
                UnityPlayer.currentActivity.runOnUiThread(() -> billingLifeCycle.consumeItemAsync(purchaseToConsume.getPurchaseToken(), mConsumeFinishedListener));
            }

            @Override
            public void onRequestPurchaseFailed(int inStatus, String inMessage)
            {
                Log.d(TAG, "Cannot find purchases for consume. Cannot get purchases list");
                mListener.onConsumeFailed(ErrorComposer.Compose(BillingClient.BillingResponseCode.ERROR, "Cannot find purchases for consume. Cannot get purchases list", false));
            }
        });
    }

    /**
     * A non-empty token is consumed directly, without checking the cached purchase list. Otherwise
     * the cached list is searched first, and requestPurchases is used only on a miss.
     */
    public void ConsumeItem(String inItemId, String inPurchaseToken)
    {
        Log.d(TAG, "Start consume " + inItemId);
        consumedItem = inItemId;

        if (inPurchaseToken != null && !inPurchaseToken.isEmpty())
        {
            billingLifeCycle.consumeItemAsync(inPurchaseToken, mConsumeFinishedListener);
            return;
        }

        Purchase purchaseToConsume = getPurchase(consumedItem);
        if (purchaseToConsume == null)
        {
            Log.w(TAG, "Purchase with id " + inItemId + " not found. Request purchases.");
            requestPurchases();
            return;
        }

        billingLifeCycle.consumeItemAsync(purchaseToConsume.getPurchaseToken(), mConsumeFinishedListener);
    }

    AcknowledgePurchaseResponseListener mAcknowledgePurchaseListener = new AcknowledgePurchaseResponseListener()
    {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult)
        {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.d(TAG, "acknowledgePurchase: " + responseCode + " " + debugMessage);

            if (responseCode == BillingClient.BillingResponseCode.OK)
            {
                Log.i(TAG, "Purchase acknowledge success");
                mListener.onAcknowledgeSuccess(acknowledgedItem);
            }
            else
            {
                Log.e(TAG, "Purchase acknowledge failed with code: " + responseCode + " message: " + debugMessage);
                mListener.onAcknowledgeFailed(ErrorComposer.Compose(responseCode, debugMessage, false));
            }

            // Cleared after both outcomes. For several acknowledgements started by one call, only
            // the first response carries the id.
            acknowledgedItem = null;
        }
    };

    /**
     * Returns the first non-null purchase whose product list contains itemId. Returns null when
     * the list is missing, empty or has no match.
     */
    @Nullable
    private Purchase getPurchase(String itemId)
    {
        List<Purchase> purchases = purchaseListener.purchases.getValue();
        if (purchases == null || purchases.isEmpty())
        {
            return null;
        }

        for (Purchase purchase : purchases)
        {
            if (purchase == null)
            {
                continue;
            }

            if (purchase.getProducts().contains(itemId))
            {
                return purchase;
            }
        }

        return null;
    }

    /**
     * In-app details take precedence when the same id also exists as a subscription.
     */
    @Nullable
    public ProductDetails getPurchaseDetails(String inProductId)
    {
        ProductDetails productDetails = inAppsListener.getDetailsById(inProductId);
        if (productDetails != null)
        {
            return productDetails;
        }

        return subscriptionsListener.getDetailsById(inProductId);
    }

    /**
     * billingLifeCycle is final, so it is null here only if the constructor received null. In that
     * case the callback's onError runs synchronously.
     */
    public void fetchCountryCode(CountryCodeCallback inCallback)
    {
        if (billingLifeCycle == null)
        {
            inCallback.onError("Cannot fetchCountryCode when billing is null.");
            return;
        }

        billingLifeCycle.fetchCountryCode(inCallback);
    }

    public void createExternalContentLinkReportingDetails(ExternalContentLinkReportingDetailsCallback inCallback)
    {
        if (billingLifeCycle == null)
        {
            inCallback.onError("Cannot create external content link reporting details when billing is null.");
            return;
        }

        billingLifeCycle.createExternalContentLinkReportingDetails(inCallback);
    }

    public void isExternalContentLinkAvailable(ExternalContentLinkAvailabilityCallback inCallback)
    {
        if (billingLifeCycle == null)
        {
            inCallback.onError("Cannot check external content link availability when billing is null.");
            return;
        }

        billingLifeCycle.isExternalContentLinkAvailable(inCallback);
    }

    public void launchExternalContentLink(Activity inActivity, String inContentLink, LaunchExternalContentLinkCallback inCallback)
    {
        if (billingLifeCycle == null)
        {
            inCallback.onError("Cannot launch external content link when billing is null.");
            return;
        }

        billingLifeCycle.launchExternalContentLink(inActivity, inContentLink, inCallback);
    }
}
