package app.batterycheck;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.alnerel.melrinia.AppService.BatteryService;
import com.alnerel.melrinia.AppService.ServiceReceiver;
import com.melrinia.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import batterycheck.PreferenceStore;

/**
 * Battery readings, fonts, settings and service control shared by the screens and the service.
 */
public final class AppHelper {
    /**
     * How long the temperature alarm stays quiet after it rang.
     */
    public static final long TEMP_ALARM_HOLD_OFF_MILLIS = 10 * 60 * 1000;
    /**
     * Writing and parsing both use this pattern with Locale.US, so stored times read back the same
     * whatever the device locale.
     */
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public final Context context;
    public final PreferenceStore prefs;
    public final Typeface boldFont;
    public final Typeface semiBoldFont;

    public AppHelper(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(context);
        this.boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Bold.ttf");
        this.semiBoldFont = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-SemiBold.ttf");
    }

    /**
     * Whole degrees Fahrenheit, the fraction dropped: 37 gives 98.
     */
    public final int toFahrenheit(float celsius) {
        // The cast truncates toward zero: 37.9 gives 100.22, printed as 100, and -20.5 gives -4.9,
        // printed as -4.
        return (int) (celsius * 9 / 5 + 32);
    }

    /**
     * Charging and full count as charging; any other battery status does not.
     */
    public static boolean isCharging(int status) {
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public final boolean isDarkMode(Context context) {
        // Only the night bits of uiMode are compared, so other mode bits do not matter.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Design capacity in mAh from the framework power profile, a hidden class reached through
     * reflection; 0 when it cannot be read.
     */
    public final double getBatteryCapacity() {
        try {
            Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            // Any reflective failure, such as a missing class or method, yields 0, and a 0 result
            // means the capacity is unknown.
            Object powerProfile = powerProfileClass.getDeclaredConstructor(Context.class).newInstance(this.context);
            return (Double) powerProfileClass.getMethod("getBatteryCapacity").invoke(powerProfile);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Full capacity in mAh from the charge counter (µAh) and the level (%); the design capacity
     * when either reading is missing.
     */
    public final double estimateBatteryCapacity() {
        BatteryManager batteryManager = (BatteryManager) this.context.getSystemService(Context.BATTERY_SERVICE);
        int chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        int capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // An unsupported property reads as 0 or below. The check also keeps capacity from being a
        // zero divisor.
        if (chargeCounter <= 0 || capacity <= 0) {
            return getBatteryCapacity();
        }
        // Converts µAh to mAh, then scales from the current level to 100 %: 2560000 µAh at 64 %
        // gives 4000 mAh.
        return chargeCounter / 1000.0 * 100 / capacity;
    }

    public static Uri defaultRingtone(Context context) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    public final boolean canDrawOverlays() {
        return Settings.canDrawOverlays(this.context);
    }

    /**
     * Asks for the overlay permission that the alarms need, and opens the system's screen for it.
     */
    public final void showOverlayDialog() {
        new AlertDialog.Builder(this.context)
                .setTitle(R.string.overlay_title)
                .setMessage(R.string.overlay_message)
                .setPositiveButton(R.string.overlay_open, (dialog, which) -> this.context.startActivity(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.context.getPackageName()))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * getRunningServices only reports the caller's own services on newer Android versions, and this
     * check needs nothing more.
     */
    public final boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE lifts the limit on how many services are listed.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BatteryService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has ServiceReceiver start the monitor, as it does on boot.
     */
    public final void startBatteryService() {
        // The intent is explicit, so only ServiceReceiver gets it.
        this.context.sendBroadcast(new Intent(this.context, ServiceReceiver.class));
    }

    public final String currentTimeString() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date());
    }

    /**
     * Lets the temperature alarm ring again once the hold-off since tempTimeAlarm has passed.
     */
    public final void resetTempAlarm() throws ParseException {
        // Throws ParseException when tempTimeAlarm is unset or not in TIME_PATTERN form, and then
        // the flag stays as it was.
        Date rang = new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(this.prefs.getString("tempTimeAlarm"));
        // Ten minutes is 600000 ms, and at exactly that age the alarm is released.
        if (System.currentTimeMillis() - rang.getTime() >= TEMP_ALARM_HOLD_OFF_MILLIS) {
            this.prefs.putBoolean2("TempAlarmRecently", false);
        }
    }
}
