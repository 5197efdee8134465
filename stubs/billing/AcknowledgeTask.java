// Stand-in for Google Play's billing library (not served): the acknowledge call.
package billing;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * Acknowledges the held purchase with the given token and then tells the listener; a token the
 * stand-in does not hold is acknowledged nowhere and the listener hears nothing.
 */
public final class AcknowledgeTask implements Callable<Void> {
    private final AcknowledgePurchaseParams params;
    private final AcknowledgeListener listener;

    public AcknowledgeTask(BillingClientImpl client, AcknowledgePurchaseParams params, AcknowledgeListener listener, int unused) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() throws JSONException {
        for (Purchase purchase : BillingClientImpl.purchases) {
            JSONObject json = purchase.c;
            if (params.a.equals(json.optString("token", json.optString("purchaseToken")))) {
                json.put("acknowledged", true);
                listener.onAcknowledged();
                break;
            }
        }
        return null;
    }
}
