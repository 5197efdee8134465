/*
 * Stop-time twin of the start picker: a 24-hour TimePickerDialog preset from the view's current
 * text, with the chosen time written back so it becomes the next preset.
 */
package app.batterycheck;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alnerel.melrinia.MainActivity;

public final class StopTimeClickListener implements View.OnClickListener {
    public final TextView timeText;
    public final Context activity;

    public StopTimeClickListener(TextView textView, MainActivity mainActivity) {
        this.timeText = textView;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // The text holds the time as "HH:mm"
        String[] split = this.timeText.getText().toString().split(":");
        // A part that is not a plain integer makes parseInt throw NumberFormatException, and text
        // with no colon fails at split[1]; "22:45" presets 22 and 45.
        int presetHour = Integer.parseInt(split[0]);
        int presetMinute = Integer.parseInt(split[1]);
        new TimePickerDialog(this.activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Zero padding turns 9 and 0 into "09:00", matching the two-part form parsed on
                // the next click.
                StopTimeClickListener.this.timeText.setText(String.format("%02d:%02d", hourOfDay, minute));
            }
        }, presetHour, presetMinute, true).show();
    }
}
