/*
 * Checks StartActivity's first-run flow by feeding it a sticky battery broadcast and a
 * present-current reading, then clicking its single button and waiting for the label that ends
 * each stage. A discharging phone moves through all four stages to Continue and stores the
 * charging polarity, while a charging or full phone stops at Try again without storing it. The
 * batteryCalibrate preference is written only by the Continue click, and when it is already true
 * the activity goes straight on to MainActivity. Preferences are read back from the default shared
 * preferences.
 */
package com.alnerel.melrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.melrinia.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run check: Start, the charger check, the sampling stages, Continue and the later-run skip. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Plays the phone: a sticky battery state and the current it reports (µA or mA). */
    private static void battery(int status, int currentNow) {
        // The broadcast is sticky, so it is still delivered to a receiver registered after it was
        // sent; the level is fixed at 64 because these tests vary only status and current.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 64);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // The current is set on the shadow of the same BatteryManager the activity obtains, so
        // each call replaces the reading the next check sees.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, currentNow);
    }

    /** Clicks the button and waits for the background work to set the next label. */
    private static void clickUntil(StartActivity activity, int label) throws Exception {
        // The click only starts the work; the label changes later, which is why the loop below
        // waits for it.
        activity.buttonLayout.performClick();
        String text = activity.getString(label);
        // Up to 500 rounds of 10 ms, about 5 seconds; each round lets the background work progress
        // and runs its posted updates on the main looper.
        for (int i = 0; i < 500 && !activity.buttonText.getText().toString().equals(text); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserted once more after the loop so that a timeout fails with the expected and actual
        // labels rather than passing silently.
        assertEquals(text, activity.buttonText.getText().toString());
    }

    private static boolean pref(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(key, defaultValue);
    }

    private static void assertStagesDone(StartActivity a) {
        // All four stages count as finished only when each spinner is hidden and each result image
        // shown.
        for (View v : new View[] {a.progressDischarging, a.progressSamples, a.progressPolarity, a.progressCapacity}) {
            assertEquals(View.GONE, v.getVisibility());
        }
        for (View v : new View[] {a.imageDischarging, a.imageSamples, a.imagePolarity, a.imageCapacity}) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
    }

    @Test
    public void firstRunWhileDischargingCalibratesAndContinuesToMainActivity() throws Exception {
        // A negative present current while discharging leads, through the assertion below, to a
        // stored positive charging polarity.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, -420000);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.welcomeLayout.getVisibility());
        assertEquals(View.GONE, activity.checkingLayout.getVisibility());

        clickUntil(activity, R.string.analyze_button_continue);
        assertEquals(View.GONE, activity.welcomeLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.checkingLayout.getVisibility());
        assertStagesDone(activity);
        assertTrue(pref("positiveChargingPolarity", false));
        // The check alone does not mark calibration done; only the Continue click below writes
        // batteryCalibrate.
        assertFalse(pref("batteryCalibrate", false));

        activity.buttonLayout.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The flag is written as the activity hands over to MainActivity and finishes, so the next
        // launch takes the shortcut tested in laterRunsGoStraightToMainActivity.
        assertTrue(pref("batteryCalibrate", false));
    }

    @Test
    public void chargingAsksToUnplugAndTryAgainRunsTheCheckAgain() throws Exception {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 900000);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        clickUntil(activity, R.string.start_button_tryagain);
        assertStagesDone(activity);
        assertEquals(View.VISIBLE, activity.helpText.getVisibility());
        assertEquals(activity.getString(R.string.analyze_warning_discharging), activity.helpText.getText().toString());
        assertTrue(activity.buttonLayout.isClickable());
        // contains() is used because even a false value must not be stored while charging; a
        // getBoolean check with a default could not tell the two apart.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("positiveChargingPolarity"));

        // Still plugged in (full counts as charging): the same answer again.
        battery(BatteryManager.BATTERY_STATUS_FULL, 0);
        clickUntil(activity, R.string.start_button_tryagain);

        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, -420000);
        clickUntil(activity, R.string.analyze_button_continue);
        assertStagesDone(activity);
        assertTrue(pref("positiveChargingPolarity", false));
        // Reaching Continue starts nothing by itself; MainActivity starts only after Continue is
        // clicked.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void positiveCurrentWhileDischargingMeansChargingCurrentIsNegative() throws Exception {
        // A small reading is taken as mA; its sign is what counts.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 380);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        clickUntil(activity, R.string.analyze_button_continue);
        // The default passed here is true, so the false result proves that false was stored and
        // not merely that the key was absent.
        assertFalse(pref("positiveChargingPolarity", true));
    }

    @Test
    public void laterRunsGoStraightToMainActivity() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, -420000);
        // commit() writes synchronously, so the flag is already there when setup() runs onCreate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("batteryCalibrate", true).commit();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // setup() alone, with no click, is enough for the activity to start MainActivity and
        // finish.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
