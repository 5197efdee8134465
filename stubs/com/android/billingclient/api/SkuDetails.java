// Stand-in for Google Play's billing library (not served): the old SKU details, never given here.
package com.android.billingclient.api;

/**
 * Details of a product in the billing library's older form; the stand-in never hands any out.
 */
public final class SkuDetails {
}
