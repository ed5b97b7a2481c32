/*
 * Owns one shared Play Billing client and its connection, and forwards the app's billing calls to
 * it. create() reads PurchaseHelper.Config to choose auto service reconnection and a billing flow
 * (native, user choice or External Content Links), builds the client and starts the connection
 * with this object as state listener. On successful setup it resets the retry counter, notifies
 * the connection listener and queries existing purchases, then reports billing init success or
 * failure to PurchaseHelper.billing.mListener. On disconnect without auto reconnection it starts
 * timed linear retries. Public methods use the current billingClient, so create() must run first;
 * many fail fast through isManualReconnectRequired() and answer via callbacks.
 */
package com.cymeza.billing;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingProgramAvailabilityDetails;
import com.android.billingclient.api.BillingProgramReportingDetails;
import com.android.billingclient.api.BillingProgramReportingDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.LaunchExternalLinkParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UserChoiceBillingListener;
import com.android.billingclient.api.UserChoiceDetails;
import com.cymeza.billing.configs.PaymentConfig;
import com.cymeza.billing.data.CountryCodeCallback;
import com.cymeza.billing.data.ErrorComposer;
import com.cymeza.billing.data.ExternalContentLinkAvailabilityCallback;
import com.cymeza.billing.data.ExternalContentLinkReportingDetailsCallback;
import com.cymeza.billing.data.LaunchExternalContentLinkCallback;
import com.cymeza.billing.data.UserChoicePaymentFlowResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that owns the {@link BillingClient} instance and its connection to the
 * Google Play Billing service.
 * <p>
 * {@link #create} builds the client and starts the connection; {@link BillingClient} calls
 * {@link #onBillingSetupFinished(BillingResult)} once setup has completed. Only then can further
 * {@link BillingClient} calls like {@link BillingClient#queryProductDetailsAsync} and {@link BillingClient#launchBillingFlow} be made.
 */
public class BillingClientLifecycle implements BillingClientStateListener {
    private static final String TAG = "Billing.Lifecycle";
    /**
     * Values of billingFlow, taken from PaymentConfig.BillingFlow: buildBillingClient enables User
     * Choice Billing for 1, the External Content Links program for 2, and neither for 0 or any
     * other value.
     */
    public static final int BILLING_FLOW_NATIVE = 0;
    public static final int BILLING_FLOW_USER_CHOICE = 1;
    public static final int BILLING_FLOW_EXTERNAL_LINKS = 2;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile BillingClientLifecycle INSTANCE;
    /**
     * Held in a field so every rebuilt client registers the same listener, which forwards to the
     * static onUserChoiceDetails.
     */
    private final UserChoiceBillingListener userChoiceListener = userChoiceDetails -> onUserChoiceDetails(userChoiceDetails);

    /**
     * Set by create(); it is also the client's purchase update listener and holds the purchase
     * list returned by getPurchases().
     */
    private PurchaseListener purchaseListener;
    /**
     * Set by create() and replaced by reconnect(); linear retries pass null, so their setup
     * results reach no connection listener.
     */
    private BillingConnectionListener connectionListener;

    private Application app;
    private BillingClient billingClient;
    private boolean autoServiceReconnectionEnabled;
    /**
     * Number of linear retries since the last successful setup; it multiplies the base delay and
     * is reset to 0 on setup OK.
     */
    private int reconnectRetryAttempt = 0;
    /**
     * True while a retry timer is pending, so further disconnect callbacks in that window only log
     * instead of starting a second retry chain.
     */
    private boolean waitNextAttemptForReconnect;
    private int billingFlow;

    /**
     * Reads app, purchaseListener, billingFlow and autoServiceReconnectionEnabled, so those must
     * be set before calling; the builder fixes these options at build(), which is why changing the
     * flow means building a new client. Pending purchases are enabled for one-time products.
     */
    private BillingClient buildBillingClient() {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        BillingClient.Builder builder = BillingClient.newBuilder(app)
                .setListener(purchaseListener)
                .enablePendingPurchases(pendingPurchasesParams);

        // The two programs are exclusive branches, so at most one of user choice and External
        // Content Links is enabled on a client.
        if (billingFlow == BILLING_FLOW_USER_CHOICE) {
            Log.d(TAG, "buildBillingClient: enabling User Choice Billing");
            // Set the listener that will be notified as soon as the user selects an alternative billing during checkout.
            builder.enableUserChoiceBilling(userChoiceListener);
        } else if (billingFlow == BILLING_FLOW_EXTERNAL_LINKS) {
            Log.d(TAG, "buildBillingClient: enabling External Content Links");
            // Enable the External Content Links billing program
            builder.enableBillingProgram(1);
        }

        if (autoServiceReconnectionEnabled) {
            Log.d(TAG, "buildBillingClient: enabling Auto Service Reconnection");
            // Service Auto Reconnection is enabled
            builder.enableAutoServiceReconnection();
        }

        return builder.build();
    }

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static BillingClientLifecycle getInstance() {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    Log.w(TAG, "Try get instance");
                    INSTANCE = new BillingClientLifecycle();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * The Application stored here is the context handed to BillingClient.newBuilder, so it has to
     * be set before create().
     */
    public void setApp(Application app) {
        this.app = app;
    }

    /**
     * Each call replaces both listeners and builds a new client, so calling it again after
     * destroy() starts a fresh connection.
     */
    public void create(BillingConnectionListener connectionListener, PurchaseListener purchaseListener) {
        Log.d(TAG, "ON_CREATE");

        this.purchaseListener = purchaseListener;
        this.connectionListener = connectionListener;
        PaymentConfig config = PurchaseHelper.Config;
        // A missing config falls back to no auto reconnection and the native flow.
        this.autoServiceReconnectionEnabled = config != null && config.AutoServiceReconnectionEnabled;
        this.billingFlow = config != null ? config.BillingFlow : BILLING_FLOW_NATIVE;

        // Since the BillingClient can only be used once, a new instance is built on every create.
        billingClient = buildBillingClient();

        Log.d(TAG, "BillingClient: Start connection...");
        // Passing this routes the setup result to onBillingSetupFinished and later drops to
        // onBillingServiceDisconnected.
        billingClient.startConnection(this);
    }

    public void destroy() {
        Log.d(TAG, "ON_DESTROY");

        // BillingClient can only be used once.
        // After calling endConnection(), we must create a new BillingClient.
        if (billingClient.isReady()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * Called once the connection to Google Play Billing has been set up (or has failed).
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The billing library is ready; your app can begin making in-app
            // product or subscription purchases.
            reconnectRetryAttempt = 0;

            // Notify UnityPlayer about successfully billing connected
            if(connectionListener != null){
                connectionListener.onConnectionSuccess();
            }

            // Query existing purchases.
            if(purchaseListener != null){
                // Billing init success is reported only after existing purchases load, not at
                // connection; a failed purchase query turns a connected client into an init
                // failure for the listener.
                purchaseListener.queryPurchases(new PurchaseLoadingListener() {
                    @Override
                    public void onRequestPurchaseFailed(int errorCode, String message) {
                        PurchaseHelper.billing.mListener.onBillingInitFailed(ErrorComposer.Compose(errorCode, message, true));
                    }

                    @Override
                    public void onRequestPurchaseSuccess() {
                        PurchaseHelper.billing.mListener.onBillingInitSuccess();
                    }
                });
            }
        }
        else{
            // Notify UnityPlayer about failed billing
            if(connectionListener != null){
                // The raw Play response code is passed as the error code; no retry is started
                // here, as retries come only from onBillingServiceDisconnected.
                int error = responseCode;
                connectionListener.onConnectionFailed(error, "Billing connection failed with error: " + debugMessage);
            }
        }
    }

    /**
     * Called when the connection to Google Play Billing is lost.
     * Unless auto service reconnection is enabled, reconnects with a simple linear retry approach.
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");

        // Notify UnityPlayer about disconnected billing
        PurchaseHelper.SendLogToUnity("Billing Service Disconnected");

        // With auto reconnection enabled the library restores the connection itself, so the manual
        // retry chain runs only when it is off.
        if(!this.autoServiceReconnectionEnabled){
            linearReconnect();
        }
    }

    /**
     * Returns the response code of the launch. canRequestPurchaseOnResume is cleared before
     * launching and set back to true only when launch does not return OK; after OK it stays false
     * here.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }

        PurchaseHelper.canRequestPurchaseOnResume = false;

        // Check for the current or most recent errors from `BillingResult.getOnPurchasesUpdatedSubResponseCode()`
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        int responseCode = result.getResponseCode();
        int subResponseCode = result.getOnPurchasesUpdatedSubResponseCode();
        String debugMsg = result.getDebugMessage();

        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " subCode " + subResponseCode + " " + debugMsg);

        // Some errors prevent _any_ dialog from showing up from the Google Play Store.
        if (responseCode != BillingClient.BillingResponseCode.OK)
        {
            PurchaseHelper.canRequestPurchaseOnResume = true;
        }

        // UserChoiceBillingListener is registered upon creating BillingClient

        return responseCode;
    }

    @SuppressWarnings("unused")
    @Keep
    public boolean isReady() { return billingClient.isReady();}

    @SuppressWarnings("unused")
    @Keep
    public List<Purchase> getPurchases(){
        // Null when create() has not set a purchase listener; otherwise the current value of its
        // purchases holder.
        return purchaseListener != null ? purchaseListener.purchases.getValue() : null;
    }

    @SuppressWarnings("unused")
    @Keep
    public void ensureUserChoiceFlow(boolean isUserChoiceFlow) {
        // Only native and user choice can be selected here; the External Content Links flow cannot
        // be requested through this method.
        int requestedFlow = isUserChoiceFlow ? BILLING_FLOW_USER_CHOICE : BILLING_FLOW_NATIVE;

        if (requestedFlow == this.billingFlow) {
            PurchaseHelper.SendLogToUnity(TAG + " ensureUserChoiceFlow: state already matches (" + this.billingFlow + "), no-op");
            return;
        }

        PurchaseHelper.SendLogToUnity(TAG + " ensureUserChoiceFlow: switching flow " + this.billingFlow + " -> " + requestedFlow);

        // BillingClient builder flags are finalized only at build() time,
        // so the current connection is ended and a new client is built with the requested flow.
        billingClient.endConnection();

        this.billingFlow = requestedFlow;
        billingClient = buildBillingClient();
    }

    @SuppressWarnings("unused")
    @Keep
    public void reconnect(BillingConnectionListener connectionListener) {
        // Restarts the connection on the existing client without rebuilding it; passing null means
        // the setup result notifies no connection listener, though purchases are still queried.
        this.connectionListener = connectionListener;

        Log.i(TAG, "Start reconnect");

        // Reconnect to google play billing
        billingClient.startConnection(this);
    }

    @SuppressWarnings("unused")
    @Keep
    public boolean isManualReconnectRequired() {
        // True only when the library will not reconnect by itself and the client is not ready;
        // with auto reconnection enabled, guarded calls go through to the client even while it is
        // disconnected.
        return !autoServiceReconnectionEnabled && !isReady();
    }

    @SuppressWarnings("unused")
    @Keep
    public void isExternalContentLinkAvailable(ExternalContentLinkAvailabilityCallback callback) {
        if (isManualReconnectRequired()) {
            callback.onError("isExternalContentLinkAvailable. BillingClient is not ready");
            return;
        }

        try {
            // Uses the same program value that buildBillingClient enables for External Content
            // Links. The result is mapped by onExternalContentLinkAvailabilityResult, and anything
            // thrown while starting the call is reported through onError instead.
            billingClient.isBillingProgramAvailableAsync(
                    1,
                    (billingResult, billingProgramAvailabilityDetails) ->
                            onExternalContentLinkAvailabilityResult(callback, billingResult, billingProgramAvailabilityDetails));
        } catch (Exception e) {
            callback.onError("Exception while calling isBillingProgramAvailableAsync. " + e.getMessage());
        }
    }

    @SuppressWarnings("unused")
    @Keep
    public void createExternalContentLinkReportingDetails(ExternalContentLinkReportingDetailsCallback callback) {
        if (isManualReconnectRequired()) {
            callback.onError("createExternalContentLinkReportingDetails. BillingClient is not ready");
            return;
        }

        try {
            // The result goes to onReportingDetailsResult, which succeeds only with a non-blank
            // external transaction token.
            BillingProgramReportingDetailsParams params = BillingProgramReportingDetailsParams.newBuilder()
                    .setBillingProgram(1)
                    .build();

            billingClient.createBillingProgramReportingDetailsAsync(params,
                    (billingResult, billingProgramReportingDetails) ->
                            onReportingDetailsResult(callback, billingResult, billingProgramReportingDetails));
        } catch (Exception e) {
            callback.onError("Exception while calling createBillingProgramReportingDetailsAsync. " + e.getMessage());
        }
    }

    @SuppressWarnings("unused")
    @Keep
    public void launchExternalContentLink(Activity activity, String linkUri, LaunchExternalContentLinkCallback callback) {
        if (isManualReconnectRequired()) {
            callback.onError("launchExternalContentLink. BillingClient is not ready");
            return;
        }

        // Checked before launching because a finishing or destroyed activity cannot host the
        // external link flow.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError("launchExternalContentLink. Activity is not available");
            return;
        }

        try {
            // Cleared before the external link opens, as launchBillingFlow does before a purchase.
            PurchaseHelper.canRequestPurchaseOnResume = false;

            LaunchExternalLinkParams params = LaunchExternalLinkParams.newBuilder()
                    .setBillingProgram(1)
                    .setLinkUri(Uri.parse(linkUri))
                    .setLaunchMode(2)
                    .setLinkType(1)
                    .build();

            billingClient.launchExternalLink(activity, params,
                    billingResult -> onLaunchExternalContentLinkResult(callback, billingResult));
        } catch (Exception e) {
            callback.onError("Exception while calling launchExternalLink. " + e.getMessage());
        }
    }

    @SuppressWarnings("unused")
    @Keep
    public void fetchCountryCode(CountryCodeCallback callback) {
        if (isManualReconnectRequired()) {
            callback.onError("fetchCountryCode. BillingClient is not ready");
            return;
        }

        try {
            // Default params request the billing config, from which onCountryCodeResult takes only
            // the country code.
            GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
            billingClient.getBillingConfigAsync(params,
                    (billingResult, billingConfig) -> onCountryCodeResult(callback, billingResult, billingConfig));
        } catch (Exception e) {
            callback.onError("Exception while calling getBillingConfigAsync. " + e.getMessage());
        }
    }
    /**
     * Query Google Play Billing for existing purchases.
     * <p>
     * The results are delivered to the given listener. Nothing is queried while a manual reconnect is required.
     */
    @SuppressWarnings("unused")
    @Keep
    public void queryPurchases(QueryPurchasesParams queryPurchasesParams, PurchasesResponseListener listener) {
        // When a manual reconnect is needed the listener is never invoked, so a caller waiting on
        // it gets no response at all.
        if (isManualReconnectRequired()) return;

        billingClient.queryPurchasesAsync(queryPurchasesParams, listener);
    }

    /**
     * Queries the information and prices of the requested products.
     * The results of the query will be sent to the given ProductDetailsResponseListener.
     */
    @SuppressWarnings("unused")
    @Keep
    public void queryProductDetails(QueryProductDetailsParams queryProductDetailsParams, ProductDetailsResponseListener responseListener) {
        Log.d(TAG, "queryProductDetails");

        // This failure goes to PurchaseHelper.billing.mListener.onInventoryLoadFailed, not to
        // responseListener, which receives nothing in this case.
        if (isManualReconnectRequired()) {
            PurchaseHelper.billing.mListener.onInventoryLoadFailed(ErrorComposer.Compose(BillingClient.BillingResponseCode.ERROR, "Can not load product details. Billing client not ready", true));
            return;
        }

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, responseListener);
    }

    /**
     * Consumes the purchase with the given token.
     */
    @Keep
    @SuppressWarnings("unused")
    public void consumeItemAsync(final String purchaseToken, ConsumeResponseListener consumeResponseListener) {
        // Not guarded by isManualReconnectRequired, so the request goes straight to the client in
        // every state.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * Acknowledges the purchase with the given token.
     */
    @Keep
    @SuppressWarnings("unused")
    public void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener listener) {
        Log.d(TAG, "acknowledgePurchase");
        // Like consumeItemAsync, this has no readiness check; the outcome arrives only through the
        // given listener.
        final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * Makes an immediate reconnect attempt, then arms a timer whose task clears the wait flag and
     * calls this method again; that call does nothing but log once the client is ready. The delay
     * grows by one base step per attempt up to a cap, e.g. ReconnectDelayInMs 2000 and
     * MaxReconnectDelayInMin 1 give 2000, 4000, 6000 ms… reaching 60000 at attempt 30 and staying
     * there.
     */
    private void linearReconnect() {
        if(!this.waitNextAttemptForReconnect &&  !billingClient.isReady()) {
            // The counter is pre-incremented, so the first retry already waits one full base delay
            // rather than zero.
            double delay = PurchaseHelper.Config.ReconnectDelayInMs * ++this.reconnectRetryAttempt;
            double maxDelay = TimeUnit.MINUTES.toMillis(PurchaseHelper.Config.MaxReconnectDelayInMin);
            double nextRetry = Math.min(delay, maxDelay);

            // Set before reconnect() so a disconnect callback arriving during this attempt skips
            // instead of starting another chain.
            this.waitNextAttemptForReconnect = true;
            PurchaseHelper.SendLogToUnity("Billing. Start linear retry. Next reconnect after " + nextRetry);
            reconnect(null);

            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the thread that scheduled it.
                    waitNextAttemptForReconnect = false;
                    linearReconnect();
                }
            };
            timer.schedule(task,(int)nextRetry);
        }
        else{
            PurchaseHelper.SendLogToUnity("Billing. Skip linear retry");
        }
    }

    /**
     * Copies each product's id and type into the result list and joins the ids for the log, e.g.
     * products "a" and "b" give "a,b"; the external transaction token and products then go to
     * PurchaseHelper.billing.mListener.onUserChoice.
     */
    private static void onUserChoiceDetails(UserChoiceDetails userChoiceDetails)
    {
        Log.i(TAG, "userSelectedAlternativeBilling callback received");
        String token = userChoiceDetails.getExternalTransactionToken();
        List<UserChoiceDetails.Product> products = userChoiceDetails.getProducts();

        ArrayList<UserChoicePaymentFlowResult.Product> receivedProducts = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        for (UserChoiceDetails.Product product : products) {
            receivedProducts.add(new UserChoicePaymentFlowResult.Product(product.getId(), product.getType()));
            if(ids.length() > 0) ids.append(",");
            ids.append(product.getId());
        }

        Log.i(TAG, "User Choice Billing token received for products: " + ids);

        UserChoicePaymentFlowResult userChoicePayment = new UserChoicePaymentFlowResult(token, receivedProducts);
        PurchaseHelper.billing.mListener.onUserChoice(userChoicePayment);
    }

    /**
     * OK means the program is available and FEATURE_NOT_SUPPORTED means it is not, both delivered
     * as success; any other response code becomes an error with the debug message.
     */
    private static void onExternalContentLinkAvailabilityResult(@NonNull ExternalContentLinkAvailabilityCallback callback, BillingResult billingResult, BillingProgramAvailabilityDetails billingProgramAvailabilityDetails) {
        String debugMessage = billingResult.getDebugMessage();

        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            callback.onSuccess(true);
            return;
        }

        if (billingResult.getResponseCode() == BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            callback.onSuccess(false);
            return;
        }

        callback.onError("isBillingProgramAvailableAsync failed. " + debugMessage);
    }

    /**
     * USER_CANCELED gets its own callback so a dismissal is told apart from a failure; every other
     * non-OK code becomes an error.
     */
    private static void onLaunchExternalContentLinkResult(@NonNull LaunchExternalContentLinkCallback callback, BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            callback.onSuccess();
            return;
        }

        if (responseCode == BillingResponseCode.USER_CANCELED) {
            callback.onCancelledByUser();
            return;
        }

        callback.onError("launchExternalLink failed. " + billingResult.getDebugMessage());
    }

    private static void onReportingDetailsResult(@NonNull ExternalContentLinkReportingDetailsCallback callback, BillingResult billingResult, BillingProgramReportingDetails billingProgramReportingDetails) {
        // A null details object yields a null token, which sends even an OK response down the
        // error path.
        String externalTransactionToken = billingProgramReportingDetails == null ? null : billingProgramReportingDetails.getExternalTransactionToken();
        if (billingResult.getResponseCode() == BillingResponseCode.OK && externalTransactionToken != null && !externalTransactionToken.trim().isEmpty()) {
            callback.onSuccess(externalTransactionToken);
            return;
        }

        callback.onError("createBillingProgramReportingDetailsAsync failed. " + billingResult.getDebugMessage());
    }

    private static void onCountryCodeResult(@NonNull CountryCodeCallback callback, BillingResult billingResult, BillingConfig billingConfig) {
        // An OK response with null config is treated as a failure rather than passing on a missing
        // country code.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && billingConfig != null) {
            callback.onSuccess(billingConfig.getCountryCode());
            return;
        }

        callback.onError("getBillingConfigAsync failed. " + billingResult.getDebugMessage());
    }
}
