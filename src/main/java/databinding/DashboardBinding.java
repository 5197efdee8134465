/*
 * Holds direct references to the dashboard layout's views, passed in once through the constructor
 * and never changed. The constructor takes twenty-four views, including two frames and several
 * title texts, and keeps seventeen of them in fields.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * The views of fragment_dashboard that DashboardFragment reads, named for what they show.
 */
public final class DashboardBinding {
    public final ConstraintLayout rootView;
    public final ScrollView scrollView;
    public final TextView statusTitle;
    public final CircularProgressIndicator progressIndicator;
    public final TextView minMaText;
    public final TextView maxMaText;
    public final TextView batteryPercent;
    public final TextView wattsText;
    public final AppCompatImageView speedoTickImage;
    public final TextView mAText;
    public final TextView voltsText;
    public final TextView timeTitle;
    public final TextView timeText;
    public final TextView timePercentTitle;
    public final TextView timePercentText;
    public final TextView speedTitle;
    public final TextView speedText;

    /**
     * Parameters follow the layout's id names while fields are named for their content, so callers
     * must pass views in this exact order; swapping two TextViews still compiles but puts values
     * under the wrong labels.
     */
    public DashboardBinding(ConstraintLayout rootView, FrameLayout imageMaskframe, FrameLayout imageSpeedoFrame,
                            CircularProgressIndicator progressPercent, ScrollView scrollView,
                            AppCompatImageView speedoTickImage, TextView textBatteryPercent, TextView textTime,
                            TextView textTimePercent, TextView textTimePercentHour, TextView textTitlePercentHour,
                            TextView textTitleTime, TextView textTitleTimePercent, TextView textTitleVolts,
                            TextView textTitleWatts, TextView textTitlemA, TextView textVolts, TextView textWatts,
                            TextView textmA, TextView textmAMax, TextView textmAMaxTitle, TextView textmAMin,
                            TextView textmAMinTitle, TextView titleTextCharger) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        // The charger title text becomes statusTitle.
        this.statusTitle = titleTextCharger;
        this.progressIndicator = progressPercent;
        // The min and max mA values are kept; their title texts are not.
        this.minMaText = textmAMin;
        this.maxMaText = textmAMax;
        this.batteryPercent = textBatteryPercent;
        this.wattsText = textWatts;
        this.speedoTickImage = speedoTickImage;
        this.mAText = textmA;
        this.voltsText = textVolts;
        // The time and time-percent titles are kept, unlike the volts, watts and mA titles.
        this.timeTitle = textTitleTime;
        this.timeText = textTime;
        this.timePercentTitle = textTitleTimePercent;
        this.timePercentText = textTimePercent;
        // The percent-per-hour title and value become the speed pair.
        this.speedTitle = textTitlePercentHour;
        this.speedText = textTimePercentHour;
    }
}
