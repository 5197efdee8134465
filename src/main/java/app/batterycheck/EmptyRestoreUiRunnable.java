/*
 * Puts the purchase screen in its not-subscribed state when a restore returns no purchases:
 * progress bar and subscribed layout hidden, purchase text shown, purchase button clickable again.
 */
package app.batterycheck;

import android.view.View;

public final class EmptyRestoreUiRunnable implements Runnable {
    public final PurchaseRestoreListener listener;

    public EmptyRestoreUiRunnable(PurchaseRestoreListener purchaseRestoreListener) {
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
