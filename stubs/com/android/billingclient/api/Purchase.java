// Stand-in for Google Play's billing library (not served): a purchase.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as its JSON: packageName, productId, purchaseToken, purchaseState (1 purchased,
 * 2 pending) and acknowledged.
 */
public final class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The purchase state: 1 purchased, 2 pending. */
    public final int a() {
        return c.optInt("purchaseState");
    }

    /** Whether the purchase has been acknowledged. */
    public final boolean b() {
        return c.optBoolean("acknowledged");
    }
}
