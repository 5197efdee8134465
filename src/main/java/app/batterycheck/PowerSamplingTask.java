/*
 * start() hands the sampling loop to a BackgroundTask, which fills currentSum and capacity on a
 * worker thread; onFinished then reads them on the UI thread, stores the polarity flag and updates
 * StartActivity's stage views. Each start() call adds to currentSum, which is never reset.
 */
package app.batterycheck;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alnerel.melrinia.StartActivity;
import com.melrinia.app.R;

import batterycheck.PreferenceStore;

/**
 * The first run's sampling stages: samples the battery current off the main thread, decides from
 * its sign whether this phone reports charging current as positive, reads the capacity estimate,
 * then marks the stages done on StartActivity and turns its button into Continue.
 */
public final class PowerSamplingTask {
    /**
     * Five samples 100 ms apart take about half a second before the capacity is read.
     */
    public static final int SAMPLE_COUNT = 5;
    public static final int SAMPLE_INTERVAL_MILLIS = 100;

    public final Context context;
    public final StartActivity activity;
    public final boolean charging;
    public final PreferenceStore preferences;
    /**
     * The sum of the raw readings, not their average; only its sign decides polarity, and only the
     * log divides it by SAMPLE_COUNT.
     */
    public double currentSum;
    public double capacity;

    public PowerSamplingTask(Context context, StartActivity activity, boolean charging) {
        this.context = context;
        this.activity = activity;
        this.charging = charging;
        this.preferences = new PreferenceStore(context);
    }

    /**
     * A positive current while charging, or a negative one while discharging, means charging
     * current reads positive on this phone.
     */
    public static boolean isPositiveChargingPolarity(double currentSum, boolean charging) {
        // Charging with a sum of +2100 gives true, discharging with -2100 gives true, discharging
        // with +2100 gives false; a sum of exactly 0 gives false in both states.
        return charging ? currentSum > 0 : currentSum < 0;
    }

    public final void start() {
        new BackgroundTask(this.activity) {
            @Override
            public final void doInBackground() {
                for (int i = 0; i < SAMPLE_COUNT; i++) {
                    PowerSamplingTask.this.currentSum += PowerSamplingTask.this.activity.getBatteryCurrentNow();
                    StartActivity.sleepMillis(SAMPLE_INTERVAL_MILLIS);
                }
                // Read after the samples and still on the worker thread, so the power-profile
                // reflection fallback inside the estimate does not run on the UI thread.
                PowerSamplingTask.this.capacity = PowerSamplingTask.this.activity.batteryHelper.estimateBatteryCapacity();
                Log.i("GET", "Samples " + PowerSamplingTask.this.currentSum / SAMPLE_COUNT + " mA, capacity " + PowerSamplingTask.this.capacity + " mAh");
            }

            @Override
            public final void onFinished() {
                // Runs on the UI thread only after doInBackground has returned, so the sum here
                // holds all five samples.
                PowerSamplingTask.this.preferences.putBoolean2("positiveChargingPolarity",
                        isPositiveChargingPolarity(PowerSamplingTask.this.currentSum, PowerSamplingTask.this.charging));
                StartActivity activity = PowerSamplingTask.this.activity;
                markDone(activity.progressSamples, activity.imageSamples);
                markDone(activity.progressPolarity, activity.imagePolarity);
                markDone(activity.progressCapacity, activity.imageCapacity);
                Animation fade = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
                fade.setDuration(activity.shortDuration);
                activity.buttonText.setAnimation(fade);
                activity.buttonText.setText(activity.getResources().getString(R.string.analyze_button_continue));
                // The button takes clicks only now, after all three stages show as done.
                activity.buttonLayout.setClickable(true);
            }
        }.execute();
    }

    /**
     * Swaps a stage's spinner for its done icon, fading the icon in over the activity's long
     * duration.
     */
    private void markDone(ProgressBar progress, ImageView image) {
        Animation fade = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in);
        fade.setDuration(this.activity.longDuration);
        progress.setVisibility(View.GONE);
        image.setAnimation(fade);
        image.setVisibility(View.VISIBLE);
    }
}
