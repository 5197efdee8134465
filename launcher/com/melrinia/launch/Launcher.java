package com.melrinia.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts one of Melrinia's screens in this host, through Robolectric's runner (it is no test):
 * plays the device's part (a discharging battery, a notification sound), creates the activity as
 * Android does, lets it run, and prints the texts its screen shows.
 * Usage: mvn -q test-compile exec:java -Dactivity=com.alnerel.melrinia.StartActivity
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("melrinia.activity", args[0]);
        // Runs only the launch method under Robolectric's runner, which supplies the Android
        // framework. The activity name travels as a system property because the method takes no
        // arguments.
        Result result = new JUnitCore().run(Request.method(Launcher.class, "launch"));
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures().get(0).getTrace());
        }
        // Robolectric's main thread never ends, so the launcher ends the JVM itself.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sent sticky, so a receiver registered later still gets this last battery state. So does
        // a registerReceiver call with a null receiver.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_PRESENT, true);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 64);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, 0);
        battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 3850);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 290);
        battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        app.sendStickyBroadcast(battery);
        BatteryManager batteryManager = app.getSystemService(BatteryManager.class);
        // The negative current agrees with the discharging status above. 2560000 µAh at 64 % gives
        // estimateBatteryCapacity 2560 * 100 / 64 = 4000 mAh.
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -420000);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2560000);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64);
        // Gives the default notification ringtone a value in the simulated settings.
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND,
                "content://media/internal/audio/media/1");

        Activity activity = start(new Intent().setClassName(app, System.getProperty("melrinia.activity")));
        Intent next;
        // A screen that hands over at once (StartActivity after calibration) gives way to the next.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    /** Creates, starts and resumes the activity, then runs its main-thread and background work for a while. */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // About two seconds of looper idling and real sleeps, so background threads can finish and
        // post their results. The last idle runs what they posted during the final sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(View view) {
        // A hidden view is skipped with its whole subtree, and an empty text prints nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
