/*
 * When run, switches the purchase screen to a busy state: the price and purchase labels are
 * hidden, the progress bar is shown, and the purchase button stops taking clicks.
 */
package com.alnerel.melrinia;

import android.view.View;

public final class PurchaseUiUpdater implements Runnable {
    public final PurchaseActivity.PurchaseCallback target;

    public PurchaseUiUpdater(PurchaseActivity.PurchaseCallback owner) {
        this.target = owner;
    }

    @Override
    public final void run() {
        PurchaseActivity.PurchaseCallback owner = this.target;
        owner.activity.priceText.setVisibility(View.GONE);
        owner.activity.purchaseText.setVisibility(View.GONE);
        owner.activity.progressBar.setVisibility(View.VISIBLE);
        owner.activity.purchaseButton.setClickable(false);
    }
}
