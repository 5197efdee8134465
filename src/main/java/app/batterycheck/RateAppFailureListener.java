package app.batterycheck;

import com.alnerel.melrinia.MainActivity;

/**
 * On a failed review request, marks the rate prompt state as 3.
 */
public final class RateAppFailureListener implements z5.e_2 {
    public final MainActivity activity;

    public RateAppFailureListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void c(Exception exc) {
        this.activity.prefs.putInt2("requestRateApp", 3);
    }
}
