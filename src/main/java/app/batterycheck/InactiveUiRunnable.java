/*
 * Applies the same not-subscribed UI state as EmptyRestoreUiRunnable, for a restored purchase
 * whose packageName check or b() check fails in PurchaseRestoreListener.
 */
package app.batterycheck;

import android.view.View;

public final class InactiveUiRunnable implements Runnable {
    public final PurchaseRestoreListener listener;

    public InactiveUiRunnable(PurchaseRestoreListener purchaseRestoreListener) {
        this.listener = purchaseRestoreListener;
    }

    @Override
    public final void run() {
        this.listener.activity.progressBar.setVisibility(View.GONE);
        this.listener.activity.subscribedLayout.setVisibility(View.GONE);
        this.listener.activity.purchaseText.setVisibility(View.VISIBLE);
        this.listener.activity.purchaseButton.setClickable(true);
    }
}
