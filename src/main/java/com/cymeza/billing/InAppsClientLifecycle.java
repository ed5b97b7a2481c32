/*
 * Loads one-time (INAPP) product details from Play Billing and launches purchase flows for those
 * products. queryProductDetails builds the request from a list of ids, keeps the list in a static
 * array, and passes itself to BillingClientLifecycle as the listener, so the answer arrives in
 * onProductDetailsResponse. That callback caches the details by id in LiveData and hands them to
 * PurchaseHelper. It then reports the outcome through PurchaseHelper.billing.mListener and starts
 * any purchase set aside in NonProcessedPurchase. PurchaseItem can launch a flow only for ids
 * present in that cache.
 */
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
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.UnfetchedProduct;
import com.cymeza.billing.data.ErrorComposer;
import com.cymeza.billing.data.NonProcessedPurchase;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppsClientLifecycle implements ProductDetailsResponseListener {
    private static final String TAG = "Billing.InApp";

    /**
     * Maps product id to details. Only a successful, non-empty query replaces it, so an empty
     * result keeps the previous map.
     */
    private final MutableLiveData<Map<String, ProductDetails>> idWithProductDetails = new MutableLiveData<>();

    /**
     * Static, so the last requested id list is shared by all instances and reused by the
     * no-argument queryProductDetails.
     */
    public static String[] ProductsIdentifiersArray = null;
    /**
     * A purchase to start after the next details response; onProductDetailsResponse reads it and
     * then clears it.
     */
    public NonProcessedPurchase NonProcessedPurchase;

    /**
     * The payload goes into the profile-id field and accountId into the account-id field of
     * BillingFlowParams, and BillingListener.ToJson later reads both back from the Purchase. An id
     * missing from the cache is reported as a purchase failure with code ERROR, and no flow is
     * launched.
     */
    public void PurchaseItem(String productId, String payload, String accountId){
        ProductDetails productDetails = getDetailsById(productId);
        if(productDetails != null){
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
                    .setObfuscatedAccountId(accountId)
                    .setObfuscatedProfileId(payload)
                    .build();
            Log.w(TAG, "Launch Purchase " + payload);
            BillingClientLifecycle.getInstance().launchBillingFlow(UnityPlayer.currentActivity, billingFlowParams);
        }else{
            String message = "Cannot purchase item with id: "+productId+". ProductDetails list doesn't contains such id";
            PurchaseHelper.billing.mListener.onPurchaseFailed(ErrorComposer.Compose(BillingResponseCode.ERROR, message, false));
            Log.e(TAG, "productId cannot be find in productDetails");
        }
    }

    public ProductDetails getDetailsById(String productId) {
        // Null until the first non-empty successful query has been posted; after that, an unknown
        // id also yields null.
        Map<String, ProductDetails> productIdWithDetails = idWithProductDetails.getValue();
        if (productIdWithDetails == null)
            return null;

        return productIdWithDetails.get(productId);
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, QueryProductDetailsResult result) {
        // Read before the switch because the pending purchase is cleared after it; the flag goes
        // into every failure result built by ErrorComposer.
        boolean doRestorePurchases = NonProcessedPurchase == null;
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        List<ProductDetails> productDetailsList = result.getProductDetailsList();

        switch (responseCode) {
            case BillingResponseCode.SERVICE_DISCONNECTED:
                PurchaseHelper.billing.mListener.onInventoryLoadFailed(ErrorComposer.Compose(BillingResponseCode.SERVICE_DISCONNECTED, "Cannot access billing service. Error info:"+ debugMessage, doRestorePurchases));
                break;
            case BillingResponseCode.OK:
                Log.i(TAG, "onProductDetailsResponse with: code - " + responseCode + " | " + "debug message -  " + debugMessage);

                Map<String, ProductDetails> products = new HashMap<>();
                for (ProductDetails productDetails : productDetailsList)
                    products.put(productDetails.getProductId(), productDetails);

                // An empty list leaves both the old cache and PurchaseHelper's copy untouched, yet
                // the inventory load is still reported as a success.
                if (!products.isEmpty()) {
                    idWithProductDetails.postValue(products);
                    PurchaseHelper.setInAppsDetailsShort(products.values().toArray(new ProductDetails[]{}));
                }

                PurchaseHelper.billing.mListener.onInventoryLoadSuccess();

                // The pending purchase is started only on OK, and any response code clears it
                // below, so it gets at most one attempt per query.
                if (NonProcessedPurchase != null) {
                    PurchaseHelper.SendLogToUnity("NonProcessedPurchase start purchase. product: " + NonProcessedPurchase.productId + " / payload: " + NonProcessedPurchase.payload + " ");
                    PurchaseItem(NonProcessedPurchase.productId, NonProcessedPurchase.payload, NonProcessedPurchase.accountId);
                }
                break;
            // Java matches cases by value, so the codes below still reach their own branch
            // despite this order. They differ only in log level.
            default:
                Log.w(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);

                PurchaseHelper.billing.mListener.onInventoryLoadFailed(ErrorComposer.Compose(responseCode, debugMessage, doRestorePurchases));
                break;
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingResponseCode.DEVELOPER_ERROR:
            case BillingResponseCode.ERROR:
            case BillingResponseCode.NETWORK_ERROR:
                Log.e(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);

                PurchaseHelper.billing.mListener.onInventoryLoadFailed(ErrorComposer.Compose(responseCode, debugMessage, doRestorePurchases));
                break;
        }

        Log.w(TAG, "NonProcessedPurchase set null");
        NonProcessedPurchase = null;

        // Ids that Play could not fetch are reported to Unity as a log message, whatever the
        // response code was.
        List<UnfetchedProduct> unfetchedProductList = result.getUnfetchedProductList();
        if (!unfetchedProductList.isEmpty()){
            String message = PurchaseHelper.getUnfetchedProductsString(unfetchedProductList);
            PurchaseHelper.SendLogToUnity(message);
            Log.w(TAG, "onProductDetailsResponse: "+message);
        }
    }

    /**
     * Repeats the query with the stored ids; returns false without querying when no ids were ever
     * given or the stored list is empty.
     */
    public boolean queryProductDetails(){
        if(ProductsIdentifiersArray == null || ProductsIdentifiersArray.length == 0)
            return false;

        queryProductDetails(ProductsIdentifiersArray);
        return true;
    }

    /**
     * Every id is requested as an INAPP product. The array is stored first so a later no-argument
     * call repeats the same ids.
     */
    public void queryProductDetails(String[] products) {
        InAppsClientLifecycle.ProductsIdentifiersArray = products;

        Log.i(TAG, "queryProductDetails");

        List<QueryProductDetailsParams.Product> inAppProductList = new ArrayList<>();

        for (String productKey : InAppsClientLifecycle.ProductsIdentifiersArray) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductId(productKey)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

            inAppProductList.add(product);
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.unmodifiableList(inAppProductList))
                .build();

        Log.i(TAG, "queryProductDetailsAsync");
        // The result comes back asynchronously to onProductDetailsResponse on this same instance.
        BillingClientLifecycle.getInstance().queryProductDetails(params, this);
    }
}
