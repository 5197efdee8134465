/*
 * Tests the Home tab as MainActivity shows it by default, feeding it sticky battery broadcasts and
 * idling the main looper so the fragment's receiver redraws. One broadcast sets level, status,
 * health, temperature, voltage and technology; the level also picks the card, wave and text
 * colours in light and night themes. Capacity texts use a capacity stored through preferenceStore,
 * or the design capacity from batteryHelper while none is stored, and are read from static fields
 * on HomeFragment. The controller is kept so a test can pause the activity and check that
 * broadcasts are then ignored.
 */
package com.alnerel.melrinia.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alnerel.melrinia.MainActivity;
import com.melrinia.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Home tab as MainActivity hosts it, fed by sticky battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Set by home() or by the test itself, and kept so a test can pause the activity later.
     */
    private ActivityController<MainActivity> controller;

    private static void battery(int level, int status, int health) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        battery.putExtra(BatteryManager.EXTRA_HEALTH, health);
        // Android reports temperature in tenths of a degree, so 287 is 28.7 °C, shown as 28°C;
        // 4123 mV is shown as 4.12 V.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 287);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
        battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // Delivers the broadcast to any registered receiver now, so the asserts right after a call
        // see the redrawn views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void level(int level) {
        battery(level, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
    }

    private HomeFragment home() {
        // The sticky broadcast is sent before the activity is built, so the fragment finds a
        // battery state as soon as it is created.
        level(45);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // No tab is selected, so the fragment in the container is the Home tab that MainActivity
        // shows first.
        return (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsBatteryAndRedrawsOnEachBroadcastWhileResumed() {
        HomeFragment home = home();
        assertEquals("45%", text(home.percentText));
        // The wave progress is the level as a fraction: 45 % is 0.45.
        assertEquals(0.45f, home.waveHeader.progress, 1e-6);
        assertEquals(View.VISIBLE, home.waveHeader.getVisibility());
        assertEquals("Charging", text(home.statusText));
        assertEquals("Good", text(home.healthText));
        assertEquals("28°C", text(home.tempText));
        // 82 °F matches converting the whole 28 °C (82.4, fraction dropped) rather than 28.7 °C.
        assertEquals("82°F", text(home.tempFText));
        assertEquals("4.12 V ", text(home.voltText));
        assertEquals("Li-ion", text(home.batteryTypeText));

        // The stored capacity is read on the next broadcast, which is why the capacity texts are
        // checked after the broadcast below.
        home.preferenceStore.putInt2("BatteryCapacity", 3333);
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_COLD);
        assertEquals("50%", text(home.percentText));
        assertEquals(0.5f, home.waveHeader.progress, 1e-6);
        assertEquals("Discharging", text(home.statusText));
        assertEquals("Cold", text(home.healthText));
        // 50 % of 3333 mAh is 1666.5; the text shows 1666, so the fraction is dropped.
        assertEquals("1666/3333 mAh", text(HomeFragment.capacityPercentText));
        assertEquals("3333 mAh", text(HomeFragment.capacityText));

        // Once paused, the level-60 broadcast leaves the text at 50%, so updates happen only while
        // resumed.
        controller.pause();
        level(60);
        assertEquals("50%", text(home.percentText));
    }

    @Test
    public void statusAndHealthTexts() {
        HomeFragment home = home();
        // Each row pairs a status and a health value with the texts expected in the same row of
        // shown.
        int[][] cases = {
                {BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_HEALTH_OVERHEAT},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_DEAD},
                {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE},
                {BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_COLD},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, 99},
                {BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD},
        };
        String[][] shown = {
                {"Full", "Overheat"}, {"Discharging", "Dead"}, {"Charging", "Over voltage"},
                {"Full", "Unknown"}, {"Discharging", "Cold"}, {"Discharging", "Cold"},
                {"Discharging", "Good"},
        };
        for (int i = 0; i < cases.length; i++) {
            battery(70, cases[i][0], cases[i][1]);
            assertEquals(shown[i][0], text(home.statusText));
            assertEquals(shown[i][1], text(home.healthText));
        }
    }

    @Test
    public void newViewShowsUnknownStatusAsDischarging() {
        battery(45, BatteryManager.BATTERY_STATUS_UNKNOWN, BatteryManager.BATTERY_HEALTH_GOOD);
        // Created and started but not resumed, so the status text comes from building the view,
        // where an unknown status is shown as Discharging.
        controller = Robolectric.buildActivity(MainActivity.class).create().start();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals("Discharging", text(home.statusText));
    }

    /** Asserts card, wave, percent, title and capacity colours in that order. */
    private static void colours(HomeFragment home, int card, int wave, int percent, int title, int capacity) {
        assertEquals(color(card), home.percentCard.getCardBackgroundColor().getDefaultColor());
        assertEquals(wave, home.waveHeader.getVisibility());
        assertEquals(color(percent), home.percentText.getCurrentTextColor());
        assertEquals(color(title), home.percentTitleText.getCurrentTextColor());
        // A capacity of 0 skips the capacity colour check; the night test passes 0 so that colour
        // is not asserted there.
        if (capacity != 0) {
            assertEquals(color(capacity), HomeFragment.capacityPercentText.getCurrentTextColor());
        }
    }

    @Test
    public void lightColoursByLevel() {
        HomeFragment home = home();
        // At 45 % the card is white with the wave shown, black percent text and the normal title
        // colour.
        colours(home, R.color.white, View.VISIBLE, R.color.black, R.color.titleText, R.color.white);
        level(100);
        // At 100 % the card turns green and the wave is hidden; all three texts are white.
        colours(home, R.color.cv_bg_green, View.GONE, R.color.white, R.color.white, R.color.white);
        level(97);
        colours(home, R.color.white, View.VISIBLE, R.color.white, R.color.white, R.color.white);
        level(81);
        colours(home, R.color.white, View.VISIBLE, R.color.white, R.color.titleText, R.color.white);
        level(13);
        // At 13 % the percent and capacity texts are black again, with the normal title colour.
        colours(home, R.color.white, View.VISIBLE, R.color.black, R.color.titleText, R.color.black);
    }

    @Test
    @Config(qualifiers = "night")
    public void darkColoursByLevel() {
        HomeFragment home = home();
        // In night mode the card uses the night background and the percent and title texts stay
        // white at both 45 % and 20 %.
        colours(home, R.color.cv_bg_night, View.VISIBLE, R.color.white, R.color.white, 0);
        level(100);
        // At 100 % the green card and hidden wave apply in night mode as well.
        assertEquals(color(R.color.cv_bg_green), home.percentCard.getCardBackgroundColor().getDefaultColor());
        assertEquals(View.GONE, home.waveHeader.getVisibility());
        level(20);
        colours(home, R.color.cv_bg_night, View.VISIBLE, R.color.white, R.color.white, 0);
    }

    @Test
    public void capacityTextUsesDesignCapacityWhileNoneIsStored() {
        HomeFragment home = home();
        // The design capacity is taken from batteryHelper itself, so the expected text follows
        // whatever it reports on this runtime.
        int design = (int) home.batteryHelper.getBatteryCapacity();
        // Uses the same integer arithmetic as the screen: 45 % of the design capacity with the
        // remainder dropped.
        assertEquals(45 * design / 100 + "/" + design + " mAh", text(HomeFragment.capacityPercentText));
        assertEquals(design + " mAh", text(HomeFragment.capacityText));
    }

    @Test
    public void fahrenheitDropsTheFraction() {
        HomeFragment home = home();
        // 37 °C is 98.6 °F, returned as 98: the fraction is dropped. -40 and 100 convert exactly
        // to -40 and 212.
        assertEquals(98, home.batteryHelper.toFahrenheit(37));
        assertEquals(-40, home.batteryHelper.toFahrenheit(-40));
        assertEquals(212, home.batteryHelper.toFahrenheit(100));
    }
}
