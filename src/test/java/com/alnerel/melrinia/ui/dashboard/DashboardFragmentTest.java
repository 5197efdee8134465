/*
 * Tests the Dashboard tab hosted in MainActivity by setting battery values on the shadow
 * BatteryManager and a sticky battery broadcast, then advancing the main looper one second per
 * polling tick. open() selects the tab and flushes fragment transactions so the fragment can be
 * looked up at once. tick() sets the present current before each second, so every tick reads a
 * fresh value; the average current stays at what battery() set. The controller field is kept so a
 * test can pause the activity and check that polling stops. The expected texts trace from a 4000
 * mAh capacity, either stored or estimated from the charge counter.
 */
package com.alnerel.melrinia.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alnerel.melrinia.MainActivity;
import com.melrinia.app.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBatteryManager;

/** Hosts the Dashboard tab in MainActivity and drives its once-a-second polling. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    /**
     * Set by open() and kept so a test can move the activity through its lifecycle, such as
     * pausing it.
     */
    private ActivityController<MainActivity> controller;

    private static ShadowBatteryManager manager() {
        // The shadow of the application's BatteryManager; settings made on it are what the
        // fragment reads as average and present current.
        return shadowOf((BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE));
    }

    /** Sends the sticky battery intent at 4.2 V and sets the average and present currents (µA). */
    private static void battery(int level, int status, int microAmps) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        // 4200 mV, which gives the 4.2 V text and, at 800 mA, 4.2 × 0.8 = 3.36 W.
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4200);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // The average is set once here, while ticks change only the present current, so time
        // estimates follow this value and not the per-tick readings.
        manager().setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, microAmps);
        current(microAmps);
    }

    private static void current(int microAmps) {
        manager().setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmps);
    }

    /** Opens the Dashboard tab; no tick has run yet. */
    private DashboardFragment open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        a.navView.setSelectedItemId(R.id.navigation_dashboard);
        // Flushes the tab switch at once, so findFragmentById returns the Dashboard fragment and
        // not the one shown before it.
        a.getSupportFragmentManager().executePendingTransactions();
        return (DashboardFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** One polling tick per present current (µA). */
    private static void tick(int... microAmps) {
        for (int value : microAmps) {
            current(value);
            // Advancing the looper clock one second runs one polling tick, which reads the current
            // set just before it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void pollsTheBatteryWhileResumed() {
        // A stored capacity of 4000 mAh drives the estimates: 60 % held is 2400 mAh, so 1600 mAh
        // are still to be charged.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("BatteryCapacity", 4000).commit();
        battery(60, BatteryManager.BATTERY_STATUS_CHARGING, 800000);
        DashboardFragment f = open();
        assertEquals("60%", text(f.batteryPercentText));
        assertEquals("Charging", text(f.statusTitle));
        assertEquals("Time to full", text(f.timeTitle));
        // Before the first tick the current text is still empty; the battery state texts come from
        // the sticky broadcast alone.
        assertEquals("", text(f.mAText));

        tick(800000, 800000);
        assertEquals(45, f.progressIndicator.getProgress());
        assertEquals("800 mA", text(f.mAText));
        assertEquals("4.2 V ", text(f.voltsText));
        assertEquals("3.36 W ", text(f.wattsText));
        assertEquals(85f, f.speedoTickImage.getRotation(), 0f);
        assertEquals("800 mA", text(f.maxMaText));
        // 1600 mAh to go at 800 mA gives 2 hours; one percent, 40 mAh, takes 0.05 h, which is 3m
        // 0s; 800 mA of 4000 mAh is 20 %/h.
        assertEquals("2h 0m", text(f.timeText));
        assertEquals("3m 0s", text(f.timePercentText));
        assertEquals("20%/h", text(f.speedText));

        tick(600000);
        assertEquals("600 mA", text(f.minMaText));
        // After the pause the ticks below must change nothing shown: the current text keeps its
        // last value, 600 mA, and the progress indicator reads 0.
        controller.pause();
        tick(300000, 300000);
        assertEquals("600 mA", text(f.mAText));
        assertEquals(0, f.progressIndicator.getProgress());
    }

    @Test
    public void formatsHoursAndMinutes() {
        // Hours come in as a fraction: 1.75 h is 1 h 45 m, and under one hour the text switches to
        // minutes and seconds, so 0.5 h is 30m 0s.
        assertEquals("1h 45m", DashboardFragment.formatDuration(1.75));
        assertEquals("30m 0s", DashboardFragment.formatDuration(0.5));
        assertEquals("0m 0s", DashboardFragment.formatDuration(0));
    }

    @Test
    public void readsCurrentInMilliampsWithPolarity() {
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, 1500000);
        DashboardFragment f = open();
        // A reading of 1500000 µA comes back as 1500 mA.
        assertEquals(1500.0, f.readCurrentMa(f.requireActivity()), 0);
        current(1500);
        // A small raw value of 1500 is also taken as 1500 mA, so both units give the same result.
        assertEquals(1500.0, f.readCurrentMa(f.requireActivity()), 0);
        current(0);
        // A present reading of 0 does not come back as zero; it gives 300 mA.
        assertEquals(300.0, f.readCurrentMa(f.requireActivity()), 0);
        // With the charging polarity stored as false, the sign is flipped, so the same 1500000 µA
        // shows as -1500 mA.
        f.prefStore.putBoolean2("positiveChargingPolarity", false);
        tick(1500000);
        assertEquals("-1500 mA", text(f.mAText));
    }

    @Test
    public void keepsMinAndMaxWhileCharging() {
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, 800000);
        DashboardFragment f = open();
        // Of 800, 600, 1200, 700 and -100 mA the minimum is 600, not -100: the negative reading
        // while charging does not lower it.
        tick(800000, 600000, 1200000, 700000, -100000);
        assertEquals("600 mA", text(f.minMaText));
        assertEquals("1200 mA", text(f.maxMaText));
    }

    @Test
    public void keepsMinAndMaxAndShowsEstimatesWhileDischarging() {
        // no stored capacity: 2000 mAh held at 50 % estimates 4000 mAh
        manager().setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2000000);
        manager().setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, -320000);
        DashboardFragment f = open();
        assertEquals("Discharging", text(f.statusTitle));
        tick(-500000);
        // the first reading sets no negative maximum, so the estimates stay hidden
        assertEquals("-500 mA", text(f.maxMaText));
        assertEquals("", text(f.timeText));
        tick(-300000, -700000, -400000);
        // While discharging, the largest draw, -700 mA, is the maximum, and the smallest, -300 mA,
        // the minimum.
        assertEquals("-700 mA", text(f.maxMaText));
        assertEquals("-300 mA", text(f.minMaText));
        // 1600 mAh held at an average of 320 mA
        assertEquals("Time left", text(f.timeTitle));
        assertEquals("5h 0m", text(f.timeText));
        // 40 % of 4000 mAh is 1600 mAh; at the 320 mA average that lasts 5 h, one percent (40 mAh)
        // lasts 0.125 h = 7m 30s, and 320 / 4000 gives 8 %/h.
        assertEquals("7m 30s", text(f.timePercentText));
        assertEquals("8%/h", text(f.speedText));

        Bundle state = new Bundle();
        // The saved bundle carries the shown time text and the signed average and minimum, but no
        // remainingTime key.
        f.onSaveInstanceState(state);
        assertEquals("5h 0m", state.getString("leftTime"));
        assertEquals(-320.0, state.getDouble("lastavgmA"), 0);
        assertEquals(-700.0, state.getDouble("mAmin"), 0);
        assertFalse(state.containsKey("remainingTime"));
    }

    @Test
    public void notChargingReadsAsDischarging() {
        // A not-charging status is shown with the discharging titles and estimates.
        battery(80, BatteryManager.BATTERY_STATUS_NOT_CHARGING, -100000);
        DashboardFragment f = open();
        assertEquals("Discharging", text(f.statusTitle));
        tick(-100000);
        assertEquals("Time left", text(f.timeTitle));
    }

    @Test
    public void fullBatteryShowsFixedTexts() {
        battery(100, BatteryManager.BATTERY_STATUS_FULL, 500000);
        DashboardFragment f = open();
        tick(500000, 500000);
        // At full charge, after two ticks at 500 mA, power and dial are zeroed and the time texts
        // are fixed values.
        assertEquals("0.0 W ", text(f.wattsText));
        assertEquals(0f, f.speedoTickImage.getRotation(), 0f);
        assertEquals("0h 0m 0s", text(f.timeText));
        assertEquals("0m 0s", text(f.timePercentText));
        assertEquals("0%/h", text(f.speedText));

        Bundle state = new Bundle();
        f.onSaveInstanceState(state);
        // The level is saved, but no leftTime key is written when the battery is full.
        assertEquals(100, state.getInt("levelPercent"));
        assertFalse(state.containsKey("leftTime"));
    }
}
