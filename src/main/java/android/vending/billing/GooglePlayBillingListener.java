package android.vending.billing;

import com.android.billingclient.api.Purchase;
import com.cymeza.billing.data.UserChoicePaymentFlowResult;

import java.util.List;

/**
 * Success callbacks for consume and acknowledge receive an item id, possibly null. Failure
 * callbacks receive the text built by ErrorComposer.Compose.
 */
public interface GooglePlayBillingListener
{
    void onConnectionSuccess();
    void onConnectionFailed(String message);
    void onPurchasesUpdateSuccess(int code);
    void onPurchaseSuccess(Purchase purchase);
    void onPurchaseFailed(String message);
    void onPurchasesSuccess(List<Purchase> purchases);
    void onPurchasesUpdateFailed(String message);
    void onBillingInitSuccess();
    void onBillingInitFailed(String message);
    void onInventoryLoadSuccess();
    void onInventoryLoadFailed(String message);
    void onConsumeSuccess(String itemId);
    void onConsumeFailed(String message);
    /**
     * May receive null when the purchase needed no acknowledgement.
     */
    void onAcknowledgeSuccess(String itemId);
    void onAcknowledgeFailed(String message);
    void onUserChoice(UserChoicePaymentFlowResult userChoice);
}
