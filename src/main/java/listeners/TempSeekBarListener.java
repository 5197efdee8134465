/*
 * Mirrors a seek bar's position into two labels while it moves. On every progress change it writes
 * the raw progress with "°C", and the fragment helper's toFahrenheit of that progress with "°F".
 * fromUser is not checked, so changes set by code update the labels too. The touch start and stop
 * callbacks do nothing.
 */
package listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.alnerel.melrinia.ui.notifications.NotificationsFragment;

/**
 * Shows the temperature the seek bar points at, in °C and °F.
 */
public final class TempSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final NotificationsFragment fragment;
    public final TextView tempText;
    public final TextView tempTextF;
    public final SeekBar seekBar;

    public TempSeekBarListener(NotificationsFragment notificationsFragment, TextView tempText, TextView tempTextF, SeekBar seekBar) {
        this.fragment = notificationsFragment;
        this.tempText = tempText;
        this.tempTextF = tempTextF;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.tempText.setText(progress + "°C");
        this.tempTextF.setText(this.fragment.notificationHelper.toFahrenheit(progress) + "°F");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
