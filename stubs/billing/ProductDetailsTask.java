// Stand-in for Google Play's billing library (not served): the older buy-intent request.
package billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Asks for a buy intent in the older form; refused as billing unavailable, like BuyTask.
 */
public final class ProductDetailsTask implements Callable<Bundle> {
    public ProductDetailsTask(BillingClientImpl client, String productId, String productType, int unused) {
    }

    @Override
    public Bundle call() {
        return BuyTask.refused();
    }
}
