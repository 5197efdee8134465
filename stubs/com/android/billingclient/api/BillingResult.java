// Stand-in for Google Play's billing library (not served): a billing result.
package com.android.billingclient.api;

/**
 * The outcome of a billing call: {@code a} is the response code (0 ok, 1 canceled, 3 billing
 * unavailable, below 0 a service fault).
 */
public final class BillingResult {
    public final int a;

    public BillingResult(int responseCode) {
        this.a = responseCode;
    }
}
