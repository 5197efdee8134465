/*
 * Mirrors the seek bar's value in a text view as a percent, on every change, whether made by the
 * user or in code.
 */
package com.alnerel.melrinia.ui.notifications;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the percent the seek bar points at, as "NN%".
 */
public final class PercentSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView percentText;

    public PercentSeekBarListener(TextView textView) {
        this.percentText = textView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 80 shows "80%"; the bar's own min and max bound the value.
        this.percentText.setText(progress + "%");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
