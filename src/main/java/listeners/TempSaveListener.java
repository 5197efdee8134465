/*
 * Commits the value picked on a seek bar when its button is clicked. The progress is taken as
 * whole degrees Celsius and written to the fragment's preference store, then shown in the
 * fragment's two temperature labels, and the dialog is dismissed. For example, progress 45 is
 * stored as 45 and shown as "45°C".
 */
package listeners;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.alnerel.melrinia.ui.notifications.NotificationsFragment;

/**
 * Saves the chosen alarm temperature under "tempSelected", shows it in °C and °F, and closes the
 * dialog.
 */
public final class TempSaveListener implements View.OnClickListener {
    public final NotificationsFragment fragment;
    public final SeekBar seekBar;
    public final AlertDialog dialog;

    public TempSaveListener(NotificationsFragment notificationsFragment, SeekBar seekBar, AlertDialog alertDialog) {
        this.fragment = notificationsFragment;
        this.seekBar = seekBar;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        int temp = this.seekBar.getProgress();
        this.fragment.prefs.putInt2("tempSelected", temp);
        this.fragment.tempSelectedText.setText(temp + "°C");
        // The Fahrenheit text comes from the same helper the seek bar listener uses, so the
        // preview and the saved label agree.
        this.fragment.tempSelectedFText.setText(this.fragment.notificationHelper.toFahrenheit(temp) + "°F");
        this.dialog.dismiss();
    }
}
