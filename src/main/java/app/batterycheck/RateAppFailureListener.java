/*
 * On a failed task, stores 3 under requestRateApp in the activity's prefs, a value apart from the
 * 0, 1 and 10 that RateAppCompleteListener writes.
 */
package app.batterycheck;

import com.alnerel.melrinia.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;

public final class RateAppFailureListener implements OnFailureListener {
    public final MainActivity activity;

    public RateAppFailureListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onFailure(Exception exc) {
        this.activity.prefs.putInt2("requestRateApp", 3);
    }
}
