// Stand-in for Google Play's billing library (not served): the buy-intent request.
package billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Asks for a buy intent; the stand-in refuses every buy request as billing unavailable.
 */
public final class BuyTask implements Callable<Bundle> {
    public BuyTask(BillingClientImpl client, int apiVersion, String productId, String productType, BillingFlowParams params, Bundle extras) {
    }

    @Override
    public Bundle call() {
        return refused();
    }

    /** A response with code 3, billing unavailable. */
    static Bundle refused() {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 3);
        response.putString("DEBUG_MESSAGE", "Billing is unavailable.");
        return response;
    }
}
