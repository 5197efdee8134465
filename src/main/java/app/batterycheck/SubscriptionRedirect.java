package app.batterycheck;

import android.content.Intent;
import android.net.Uri;

import com.alnerel.melrinia.PurchaseActivity;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the held purchases and opens the store's subscription page, at the first one's product
 * and package when one is held.
 */
public final class SubscriptionRedirect implements n2.h_2 {
    public final PurchaseActivity activity;

    public SubscriptionRedirect(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }

    /**
     * With no purchase held, the general subscriptions page opens without sku or package. With
     * several held, only the first is used.
     */
    @Override
    public final void a(List list) {
        Uri.Builder page = Uri.parse("https://play.google.com/store/account/subscriptions").buildUpon();
        if (!list.isEmpty()) {
            Purchase purchase = (Purchase) list.get(0);
            page.appendQueryParameter("sku", purchase.c.optString("productId"))
                    .appendQueryParameter("package", purchase.c.optString("packageName"));
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page.build()));
    }
}
