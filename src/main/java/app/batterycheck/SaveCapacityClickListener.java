/*
 * Handles the dialog's save button: stores the typed capacity as a whole number, then dismisses
 * the dialog.
 */
package app.batterycheck;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Saves the typed capacity under "BatteryCapacity" and closes the dialog; an empty field saves
 * nothing.
 */
public final class SaveCapacityClickListener implements View.OnClickListener {
    public final AppHelper helper;
    public final EditText capacityText;
    public final AlertDialog dialog;

    public SaveCapacityClickListener(AppHelper appHelper, EditText editText, AlertDialog alertDialog) {
        this.helper = appHelper;
        this.capacityText = editText;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        String capacity = this.capacityText.getText().toString();
        // A non-empty field is parsed as a base-10 int, so "4000" is stored as 4000.
        if (!capacity.isEmpty()) {
            this.helper.prefs.putInt2("BatteryCapacity", Integer.parseInt(capacity));
        }
        // Dismissal follows either branch, so pressing save on an empty field just closes the
        // dialog.
        this.dialog.dismiss();
    }
}
