/*
 * run() starts a subscription purchase query on the activity's billing client, and its callback
 * decides the state. A held subscription stores premiumSub true and shows the subscribed layout;
 * otherwise premiumSub is stored false and a product-details query follows, whose callback shows
 * the first product's price. Every view and preference change is posted through the handler, so it
 * runs on the handler's thread whatever thread the billing callbacks use.
 */
package common;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.alnerel.melrinia.PurchaseActivity;
import com.android.billingclient.api.Purchase;

import java.util.List;

import billing.ProductDetails;
import billing.QueryPurchasesParams;

/**
 * Checks the subscription through the purchase screen's billing client and, through the handler,
 * stores premiumSub and shows either the subscribed state or the offer with its price.
 */
public final class PurchaseStatusChecker implements Runnable {
    public final PurchaseActivity activity;
    public final Handler handler;

    public PurchaseStatusChecker(PurchaseActivity purchaseActivity, Handler handler) {
        this.activity = purchaseActivity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        QueryPurchasesParams.Builder queryBuilder = new QueryPurchasesParams.Builder();
        // The purchase query here and the product query below both use the "subs" type string.
        queryBuilder.a = "subs";
        activity.billingClient.queryPurchasesAsync(queryBuilder.build(), this::checkPurchases);
    }

    private void checkPurchases(List list) {
        boolean subscribed = isSubscribed((List<Purchase>) list);
        // The flag is written on every check, so an ended subscription is stored back as false.
        handler.post(() -> activity.preferences.putBoolean2("premiumSub", subscribed));
        if (subscribed) {
            handler.post(() -> {
                activity.progressBar.setVisibility(View.GONE);
                activity.purchaseText.setVisibility(View.GONE);
                activity.subscribedLayout.setVisibility(View.VISIBLE);
                activity.purchaseButton.setClickable(false);
            });
        } else {
            activity.billingClient.queryProductDetailsAsync("subs", this::showOffer);
        }
    }

    /**
     * Subscribed means a purchased, acknowledged subscription of this app.
     */
    private boolean isSubscribed(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // The package name is compared with this app's, so a purchase for another package
            // never counts.
            if (purchase.a() == 1 && purchase.b() && purchase.c.optString("packageName").equals(activity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void showOffer(List list) {
        // With no product on sale the screen is left as it was.
        if (list.isEmpty()) {
            Log.e("Purchase", "No subscription on sale");
            return;
        }
        ProductDetails details = (ProductDetails) list.get(0);
        handler.post(() -> {
            // productDetails and offerToken are set on the activity before the button becomes
            // clickable, so a tap finds them in place.
            activity.productDetails = details;
            activity.offerToken = details.offerToken;
            activity.priceText.setText(details.formattedPrice);
            activity.priceText.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            activity.subscribedLayout.setVisibility(View.GONE);
            activity.purchaseText.setVisibility(View.VISIBLE);
            activity.purchaseButton.setClickable(true);
        });
    }
}
