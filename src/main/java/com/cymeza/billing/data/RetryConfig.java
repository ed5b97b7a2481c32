/*
 * Holds per-operation retry schedules parsed from comma-separated strings, one int array per
 * RetryType, where the entry at position callCount is the interval for that attempt. The
 * constructor fills the map once; getRetryInterval looks up the entry and returns -1 when the type
 * is absent or the count runs past the list, and needRetry is true only for a positive interval.
 */
package com.cymeza.billing.data;

import java.util.HashMap;
import java.util.Map;

public class RetryConfig {
    private final Map<RetryType, int[]> retryIntervals = new HashMap<>();

    /**
     * A zero or negative entry, including one from an unparsable token, also stops retries at that
     * count.
     */
    public boolean needRetry(RetryType type, int callCount) {
        return this.retryIntervals != null &&
                this.retryIntervals.containsKey(type) &&
                this.retryIntervals.get(type) != null &&
                this.retryIntervals.get(type).length > 0 &&
                getRetryInterval(type, callCount) > 0;
    }

    public int getRetryInterval(RetryType type, int callCount) {
        if (!this.needRetry(type)) {
            return -1;
        }

        int[] retryIntervals = this.retryIntervals.get(type);

        if (retryIntervals == null || retryIntervals.length == 0) {
            return -1;
        }

        // With [1000,2000], a callCount of 2 or more returns -1.
        if (retryIntervals.length <= callCount) {
            return -1;
        }

        return retryIntervals[callCount];
    }

    /**
     * Arguments map in order to ProductDetails, LoadPurchase and Consume; a null or empty string
     * leaves that type out of the map, so it never retries.
     */
    public RetryConfig(String getProductDetailsConfig, String checkPurchasesConfig, String consumeConfig) {
        if (consumeConfig != null && !consumeConfig.isEmpty()) {
            this.retryIntervals.put(RetryType.Consume ,getIntArrayFromString(consumeConfig));
        }

        if (checkPurchasesConfig != null && !checkPurchasesConfig.isEmpty()) {
            this.retryIntervals.put(RetryType.LoadPurchase, getIntArrayFromString(checkPurchasesConfig));
        }

        if (getProductDetailsConfig != null && !getProductDetailsConfig.isEmpty()) {
            this.retryIntervals.put(RetryType.ProductDetails,getIntArrayFromString(getProductDetailsConfig));
        }
    }

    // Parses a comma-separated list of intervals; entries that are not integers become -1.
    private int[] getIntArrayFromString(String data) {
        if (data.isEmpty()) return new int[0];
        // Whitespace is stripped first, so "1000, 2000 ,x" becomes "1000,2000,x" and parses to
        // [1000,2000,-1].
        data = data.replaceAll("\\s+", "");

        if (data.isEmpty()) {
            return new int[0] ;
        }

        String[] splitData = data.split(",");

        // Input of only commas, such as ",,", splits to no elements because split drops trailing
        // empty strings.
        if (splitData.length == 0) return new int[0];

        int[] array = new int[splitData.length];

        for (int i = 0; i < splitData.length; i++) {
            if (splitData[i].matches("-?\\d+")) {
                array[i] = Integer.parseInt(splitData[i]);
            } else {
                array[i] = -1;
            }
        }

        return array;
    }

    /**
     * Serves as the guard in getRetryInterval and does not look at callCount.
     */
    private boolean needRetry(RetryType type) {
        return this.retryIntervals != null &&
                this.retryIntervals.containsKey(type) &&
                this.retryIntervals.get(type) != null &&
                this.retryIntervals.get(type).length > 0;
    }
}
