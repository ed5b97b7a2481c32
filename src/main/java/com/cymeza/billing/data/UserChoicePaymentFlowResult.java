/*
 * Turns an external transaction token and a list of product id and type pairs into JSON with Gson,
 * e.g. {"externalTransactionToken":"t","products":[{"id":"a","type":"subs"}]}.
 */
package com.cymeza.billing.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserChoicePaymentFlowResult {
    @SerializedName("externalTransactionToken")
    public String externalTransactionToken;

    @SerializedName("products")
    public List<Product> products;

    public UserChoicePaymentFlowResult(String externalTransactionToken, List<Product> products) {
        this.externalTransactionToken = externalTransactionToken;
        this.products = products;
    }

    /**
     * A null token or product list is left out of the output, because Gson skips null fields by
     * default.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public static class Product {
        @SerializedName("id")
        public String id;

        @SerializedName("type")
        public String type;

        public Product(String id, String type) {
            this.id = id;
            this.type = type;
        }
    }
}
