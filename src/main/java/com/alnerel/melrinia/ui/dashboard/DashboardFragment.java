/*
 * Shows a live battery dashboard: while the fragment is resumed, a Runnable posted every second
 * reads the sticky battery-changed broadcast and the BatteryManager current properties. Each tick
 * updates the level, current, voltage and power labels, turns a speedometer needle, tracks running
 * current extremes and refreshes time estimates. onCreate builds the helper and preference store,
 * onCreateView looks up every required view, throws with the first missing view's resource name,
 * and paints a first frame. onResume starts the polling loop and onPause stops it through the
 * isUpdating flag and removeCallbacks. Charging estimates divide the missing capacity by the
 * highest charging current seen; discharging estimates divide the present charge by the average
 * current and are refreshed only when that current moves by more than 30 mA.
 */
package com.alnerel.melrinia.ui.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import com.melrinia.app.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.text.DecimalFormat;

import app.batterycheck.AppHelper;
import batterycheck.PreferenceStore;

import databinding.DashboardBinding;

/**
 * The public fields are the state shared between the lifecycle callbacks and the one-second tick.
 * The view fields are copied out of the binding in onCreateView, and prefStore and appHelper are
 * set in onCreate, so both must exist before onResume posts the first tick.
 */
public class DashboardFragment extends Fragment {

    /**
     * Assigned in onCreateView only after every required view has been found, and set to null in
     * onDestroyView; the tick and onPause reach the views through the copied fields below, not
     * through this binding.
     */
    public DashboardBinding binding;
    public TextView statusTitle;
    /**
     * Receives three quarters of the battery level rather than the level itself; onResume and each
     * tick apply the same scaling.
     */
    public CircularProgressIndicator progressIndicator;
    /**
     * While charging this label shows minMa; while discharging the tick writes maxMa into it
     * instead.
     */
    public TextView minMaText;
    /**
     * While charging this label shows maxMa; while discharging the tick writes minMa into it
     * instead.
     */
    public TextView maxMaText;
    public TextView batteryPercentText;
    public TextView wattsText;
    /**
     * Rotated by the tick to one of seven fixed angles chosen from the power band of watts.
     */
    public AppCompatImageView speedoTickImage;
    public TextView mAText;
    public TextView voltsText;
    public TextView timeTitle;
    public TextView timeText;
    public TextView timePercentTitle;
    public TextView timePercentText;
    public TextView speedTitle;
    public TextView speedText;
    public PreferenceStore prefStore;
    /**
     * Battery level read from the broadcast's level extra and treated as a percentage: it is
     * divided by 100 for the progress scaling and the capacity split.
     */
    public int levelPercent;
    /**
     * Refreshed on every tick and in onCreateView; it picks the title texts and the extremes
     * logic, and it decides which estimate strings onSaveInstanceState stores.
     */
    public boolean isCharging;
    /**
     * Signed instantaneous current in milliamps from readCurrentMa; it feeds the mA label, the
     * watts value and the min/max tracking.
     */
    public double currentMa;
    public AppHelper appHelper;
    /**
     * Average current used for the latest discharge estimate. A value of 0 means no estimate has
     * been made yet, which makes the tick compute one on its next run.
     */
    public double lastAvgMa;
    /**
     * Power in watts, the product of currentMa in amps and voltage; its sign follows currentMa.
     */
    public double watts;
    public double voltage;
    /**
     * Running extreme of currentMa. 0 means not yet set; while charging it holds the lowest
     * positive reading, and while discharging the most negative one.
     */
    public double minMa;
    /**
     * Running extreme of currentMa. 0 means not yet set; while charging it holds the highest
     * reading and is the divisor of the time-to-full estimate, and while discharging it holds the
     * least negative reading.
     */
    public double maxMa;
    /**
     * Charging estimates, recomputed on every tick from maxMa and shown only while charging with
     * maxMa above 0.
     */
    public String remainingTime;
    public String remainMinutesPercent;
    public String remainHourPercent;
    /**
     * Discharging estimates, recomputed only on the first tick or when the average current moves
     * by more than 30 mA; shown only while discharging once maxMa is negative.
     */
    public String leftTime;
    public String leftMinutesPercent;
    public String leftHourPercent;
    public ConstraintLayout rootLayout;
    /**
     * Created in onCreateView with pattern "#.##", so at most two fraction digits and no trailing
     * zeros, for example 4.2 stays "4.2" and 3.14159 becomes "3.14".
     */
    public DecimalFormat decimalFormat;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * updateRunnable is posted to and removed from it.
     */
    public final Handler handler = new Handler();
    /**
     * Gate for rescheduling: the tick reposts itself only while this is true. onResume sets it and
     * onPause clears it.
     */
    public boolean isUpdating = false;
    /**
     * One polling tick. It reads the battery state, updates every label, recomputes estimates and,
     * while isUpdating holds, schedules itself again 1000 ms later.
     */
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public final void run() {
            // With a null receiver, registerReceiver only returns the last sticky
            // ACTION_BATTERY_CHANGED intent, so this reads the current battery state without
            // registering any listener.
            Intent intent = DashboardFragment.this.requireActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            DashboardFragment.this.levelPercent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            DashboardFragment.this.batteryPercentText.setText(DashboardFragment.this.levelPercent + "%");
            // Integer arithmetic truncates, for example a level of 50 gives 50 * 75 / 100 = 37.
            DashboardFragment.this.progressIndicator.setProgress(DashboardFragment.this.levelPercent * 75 / 100);
            // "status" is the key of BatteryManager.EXTRA_STATUS.
            int status = intent.getIntExtra("status", 0);
            // Only charging and full count; any other status takes the discharging branch below.
            DashboardFragment.this.isCharging = AppHelper.isCharging(status);
            // Logs the charging flag under the tag "Charging" on every tick.
            StringBuilder chargingLog = new StringBuilder();
            chargingLog.append("is charging?: ");
            chargingLog.append(DashboardFragment.this.isCharging);
            Log.i("Charging", chargingLog.toString());
            // Instantaneous current in mA, with the same scaling and polarity rule used below for
            // the average.
            DashboardFragment.this.currentMa = DashboardFragment.this.readCurrentMa(DashboardFragment.this.requireActivity()).doubleValue();
            // Fetched again on every tick; a null service leads to a current property of 0, which
            // makes avgMa 0.
            BatteryManager batteryManager = (BatteryManager) DashboardFragment.this.requireActivity().getSystemService(Context.BATTERY_SERVICE);
            int currentProperty;
            if (batteryManager != null) {
                // When the average current reads 0 or Integer.MIN_VALUE the device is treated as
                // not reporting it and the current-now value is used instead.
                currentProperty = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
                if (currentProperty == 0 || currentProperty == Integer.MIN_VALUE) {
                    currentProperty = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                }
            } else {
                // With no BatteryManager the property stays 0, and the check before avgMa turns
                // that into 0.0.
                currentProperty = 0;
            }
            double scaledCurrent = currentProperty;
            // small readings are taken as mA and scaled to the µA range
            if (Math.abs(currentProperty / 1000.0d) < 5.2d) {
                // This is int multiplication, but in this branch the reading is below 5200 in
                // magnitude, so the product stays under 5,200,000 and cannot overflow.
                scaledCurrent = currentProperty * 1000;
            }
            // The preference defaults to true, which keeps the sign the device reports; storing
            // false inverts every reading, here and in readCurrentMa.
            if (!DashboardFragment.this.prefStore.getBoolean("positiveChargingPolarity", true)) {
                scaledCurrent *= -1.0d;
            }
            // Both unit cases end at the same milliamp value: a raw 1500 is scaled to 1,500,000
            // and divided back to 1500, while a raw 1,500,000 is left alone and also divides to
            // 1500. A missing reading (0 or Integer.MIN_VALUE) gives 0.0.
            double avgMa = (currentProperty != 0 && currentProperty != Integer.MIN_VALUE) ? scaledCurrent / 1000.0d : 0.0d;
            // The cast truncates toward zero, for example 1499.7 is shown as "1499 mA" and -420.9
            // as "-420 mA".
            DashboardFragment.this.mAText.setText((int) DashboardFragment.this.currentMa + " mA");
            // The voltage extra is in millivolts, so 4200 becomes 4.2 volts.
            DashboardFragment.this.voltage = ((double) intent.getIntExtra("voltage", 0)) / 1000.0d;
            DashboardFragment.this.voltsText.setText(DashboardFragment.this.decimalFormat.format(DashboardFragment.this.voltage) + " V ");
            // Milliamps are turned into amps before multiplying, for example 1500 mA at 4.2 V
            // gives 1.5 * 4.2 = 6.3 W, which decimalFormat shows as "6.3 W ".
            DashboardFragment.this.watts = (DashboardFragment.this.currentMa / 1000.0d) * DashboardFragment.this.voltage;
            // A full battery shows a fixed "0.0 W " whatever current still flows.
            if (DashboardFragment.this.levelPercent != 100) {
                DashboardFragment.this.wattsText.setText(DashboardFragment.this.decimalFormat.format(DashboardFragment.this.watts) + " W ");
            } else {
                DashboardFragment.this.wattsText.setText("0.0 W ");
            }
            // The needle angle comes from 2.5 W bands: 0 or less gives 0 degrees, up to 2.5 gives
            // 40, up to 5 gives 85, up to 7.5 gives 145, up to 10 gives 195, up to 12.5 gives 225,
            // and above that 270. For example, 6.3 W lands in the 5 to 7.5 band and gives 145.
            // Negative power while discharging falls in the first band.
            if (DashboardFragment.this.levelPercent != 100) {
                if (DashboardFragment.this.watts <= 0.0d) {
                    DashboardFragment.this.speedoTickImage.animate().rotation(0.0f);
                }
                if (DashboardFragment.this.watts > 0.0d && DashboardFragment.this.watts <= 2.5d) {
                    DashboardFragment.this.speedoTickImage.animate().rotation(40.0f);
                }
                if (DashboardFragment.this.watts > 2.5d && DashboardFragment.this.watts <= 5.0d) {
                    DashboardFragment.this.speedoTickImage.animate().rotation(85.0f);
                }
                if (DashboardFragment.this.watts > 5.0d && DashboardFragment.this.watts <= 7.5d) {
                    DashboardFragment.this.speedoTickImage.animate().rotation(145.0f);
                }
                if (DashboardFragment.this.watts > 7.5d && DashboardFragment.this.watts <= 10.0d) {
                    DashboardFragment.this.speedoTickImage.animate().rotation(195.0f);
                }
                if (DashboardFragment.this.watts > 10.0d && DashboardFragment.this.watts <= 12.5d) {
                    DashboardFragment.this.speedoTickImage.animate().rotation(225.0f);
                }
                if (DashboardFragment.this.watts > 12.5d) {
                    DashboardFragment.this.speedoTickImage.animate().rotation(270.0f);
                }
            } else {
                // At 100 percent the needle is parked at 0 degrees, matching the fixed 0.0 W
                // label.
                DashboardFragment.this.speedoTickImage.animate().rotation(0.0f);
            }
            // Charging: minMa and maxMa narrow toward the lowest and highest positive currents.
            // Both start at 0, so on the first tick with 1500 mA minMa stays 0 (1500 is not below
            // maxMa 0) and maxMa becomes 1500. On a later tick with 1400 mA, minMa is still 0 and
            // 1400 < 1500, so minMa becomes 1400.
            if (DashboardFragment.this.isCharging) {
                if (DashboardFragment.this.minMa == 0.0d) {
                    if (DashboardFragment.this.currentMa < DashboardFragment.this.maxMa) {
                        DashboardFragment.this.minMa = DashboardFragment.this.currentMa;
                        DashboardFragment.this.minMaText.setText((int) DashboardFragment.this.minMa + " mA");
                    }
                } else {
                    // Covers a minMa left negative by an earlier discharge: a positive reading
                    // between it and maxMa replaces it, so the minimum comes back to the charging
                    // range.
                    if (DashboardFragment.this.currentMa > 0.0d && DashboardFragment.this.minMa < 0.0d && DashboardFragment.this.currentMa > DashboardFragment.this.minMa && DashboardFragment.this.currentMa < DashboardFragment.this.maxMa) {
                        DashboardFragment.this.minMa = DashboardFragment.this.currentMa;
                        DashboardFragment.this.minMaText.setText((int) DashboardFragment.this.minMa + " mA");
                    }
                    // Normal narrowing once minMa is positive, for example minMa 1400 and a
                    // reading of 1350 lowers it to 1350. Negative readings never replace a
                    // positive minimum.
                    if (DashboardFragment.this.currentMa > 0.0d && DashboardFragment.this.minMa > 0.0d && DashboardFragment.this.currentMa < DashboardFragment.this.minMa) {
                        DashboardFragment.this.minMa = DashboardFragment.this.currentMa;
                        DashboardFragment.this.minMaText.setText((int) DashboardFragment.this.minMa + " mA");
                    }
                }
                // maxMa is first set only when the reading exceeds minMa; after that any higher
                // reading raises it.
                if (DashboardFragment.this.maxMa == 0.0d) {
                    if (DashboardFragment.this.currentMa > DashboardFragment.this.minMa) {
                        DashboardFragment.this.maxMa = DashboardFragment.this.currentMa;
                        DashboardFragment.this.maxMaText.setText((int) DashboardFragment.this.maxMa + " mA");
                    }
                } else if (DashboardFragment.this.currentMa > DashboardFragment.this.maxMa) {
                    DashboardFragment.this.maxMa = DashboardFragment.this.currentMa;
                    DashboardFragment.this.maxMaText.setText((int) DashboardFragment.this.maxMa + " mA");
                }
            } else {
                // while discharging the readings are negative, so the two labels swap roles
                if (DashboardFragment.this.minMa > 0.0d || DashboardFragment.this.minMa == 0.0d) {
                    // Starting from 0, a reading of -400 is below maxMa 0, so minMa becomes -400
                    // and maxMaText shows "-400 mA". After that, minMa only moves to more negative
                    // readings.
                    if (DashboardFragment.this.currentMa < DashboardFragment.this.maxMa) {
                        DashboardFragment.this.minMa = DashboardFragment.this.currentMa;
                        DashboardFragment.this.maxMaText.setText((int) DashboardFragment.this.minMa + " mA");
                    }
                } else if (DashboardFragment.this.currentMa < DashboardFragment.this.minMa) {
                    DashboardFragment.this.minMa = DashboardFragment.this.currentMa;
                    DashboardFragment.this.maxMaText.setText((int) DashboardFragment.this.minMa + " mA");
                }
                // For ordinary numbers this condition means maxMa < 0. Once maxMa is negative it
                // rises to any less negative reading; for example maxMa -350 and a reading of -300
                // give -300.
                if (!(DashboardFragment.this.maxMa > 0.0d || DashboardFragment.this.maxMa == 0.0d)) {
                    if (DashboardFragment.this.currentMa > DashboardFragment.this.maxMa) {
                        DashboardFragment.this.maxMa = DashboardFragment.this.currentMa;
                        DashboardFragment.this.minMaText.setText((int) DashboardFragment.this.maxMa + " mA");
                    }
                } else if (DashboardFragment.this.currentMa > DashboardFragment.this.minMa) {
                    DashboardFragment.this.maxMa = DashboardFragment.this.currentMa;
                    DashboardFragment.this.minMaText.setText((int) DashboardFragment.this.maxMa + " mA");
                }
            }
            // Uses the stored "BatteryCapacity" when it is non-zero, otherwise the helper's
            // estimate truncated to int; the value is treated as mAh by the estimates below.
            int capacity = DashboardFragment.this.prefStore.getInt("BatteryCapacity", 0) == 0 ? (int) DashboardFragment.this.appHelper.estimateBatteryCapacity() : DashboardFragment.this.prefStore.getInt("BatteryCapacity", 0);
            int level = DashboardFragment.this.levelPercent;
            // Integer split of capacity by level, for example capacity 4000 at 60 percent gives
            // charged 2400, missing 1600 and percentLeft 40.
            int charged = (capacity * level) / 100;
            int missing = capacity - charged;
            int percentLeft = 100 - level;
            // Time to full is the missing capacity over the best charging current seen, for
            // example 1600 / 1600 mA = 1.0 hour, which formatDuration shows as "1h 0m".
            double hoursToFull = ((double) missing) / DashboardFragment.this.maxMa;
            DashboardFragment.this.remainingTime = DashboardFragment.formatDuration(hoursToFull);
            double minutesToFull = hoursToFull * 60.0d;
            double percentLeftDouble = (double) percentLeft;
            // Hours per remaining percent: with 60 minutes to full and 40 percent left this is 60
            // / 40 = 1.5 minutes, or 0.025 hours, which formatDuration shows as "1m 30s".
            double hoursPerPercent = (minutesToFull / percentLeftDouble) / 60.0d;
            DashboardFragment.this.remainMinutesPercent = DashboardFragment.formatDuration(hoursPerPercent);
            // Percent per hour is the inverse of minutes per percent, for example 60 / 1.5 = 40,
            // shown as "40%".
            DashboardFragment.this.remainHourPercent = DashboardFragment.this.decimalFormat.format(60.0d / (minutesToFull / percentLeftDouble)) + "%";
            // The first discharge estimate after creation is computed unconditionally; it also
            // records avgMa, so the drift check below compares the value with itself and does not
            // recompute it. If avgMa is 0, lastAvgMa stays 0 and this branch runs again on the
            // next tick.
            if (DashboardFragment.this.lastAvgMa == 0.0d) {
                DashboardFragment.this.lastAvgMa = avgMa;
                // Time left is the present charge divided by the absolute average current, for
                // example 2400 / 480 = 5 hours, or 300 minutes.
                double leftMinutes = (((double) charged) / Math.abs(avgMa)) * 60.0d;
                StringBuilder leftHours = new StringBuilder();
                leftHours.append("");
                leftHours.append(((double) charged) / Math.abs(avgMa));
                // The hours value goes through Double.toString and Double.valueOf, which gives
                // back the same double, so formatDuration receives 5.0 in the example and returns
                // "5h 0m".
                DashboardFragment.this.leftTime = DashboardFragment.formatDuration(Double.valueOf(leftHours.toString()).doubleValue());
                // Minutes per percent over the current level, for example 300 / 60 = 5 minutes per
                // percent.
                double minutesPerPercent = leftMinutes / ((double) DashboardFragment.this.levelPercent);
                StringBuilder percentHours = new StringBuilder();
                percentHours.append("");
                percentHours.append(minutesPerPercent / 60.0d);
                DashboardFragment.this.leftMinutesPercent = DashboardFragment.formatDuration(Double.valueOf(percentHours.toString()).doubleValue());
                StringBuilder percentPerHour = new StringBuilder();
                // Percent per hour, for example 60 / 5 = 12, stored as "12%".
                percentPerHour.append(DashboardFragment.this.decimalFormat.format(60.0d / minutesPerPercent));
                percentPerHour.append("%");
                DashboardFragment.this.leftHourPercent = percentPerHour.toString();
            }
            // Recomputes the discharge estimates only when avgMa leaves a 30 mA window around the
            // last one. For example, with lastAvgMa at -400, a reading of -420 keeps the old
            // strings and a reading of -440 recomputes them and moves the window to -440.
            if (avgMa < DashboardFragment.this.lastAvgMa - 30.0d || avgMa > DashboardFragment.this.lastAvgMa + 30.0d) {
                // Same formulas as the first-estimate block above, applied to the new average.
                double leftMinutes = (((double) charged) / Math.abs(avgMa)) * 60.0d;
                StringBuilder leftHours = new StringBuilder();
                leftHours.append("");
                leftHours.append(((double) charged) / Math.abs(avgMa));
                DashboardFragment.this.leftTime = DashboardFragment.formatDuration(Double.valueOf(leftHours.toString()).doubleValue());
                double minutesPerPercent = leftMinutes / ((double) DashboardFragment.this.levelPercent);
                StringBuilder percentHours = new StringBuilder();
                percentHours.append("");
                percentHours.append(minutesPerPercent / 60.0d);
                DashboardFragment.this.leftMinutesPercent = DashboardFragment.formatDuration(Double.valueOf(percentHours.toString()).doubleValue());
                StringBuilder percentPerHour = new StringBuilder();
                percentPerHour.append(DashboardFragment.this.decimalFormat.format(60.0d / minutesPerPercent));
                percentPerHour.append("%");
                DashboardFragment.this.leftHourPercent = percentPerHour.toString();
                // Stored after the strings are rebuilt, so the next window is centred on the
                // average just used.
                DashboardFragment.this.lastAvgMa = avgMa;
            }
            // Titles follow the charging flag on every tick, and the values are written only when
            // their guard below holds, so otherwise the labels keep their previous text.
            if (DashboardFragment.this.isCharging) {
                DashboardFragment.this.statusTitle.setText(DashboardFragment.this.getResources().getString(R.string.dash_title_charging));
                DashboardFragment.this.timeTitle.setText(DashboardFragment.this.getResources().getString(R.string.dash_time_remain));
                DashboardFragment.this.timePercentTitle.setText(DashboardFragment.this.getResources().getString(R.string.dash_time_avg_percent));
                DashboardFragment.this.speedTitle.setText(DashboardFragment.this.getResources().getString(R.string.dash_time_avg_speed));
                // Charging values appear only once a positive maximum exists and the battery is
                // not full, so a zero or negative maxMa never reaches the labels.
                if (DashboardFragment.this.maxMa > 0.0d && DashboardFragment.this.levelPercent < 100) {
                    DashboardFragment.this.timeText.setText(DashboardFragment.this.remainingTime);
                    DashboardFragment.this.timePercentText.setText(DashboardFragment.this.remainMinutesPercent);
                    DashboardFragment.this.speedText.setText(DashboardFragment.this.remainHourPercent + "/h");
                }
                // A full battery replaces the estimates with fixed zero texts.
                if (DashboardFragment.this.levelPercent == 100) {
                    DashboardFragment.this.timeText.setText("0h 0m 0s");
                    DashboardFragment.this.timePercentText.setText("0m 0s");
                    DashboardFragment.this.speedText.setText("0%/h");
                }
            } else {
                DashboardFragment.this.statusTitle.setText(DashboardFragment.this.getResources().getString(R.string.dash_title_discharging));
                DashboardFragment.this.timeTitle.setText(DashboardFragment.this.getResources().getString(R.string.dash_time_left));
                DashboardFragment.this.timePercentTitle.setText(DashboardFragment.this.getResources().getString(R.string.dash_time_avg_percent_left));
                DashboardFragment.this.speedTitle.setText(DashboardFragment.this.getResources().getString(R.string.dash_time_avg_speed_dis));
                // Discharging values appear only after maxMa has gone negative, which the
                // discharge tracking above sets up from the second differing reading onward.
                if (DashboardFragment.this.maxMa < 0.0d) {
                    DashboardFragment.this.timeText.setText(DashboardFragment.this.leftTime);
                    DashboardFragment.this.timePercentText.setText(DashboardFragment.this.leftMinutesPercent);
                    TextView speedTextView = DashboardFragment.this.speedText;
                    StringBuilder speedValue = new StringBuilder();
                    speedValue.append(DashboardFragment.this.leftHourPercent);
                    speedValue.append("/h");
                    speedTextView.setText(speedValue.toString());
                }
            }
            // Logs missing capacity, the average and instantaneous currents, and the raw and
            // formatted time to full under the tag "Time remaining".
            StringBuilder timeLog = new StringBuilder();
            timeLog.append("wasted: ");
            timeLog.append(missing);
            timeLog.append(" AVG mA: ");
            timeLog.append(avgMa);
            timeLog.append(" Current mA: ");
            timeLog.append(DashboardFragment.this.currentMa);
            timeLog.append(" Time: ");
            timeLog.append(DashboardFragment.this.decimalFormat.format(((double) missing) / DashboardFragment.this.maxMa));
            timeLog.append(" Hours Convert: ");
            timeLog.append(DashboardFragment.formatDuration(((double) missing) / DashboardFragment.this.maxMa));
            Log.i("Time remaining", timeLog.toString());
            // Logs percent left, time per percent and percent per hour, using the same formulas as
            // the charging strings.
            StringBuilder levelLog = new StringBuilder();
            levelLog.append("Level: ");
            levelLog.append(percentLeft);
            levelLog.append(" Time per %: ");
            levelLog.append(DashboardFragment.formatDuration(hoursPerPercent));
            levelLog.append(" % in one hour: ");
            levelLog.append(DashboardFragment.this.decimalFormat.format(60.0d / (minutesToFull / percentLeftDouble)));
            levelLog.append(" %");
            Log.i("Time remaining", levelLog.toString());
            // Rescheduling happens only while onResume's flag is still set; onPause clears it and
            // removes any pending post, so the loop stops even if a tick is already running.
            if (DashboardFragment.this.isUpdating) {
                DashboardFragment.this.isUpdating = true;
                DashboardFragment.this.handler.postDelayed(DashboardFragment.this.updateRunnable, 1000);
            }
        }
    };

    /**
     * Formats a duration in hours by truncating each unit. With hours above 0 the result is "Xh
     * Ym" and the seconds are left out; otherwise it is "Ym Zs". For example, 2.625 gives "2h 37m"
     * and 0.625 gives "37m 30s".
     */
    public static String formatDuration(double d) {
        StringBuilder sb;
        // The int cast truncates toward zero, so a negative input such as -1.5 gives hours -1 and
        // is formatted as "-30m 0s" by the minutes branch.
        int hours = (int) d;
        // Fractional hours in minutes, for example 0.625 * 60 = 37.5.
        double minutesValue = (d - ((double) hours)) * 60.0d;
        int minutes = (int) minutesValue;
        // The remaining fraction of a minute in seconds, for example 0.5 * 60 = 30.
        int seconds = (int) ((minutesValue - ((double) minutes)) * 60.0d);
        if (hours > 0) {
            sb = new StringBuilder(String.format("%sh %sm", hours, minutes, seconds));
        } else {
            sb = new StringBuilder(String.format("%sm %ss", minutes, seconds));
        }
        return sb.toString();
    }

    /**
     * Builds the view and paints the first frame: every required view is looked up in a nested
     * chain, and the first one that is missing ends the chain with its ID in i. Once all are
     * present, the binding is built, the tracking state is reset and the labels get initial
     * values.
     */
    @Override
    @SuppressLint({"SetTextI18n"})
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("onCreateView", "Dashboard");
        Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Poppins-SemiBold.ttf");
        // Inflated with attachToRoot false, since the fragment framework attaches the returned
        // view itself.
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        int i;
        // Each lookup only proceeds when the previous view was found, so the order of these checks
        // decides which ID is reported when several views are missing.
        CardView cardViewBattery = ViewBindings.findChildViewById(root, R.id.cardViewBattery);
        if (cardViewBattery != null) {
            CardView cardViewPower = ViewBindings.findChildViewById(root, R.id.cardViewPower);
            if (cardViewPower != null) {
                CardView cardViewTime3 = ViewBindings.findChildViewById(root, R.id.cardViewTime3);
                if (cardViewTime3 != null) {
                    CardView cardViewTime4 = ViewBindings.findChildViewById(root, R.id.cardViewTime4);
                    if (cardViewTime4 != null) {
                        CardView cardViewTime5 = ViewBindings.findChildViewById(root, R.id.cardViewTime5);
                        if (cardViewTime5 != null) {
                            CardView cardViewWatts = ViewBindings.findChildViewById(root, R.id.cardViewWatts);
                            if (cardViewWatts != null) {
                                CardView cardViewmA = ViewBindings.findChildViewById(root, R.id.cardViewmA);
                                if (cardViewmA != null) {
                                    AppCompatImageView imageHealth = ViewBindings.findChildViewById(root, R.id.imageHealth);
                                    if (imageHealth != null) {
                                        AppCompatImageView imageHealth3 = ViewBindings.findChildViewById(root, R.id.imageHealth3);
                                        if (imageHealth3 != null) {
                                            AppCompatImageView imageHealth4 = ViewBindings.findChildViewById(root, R.id.imageHealth4);
                                            if (imageHealth4 != null) {
                                                FrameLayout imageMaskframe = ViewBindings.findChildViewById(root, R.id.imageMaskframe);
                                                if (imageMaskframe != null) {
                                                    FrameLayout imageSpeedoFrame = ViewBindings.findChildViewById(root, R.id.imageSpeedoFrame);
                                                    if (imageSpeedoFrame != null) {
                                                        AppCompatImageView imagemAMax = ViewBindings.findChildViewById(root, R.id.imagemAMax);
                                                        if (imagemAMax != null) {
                                                            AppCompatImageView imagemAMin = ViewBindings.findChildViewById(root, R.id.imagemAMin);
                                                            if (imagemAMin != null) {
                                                                AppCompatImageView imgCircularBg = ViewBindings.findChildViewById(root, R.id.imgCircularBg);
                                                                if (imgCircularBg != null) {
                                                                    LinearLayout layoutPercent5 = ViewBindings.findChildViewById(root, R.id.layoutPercent5);
                                                                    if (layoutPercent5 != null) {
                                                                        LinearLayout layoutPercentHour = ViewBindings.findChildViewById(root, R.id.layoutPercentHour);
                                                                        if (layoutPercentHour != null) {
                                                                            LinearLayout layoutTime4 = ViewBindings.findChildViewById(root, R.id.layoutTime4);
                                                                            if (layoutTime4 != null) {
                                                                                LinearLayout linearBattery = ViewBindings.findChildViewById(root, R.id.linearBattery);
                                                                                if (linearBattery != null) {
                                                                                    LinearLayout linearTitle = ViewBindings.findChildViewById(root, R.id.linearTitle);
                                                                                    if (linearTitle != null) {
                                                                                        CircularProgressIndicator progressPercent = ViewBindings.findChildViewById(root, R.id.progressPercent);
                                                                                        if (progressPercent != null) {
                                                                                            CircularProgressIndicator progressTrack = ViewBindings.findChildViewById(root, R.id.progressTrack);
                                                                                            if (progressTrack != null) {
                                                                                                RelativeLayout relativeDashboard = ViewBindings.findChildViewById(root, R.id.relativeDashboard);
                                                                                                if (relativeDashboard != null) {
                                                                                                    ScrollView scrollView = ViewBindings.findChildViewById(root, R.id.scrollView);
                                                                                                    if (scrollView != null) {
                                                                                                        AppCompatImageView speedoImage = ViewBindings.findChildViewById(root, R.id.speedoImage);
                                                                                                        if (speedoImage != null) {
                                                                                                            AppCompatImageView speedoTickImage = ViewBindings.findChildViewById(root, R.id.speedoTickImage);
                                                                                                            if (speedoTickImage != null) {
                                                                                                                TextView textBatteryPercent = ViewBindings.findChildViewById(root, R.id.textBatteryPercent);
                                                                                                                if (textBatteryPercent != null) {
                                                                                                                    TextView textTime = ViewBindings.findChildViewById(root, R.id.textTime);
                                                                                                                    if (textTime != null) {
                                                                                                                        TextView textTimePercent = ViewBindings.findChildViewById(root, R.id.textTimePercent);
                                                                                                                        if (textTimePercent != null) {
                                                                                                                            TextView textTimePercentHour = ViewBindings.findChildViewById(root, R.id.textTimePercentHour);
                                                                                                                            if (textTimePercentHour != null) {
                                                                                                                                TextView textTitlePercentHour = ViewBindings.findChildViewById(root, R.id.textTitlePercentHour);
                                                                                                                                if (textTitlePercentHour != null) {
                                                                                                                                    TextView textTitleTime = ViewBindings.findChildViewById(root, R.id.textTitleTime);
                                                                                                                                    if (textTitleTime != null) {
                                                                                                                                        TextView textTitleTimePercent = ViewBindings.findChildViewById(root, R.id.textTitleTimePercent);
                                                                                                                                        if (textTitleTimePercent != null) {
                                                                                                                                            TextView textTitleVolts = ViewBindings.findChildViewById(root, R.id.textTitleVolts);
                                                                                                                                            if (textTitleVolts != null) {
                                                                                                                                                TextView textTitleWatts = ViewBindings.findChildViewById(root, R.id.textTitleWatts);
                                                                                                                                                if (textTitleWatts != null) {
                                                                                                                                                    TextView textTitlemA = ViewBindings.findChildViewById(root, R.id.textTitlemA);
                                                                                                                                                    if (textTitlemA != null) {
                                                                                                                                                        TextView textVolts = ViewBindings.findChildViewById(root, R.id.textVolts);
                                                                                                                                                        if (textVolts != null) {
                                                                                                                                                            TextView textWatts = ViewBindings.findChildViewById(root, R.id.textWatts);
                                                                                                                                                            if (textWatts != null) {
                                                                                                                                                                TextView textmA = ViewBindings.findChildViewById(root, R.id.textmA);
                                                                                                                                                                if (textmA != null) {
                                                                                                                                                                    TextView textmAMax = ViewBindings.findChildViewById(root, R.id.textmAMax);
                                                                                                                                                                    if (textmAMax != null) {
                                                                                                                                                                        TextView textmAMaxTitle = ViewBindings.findChildViewById(root, R.id.textmAMaxTitle);
                                                                                                                                                                        if (textmAMaxTitle != null) {
                                                                                                                                                                            TextView textmAMin = ViewBindings.findChildViewById(root, R.id.textmAMin);
                                                                                                                                                                            if (textmAMin != null) {
                                                                                                                                                                                TextView textmAMinTitle = ViewBindings.findChildViewById(root, R.id.textmAMinTitle);
                                                                                                                                                                                if (textmAMinTitle != null) {
                                                                                                                                                                                    TextView titleTextCharger = ViewBindings.findChildViewById(root, R.id.titleTextCharger);
                                                                                                                                                                                    if (titleTextCharger != null) {
                                                                                                                                                                                        // The layout root must be a ConstraintLayout; any
                                                                                                                                                                                        // other root type would fail this cast with a
                                                                                                                                                                                        // ClassCastException.
                                                                                                                                                                                        ConstraintLayout rootView = (ConstraintLayout) root;
                                                                                                                                                                                        this.binding = new DashboardBinding(rootView, imageMaskframe, imageSpeedoFrame, progressPercent, scrollView, speedoTickImage, textBatteryPercent, textTime, textTimePercent, textTimePercentHour, textTitlePercentHour, textTitleTime, textTitleTimePercent, textTitleVolts, textTitleWatts, textTitlemA, textVolts, textWatts, textmA, textmAMax, textmAMaxTitle, textmAMin, textmAMinTitle, titleTextCharger);
                                                                                                                                                                                        this.rootLayout = rootView;
                                                                                                                                                                                        // Shared by every volt, watt and percent-per-hour
                                                                                                                                                                                        // label, and the tick depends on it being set here
                                                                                                                                                                                        // before the first post.
                                                                                                                                                                                        this.decimalFormat = new DecimalFormat("#.##");
                                                                                                                                                                                        // Zero is the "not yet set" value that the tick's
                                                                                                                                                                                        // extremes and discharge-estimate logic test for, so
                                                                                                                                                                                        // a recreated view starts tracking again from
                                                                                                                                                                                        // scratch.
                                                                                                                                                                                        this.minMa = 0.0d;
                                                                                                                                                                                        this.maxMa = 0.0d;
                                                                                                                                                                                        this.lastAvgMa = 0.0d;
                                                                                                                                                                                        // Enables smooth scrolling for the dashboard's
                                                                                                                                                                                        // scroll view.
                                                                                                                                                                                        this.binding.scrollView.setSmoothScrollingEnabled(true);
                                                                                                                                                                                        this.statusTitle = this.binding.statusTitle;
                                                                                                                                                                                        this.progressIndicator = this.binding.progressIndicator;
                                                                                                                                                                                        this.minMaText = this.binding.minMaText;
                                                                                                                                                                                        this.maxMaText = this.binding.maxMaText;
                                                                                                                                                                                        this.batteryPercentText = this.binding.batteryPercent;
                                                                                                                                                                                        this.wattsText = this.binding.wattsText;
                                                                                                                                                                                        this.speedoTickImage = this.binding.speedoTickImage;
                                                                                                                                                                                        this.mAText = this.binding.mAText;
                                                                                                                                                                                        this.voltsText = this.binding.voltsText;
                                                                                                                                                                                        this.timeTitle = this.binding.timeTitle;
                                                                                                                                                                                        this.timeText = this.binding.timeText;
                                                                                                                                                                                        this.timePercentTitle = this.binding.timePercentTitle;
                                                                                                                                                                                        this.timePercentText = this.binding.timePercentText;
                                                                                                                                                                                        this.speedTitle = this.binding.speedTitle;
                                                                                                                                                                                        this.speedText = this.binding.speedText;
                                                                                                                                                                                        // The same sticky-broadcast read as in the tick,
                                                                                                                                                                                        // done here so the first frame shows the current
                                                                                                                                                                                        // state before the first one-second post.
                                                                                                                                                                                        Intent batteryIntent = requireActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                                                                                                                                                                                        int status = batteryIntent.getIntExtra("status", 0);
                                                                                                                                                                                        // Same charging test as in the polling tick.
                                                                                                                                                                                        this.isCharging = AppHelper.isCharging(status);
                                                                                                                                                                                        // Sets the same four titles the tick sets, so the
                                                                                                                                                                                        // frame shown before the first tick already matches
                                                                                                                                                                                        // the charging state.
                                                                                                                                                                                        if (this.isCharging) {
                                                                                                                                                                                            this.statusTitle.setText(getResources().getString(R.string.dash_title_charging));
                                                                                                                                                                                            this.timeTitle.setText(getResources().getString(R.string.dash_time_remain));
                                                                                                                                                                                            this.timePercentTitle.setText(getResources().getString(R.string.dash_time_avg_percent));
                                                                                                                                                                                            this.speedTitle.setText(getResources().getString(R.string.dash_time_avg_speed));
                                                                                                                                                                                        } else {
                                                                                                                                                                                            this.statusTitle.setText(getResources().getString(R.string.dash_title_discharging));
                                                                                                                                                                                            this.timeTitle.setText(getResources().getString(R.string.dash_time_left));
                                                                                                                                                                                            this.timePercentTitle.setText(getResources().getString(R.string.dash_time_avg_percent_left));
                                                                                                                                                                                            this.speedTitle.setText(getResources().getString(R.string.dash_time_avg_speed_dis));
                                                                                                                                                                                        }
                                                                                                                                                                                        // "level" is the key of BatteryManager.EXTRA_LEVEL,
                                                                                                                                                                                        // the same value the tick reads through the
                                                                                                                                                                                        // constant.
                                                                                                                                                                                        this.levelPercent = batteryIntent.getIntExtra("level", 0);
                                                                                                                                                                                        this.batteryPercentText.setText(this.levelPercent + "%");
                                                                                                                                                                                        // Current, voltage and watts are filled in at
                                                                                                                                                                                        // creation only when the "batteryCalibrate"
                                                                                                                                                                                        // preference is true; otherwise those labels keep
                                                                                                                                                                                        // their layout text until the first tick.
                                                                                                                                                                                        if (this.prefStore.getBoolean("batteryCalibrate", false)) {
                                                                                                                                                                                            this.currentMa = readCurrentMa(requireActivity()).doubleValue();
                                                                                                                                                                                            this.mAText.setText((int) this.currentMa + " mA");
                                                                                                                                                                                            this.voltage = ((double) batteryIntent.getIntExtra("voltage", 0)) / 1000.0d;
                                                                                                                                                                                            this.voltsText.setText(this.decimalFormat.format(this.voltage) + " V ");
                                                                                                                                                                                            this.watts = (this.currentMa / 1000.0d) * this.voltage;
                                                                                                                                                                                            this.wattsText.setText(this.decimalFormat.format(this.watts) + " W ");
                                                                                                                                                                                        }
                                                                                                                                                                                        Log.i("Dashboard", "recreated");
                                                                                                                                                                                        // The root is returned only on this path; every
                                                                                                                                                                                        // missing-view path falls through to the throw at
                                                                                                                                                                                        // the end.
                                                                                                                                                                                        return this.rootLayout;
                                                                                                                                                                                    } else {
                                                                                                                                                                                        // Each else branch records the ID of the view whose
                                                                                                                                                                                        // lookup failed, innermost first, so exactly one ID
                                                                                                                                                                                        // reaches the exception.
                                                                                                                                                                                        i = R.id.titleTextCharger;
                                                                                                                                                                                    }
                                                                                                                                                                                } else {
                                                                                                                                                                                    i = R.id.textmAMinTitle;
                                                                                                                                                                                }
                                                                                                                                                                            } else {
                                                                                                                                                                                i = R.id.textmAMin;
                                                                                                                                                                            }
                                                                                                                                                                        } else {
                                                                                                                                                                            i = R.id.textmAMaxTitle;
                                                                                                                                                                        }
                                                                                                                                                                    } else {
                                                                                                                                                                        i = R.id.textmAMax;
                                                                                                                                                                    }
                                                                                                                                                                } else {
                                                                                                                                                                    i = R.id.textmA;
                                                                                                                                                                }
                                                                                                                                                            } else {
                                                                                                                                                                i = R.id.textWatts;
                                                                                                                                                            }
                                                                                                                                                        } else {
                                                                                                                                                            i = R.id.textVolts;
                                                                                                                                                        }
                                                                                                                                                    } else {
                                                                                                                                                        i = R.id.textTitlemA;
                                                                                                                                                    }
                                                                                                                                                } else {
                                                                                                                                                    i = R.id.textTitleWatts;
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                i = R.id.textTitleVolts;
                                                                                                                                            }
                                                                                                                                        } else {
                                                                                                                                            i = R.id.textTitleTimePercent;
                                                                                                                                        }
                                                                                                                                    } else {
                                                                                                                                        i = R.id.textTitleTime;
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    i = R.id.textTitlePercentHour;
                                                                                                                                }
                                                                                                                            } else {
                                                                                                                                i = R.id.textTimePercentHour;
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            i = R.id.textTimePercent;
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        i = R.id.textTime;
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    i = R.id.textBatteryPercent;
                                                                                                                }
                                                                                                            } else {
                                                                                                                i = R.id.speedoTickImage;
                                                                                                            }
                                                                                                        } else {
                                                                                                            i = R.id.speedoImage;
                                                                                                        }
                                                                                                    } else {
                                                                                                        i = R.id.scrollView;
                                                                                                    }
                                                                                                } else {
                                                                                                    i = R.id.relativeDashboard;
                                                                                                }
                                                                                            } else {
                                                                                                i = R.id.progressTrack;
                                                                                            }
                                                                                        } else {
                                                                                            i = R.id.progressPercent;
                                                                                        }
                                                                                    } else {
                                                                                        i = R.id.linearTitle;
                                                                                    }
                                                                                } else {
                                                                                    i = R.id.linearBattery;
                                                                                }
                                                                            } else {
                                                                                i = R.id.layoutTime4;
                                                                            }
                                                                        } else {
                                                                            i = R.id.layoutPercentHour;
                                                                        }
                                                                    } else {
                                                                        i = R.id.layoutPercent5;
                                                                    }
                                                                } else {
                                                                    i = R.id.imgCircularBg;
                                                                }
                                                            } else {
                                                                i = R.id.imagemAMin;
                                                            }
                                                        } else {
                                                            i = R.id.imagemAMax;
                                                        }
                                                    } else {
                                                        i = R.id.imageSpeedoFrame;
                                                    }
                                                } else {
                                                    i = R.id.imageMaskframe;
                                                }
                                            } else {
                                                i = R.id.imageHealth4;
                                            }
                                        } else {
                                            i = R.id.imageHealth3;
                                        }
                                    } else {
                                        i = R.id.imageHealth;
                                    }
                                } else {
                                    i = R.id.cardViewmA;
                                }
                            } else {
                                i = R.id.cardViewWatts;
                            }
                        } else {
                            i = R.id.cardViewTime5;
                        }
                    } else {
                        i = R.id.cardViewTime4;
                    }
                } else {
                    i = R.id.cardViewTime3;
                }
            } else {
                i = R.id.cardViewPower;
            }
        } else {
            i = R.id.cardViewBattery;
        }
        // Reports the missing view by its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Drops the binding reference; the separately cached view fields are left as they are.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * Stops polling: the progress goes back to 0 so the next resume animates up from empty, the
     * flag blocks any running tick from reposting, and removeCallbacks drops a tick that is still
     * waiting.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("Dashboard", "Pause");
        this.progressIndicator.setProgress(0);
        this.isUpdating = false;
        this.handler.removeCallbacks(this.updateRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Dashboard", "Resume");
        // Reads the level straight from the sticky intent so the percent text and progress are
        // current before the first tick runs.
        this.levelPercent = requireActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        this.batteryPercentText.setText(this.levelPercent + "%");
        // Same three-quarter scaling as the tick, for example 80 percent gives 60; at level 0 the
        // animated update is skipped and the progress stays at the 0 set in onPause.
        int progress = this.levelPercent * 75 / 100;
        if (this.levelPercent != 0) {
            this.progressIndicator.setProgress(progress, true);
        }
        // The flag must be set before the post so the first tick reschedules itself; the first
        // update then arrives 1000 ms after resume.
        this.isUpdating = true;
        this.handler.postDelayed(this.updateRunnable, 1000);
    }

    /**
     * Saves the readings, the extremes and the estimate strings for the current mode under fixed
     * keys. Only the charging strings or only the discharging strings and lastAvgMa are written,
     * depending on isCharging.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Log.i("Saved Instance", "Dashboard");
        outState.putInt("levelPercent", this.levelPercent);
        outState.putBoolean("isCharging", this.isCharging);
        outState.putDouble("currentmA", this.currentMa);
        outState.putDouble("voltDec", this.voltage);
        outState.putDouble("Watts", this.watts);
        outState.putDouble("mAmin", this.minMa);
        outState.putDouble("mAmax", this.maxMa);
        // Only the estimate set that matches the current mode is saved; lastAvgMa is written only
        // on the discharging side.
        if (this.isCharging) {
            outState.putString("remainingTime", this.remainingTime);
            outState.putString("remainMinutesPercent", this.remainMinutesPercent);
            outState.putString("remainHourPercent", this.remainHourPercent);
        } else {
            outState.putString("leftTime", this.leftTime);
            outState.putString("leftMinutesPercent", this.leftMinutesPercent);
            outState.putString("leftHourPercent", this.leftHourPercent);
            outState.putDouble("lastavgmA", this.lastAvgMa);
        }
    }

    /**
     * Returns the signed instantaneous current in milliamps. It reads CURRENT_NOW, substitutes 300
     * when the device reports 0 or Integer.MIN_VALUE, scales small readings from milliamps to
     * microamps, applies the polarity preference and divides by 1000.
     */
    public final Double readCurrentMa(FragmentActivity activity) {
        BatteryManager batteryManager = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        int intProperty;
        if (batteryManager != null) {
            // CURRENT_NOW is the instantaneous value, while the tick uses CURRENT_AVERAGE for
            // avgMa.
            intProperty = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            // A missing reading becomes 300, which is scaled to 300,000 and returned as 300 mA, or
            // -300 when the polarity preference is false; the 0.0 return is then reached only when
            // there is no BatteryManager.
            if (intProperty == 0 || intProperty == Integer.MIN_VALUE) {
                intProperty = 300;
            }
        } else {
            // Without a BatteryManager the value stays 0 and the method returns 0.0.
            intProperty = 0;
        }
        double current = intProperty;
        // small readings are taken as mA and scaled to the µA range
        if (Math.abs(intProperty / 1000.0d) < 5.2d) {
            // int multiplication again, bounded by the 5200 limit of the check above, so it stays
            // under 5,200,000.
            current = intProperty * 1000;
        }
        if (!this.prefStore.getBoolean("positiveChargingPolarity", true)) {
            current *= -1.0d;
        }
        // Raw 1,500,000 and raw 1500 both come out as 1500.0 here, because they take different
        // branches of the scaling above.
        if (intProperty != 0 && intProperty != Integer.MIN_VALUE) {
            return Double.valueOf(current / 1000.0d);
        }
        return Double.valueOf(0.0d);
    }

    /**
     * Runs before onCreateView, so the helper and the preference store it creates are in place for
     * onCreateView's "batteryCalibrate" check and for every tick's polarity and capacity reads.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Provides the capacity estimate that the tick uses when no "BatteryCapacity" preference
        // is stored.
        this.appHelper = new AppHelper(requireActivity());
        // Source of the "positiveChargingPolarity", "BatteryCapacity" and "batteryCalibrate"
        // values read by the tick, readCurrentMa and onCreateView.
        this.prefStore = new PreferenceStore(requireActivity());
        BatteryManager batteryManager = (BatteryManager) requireActivity().getSystemService(Context.BATTERY_SERVICE);
    }
}
