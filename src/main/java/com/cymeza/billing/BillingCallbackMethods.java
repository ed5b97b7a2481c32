/*
 * Holds the billing event names as string constants, one per outcome, grouped by operation.
 */
package com.cymeza.billing;

/**
 * Names of the billing callback methods.
 */
public final class BillingCallbackMethods {
    /**
     * Connection, init, purchase-update, purchase, consume, acknowledge and inventory events each
     * have a success name and a failure name; the rest stand alone.
     */
    public final static String CONNECTION_FAILED = "OnConnectionFailed";
    public final static String CONNECTION_SUCCESS = "OnConnectionSuccess";
    public final static String INIT_SUCCESS = "OnInitCompleteSuccess";
    public final static String INIT_FAILED = "OnInitFailed";
    public final static String PURCHASES_SUCCESS = "OnPurchasesSuccess";
    public final static String PURCHASES_UPDATE_FAILED = "OnPurchasesUpdateFailed";
    public final static String PURCHASES_UPDATE_SUCCESS = "OnPurchasesUpdateSuccess";
    public final static String PURCHASE_SUCCESS = "OnPurchaseSuccess";
    public final static String PURCHASE_FAILED = "OnPurchaseFailed";
    public final static String ERROR_OCCURED = "OnErrorOccurred";
    public final static String CONSUME_SUCCESS = "OnConsumeSuccess";
    public final static String CONSUME_FAILED = "OnConsumeFailed";
    /**
     * Because this field is named Log, inside this class the simple name Log means this string, so
     * a logging class there would need its full name.
     */
    public final static String Log = "OnLog";
    public final static String ACKNOWLEDGE_SUCCESS = "OnAcknowledgeSuccess";
    public final static String ACKNOWLEDGE_FAILED = "OnAcknowledgeFailed";
    public final static String INVENTORY_LOAD_SUCCESS = "OnInventoryLoadSuccess";
    public final static String INVENTORY_LOAD_FAILED = "OnInventoryLoadFailed";
    public final static String USER_CHOICE_RECEIVED = "OnUserChoiceResultReceived";
}
