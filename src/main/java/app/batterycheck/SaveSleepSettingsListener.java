/*
 * Save handler for a sleep-mode dialog. It copies the start and stop time labels and the switch
 * state into the activity's prefs under startTimeSleep, stopTimeSleep and switchSleepMode, then
 * dismisses the dialog. Times are stored as the label text, which the time picker listeners set in
 * HH:mm form after a pick.
 */
package app.batterycheck;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.alnerel.melrinia.MainActivity;

public final class SaveSleepSettingsListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog dialog;
    public final TextView startTimeText;
    public final TextView stopTimeText;
    public final SwitchCompat sleepModeSwitch;

    public SaveSleepSettingsListener(MainActivity mainActivity, TextView startTimeText, TextView stopTimeText, SwitchCompat switchCompat, AlertDialog alertDialog) {
        this.activity = mainActivity;
        this.startTimeText = startTimeText;
        this.stopTimeText = stopTimeText;
        this.sleepModeSwitch = switchCompat;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.activity.prefs.putString2("startTimeSleep", this.startTimeText.getText().toString());
        this.activity.prefs.putString2("stopTimeSleep", this.stopTimeText.getText().toString());
        this.activity.prefs.putBoolean2("switchSleepMode", this.sleepModeSwitch.isChecked());
        // Dismissal follows the three writes, so the dialog closes only after they have been
        // issued.
        this.dialog.dismiss();
    }
}
