// Stand-in for Google Play's billing library (not served): its fixed billing results.
package com.android.billingclient.api;

/**
 * The results the billing client reports, by the faults PurchaseActivity names them for.
 */
public final class b_2 {
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int FEATURE_NOT_SUPPORTED = -2;

    /** Acknowledging is not supported. */
    public static final BillingResult b = new BillingResult(FEATURE_NOT_SUPPORTED);
    /** Extra buy parameters are not supported. */
    public static final BillingResult f = new BillingResult(FEATURE_NOT_SUPPORTED);
    /** The purchase token is missing (developer error). */
    public static final BillingResult g = new BillingResult(5);
    /** The service is not connected. */
    public static final BillingResult j = new BillingResult(SERVICE_DISCONNECTED);
    /** The service timed out. */
    public static final BillingResult k = new BillingResult(-3);
    /** Subscriptions are not supported. */
    public static final BillingResult l = new BillingResult(FEATURE_NOT_SUPPORTED);
    /** Several items in one purchase are not supported. */
    public static final BillingResult m = new BillingResult(FEATURE_NOT_SUPPORTED);
    /** Offer tokens are not supported. */
    public static final BillingResult n = new BillingResult(FEATURE_NOT_SUPPORTED);
    /** Product details are not supported. */
    public static final BillingResult o = new BillingResult(FEATURE_NOT_SUPPORTED);
    /** No billing service is bound. */
    public static final BillingResult q = new BillingResult(SERVICE_DISCONNECTED);

    private b_2() {
    }

    public static BillingResult a(String debugMessage, int responseCode) {
        // debugMessage is ignored here; the library's own result keeps it as its debug message.
        return new BillingResult(responseCode);
    }
}
