// Stand-in for a helper of Google Play's billing library (not served): describes a billing event.
package androidx.activity;

import com.android.billingclient.api.BillingResult;

/**
 * Describes a billing event for the client's log.
 */
public final class o_2 {
    private o_2() {
    }

    public static String k(int event, int operation, BillingResult result) {
        return "event " + event + ", operation " + operation + ", code " + result.a;
    }
}
