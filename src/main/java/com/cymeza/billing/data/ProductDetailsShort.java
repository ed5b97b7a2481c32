/*
 * Reduces a Play Billing ProductDetails to a few fields and a JSON string. For INAPP products the
 * constructor takes the one-time offer price. For SUBS it picks one offer, takes its infinitely
 * recurring phase as the base price and its first finitely recurring phase as the discount.
 * getJson writes these fields together with the text of the chosen offer and of the whole details
 * object.
 */
package com.cymeza.billing.data;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data class containing the needed information about ProductDetails
 * from the Play Billing API.
 * Depending on the product type (INAPP or SUBS) it picks the proper price
 * information and exposes it as JSON, including:
 * price:  formatted price in the currency locale format
 * amount: price in micros of the local currency
 */
public final class ProductDetailsShort {

    private final ProductDetails productDetails;

    private final String productId;
    private final String productType;
    private final String title;
    private final String description;
    /**
     * Stays null for an INAPP product without a one-time offer, for a SUBS product without offers
     * or for any other type, and for a chosen offer with no infinitely recurring phase.
     */
    private String price;
    private String amountInMicros;
    private String currency;
    /**
     * Number of subscription offers on the product; it stays 0 unless the SUBS branch runs.
     */
    private int sub_count;
    private String sub_data;
    private String discountPrice;
    private String discountAmountInMicros;
    private String discountCurrency;

    public ProductDetailsShort(ProductDetails productDetails) {
        productId = productDetails.getProductId();
        productType = productDetails.getProductType();
        title = productDetails.getTitle();
        description = productDetails.getDescription();
        ProductDetails.OneTimePurchaseOfferDetails oneTimeOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();

        // Products whose type is neither INAPP nor SUBS get only id, type, title and description.
        if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP) && oneTimeOfferDetails != null) {
            price = oneTimeOfferDetails.getFormattedPrice();
            amountInMicros = String.valueOf(oneTimeOfferDetails.getPriceAmountMicros());
            currency = oneTimeOfferDetails.getPriceCurrencyCode();

        } else if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS) && offerDetails != null && !offerDetails.isEmpty()) {

            // The list is known to be non-empty here, so target is never null.
            ProductDetails.SubscriptionOfferDetails target = targetSubscriptionDetails(offerDetails);
            sub_count = offerDetails.size();
            // Keeps the chosen offer's toString as text for the native side; it is not parsed.
            sub_data = target.toString();
            ProductDetails.PricingPhase basePhase = getPhase(target, ProductDetails.RecurrenceMode.INFINITE_RECURRING);

            if(basePhase != null) {
                setPrice(basePhase);
            }

            ProductDetails.PricingPhase discountPhase = getPhase(target, ProductDetails.RecurrenceMode.FINITE_RECURRING);

            if(discountPhase != null) {
                setDiscount(discountPhase);
            }
        }

        this.productDetails = productDetails;
    }

    /**
     * Returns the first phase in list order with the given recurrence mode, or null when details
     * is null or no phase matches.
     */
    private ProductDetails.PricingPhase getPhase(ProductDetails.SubscriptionOfferDetails details, int mode)
    {
        if(details == null) return null;

        for (ProductDetails.PricingPhase phase: details.getPricingPhases().getPricingPhaseList())
        {
            if(phase.getRecurrenceMode() == mode)
            {
                return phase;
            }
        }

        return null;
    }

    private void setDiscount(ProductDetails.PricingPhase phase)
    {
        discountPrice = phase.getFormattedPrice();
        discountAmountInMicros = String.valueOf(phase.getPriceAmountMicros());
        discountCurrency = phase.getPriceCurrencyCode();
    }

    private void setPrice(ProductDetails.PricingPhase phase)
    {
        price = phase.getFormattedPrice();
        amountInMicros = String.valueOf(phase.getPriceAmountMicros());
        currency = phase.getPriceCurrencyCode();
    }

    // Prefers the first offer with more than one pricing phase, otherwise the first offer
    private ProductDetails.SubscriptionOfferDetails targetSubscriptionDetails(List<ProductDetails.SubscriptionOfferDetails> offerDetails) {
        // With a single offer, that offer is used whatever its phase count.
        if (offerDetails.size() == 1) {
            return offerDetails.get(0);
        }

        ProductDetails.SubscriptionOfferDetails base = null;
        for (ProductDetails.SubscriptionOfferDetails details : offerDetails) {
            // e.g. offers with 1, 2 and 3 phases give the second one; if every offer has one
            // phase, the loop finds none and the first is returned.
            if (details.getPricingPhases().getPricingPhaseList().size() > 1) {
                base = details;
                break;
            }
        }

        return base == null ?  offerDetails.get(0) : base;
    }


    /**
     * org.json drops keys whose value is null, so unset price or discount fields are absent, while
     * sub_count is always present; the amounts are written as strings such as "1990000", not as
     * numbers.
     */
    public String getJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("productId", productId);
        json.put("title", title);
        json.put("type", productType);
        json.put("price", price);
        json.put("price_amount_micros", amountInMicros);
        json.put("price_currency_code", currency);
        json.put("description", description);
        json.put("sub_data", sub_data);
        json.put("sub_count", sub_count);
        json.put("details_str",productDetails.toString());
        json.put("discountPrice",discountPrice);
        json.put("discountCurrency",discountCurrency);
        json.put("discountAmount",discountAmountInMicros);

        return json.toString();
    }

}
