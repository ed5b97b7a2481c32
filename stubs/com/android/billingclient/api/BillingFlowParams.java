// Stand-in for Play Billing's BillingFlowParams: what the user is asked to buy, the obfuscated ids
// to keep with the purchase and, for a subscription change, the purchase it replaces.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;
    final String obfuscatedAccountId;
    final String obfuscatedProfileId;
    final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(Builder b) {
        productDetailsParamsList = b.productDetailsParamsList;
        obfuscatedAccountId = b.obfuscatedAccountId;
        obfuscatedProfileId = b.obfuscatedProfileId;
        subscriptionUpdateParams = b.subscriptionUpdateParams;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList;
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { productDetailsParamsList = list; return this; }

        public Builder setObfuscatedAccountId(String id) { obfuscatedAccountId = id; return this; }

        public Builder setObfuscatedProfileId(String id) { obfuscatedProfileId = id; return this; }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) { subscriptionUpdateParams = params; return this; }

        /**
         * A missing or empty product list still builds here, unlike Play Billing, whose build
         * throws IllegalArgumentException; the local client instead answers DEVELOPER_ERROR when
         * the flow is launched.
         */
        public BillingFlowParams build() { return new BillingFlowParams(this); }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;
        final SubscriptionProductReplacementParams replacementParams;

        private ProductDetailsParams(Builder b) {
            productDetails = b.productDetails;
            offerToken = b.offerToken;
            replacementParams = b.replacementParams;
        }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;
            private SubscriptionProductReplacementParams replacementParams;

            public Builder setProductDetails(ProductDetails details) { productDetails = details; return this; }

            public Builder setOfferToken(String token) { offerToken = token; return this; }

            public Builder setSubscriptionProductReplacementParams(SubscriptionProductReplacementParams params) { replacementParams = params; return this; }

            /**
             * Builds without product details, or without an offer token for a subscription, where
             * Play Billing's build throws for either.
             */
            public ProductDetailsParams build() { return new ProductDetailsParams(this); }
        }

        /** The local store has no billing periods, so the replacement mode changes nothing. */
        public static final class SubscriptionProductReplacementParams {
            final String oldProductId;

            private SubscriptionProductReplacementParams(String oldProductId) { this.oldProductId = oldProductId; }

            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                private String oldProductId;

                public Builder setOldProductId(String id) { oldProductId = id; return this; }

                public Builder setReplacementMode(int mode) { return this; }

                public SubscriptionProductReplacementParams build() { return new SubscriptionProductReplacementParams(oldProductId); }
            }
        }
    }

    public static final class SubscriptionUpdateParams {
        final String oldPurchaseToken;

        private SubscriptionUpdateParams(String oldPurchaseToken) { this.oldPurchaseToken = oldPurchaseToken; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private String oldPurchaseToken;

            public Builder setOldPurchaseToken(String token) { oldPurchaseToken = token; return this; }

            public SubscriptionUpdateParams build() { return new SubscriptionUpdateParams(oldPurchaseToken); }
        }
    }
}
