package app.batterycheck;

/**
 * UI for a purchase that does not unlock premium: shows the offer and enables buying again.
 */
public final class InactiveUiRunnable implements Runnable {
    public final PurchaseRestoreListener activity;

    public InactiveUiRunnable(PurchaseRestoreListener purchaseRestoreListener) {
        this.activity = purchaseRestoreListener;
    }

    @Override
    public final void run() {
        this.activity.activity.progressBar.setVisibility(8);
        this.activity.activity.subscribedLayout.setVisibility(8);
        this.activity.activity.purchaseText.setVisibility(0);
        this.activity.activity.purchaseButton.setClickable(true);
    }
}
