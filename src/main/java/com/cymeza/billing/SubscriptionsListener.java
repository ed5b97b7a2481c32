package com.cymeza.billing;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.cymeza.billing.data.ErrorComposer;
import com.cymeza.billing.data.NonProcessedSubscription;
import com.cymeza.billing.data.UnprocessedSubscriptionUpdate;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads subscription product details and starts subscription purchases and replacements through
 * BillingClientLifecycle. Failures are reported to PurchaseHelper.billing.mListener.
 */
public class SubscriptionsListener implements ProductDetailsResponseListener {
    private static final int SUBSCRIPTIONSUPDATEERROR = 10001;
    private static final String TAG = "Billing.Subscriptions";
    /**
     * Static, so shared by every instance; written by queryProductDetails(String[]).
     */
    public static String[] SubscriptionsSkuIdentifiersArray = null; //productIdSubs's
    private final MutableLiveData<Map<String, com.android.billingclient.api.ProductDetails>> subsProductDetails = new MutableLiveData<>();
    /**
     * Holds at most one pending update. It is set when the old purchase token is not in the cached
     * purchases and cleared once its billing flow is launched.
     */
    private UnprocessedSubscriptionUpdate unprocessedSubscriptionUpdate;

    /**
     * When set, the next details response starts this purchase or update and then clears it.
     */
    public NonProcessedSubscription NonProcessedSubscription;

    private BillingFlowParams buildBillingFlowParamsForUpdate(ProductDetails productDetails, String payload,
                                                              String accountId, String oldPurchasesToken, String oldProductId) {
        String offerToken = getOfferToken(productDetails);
        if(offerToken == null){
            return null;
        }
        BillingFlowParams.ProductDetailsParams.SubscriptionProductReplacementParams subscriptionProductReplacementParams =
                BillingFlowParams.ProductDetailsParams.SubscriptionProductReplacementParams.newBuilder()
                        .setOldProductId(oldProductId)
                        .setReplacementMode(1)
                        .build();

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(productDetails)
                        // For One-time products, "setOfferToken" method shouldn't be called.
                        // For subscriptions, to get an offer token, call ProductDetails.subscriptionOfferDetails()
                        // for a list of offers that are available to the user
                        .setOfferToken(offerToken)
                        .setSubscriptionProductReplacementParams(subscriptionProductReplacementParams) // passing data to - SubscriptionProductReplacementParams
                        .build()
        );

        BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams =
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchasesToken)
                        .build();

        return BillingFlowParams.newBuilder()
                .setSubscriptionUpdateParams(subscriptionUpdateParams)
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(payload)
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
    }

    /**
     * With no offer token this returns without launching the flow and without calling the
     * listener.
     */
    private void buySubscription(ProductDetails productDetails, String payload, String accountId){
        String offerToken = getOfferToken(productDetails);
        if(offerToken == null){
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(productDetails)
                        // For One-time products, "setOfferToken" method shouldn't be called.
                        // For subscriptions, to get an offer token, call ProductDetails.subscriptionOfferDetails()
                        // for a list of offers that are available to the user
                        .setOfferToken(offerToken)
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(payload)
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        BillingClientLifecycle.getInstance().launchBillingFlow(UnityPlayer.currentActivity, billingFlowParams);

    }

    /**
     * Returns null when the product has no subscription offers; both callers treat null as unable
     * to buy.
     */
    private String getOfferToken(ProductDetails productDetails){
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        // Ensure we only continue if there are offers available
        if (offers == null || offers.isEmpty()) {
            return null;
        }
        // The billing library requires an offer token to buy any subscription.
        // If the product only has one offer, we can use the first offer.
        if (offers.size() == 1) {
            return offers.get(0).getOfferToken();
        }
        // Otherwise, pick among the available offers.
        else {
            return getOfferTokenForMultipleOffers(offers);
        }
    }

    /**
     * Precondition: offers is non-empty. Given offers A (one phase), B (two phases) and C (three
     * phases), this returns B. If every offer has a single phase, it returns A.
     */
    private String getOfferTokenForMultipleOffers(List<ProductDetails.SubscriptionOfferDetails> offers){
        // Prefer the first offer that has more than one pricing phase;
        // otherwise fall back to the first offer.
        ProductDetails.SubscriptionOfferDetails bestOffer = null;
        ProductDetails.SubscriptionOfferDetails fallbackOffer = offers.get(0);

        for (ProductDetails.SubscriptionOfferDetails offer : offers) {

            if (offer.getPricingPhases().getPricingPhaseList().size() > 1) {
                bestOffer = offer;
                break;
            }
        }
        if (bestOffer == null) {
            return fallbackOffer.getOfferToken();
        } else {
            return bestOffer.getOfferToken();
        }
    }

    /**
     * Returns the token of the last purchase whose product list contains oldProductId. Returns
     * null when the list is null or nothing matches. Null entries are skipped. If two purchases
     * both list the id, the second one's token wins.
     */
    private String getOldPurchaseToken(String oldProductId, List<Purchase> purchases) {
        String purchaseToken = null;
        if(purchases == null){
            return null;
        }
        for(Purchase purchase : purchases){
            if(purchase == null){
                continue;
            }
            List<String> products = purchase.getProducts();
            if(products.contains(oldProductId)){
                purchaseToken = purchase.getPurchaseToken();
            }
        }
        Log.w(TAG, "For productId " + oldProductId + " find purchase token " + purchaseToken);
        return purchaseToken;
    }

    /**
     * Only an empty list reports a failure, and billingResult is not consulted. A non-empty list
     * with no pending update is ignored.
     */
    private void onSubsPurchasesQueried(BillingResult billingResult, List<Purchase> purchases){
        // Continue a pending subscription update with the freshly queried purchases.

        if (!purchases.isEmpty()){
            if(unprocessedSubscriptionUpdate != null) {
                processSubscriptionsUpdate(purchases);
            }
        }
        else {
            PurchaseHelper.billing.mListener.onPurchaseFailed(
                    ErrorComposer.Compose(SUBSCRIPTIONSUPDATEERROR, "Subscription update " +
                            "failed. Old purchase token non found"));
        }
    }

    /**
     * Precondition: unprocessedSubscriptionUpdate is non-null. The pending update is cleared only
     * when the flow is actually launched; both failure returns leave it set.
     */
    private void processSubscriptionsUpdate(List<Purchase> purchases) {

        Log.i(TAG, "List of purchases updated. Process unprocessed subscription update");
        UnprocessedSubscriptionUpdate unprocessedUpdate = unprocessedSubscriptionUpdate;

        String oldPurchaseToken = getOldPurchaseToken(unprocessedUpdate.OldSubscriptionId, purchases);

        if (oldPurchaseToken == null || oldPurchaseToken.isEmpty()) {
            PurchaseHelper.billing.mListener.onPurchaseFailed(
                    ErrorComposer.Compose(SUBSCRIPTIONSUPDATEERROR, "Subscription update " +
                            "failed. Old purchase token non found"));
            return;
        }

        BillingFlowParams billingFlowParams = buildBillingFlowParamsForUpdate(unprocessedUpdate.SubscriptionDetails,
                unprocessedUpdate.Payload, unprocessedUpdate.AccountId, oldPurchaseToken,
                unprocessedUpdate.OldSubscriptionId);

        if(billingFlowParams == null){
            PurchaseHelper.billing.mListener.onPurchaseFailed(
                    ErrorComposer.Compose(SUBSCRIPTIONSUPDATEERROR, "Subscription update " +
                            "failed. Build BillingFlowParams for update failed."));
            return;
        }

        // Clear the unprocessed subscription update to avoid reprocessing it
        unprocessedSubscriptionUpdate = null;

        // Initiate the re-billing flow to start the subscription upgrade process
        Log.i(TAG, "Request subscription update");
        BillingClientLifecycle billingClientLifecycle = BillingClientLifecycle.getInstance();
        billingClientLifecycle.launchBillingFlow(UnityPlayer.currentActivity, billingFlowParams);
    }

    private void querySubsPurchases(){
        // Create the parameters for querying purchases for specified product type.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        BillingClientLifecycle
                .getInstance()
                .queryPurchases(
                        queryPurchasesParams,
                        this::onSubsPurchasesQueried);
    }


    /**
     * Tries the purchases already cached by BillingClientLifecycle first. Only when no token is
     * found does it fall back to an asynchronous query, which finishes in onSubsPurchasesQueried.
     */
    private void updateSubscription(ProductDetails productDetails, String payload,
                                    String accountId, String oldProductId){

        Log.i(TAG, "Update subscription from " + oldProductId + " to " + productDetails.getProductId() + " requested");

        String oldPurchasesToken = getOldPurchaseToken(oldProductId, BillingClientLifecycle.getInstance().getPurchases());
        if (oldPurchasesToken == null || oldPurchasesToken.isEmpty()) {
            // Only one pending update is held. A second call before the query returns replaces the
            // first.
            Log.w(TAG, "Old purchase token not founded. Request user purchases");

            // Save the current subscription update details using the unprocessedSubscription variable
            unprocessedSubscriptionUpdate =
                    new UnprocessedSubscriptionUpdate(productDetails, oldProductId, payload, accountId);

            // Query the user's purchases with the specified product type
            querySubsPurchases();
            return;
        }

        BillingFlowParams billingFlowParams = buildBillingFlowParamsForUpdate(productDetails, payload,
                accountId, oldPurchasesToken, oldProductId);

        if(billingFlowParams == null){
            PurchaseHelper.billing.mListener.onPurchaseFailed(
                    ErrorComposer.Compose(SUBSCRIPTIONSUPDATEERROR, "Subscription update " +
                            "failed. Build BillingFlowParams for update failed."));
            return;
        }

        // Launch the billing flow to initiate the subscription update process
        BillingClientLifecycle billingClientLifecycle = BillingClientLifecycle.getInstance();
        billingClientLifecycle.launchBillingFlow(UnityPlayer.currentActivity, billingFlowParams);

    }

    /**
     * Starts the purchase subscription process for a given subscription ID.
     *
     * This method initiates the process of purchasing a subscription with the provided {@code subscriptionId}.
     * It logs the start of the subscription purchase process and attempts to find the subscription details
     * using the {@code getDetailsById} method.
     *
     * If the {@code productDetails} are found, it proceeds with the subscription purchase by calling the
     * {@code buySubscription} method with the found {@code productDetails}.
     *
     * If the {@code productDetails} are not found, it logs an error and triggers the {@code onPurchaseFailed}
     * callback through the {@code mListener} in the {@code PurchaseHelper.billing}. This indicates that
     * the subscription purchase cannot proceed because the provided {@code subscriptionId} is not found in
     * the list of available subscriptions.
     *
     * @param subscriptionId The ID of the subscription to be purchased.
     * @param payload The payload string that will be passed to the buySubscription
     * @param accountId The account ID that will be passed to the buySubscription
     */
    public void PurchaseSubscription(String subscriptionId, String payload, String accountId){
        Log.w(TAG, "Start purchase subscription. Sub id " + subscriptionId);

        ProductDetails productDetails = getDetailsById(subscriptionId);
        if(productDetails == null){
            Log.e(TAG, "productId cannot be find in ProductDetails");
            String prob = "Cannot purchase subscriptions with productId: " + subscriptionId + ". " +
                    "ProductDetails list doesn't contains such productId";
            PurchaseHelper.billing.mListener.onPurchaseFailed(
                    ErrorComposer.Compose(BillingResponseCode.DEVELOPER_ERROR, prob, false));
            return;
        }

        buySubscription(productDetails, payload, accountId);
    }

    /**
     * Starts the subscription update process for the provided subscription ID, replacing the old subscription ID.
     *
     * This method initiates the process of updating a subscription with the provided {@code subscriptionId},
     * replacing the old subscription with ID {@code oldSubscriptionId}. It logs the start of the subscription
     * update process and attempts to find the new subscription details using the {@code getDetailsById} method.
     *
     * If the {@code productDetails} for the new {@code subscriptionId} are found, it proceeds with the subscription
     * update by calling the {@code updateSubscription} method with the found {@code productDetails}, along with
     * the {@code payload}, {@code accountId}, and {@code oldSubscriptionId}.
     *
     * If the {@code productDetails} for the new {@code subscriptionId} are not found, it logs an error and triggers
     * the {@code onPurchaseFailed} callback through the {@code mListener} in the {@code PurchaseHelper.billing}.
     * This indicates that the subscription update cannot proceed because the new {@code subscriptionId} is not found
     * in the list of available subscriptions.
     *
     * @param subscriptionId The new subscription ID to be purchased.
     * @param payload The payload string that will be passed to the updateSubscription.
     * @param accountId The account ID that will be passed to the updateSubscription.
     * @param oldSubscriptionId The ID of the old subscription being replaced.
     */
    public void UpdateSubscription(String subscriptionId, String payload, String accountId, String oldSubscriptionId){
        Log.w(TAG, "Start subscription update. Sub id " + subscriptionId + "old sub id " + oldSubscriptionId);

        ProductDetails productDetails = getDetailsById(subscriptionId);
        if(productDetails == null){
            Log.e(TAG, "productId cannot be find in ProductDetails");
            String prob = "Cannot update subscriptions with productId: " + subscriptionId + ". " +
                    "ProductDetails list doesn't contains such productId";
            PurchaseHelper.billing.mListener.onPurchaseFailed(
                    ErrorComposer.Compose(BillingResponseCode.DEVELOPER_ERROR, prob, false));
            return;
        }

        updateSubscription(productDetails, payload, accountId, oldSubscriptionId);
    }

    /**
     * Returns null both before any details have arrived and for an unknown id; both public entry
     * points report either case as a failure.
     */
    public ProductDetails getDetailsById(String productId){

        Map<String, com.android.billingclient.api.ProductDetails> subsProductDetailsMap = subsProductDetails.getValue();
        if(subsProductDetailsMap == null){
            return null;
        }

        return subsProductDetailsMap.get(productId);
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        // Read before the pending purchase is cleared below. It is true only when no pending
        // purchase or update was waiting on this response, and it goes into every failure report.
        boolean resolveMismatches = NonProcessedSubscription == null;
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();

        switch (responseCode) {
            case BillingResponseCode.OK:
                Log.i(TAG, "onProductDetailsResponse" + " with: code - " + responseCode + " | debug message -  " + debugMessage);
                HashMap<String, ProductDetails> newProductDetailsMap = new HashMap<>();

                for (ProductDetails details : productDetailsList) {
                    // Only subscription-type products enter the map; any other type in the
                    // response is dropped.
                    if (details.getProductType().equalsIgnoreCase(BillingClient.ProductType.SUBS)) {
                        newProductDetailsMap.put(details.getProductId(), details);
                    }
                }
                // An empty result keeps the previously stored map, so details loaded earlier stay
                // usable after a response with no subscriptions.
                if (!newProductDetailsMap.isEmpty()) {
                    subsProductDetails.postValue(newProductDetailsMap);
                    Log.i(TAG, "onProductDetailsResponse: try save subsDetails");
                    PurchaseHelper.setSubscriptionsDetailsShort(newProductDetailsMap.values().toArray(new ProductDetails[0]));
                }

                // A purchase or update requested before details were loaded is replayed here, and
                // only after an OK response. A non-empty productIdToReplace selects the update
                // path; otherwise it is a plain purchase.
                if (NonProcessedSubscription != null) {
                    String oldProductId = NonProcessedSubscription.productIdToReplace;
                    if(oldProductId != null && !oldProductId.isEmpty()){
                        UpdateSubscription(NonProcessedSubscription.productId, NonProcessedSubscription.payload, NonProcessedSubscription.accountId, oldProductId);
                    }
                    else {
                        PurchaseSubscription(NonProcessedSubscription.productId, NonProcessedSubscription.payload, NonProcessedSubscription.accountId);
                    }
                }
                break;
            case BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingResponseCode.DEVELOPER_ERROR:
            case BillingResponseCode.ERROR:
            case BillingResponseCode.NETWORK_ERROR:
                Log.e(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                PurchaseHelper.billing.mListener.onInventoryLoadFailed(ErrorComposer.Compose(responseCode, debugMessage, resolveMismatches));
                break;

            // A disconnected service is reported with a message of its own.
            case BillingResponseCode.SERVICE_DISCONNECTED:
                PurchaseHelper.billing.mListener.onInventoryLoadFailed(ErrorComposer.Compose(BillingResponseCode.SERVICE_DISCONNECTED,
                        "Cannot access billing service. Error info: " + debugMessage, resolveMismatches));

                break;
            default:
                Log.wtf(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                PurchaseHelper.billing.mListener.onInventoryLoadFailed(ErrorComposer.Compose(responseCode, debugMessage, resolveMismatches));
        }
        // The pending purchase is cleared after every response, whatever the code, so a failed
        // query drops it rather than replaying it on a later response.
        NonProcessedSubscription = null;
        // Unfetched products are reported for every response code, after the listener has already
        // been told the outcome.
        List<UnfetchedProduct> unfetchedProductList = queryProductDetailsResult.getUnfetchedProductList();

        if (unfetchedProductList.isEmpty()) {
            return;
        }
        String problem = PurchaseHelper.getUnfetchedProductsString(unfetchedProductList);

        PurchaseHelper.SendLogToUnity(problem);

        Log.w(TAG, "onProductDetailsResponse: " + problem);
    }

    /**
     * Returns false and queries nothing when no ids have been stored. Otherwise it re-queries the
     * last stored ids.
     */
    public boolean queryProductDetails() {

        if (SubscriptionsSkuIdentifiersArray == null || SubscriptionsSkuIdentifiersArray.length == 0) {
            return false;
        }
        queryProductDetails(SubscriptionsSkuIdentifiersArray);
        return true;
    }

    /**
     * The ids are stored in the static field first, so the parameterless overload can repeat this
     * query later. The response arrives asynchronously in onProductDetailsResponse.
     */
    public void queryProductDetails(String [] subscriptionProductsIds) {
        SubscriptionsSkuIdentifiersArray = subscriptionProductsIds;
        Log.d(TAG, "queryProductDetails");

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String skuId : SubscriptionsSkuIdentifiersArray) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.unmodifiableList(productList))
                        .build();

        Log.i(TAG, "queryProductDetailsAsync");
        BillingClientLifecycle.getInstance().queryProductDetails(queryProductDetailsParams, this);
    }

}
