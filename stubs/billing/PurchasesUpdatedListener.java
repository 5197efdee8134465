// Stand-in for Google Play's billing library (not served): the purchases listener.
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told the outcome of a buy flow, with the purchases it made (null when there are none).
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list);
}
