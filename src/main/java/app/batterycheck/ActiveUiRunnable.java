/*
 * Switches the purchase screen to its subscribed state: the progress bar and purchase text are
 * hidden, the subscribed layout is shown and the purchase button stops taking clicks;
 * PurchaseRestoreListener runs it on the UI thread.
 */
package app.batterycheck;

import android.view.View;

public final class ActiveUiRunnable implements Runnable {
    public final PurchaseRestoreListener listener;

    public ActiveUiRunnable(PurchaseRestoreListener purchaseRestoreListener) {
        this.listener = purchaseRestoreListener;
    }

    @Override
    public final void run() {
        this.listener.activity.progressBar.setVisibility(View.GONE);
        this.listener.activity.purchaseText.setVisibility(View.GONE);
        this.listener.activity.subscribedLayout.setVisibility(View.VISIBLE);
        this.listener.activity.purchaseButton.setClickable(false);
    }
}
