package app.batterycheck;

/**
 * UI for a restore that found no purchases: hides progress and subscription view, shows the
 * purchase offer.
 */
public final class EmptyRestoreUiRunnable implements Runnable {
    public final PurchaseRestoreListener activity;

    public EmptyRestoreUiRunnable(PurchaseRestoreListener purchaseRestoreListener) {
        this.activity = purchaseRestoreListener;
    }

    @Override
    public final void run() {
        // Visibility 8 is GONE and 0 is VISIBLE.
        this.activity.activity.progressBar.setVisibility(8);
        this.activity.activity.subscribedLayout.setVisibility(8);
        this.activity.activity.purchaseText.setVisibility(0);
        this.activity.activity.purchaseButton.setClickable(true);
    }
}
