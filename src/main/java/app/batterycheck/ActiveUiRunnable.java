package app.batterycheck;

/**
 * UI for an active subscription: hides the offer and disables the purchase button.
 */
public final class ActiveUiRunnable implements Runnable {
    public final PurchaseRestoreListener activity;

    public ActiveUiRunnable(PurchaseRestoreListener purchaseRestoreListener) {
        this.activity = purchaseRestoreListener;
    }

    @Override
    public final void run() {
        this.activity.activity.progressBar.setVisibility(8);
        this.activity.activity.purchaseText.setVisibility(8);
        this.activity.activity.subscribedLayout.setVisibility(0);
        this.activity.activity.purchaseButton.setClickable(false);
    }
}
