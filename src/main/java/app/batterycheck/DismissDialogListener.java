package app.batterycheck;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the given dialog on any click of the view.
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final AlertDialog d;

    public DismissDialogListener(AlertDialog alertDialog) {
        this.d = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.d.dismiss();
    }
}
