/*
 * Runs the static PurchaseHelper API end to end on a Robolectric activity and a BillingClient
 * whose static testUserPays flag decides whether a purchase sheet completes or is canceled.
 * Results reach Unity as UnityPlayer.messages entries made of receiver, method and payload, which
 * the helpers below filter by method; errors are JSON with the code under "c". Each test starts
 * from Destroy, nulled static lists and config, then Init, and most call Prepare and LoadStore
 * before buying, since ids must be loaded first. The main looper is idled after each asynchronous
 * step so queued billing callbacks run.
 */
package com.cymeza.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cymeza.JavaHandler.CallbackJsonHandler;
import com.cymeza.billing.configs.PaymentConfig;
import com.cymeza.billing.data.ErrorComposer;
import com.cymeza.billing.data.ProductDetailsShort;
import com.cymeza.billing.data.RetryConfig;
import com.cymeza.billing.data.RetryType;
import com.cymeza.custom.billingStoreCountry.BillingCountryGetter;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperTest {
    private static final String RECEIVER = "BillingReceiver";
    private final List<String> results = new ArrayList<>();
    /**
     * Collects the answers of the JSON-callback calls in call order, with an empty string for the
     * no-argument form, so tests can index results by the order of their calls.
     */
    private final CallbackJsonHandler handler = new CallbackJsonHandler() {
        public void onHandleResult(String jsonResult) { results.add(jsonResult); }
        public void onHandleResult() { results.add(""); }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // Static state survives between tests, so messages, the pay flag, the connection and the
        // cached lists and config are reset before Init.
        UnityPlayer.messages.clear();
        BillingClient.testUserPays = false;
        PurchaseHelper.Destroy();
        PurchaseHelper.Config = null;
        PurchaseHelper.InAppPurchases = null;
        PurchaseHelper.SubscriptionsPurchases = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper starts activities from this activity; externalContentLinks later reads its
        // started intent from the activity's shadow.
        UnityPlayer.currentActivity = activity;
        PurchaseHelper.Init(RECEIVER);
    }

    @After
    public void tearDown() {
        // The pay flag is static, so it is turned off here too, and Destroy drops the connection
        // opened by Prepare.
        BillingClient.testUserPays = false;
        PurchaseHelper.Destroy();
    }

    private static void idle() { ShadowLooper.idleMainLooper(); }

    /**
     * Applies an optional JSON config before Prepare, since the connection built by Prepare
     * follows the current config, then idles so the init answer arrives.
     */
    private static void prepare(String config) {
        if (config != null) PurchaseHelper.SetConfig(config);
        PurchaseHelper.Prepare();
        idle();
    }

    /**
     * Prepares, then loads two in-app ids and two subscription ids given as semicolon-separated
     * lists, so purchase tests can buy them.
     */
    private static void prepareWithStore(String config) {
        prepare(config);
        PurchaseHelper.LoadStore("gems_small;gems_large", "vip_monthly;vip_yearly");
        idle();
    }

    /**
     * Returns, oldest first, the payloads of the messages sent to the receiver with that method;
     * the trailing space stops a method name from also matching longer names that begin with it.
     */
    private static List<String> sent(String method) {
        List<String> out = new ArrayList<>();
        String prefix = RECEIVER + " " + method + " ";
        for (String m : UnityPlayer.messages) if (m.startsWith(prefix)) out.add(m.substring(prefix.length()));
        return out;
    }

    private static JSONObject last(String method) throws Exception {
        List<String> s = sent(method);
        assertFalse(method + " not sent: " + UnityPlayer.messages, s.isEmpty());
        return new JSONObject(s.get(s.size() - 1));
    }

    /**
     * OnPurchasesSuccess carries a JSON array of purchases; only its first entry is checked.
     */
    private static JSONObject lastPurchase() throws Exception {
        List<String> s = sent("OnPurchasesSuccess");
        assertFalse("no purchase: " + UnityPlayer.messages, s.isEmpty());
        return new JSONArray(s.get(s.size() - 1)).getJSONObject(0);
    }

    /**
     * Finds the short details whose JSON productId equals the id, failing with the id when it was
     * not loaded.
     */
    private static JSONObject shortDetails(ProductDetailsShort[] all, String id) throws Exception {
        for (ProductDetailsShort d : all) if (new JSONObject(d.getJson()).getString("productId").equals(id)) return new JSONObject(d.getJson());
        throw new AssertionError(id);
    }

    @Test
    public void prepareConnectsAndReportsInit() throws Exception {
        prepare(null);
        assertEquals(0, last("OnInitCompleteSuccess").getInt("c"));
        assertTrue(PurchaseHelper.CanMakePurchases());
    }

    @Test
    public void loadStoreGivesShortDetailsAndLogsUnfetched() throws Exception {
        // Debug logging is switched on so the unfetched-product report arrives as an OnLog
        // message.
        prepare("{\"NativeDebugLogEnabled\":true}");
        PurchaseHelper.LoadStore("gems_small;no_such_item", "vip_monthly;vip_yearly");
        idle();
        assertEquals(0, last("OnInventoryLoadSuccess").getInt("c"));
        // The one id the store does not know still leaves the load a success; it is counted and
        // listed with its type and status in one log line.
        assertTrue(sent("OnLog").contains("Total unfetched products: 1\nproduct: no_such_item, type: inapp, status: 4"));
        JSONObject gems = shortDetails(PurchaseHelper.InAppShortDetails, "gems_small");
        assertEquals("$0.99", gems.getString("price"));
        // Prices come both as formatted text and as micros in string form: $0.99 is 990000, and an
        // in-app product has no subscription phases.
        assertEquals("990000", gems.getString("price_amount_micros"));
        assertEquals(0, gems.getInt("sub_count"));
        // the offer with an intro phase is chosen: base price, intro as discount
        JSONObject monthly = shortDetails(PurchaseHelper.SubscriptionsShortDetails, "vip_monthly");
        assertEquals(2, monthly.getInt("sub_count"));
        assertEquals("$4.99", monthly.getString("price"));
        assertEquals("990000", monthly.getString("discountAmount"));
        // vip_yearly has no intro phase, so its details carry only the plain price, 39990000
        // micros, and no discount fields.
        JSONObject yearly = shortDetails(PurchaseHelper.SubscriptionsShortDetails, "vip_yearly");
        assertEquals("39990000", yearly.getString("price_amount_micros"));
        assertFalse(yearly.has("discountPrice"));
    }

    @Test
    public void unpaidPurchaseIsCanceled() throws Exception {
        prepareWithStore(null);
        PurchaseHelper.PurchaseItem("gems_small", "profile", "account");
        idle();
        // Without testUserPays the sheet is canceled, reported as OnPurchaseFailed with code 1 and
        // the "s" flag set, and no purchase is delivered.
        JSONObject failed = last("OnPurchaseFailed");
        assertEquals(1, failed.getInt("c"));
        assertTrue(failed.getBoolean("s"));
        assertTrue(sent("OnPurchasesSuccess").isEmpty());
    }

    @Test
    public void paidPurchaseThenAcknowledgeConsumeAndLoadPayments() throws Exception {
        BillingClient.testUserPays = true;
        prepareWithStore(null);
        PurchaseHelper.PurchaseItem("gems_small", "profile", "account");
        idle();
        // The purchase JSON nests the Play purchase as a string under "p", adds the account id
        // from the third argument, the signature, the price in micros and currency from the loaded
        // details, and starts unacknowledged.
        JSONObject bought = lastPurchase();
        JSONObject p = new JSONObject(bought.getString("p"));
        assertEquals("gems_small", p.getJSONArray("productIds").getString(0));
        assertEquals("account", bought.getString("obfuscatedAccountId"));
        assertFalse(bought.getString("s").isEmpty());
        assertEquals(990000, bought.getLong("a"));
        assertEquals("USD", bought.getString("c"));
        assertFalse(bought.getBoolean("acknowledged"));

        // Buying the same unconsumed item again fails with code 7.
        PurchaseHelper.PurchaseItem("gems_small", "profile", "account");
        idle();
        assertEquals(7, last("OnPurchaseFailed").getInt("c"));

        // after a purchase sheet one resume is skipped, the next queries again
        PurchaseHelper.OnResume();
        idle();
        assertTrue(sent("OnPurchasesUpdateSuccess").isEmpty());
        PurchaseHelper.OnResume();
        idle();
        assertEquals(1, sent("OnPurchasesUpdateSuccess").size());

        // Acknowledge and consume answer with the bare product id rather than JSON; the
        // acknowledged state shows only after LoadPayments refreshes InAppPurchases.
        PurchaseHelper.acknowledgePurchase("gems_small");
        idle();
        assertEquals(List.of("gems_small"), sent("OnAcknowledgeSuccess"));
        PurchaseHelper.LoadPayments();
        idle();
        assertEquals(0, last("OnPurchasesUpdateSuccess").getInt("c"));
        assertTrue(PurchaseHelper.InAppPurchases.get(0).isAcknowledged());

        PurchaseHelper.ConsumeItem("gems_small");
        idle();
        assertEquals(List.of("gems_small"), sent("OnConsumeSuccess"));
        // Consuming by explicit token after the item is already consumed fails with code 8, and
        // the next refresh leaves no in-app purchases.
        PurchaseHelper.ConsumeItem("gems_small", p.getString("purchaseToken"));
        idle();
        assertEquals(8, last("OnConsumeFailed").getInt("c"));
        PurchaseHelper.LoadPayments();
        idle();
        assertTrue(PurchaseHelper.InAppPurchases.isEmpty());
    }

    private static List<String> productsOf(List<Purchase> purchases) {
        List<String> ids = new ArrayList<>();
        for (Purchase p : purchases) ids.addAll(p.getProducts());
        return ids;
    }

    @Test
    public void consumedItemLeavesTheLists() throws Exception {
        BillingClient.testUserPays = true;
        prepareWithStore(null);
        PurchaseHelper.PurchaseItem("gems_small", "profile", "account");
        idle();
        PurchaseHelper.PurchaseItem("gems_large", "profile", "account");
        idle();
        PurchaseHelper.LoadPayments();
        idle();
        PurchaseHelper.ConsumeItem("gems_small");
        idle();
        PurchaseHelper.LoadPayments();
        idle();
        // A consumed item must leave all three purchase lists: the helper's in-app list, its
        // combined array and the lifecycle object's list.
        assertEquals(List.of("gems_large"), productsOf(PurchaseHelper.InAppPurchases));
        assertEquals(List.of("gems_large"), productsOf(List.of(PurchaseHelper.Purchases)));
        assertEquals(List.of("gems_large"), productsOf(BillingClientLifecycle.getInstance().getPurchases()));
    }

    @Test
    public void inAppBesideAnUnchangedSubscriptionReachesAllLists() throws Exception {
        BillingClient.testUserPays = true;
        prepareWithStore(null);
        PurchaseHelper.PurchaseSubscription("vip_monthly", "profile", "account", "");
        idle();
        PurchaseHelper.LoadPayments();
        idle();
        PurchaseHelper.PurchaseItem("gems_small", "profile", "account");
        idle();
        PurchaseHelper.OnResume(); // skipped after the purchase sheet
        PurchaseHelper.OnResume();
        idle();
        // One update comes from LoadPayments and one from the second resume; the in-app purchase
        // follows the subscription in both combined lists, while the subscription list stays as
        // loaded.
        assertEquals(2, sent("OnPurchasesUpdateSuccess").size());
        assertEquals(List.of("vip_monthly"), productsOf(PurchaseHelper.SubscriptionsPurchases));
        assertEquals(List.of("vip_monthly", "gems_small"), productsOf(List.of(PurchaseHelper.Purchases)));
        assertEquals(List.of("vip_monthly", "gems_small"), productsOf(BillingClientLifecycle.getInstance().getPurchases()));
    }

    @Test
    public void purchaseOfIdNotInStoreFails() throws Exception {
        prepareWithStore(null);
        // Ids that LoadStore did not load fail at once, without idling, with code 6 for in-app and
        // 5 for subscriptions.
        PurchaseHelper.PurchaseItem("no_such_item", "profile", "account");
        assertEquals(6, last("OnPurchaseFailed").getInt("c"));
        PurchaseHelper.PurchaseSubscription("no_such_sub", "profile", "account", "");
        assertEquals(5, last("OnPurchaseFailed").getInt("c"));
    }

    @Test
    public void subscriptionBoughtThenReplaced() throws Exception {
        BillingClient.testUserPays = true;
        prepareWithStore(null);
        // The last argument names the subscription to replace; replacing one that is not owned yet
        // fails with 10001.
        PurchaseHelper.PurchaseSubscription("vip_yearly", "profile", "account", "vip_monthly");
        idle();
        assertEquals(10001, last("OnPurchaseFailed").getInt("c"));

        PurchaseHelper.PurchaseSubscription("vip_monthly", "profile", "account", "");
        idle();
        JSONObject monthly = lastPurchase();
        assertTrue(monthly.getString("p").contains("vip_monthly"));
        // 4990000 micros is vip_monthly's base price, not the intro price that appears as its
        // discount.
        assertEquals(4990000, monthly.getLong("a"));
        PurchaseHelper.PurchaseSubscription("vip_yearly", "profile", "account", "vip_monthly");
        idle();
        assertTrue(lastPurchase().getString("p").contains("vip_yearly"));
        PurchaseHelper.LoadPayments();
        idle();
        assertEquals(1, PurchaseHelper.SubscriptionsPurchases.size());
        assertEquals(List.of("vip_yearly"), PurchaseHelper.SubscriptionsPurchases.get(0).getProducts());

        // With the cached lists emptied, acknowledging finds no purchase for the id and fails at
        // once with code 6.
        PurchaseHelper.CleanPurchasesList();
        PurchaseHelper.acknowledgePurchase("vip_yearly");
        assertEquals(6, last("OnAcknowledgeFailed").getInt("c"));
    }

    @Test
    public void userChoiceGoesToAlternativeBillingAndSubscriptionsReconnectToPlay() throws Exception {
        BillingClient.testUserPays = true;
        // BillingFlow 1 sends an in-app purchase to OnUserChoiceResultReceived with an external
        // transaction token and the chosen products, and no Play purchase is delivered.
        prepareWithStore("{\"BillingFlow\":1}");
        PurchaseHelper.PurchaseItem("gems_large", "profile", "account");
        idle();
        JSONObject choice = last("OnUserChoiceResultReceived");
        assertFalse(choice.getString("externalTransactionToken").isEmpty());
        JSONObject product = choice.getJSONArray("products").getJSONObject(0);
        assertEquals("gems_large", product.getString("id"));
        assertEquals("inapp", product.getString("type"));
        assertTrue(sent("OnPurchasesSuccess").isEmpty());

        // a subscription rebuilds the client for Play billing, reconnects and then buys
        PurchaseHelper.PurchaseSubscription("vip_monthly", "profile", "account", "");
        idle();
        assertTrue(lastPurchase().getString("p").contains("vip_monthly"));
    }

    @Test
    public void userChoiceWithAutoReconnectionBuysTheSubscription() throws Exception {
        BillingClient.testUserPays = true;
        // With automatic reconnection enabled the subscription bought under BillingFlow 1 still
        // completes through Play.
        prepareWithStore("{\"AutoServiceReconnectionEnabled\":true,\"BillingFlow\":1}");
        PurchaseHelper.PurchaseSubscription("vip_monthly", "profile", "account", "");
        idle();
        assertTrue(lastPurchase().getString("p").contains("vip_monthly"));
    }

    @Test
    public void externalContentLinks() throws Exception {
        // BillingFlow 2 enables external content links; the three calls answer through the handler
        // in call order, with "a" for availability, "t" for a reporting token and "r" for the
        // launch result.
        prepare("{\"BillingFlow\":2}");
        PurchaseHelper.IsExternalContentLinkAvailable(handler);
        PurchaseHelper.CreateExternalContentLinkReportingDetails(handler);
        PurchaseHelper.LaunchExternalContentLink("https://example.com/offer", handler);
        idle();
        assertTrue(new JSONObject(results.get(0)).getBoolean("a"));
        assertFalse(new JSONObject(results.get(1)).getString("t").isEmpty());
        assertTrue(new JSONObject(results.get(2)).getBoolean("r"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/offer", started.getDataString());
    }

    @Test
    public void externalContentLinksNeedTheProgram() throws Exception {
        // Under the default flow the availability query itself succeeds, with "r" true, but
        // reports unavailable, and creating reporting details fails.
        prepare(null);
        PurchaseHelper.IsExternalContentLinkAvailable(handler);
        PurchaseHelper.CreateExternalContentLinkReportingDetails(handler);
        idle();
        JSONObject available = new JSONObject(results.get(0));
        assertTrue(available.getBoolean("r"));
        assertFalse(available.getBoolean("a"));
        assertFalse(new JSONObject(results.get(1)).getBoolean("r"));
    }

    /**
     * The fr-FR qualifier sets the device locale, and both the helper's handler and
     * BillingCountryGetter report its country, FR.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryCodeFollowsDeviceLocale() throws Exception {
        prepare(null);
        PurchaseHelper.FetchCountryCode(handler);
        List<String> codes = new ArrayList<>();
        BillingCountryGetter.getCountryCode(activity, codes::add);
        idle();
        assertEquals("FR", new JSONObject(results.get(0)).getString("c"));
        assertEquals(List.of("FR"), codes);
    }

    @Test
    public void callsBeforePrepareOrAfterDestroyReportFailure() throws Exception {
        // Before Prepare each call fails synchronously: the two purchases, consume and store load
        // with code 3, and the country query with "r" false.
        PurchaseHelper.PurchaseItem("gems_small", "profile", "account");
        PurchaseHelper.PurchaseSubscription("vip_monthly", "profile", "account", "");
        PurchaseHelper.ConsumeItem("gems_small");
        PurchaseHelper.LoadStore("gems_small", "vip_monthly");
        PurchaseHelper.FetchCountryCode(handler);
        assertEquals(2, sent("OnPurchaseFailed").size());
        assertEquals(3, last("OnPurchaseFailed").getInt("c"));
        assertEquals(3, last("OnConsumeFailed").getInt("c"));
        assertEquals(3, last("OnInventoryLoadFailed").getInt("c"));
        assertFalse(new JSONObject(results.get(0)).getBoolean("r"));

        prepare(null);
        assertTrue(PurchaseHelper.CanMakePurchases());
        // Destroy drops the connection and reports OnErrorOccurred with code -1.
        PurchaseHelper.Destroy();
        assertFalse(PurchaseHelper.CanMakePurchases());
        assertEquals(-1, last("OnErrorOccurred").getInt("c"));
    }

    @Test
    public void paymentConfigReadsFlagsLeniently() {
        // Flags accept booleans, case-insensitive "true" strings or the number 1; 2 and "yes" read
        // as false.
        PaymentConfig c = PaymentConfig.FromJson("{\"NativeDebugLogEnabled\":\"TRUE\",\"AutoServiceReconnectionEnabled\":1,\"BillingFlow\":2}");
        assertTrue(c.NativeDebugLogEnabled);
        assertTrue(c.AutoServiceReconnectionEnabled);
        assertEquals(2, c.BillingFlow);
        c = PaymentConfig.FromJson("{\"NativeDebugLogEnabled\":\"false\",\"AutoServiceReconnectionEnabled\":2}");
        assertFalse(c.NativeDebugLogEnabled);
        assertFalse(c.AutoServiceReconnectionEnabled);
        assertFalse(PaymentConfig.FromJson("{\"NativeDebugLogEnabled\":\"yes\"}").NativeDebugLogEnabled);
        // Truncated JSON still yields a config with default values, BillingFlow 0, whereas an
        // empty string yields null.
        c = PaymentConfig.FromJson("{\"BillingFlow\":1,");
        assertEquals(0, c.BillingFlow);
        assertNull(PaymentConfig.FromJson(""));
    }

    @Test
    public void errorComposerShapes() throws Exception {
        // Compose puts the code under "c" and omits "m" when the message is null; the
        // three-argument form adds "s", "gs" and "gsv", and the four-argument form adds "sr" and
        // leaves out "p" when it is null.
        JSONObject plain = new JSONObject(ErrorComposer.Compose(5, null));
        assertEquals(5, plain.getInt("c"));
        assertFalse(plain.has("m"));
        JSONObject full = new JSONObject(ErrorComposer.Compose(2, "down", true));
        assertTrue(full.getBoolean("s"));
        assertEquals(0, full.getInt("gs"));
        assertTrue(full.has("gsv"));
        JSONObject restored = new JSONObject(ErrorComposer.Compose(7, "owned", null, false));
        assertEquals(0, restored.getInt("sr"));
        assertFalse(restored.getBoolean("s"));
        assertFalse(restored.has("p"));
    }

    @Test
    public void retryConfigIntervals() {
        // The arguments are comma-separated delay lists in milliseconds for ProductDetails,
        // LoadPurchase and Consume, indexed by attempt: spaces are tolerated, an index past the
        // end gives -1, a null list allows no retry, and with "x,500" attempt 0 gets no retry
        // while attempt 1 waits 500.
        RetryConfig retry = new RetryConfig(" 1000, 2000", null, "x,500");
        assertTrue(retry.needRetry(RetryType.ProductDetails, 1));
        assertEquals(2000, retry.getRetryInterval(RetryType.ProductDetails, 1));
        assertEquals(-1, retry.getRetryInterval(RetryType.ProductDetails, 2));
        assertFalse(retry.needRetry(RetryType.LoadPurchase, 0));
        assertFalse(retry.needRetry(RetryType.Consume, 0));
        assertEquals(500, retry.getRetryInterval(RetryType.Consume, 1));
    }
}
