/*
 * Click listener that only dismisses the AlertDialog given at construction; MenuItemClickHandler
 * attaches it to accept and cancel buttons.
 */
package app.batterycheck;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissDialogListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
