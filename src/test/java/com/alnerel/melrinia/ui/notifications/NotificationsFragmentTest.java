/*
 * Robolectric tests that build MainActivity, switch its bottom navigation to the alarms tab and
 * drive the NotificationsFragment's views the way a user would, then check what lands in the
 * default SharedPreferences and what the fragment shows. setUpDevice prepares a sticky battery
 * reading, a default notification sound and playable media before any activity exists. open builds
 * the activity with a chosen overlay answer. click and answer push clicks through the main looper
 * and hand back the newest dialog, so each test reads dialogs and preferences in the order a user
 * would produce them.
 */
package com.alnerel.melrinia.ui.notifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnerel.melrinia.AppService.BatteryService;
import com.alnerel.melrinia.MainActivity;
import com.melrinia.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

/** The Alarms tab as MainActivity hosts it: switches, dialogs, sleep mode and the monitor start. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {
    /**
     * SOUND becomes the system's default notification sound and PICKED is what the picker hands
     * back, so a stored URI shows which of the two the fragment kept.
     */
    private static final Uri SOUND = Uri.parse("content://media/internal/audio/media/7");
    private static final Uri PICKED = Uri.parse("content://media/internal/audio/media/9");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default store the fragment uses: tests seed it before open and read it after
     * clicks.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set only by open, so any test that shadows the activity must call open first.
     */
    private MainActivity activity;

    /** The device's part: a battery reading, a default notification sound and playable sounds. */
    @Before
    public void setUpDevice() {
        // A sticky ACTION_BATTERY_CHANGED intent (level 45, status 3, BATTERY_STATUS_DISCHARGING)
        // is sent before the activity is built, so a reader of the battery state finds it straight
        // away.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_STATUS, 3);
        app.sendStickyBroadcast(battery);
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, SOUND.toString());
        // ShadowMediaPlayer plays only data sources it has media info for, so both sounds the
        // fragment may play are registered.
        for (Uri sound : new Uri[] {SOUND, PICKED}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo());
        }
    }

    private NotificationsFragment open(boolean overlay) {
        // Set before the activity is built, so the fragment's first overlay check already sees
        // this answer.
        ShadowSettings.setCanDrawOverlays(overlay);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the item queues a fragment transaction, and idling the main looper commits it;
        // without the idle, findFragmentById would not return the notifications tab and the cast
        // would fail.
        activity.navView.setSelectedItemId(R.id.navigation_notifications);
        shadowOf(Looper.getMainLooper()).idle();
        return (NotificationsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Clicks the view and returns the dialog it opened. */
    private static Dialog click(View view) {
        view.performClick();
        // Runs work the click posted, such as showing a dialog. getLatestDialog returns an older
        // dialog if this click opened none.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the seek bar dialog, moves its bar to the value and presses the button. */
    private static Dialog answer(View opener, int seekBar, int value, int button) {
        // The bar is moved by code, then the button is pressed; the dialog is returned so callers
        // can read its texts afterwards.
        Dialog dialog = click(opener);
        ((SeekBar) dialog.findViewById(seekBar)).setProgress(value);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private String startedService() {
        // Each call removes the oldest started-service intent, so a second call sees the next one,
        // or null.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void showsStoredAlarmsAndStartsTheMonitor() {
        // commit writes synchronously, so the values are in place before the activity reads them.
        prefs.edit().putBoolean("switchFullBattery", true).putInt("FullBatteryRepeat", 7)
                .putInt("LowBatteryRepeat", 6).putInt("lowVolume", 30).commit();
        NotificationsFragment f = open(true);

        assertEquals(View.VISIBLE, f.fullConfLayout.getVisibility());
        assertEquals(View.GONE, f.connectConfLayout.getVisibility());
        // Stored repeat 7 shows "Until unplugged" and 6 shows "Until stopped". The unset keys show
        // their defaults: repeat "1", full volume "50", low percent "20%" and 40°C, where 40 × 9/5
        // + 32 = 104°F.
        assertEquals("Until unplugged", text(f.fullRepeatText));
        assertEquals("Until stopped", text(f.lowRepeatText));
        assertEquals("1", text(f.tempRepeatText));
        assertEquals("30", text(f.lowVolumeText));
        assertEquals("50", text(f.fullVolumeText));
        assertEquals("20%", text(f.lowPercentText));
        assertEquals("40°C", text(f.tempSelectedText));
        assertEquals("104°F", text(f.tempSelectedFText));
        // Notifications are on, so nothing is asked: ServiceReceiver took the broadcast and bound the monitor
        assertEquals(BatteryService.class.getName(), startedService());
    }

    @Test
    public void switchNeedsTheOverlayPermission() {
        NotificationsFragment f = open(false);
        // With overlays refused, the tap leaves the switch off, stores nothing, keeps its settings
        // hidden and shows the overlay_message dialog.
        Dialog asked = click(f.connectSwitch);
        assertFalse(f.connectSwitch.isChecked());
        assertFalse(prefs.getBoolean("switchConnected", false));
        assertEquals(View.GONE, f.connectConfLayout.getVisibility());
        assertTrue(asked.isShowing());
        assertEquals(app.getString(R.string.overlay_message), text(asked.findViewById(android.R.id.message)));

        // Granted without rebuilding the activity, the next tap succeeds, so the permission is
        // checked on each tap and not once at open.
        ShadowSettings.setCanDrawOverlays(true);
        f.tempBatterySwitch.performClick();
        assertTrue(prefs.getBoolean("switchTempBattery", false));
        assertEquals(View.VISIBLE, f.tempConfLayout.getVisibility());
        f.tempBatterySwitch.performClick();
        // The default here is true, so false proves a stored false and not a missing key.
        assertFalse(prefs.getBoolean("switchTempBattery", true));
        assertEquals(View.GONE, f.tempConfLayout.getVisibility());
    }

    @Test
    public void seekBarDialogsStoreOnConfirmOnly() {
        NotificationsFragment f = open(true);

        // Cancel stores nothing, but the dialog's own text already followed the bar to 70.
        Dialog volume = answer(f.fullVolumeLayout, R.id.seekVolume, 70, R.id.btnNegative);
        assertEquals("70", text(volume.findViewById(R.id.volumeText)));
        assertFalse(prefs.contains("fullVolume"));
        // A reopened dialog starts from the default 50, so a cancelled value is not carried over.
        assertEquals(50, ((SeekBar) click(f.fullVolumeLayout).findViewById(R.id.seekVolume)).getProgress());
        answer(f.fullVolumeLayout, R.id.seekVolume, 70, R.id.btnPositive);
        assertEquals(70, prefs.getInt("fullVolume", 0));
        assertEquals("70", text(f.fullVolumeText));

        answer(f.lowPercentLayout, R.id.seekBright, 15, R.id.btnNegative);
        assertFalse(prefs.contains("LowBatteryPercent"));
        Dialog percent = answer(f.lowPercentLayout, R.id.seekBright, 15, R.id.btnPositive);
        assertEquals("15%", text(percent.findViewById(R.id.brightText)));
        assertEquals(15, prefs.getInt("LowBatteryPercent", 0));
        assertEquals("15%", text(f.lowPercentText));

        // Unlike the volume and percent keys, tempSelected already holds 40 after a cancel, so
        // this check reads a stored value rather than a missing key.
        answer(f.tempLayout, R.id.seekTemp, 55, R.id.btnNegative);
        assertEquals(40, prefs.getInt("tempSelected", 0));
        Dialog temp = answer(f.tempLayout, R.id.seekTemp, 55, R.id.btnPositive);
        // 55°C × 9/5 + 32 = 131°F, shown both in the dialog and in the row.
        assertEquals("131°F", text(temp.findViewById(R.id.tempTextF)));
        assertEquals(55, prefs.getInt("tempSelected", 0));
        assertEquals("55°C", text(f.tempSelectedText));
        assertEquals("131°F", text(f.tempSelectedFText));
    }

    @Test
    public void repeatDialogOffersUnplugForTheFullAlarmOnly() {
        NotificationsFragment f = open(true);
        Dialog full = click(f.repeatFullLayout);
        // With nothing stored, the full alarm's dialog opens on radio1.
        assertTrue(((CompoundButton) full.findViewById(R.id.radio1)).isChecked());
        full.findViewById(R.id.radio7).performClick();
        full.findViewById(R.id.btnPositive).performClick();
        assertEquals(7, prefs.getInt("FullBatteryRepeat", 0));
        assertEquals("Until unplugged", text(f.fullRepeatText));

        Dialog low = click(f.repeatLowLayout);
        // The unplug choice, radio7, is hidden in the low alarm's dialog.
        assertEquals(View.GONE, low.findViewById(R.id.radio7).getVisibility());
        low.findViewById(R.id.radio6).performClick();
        low.findViewById(R.id.btnNegative).performClick();
        assertFalse(prefs.contains("LowBatteryRepeat"));
        // Each click builds a fresh dialog, so radio6 has to be chosen again before confirming.
        low = click(f.repeatLowLayout);
        low.findViewById(R.id.radio6).performClick();
        low.findViewById(R.id.btnPositive).performClick();
        assertEquals(6, prefs.getInt("LowBatteryRepeat", 0));
        assertEquals("Until stopped", text(f.lowRepeatText));
    }

    @Test
    public void pickedRingtoneGoesToTheAlarmThatAskedForIt() {
        NotificationsFragment f = open(true);
        // The picker is asked for a result with the existing URI set to SOUND, the system default,
        // because no ringtone is stored yet.
        f.lowRingtoneLayout.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, asked.intent.getAction());
        assertEquals(SOUND, asked.intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

        // The picked URI and its title go to the low alarm only, and ringtoneConnect stays absent,
        // so the result is routed to the row that asked.
        shadow.receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, PICKED));
        assertEquals(PICKED.toString(), prefs.getString("ringtoneLow", ""));
        assertEquals(text(f.lowRingtoneText), prefs.getString("ringtoneLowName", null));
        assertFalse(prefs.contains("ringtoneConnect"));

        // The silent choice carries no URI: the default sound is kept.
        f.connectRingtoneLayout.performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(SOUND.toString(), prefs.getString("ringtoneConnect", ""));
    }

    @Test
    public void sleepModeSavesTheSwitchAndPickedTimes() {
        NotificationsFragment f = open(true);
        // Cancelling an untouched dialog stores no start time.
        click(f.sleepModeButton).findViewById(R.id.btnNegative).performClick();
        assertFalse(prefs.contains("startTimeSleep"));

        Dialog sleep = click(f.sleepModeButton);
        ((CompoundButton) sleep.findViewById(R.id.switchSleepMode)).setChecked(true);
        TimePickerDialog picker = (TimePickerDialog) click(sleep.findViewById(R.id.startTextTimer));
        // The start picker opens at 22 when no time is stored.
        assertEquals(22, shadowOf(picker).getHourOfDay());
        picker.updateTime(6, 5);
        // Sends the picker's OK as the button would, so the chosen 6:05 reaches the sleep dialog.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        sleep.findViewById(R.id.btnPositive).performClick();
        assertTrue(prefs.getBoolean("switchSleepMode", false));
        // Hours and minutes are zero-padded ("06:05"), and the untouched stop time keeps its
        // default "07:00".
        assertEquals("06:05", prefs.getString("startTimeSleep", ""));
        assertEquals("07:00", prefs.getString("stopTimeSleep", ""));
        // A reopened dialog shows the stored start time.
        assertEquals("06:05", text(click(f.sleepModeButton).findViewById(R.id.startTextTimer)));
    }

    @Test
    public void grantedNotificationAnswerStartsTheMonitor() {
        // With notifications off, opening the tab asks for POST_NOTIFICATIONS and starts no
        // monitor until answered.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        open(true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        assertNull(startedService());

        // The grant is made in the shadow before the callback, so a permission check inside the
        // callback already sees it granted.
        shadowOf(activity).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs the work the callback posted before checking the stored answer and the started
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("notificationAnswered", false));
        assertEquals(BatteryService.class.getName(), startedService());
    }
}
