/*
 * Button handler for the capacity dialog: writes the estimated capacity into the field, stores it
 * and closes the dialog.
 */
package app.batterycheck;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Puts the estimated capacity in the field, saves it under "BatteryCapacity" and closes the
 * dialog.
 */
public final class EstimateAndSaveClickListener implements View.OnClickListener {
    public final AppHelper helper;
    public final EditText capacityText;
    public final AlertDialog dialog;

    public EstimateAndSaveClickListener(AppHelper appHelper, EditText editText, AlertDialog alertDialog) {
        this.helper = appHelper;
        this.capacityText = editText;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // The cast drops any fraction, so the field and the stored setting get the same whole mAh;
        // a counter of 2560000 µAh at 64% gives 2560.0 * 100 / 64 = 4000.
        int capacity = (int) this.helper.estimateBatteryCapacity();
        this.capacityText.setText(String.valueOf(capacity));
        this.helper.prefs.putInt2("BatteryCapacity", capacity);
        this.dialog.dismiss();
    }
}
