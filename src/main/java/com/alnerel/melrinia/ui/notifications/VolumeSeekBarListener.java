/*
 * Mirrors the seek bar's value as a plain number in a text view on every change, user-made or not;
 * the touch callbacks do nothing.
 */
package com.alnerel.melrinia.ui.notifications;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the volume the seek bar points at.
 */
public final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView volumeText;
    public final SeekBar seekBar;

    public VolumeSeekBarListener(TextView textView, SeekBar seekBar) {
        this.volumeText = textView;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The callback's progress argument is shown, not a read of the stored seekBar field; 7
        // shows "7".
        this.volumeText.setText(String.valueOf(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
