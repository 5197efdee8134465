/*
 * Drives the battery monitor inside Robolectric by posting battery-changed broadcasts and idling
 * the main looper. It then reads what the service did from its media player, its notifications,
 * the static alarmPlaying flag and the preference store. Each test gets a fresh service built
 * after a sticky reading of 50 %, unplugged and 30.0 °C, with two sound URIs registered as
 * one-minute media. Tests set switches, thresholds and volumes through PreferenceStore after the
 * service exists and before broadcasting, so the service must pick up preference changes on each
 * reading.
 */
package com.alnerel.melrinia.AppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.batterycheck.AppHelper;
import batterycheck.PreferenceStore;

/**
 * The battery monitor started as ServiceReceiver starts it, and the rules its alarms ring by.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    /**
     * Installed as the system default notification sound in setUp; alarms with no ringtone
     * preference of their own are expected to play this URI.
     */
    private static final Uri SOUND = Uri.parse("content://media/internal/audio/media/7");
    /**
     * Stored only under ringtoneFull, so hearing this URI shows that the full alarm used its own
     * ringtone instead of the default.
     */
    private static final Uri FULL_SOUND = Uri.parse("content://media/internal/audio/media/8");
    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;

    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;
    private BatteryService service;
    /**
     * Source of the last alarm ring() caught. A ring that returns 0 leaves it unchanged, so read
     * it only right after a ring that rang.
     */
    private Uri rangUri;

    @Before
    public void setUp() {
        // alarmPlaying is static, so it outlives the service of an earlier test; clearing it keeps
        // one test's alarm state from leaking into the next.
        BatteryService.alarmPlaying = false;
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, SOUND.toString());
        for (Uri uri : new Uri[] {SOUND, FULL_SOUND}) {
            // 60000 ms gives each sound exactly one minute of media, which the repeat test's
            // 61-second idles are timed against.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        prefs = new PreferenceStore(app);
        // Sent before the service is created, so the service finds this state already in place:
        // level 50, unplugged and 300 tenths, i.e. 30.0 °C. The receiver test sees the 50 % of
        // this reading in the foreground notification.
        app.sendStickyBroadcast(battery(50, 0, 300));
        service = Robolectric.buildService(BatteryService.class).create().get();
    }

    /**
     * Temperature is in tenths of a degree Celsius as BatteryManager reports it, so 374 is 37.4
     * °C. Voltage is fixed at 4213 mV, which the notification shows as 4.21 V.
     */
    private static Intent battery(int level, int plugged, int tenthsCelsius) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius);
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 4213);
        return intent;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling runs the receivers the broadcast reached before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a battery broadcast; gives the volume of the alarm it rang (0 for none) and stops it. */
    private float ring(int level, int plugged, int tenthsCelsius) {
        send(battery(level, plugged, tenthsCelsius));
        // A null player means nothing rang, and ring() reports that as volume 0.
        if (service.mediaPlayer == null) {
            return 0;
        }
        rangUri = shadowOf(service.mediaPlayer).getSourceUri();
        float volume = shadowOf(service.mediaPlayer).getLeftVolume();
        // Stopping after each ring means every call judges one broadcast on its own, starting from
        // silence.
        BatteryService.stopAlarm(service);
        return volume;
    }

    /**
     * Wall-clock time that many minutes away, as zero-padded 24-hour HH:mm; for example, at 23:59,
     * at(1) gives "00:00", wrapping past midnight.
     */
    private static String at(int minutesFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        return String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void receiverStartsServiceThatRingsOnPlugAndStopsOnCommand() {
        ShadowApplication shadowApp = shadowOf(app);
        // Routes binding to BatteryService to this test's instance, so the service the receiver
        // starts and binds is the one the assertions inspect.
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, BatteryService.class),
                service.onBind(new Intent(app, BatteryService.class)));
        new ServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BatteryService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // The receiver binds and then lets go, so one connection is reported unbound.
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(foreground.extras.getString(Notification.EXTRA_TEXT).contains("50%"));

        prefs.putBoolean2("switchConnected", true);
        // An unplugged reading first, so the USB reading after it is a change from unplugged to
        // plugged, which is what rings the connect alarm.
        send(battery(50, 0, 374));
        send(battery(51, BatteryManager.BATTERY_PLUGGED_USB, 374));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Here 374 is shown as 37°C, and 98°F matches the whole 37 (37 × 9 / 5 + 32 = 98.6, cut to
        // 98); 37.4 itself would give 99.
        assertEquals("Battery 51% ◦ 37°C/98°F ◦ Volt 4.21 V ",
                shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(service.mediaPlayer.isPlaying());
        // With connectedVolume unset the alarm plays at 0.5; a stored 10 plays as 0.1 in the event
        // test, so this matches a stored default of 50 percent.
        assertEquals(0.5f, shadowOf(service.mediaPlayer).getLeftVolume(), 0);
        assertEquals(SOUND, shadowOf(service.mediaPlayer).getSourceUri());
        assertNotNull(shadowOf(manager).getNotification(2));

        // The stop command clears the player and the static flag, cancels notification 2, and ends
        // by broadcasting "MediaPlayer".
        send(new Intent("com.alnerel.melrinia.mpCMD"));
        assertNull(service.mediaPlayer);
        assertFalse(BatteryService.alarmPlaying);
        assertNull(shadowOf(manager).getNotification(2));
        List<Intent> sent = shadowApp.getBroadcastIntents();
        assertEquals("MediaPlayer", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void sleepWindowHoldsNowOnlyInside() {
        assertTrue(BatteryService.isInSleepWindow(at(-1) + "-" + at(1)));
        // Round the clock through midnight and noon, ending half an hour after now.
        assertTrue(BatteryService.isInSleepWindow(at(60) + "-" + at(30)));
        // Reversed, the window runs from two minutes ahead round to two minutes ago: it covers
        // almost the whole day, yet not now.
        assertFalse(BatteryService.isInSleepWindow(at(2) + "-" + at(-2)));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Crosses midnight and counts 05:59 as inside, so it holds now exactly for hours 22
        // through 5.
        assertEquals(hour >= 22 || hour < 6, BatteryService.isInSleepWindow("22:00-05:59"));
        // Equal times are no window at all.
        assertFalse(BatteryService.isInSleepWindow(at(0) + "-" + at(0)));
    }

    @Test
    public void eachEventRingsItsOwnAlarmWhileItsSwitchIsOn() {
        for (String name : new String[] {"Connected", "Disconnected", "FullBattery", "LowBattery"}) {
            prefs.putBoolean2("switch" + name, true);
        }
        prefs.putInt2("connectedVolume", 10);
        prefs.putInt2("disconnectedVolume", 20);
        prefs.putInt2("fullVolume", 30);
        prefs.putInt2("lowVolume", 40);
        prefs.putInt2("FullBatteryPercent", 80);
        prefs.putInt2("LowBatteryPercent", 20);
        prefs.putString2("ringtoneFull", FULL_SOUND.toString());

        // Low threshold 20: level 21 is silent, while 20 rings the low alarm with volume 40 played
        // as 0.4, on the default sound because no ringtoneLow is stored.
        assertEquals(0, ring(21, 0, 300), 0);
        assertEquals(0.4f, ring(20, 0, 300), 0);
        assertEquals(SOUND, rangUri);
        // Plugging in at 20 returns the connect alarm's 0.1; at 79 on AC there is no plug change
        // and no full level, so nothing rings.
        assertEquals(0.1f, ring(20, AC, 300), 0);
        assertEquals(0, ring(79, AC, 300), 0);
        // Reaching 80 on AC rings the full alarm at 0.3 from ringtoneFull, and a second 80 while
        // still plugged stays silent.
        assertEquals(0.3f, ring(80, AC, 300), 0);
        assertEquals(FULL_SOUND, rangUri);
        assertEquals(0, ring(80, AC, 300), 0);
        // Unplugging rings the disconnect alarm at 0.2; 21 unplugged afterwards is above the low
        // threshold with no plug change.
        assertEquals(0.2f, ring(80, 0, 300), 0);
        assertEquals(0, ring(21, 0, 300), 0);

        prefs.putBoolean2("switchConnected", false);
        prefs.putBoolean2("switchLowBattery", false);
        // With the connect and low switches off, readings like those that rang 0.4 and 0.1 above
        // stay silent.
        assertEquals(0, ring(20, 0, 300), 0);
        assertEquals(0, ring(20, AC, 300), 0);
    }

    /**
     * Dropping to 79 and unplugging first lets the climb to 80 on AC count as reaching full again
     * after an earlier case ended at 80.
     */
    private void chargeToFull() {
        send(battery(79, 0, 300));
        send(battery(79, AC, 300));
        send(battery(80, AC, 300));
    }

    @Test
    public void repeatCountsPlaysSixLoopsAndSevenStopsOnUnplugging() {
        prefs.putBoolean2("switchFullBattery", true);
        prefs.putInt2("FullBatteryPercent", 80);
        prefs.putInt2("FullBatteryRepeat", 2);
        chargeToFull();
        // Repeat 2 with one-minute media: at 61 s the second play is still running, and by 122 s
        // both are over and the player is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(service.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(service.mediaPlayer);

        // Repeat 6 sets the player looping, and unplugging leaves it playing, so the test stops it
        // by hand.
        prefs.putInt2("FullBatteryRepeat", 6);
        chargeToFull();
        assertTrue(service.mediaPlayer.isLooping());
        send(battery(80, 0, 300));
        assertTrue(service.mediaPlayer.isPlaying());
        BatteryService.stopAlarm(service);

        // Repeat 7 loops too, but unplugging stops it.
        prefs.putInt2("FullBatteryRepeat", 7);
        chargeToFull();
        assertTrue(service.mediaPlayer.isLooping());
        send(battery(80, 0, 300));
        assertNull(service.mediaPlayer);
        // The stop on unplugging leaves the disconnected alarm ringing.
        prefs.putBoolean2("switchDisconnected", true);
        send(battery(80, AC, 300));
        send(battery(80, 0, 300));
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void unreadableRingtoneRingsNothing() {
        Uri gone = Uri.parse("content://media/internal/audio/media/404");
        // Loading this source fails with IOException, so the connect alarm has nothing to play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, gone), new IOException("gone"));
        prefs.putBoolean2("switchConnected", true);
        prefs.putString2("ringtoneConnect", gone.toString());
        // No fallback to the default sound: no player, the flag stays down and no alarm
        // notification is posted.
        assertEquals(0, ring(50, AC, 300), 0);
        assertFalse(BatteryService.alarmPlaying);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2));
    }

    @Test
    public void sleepModeHoldsAlarmsInsideTheWindow() {
        prefs.putBoolean2("switchConnected", true);
        prefs.putBoolean2("switchDisconnected", true);
        prefs.putBoolean2("switchTempBattery", true);
        prefs.putString2("startTimeSleep", at(-1));
        prefs.putString2("stopTimeSleep", at(1));
        // Sleep mode is still off, so plugging in inside the window rings the connect alarm at the
        // default 0.5.
        assertEquals(0.5f, ring(50, AC, 300), 0);

        prefs.putBoolean2("switchSleepMode", true);
        // With sleep mode on, inside the window neither the disconnect alarm nor a 40.0 °C reading
        // rings, and the temperature alarm is not even marked as recent.
        assertEquals(0, ring(50, 0, 300), 0);
        assertEquals(0, ring(50, 0, 400), 0);
        assertFalse(prefs.getBoolean("TempAlarmRecently", false));

        // Reversed, the window no longer holds now, so plugging in rings again.
        prefs.putString2("startTimeSleep", at(2));
        prefs.putString2("stopTimeSleep", at(-2));
        assertEquals(0.5f, ring(50, AC, 300), 0);
    }

    @Test
    public void temperatureAlarmHoldsOffUntilReset() {
        prefs.putBoolean2("switchTempBattery", true);
        prefs.putBoolean2("switchConnected", true);
        prefs.putInt2("connectedVolume", 10);
        prefs.putInt2("tempSelected", 45);
        // Sets the unplugged state so the next reading is a plug change.
        ring(50, 0, 300);
        // Another alarm is ringing: the temperature alarm keeps still.
        assertEquals(0.1f, ring(50, AC, 450), 0);
        assertFalse(prefs.getBoolean("TempAlarmRecently", false));
        // 449 tenths is 44.9 °C, under the 45 threshold, and there is no plug change, so nothing
        // rings.
        assertEquals(0, ring(50, AC, 449), 0);
        // 45.0 °C with no other alarm ringing plays the temperature alarm at 0.5 and sets the
        // hold-off flag.
        assertEquals(0.5f, ring(50, AC, 450), 0);
        assertTrue(prefs.getBoolean("TempAlarmRecently", false));
        // While the flag is set, even 45.9 °C rings nothing.
        assertEquals(0, ring(50, AC, 459), 0);
        assertTrue(prefs.getBoolean("TempAlarmRecently", false));

        // Backdating the stored alarm time by the hold-off plus a minute makes the next reading
        // clear the flag without ringing; only the reading after that rings.
        long past = System.currentTimeMillis() - AppHelper.TEMP_ALARM_HOLD_OFF_MILLIS - 60000;
        prefs.putString2("tempTimeAlarm", new SimpleDateFormat(AppHelper.TIME_PATTERN, Locale.US).format(new Date(past)));
        assertEquals(0, ring(50, AC, 450), 0);
        assertFalse(prefs.getBoolean("TempAlarmRecently", false));
        assertEquals(0.5f, ring(50, AC, 450), 0);
    }
}
