// Stand-in for Google Play's billing library (not served): the billing client.
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;
import com.google.android.gms.internal.play_billing.p;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import n2.h_2;

/**
 * A billing client that answers unpaid: it holds no product and no purchase but those a test adds
 * to {@link #products} and {@link #purchases}, refuses every buy request (billing unavailable) and
 * acknowledges a purchase it holds. Its calls run at once on the caller's thread.
 */
public final class BillingClientImpl {
    public static final List<ProductDetails> products = new CopyOnWriteArrayList<>();
    public static final List<Purchase> purchases = new CopyOnWriteArrayList<>();

    /** The connection; its holder's service is always bound. */
    public final Connection i = new Connection();
    public final Context j;
    public final p k = new p();
    public final Handler h = new Handler(Looper.getMainLooper());
    public final String g = "stand-in";
    /** Features: subscriptions, extra buy parameters, acknowledging, offer tokens, package names, several items, product details, alternative billing. */
    public final boolean n = true, p_2 = true, q = true, r = true, s = true, t = false, u = true, x = false;
    private final PurchasesUpdatedListener listener;

    public BillingClientImpl(Context context) {
        this(context, null);
    }

    public BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.j = context;
        this.listener = listener;
    }

    /**
     * Always true here, unlike the real client, ready only once connected.
     */
    public boolean isReady() {
        return true;
    }

    /** Runs the call at once and returns its finished future. */
    public Future J(Callable<?> call, long timeoutMillis, Runnable onTimeout, Handler handler) {
        FutureTask<?> future = new FutureTask<>(call);
        future.run();
        return future;
    }

    public Handler F() {
        return h;
    }

    /** The result when a call could not start. */
    public BillingResult H() {
        return b_2.j;
    }

    /** Hands a buy flow's result to the purchases listener. */
    public void G(BillingResult result) {
        if (listener != null) {
            listener.onPurchasesUpdated(result, null);
        }
    }

    /**
     * Ignores the product type in params, unlike the real query, which filters by it.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, h_2 listener) {
        listener.a(new ArrayList<>(purchases));
    }

    /** Hands the held products of that type to the listener. */
    public void queryProductDetailsAsync(String productType, h_2 listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails product : products) {
            if (product.d.equals(productType)) {
                found.add(product);
            }
        }
        listener.a(found);
    }

    public static final class Connection {
        public final ServiceHolder h = new ServiceHolder();
    }
}
