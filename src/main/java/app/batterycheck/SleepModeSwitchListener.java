/*
 * Logs when the sleep-mode switch is turned on; turning it off does nothing, and no state is
 * stored.
 */
package app.batterycheck;

import android.util.Log;
import android.widget.CompoundButton;

public final class SleepModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            Log.i("Switch Sleep Mode", "is: " + isChecked);
        }
    }
}
