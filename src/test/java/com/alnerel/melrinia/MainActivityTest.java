/*
 * Runs the main screen in Robolectric against a faked battery and checks what it shows and does.
 * The battery is a sticky charging broadcast at 50 %, with a charge counter of 1,000,000 µAh at 50
 * % capacity. The checks cover the tabs and their titles, the battery title, the menu's dialogs
 * and outgoing intents, the review bookkeeping and the offer to stop a ringing alarm. Menu items
 * are reached by clicking the popup list by position, and each step that posts work is followed by
 * idling the main looper before asserting.
 */
package com.alnerel.melrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnerel.melrinia.AppService.BatteryService;
import com.alnerel.melrinia.ui.dashboard.DashboardFragment;
import com.alnerel.melrinia.ui.home.HomeFragment;
import com.alnerel.melrinia.ui.notifications.NotificationsFragment;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.melrinia.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.batterycheck.BatteryStatusRunnable;
import app.batterycheck.RateAppCompleteListener;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** A charging battery of 2000 mAh at 50 %, then the screen, waited for until its title is set. */
    @Before
    public void start() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendStickyBroadcast(battery);
        BatteryManager batteryManager = app.getSystemService(BatteryManager.class);
        // The charge counter is in microampere-hours, so 1,000,000 µAh at 50 % scales to 2,000,000
        // µAh at 100 %, the 2000 mAh estimate the capacity dialog shows.
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 1_000_000);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Up to 500 rounds of 10 ms, about five seconds. Sleeping gives work outside the main
        // looper time to finish, and idling runs what it posts back.
        for (int i = 0; i < 500 && activity.title == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @After
    public void stopAlarm() {
        // The flag is static; a test that raises it must not leave it set for the tests that
        // follow.
        BatteryService.alarmPlaying = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu by its button and picks the item at that position. */
    private void pick(int position) {
        activity.menuButton.performClick();
        idle();
        // The menu opens as a popup around a ListView, so the tests' positions follow its item
        // order: 0 about, 1 capacity, 2 rate, 3 share.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, 0);
        idle();
    }

    private int capacity() {
        return activity.prefs.getInt("BatteryCapacity", 0);
    }

    @Test
    public void showsTabsAndTheirTitles() {
        // The Alarms tab reads the default notification sound, which a bare Robolectric device lacks.
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, "android.resource://com.melrinia.app/raw/alarm");
        assertEquals("Charging", activity.title);
        assertTrue(activity.charging);
        assertEquals("Home", activity.titleText.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
        activity.navView.setSelectedItemId(R.id.navigation_dashboard);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DashboardFragment);
        assertEquals("Dashboard", activity.titleText.getText().toString());
        activity.navView.setSelectedItemId(R.id.navigation_notifications);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof NotificationsFragment);
        assertEquals("Alarms", activity.titleText.getText().toString());
    }

    private String titleFor(int status) {
        // Replaces the sticky state with one carrying only a status, then runs a single status
        // check on a main-looper handler and returns the title it set.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
        new BatteryStatusRunnable(activity, new Handler(Looper.getMainLooper())).run();
        idle();
        return activity.title;
    }

    @Test
    public void titleCountsFullAsChargingAndNotChargingAsDischarging() {
        // NOT_CHARGING counts as discharging and FULL as charging.
        assertEquals("Discharging", titleFor(BatteryManager.BATTERY_STATUS_NOT_CHARGING));
        assertEquals("Charging", titleFor(BatteryManager.BATTERY_STATUS_FULL));
    }

    @Test
    public void aboutShowsVersionUntilAccepted() {
        pick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 3.1.1", ((TextView) dialog.findViewById(R.id.versionText)).getText().toString());
        dialog.findViewById(R.id.btnAccept).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void capacityDialogSavesTypedCapacityButNotAnEmptyField() {
        pick(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editTextCapacity);
        // Nothing is saved yet, so the field starts from the 2000 mAh estimate.
        assertEquals("2000", field.getText().toString());
        field.setText("3500");
        dialog.findViewById(R.id.btnCapacity).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3500, capacity());

        pick(1);
        dialog = ShadowDialog.getLatestDialog();
        field = dialog.findViewById(R.id.editTextCapacity);
        assertEquals("3500", field.getText().toString());
        // An empty field still closes the dialog but keeps the saved 3500.
        field.setText("");
        dialog.findViewById(R.id.btnCapacity).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3500, capacity());
    }

    @Test
    public void capacityDialogEstimatesSavesEstimateOrCancels() {
        activity.prefs.putInt2("BatteryCapacity", 3500);
        pick(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editTextCapacity);
        // This fills the field with the estimate but neither saves nor closes; btnGetDefault then
        // saves 2000 and closes.
        dialog.findViewById(R.id.btnGetCapacity).performClick();
        assertEquals("2000", field.getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals(3500, capacity());
        dialog.findViewById(R.id.btnGetDefault).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2000, capacity());

        pick(1);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextCapacity)).setText("900");
        // Cancel closes the dialog and discards the typed 900.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2000, capacity());
    }

    /**
     * Makes the package manager report an activity for a view intent on this URI; with
     * checkActivities on, only intents that resolve can be started.
     */
    private void resolves(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void rateOpensStoreAppElseWebPage() {
        shadowOf(app).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.melrinia.app";
        // With only the web page resolvable, the rate item opens it.
        resolves(web);
        pick(2);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the store-app URI resolves too, it is chosen over the web page.
        resolves("market://details?id=com.melrinia.app");
        pick(2);
        assertEquals("market://details?id=com.melrinia.app", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSendsTextThroughChooser() {
        pick(3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text travels inside a chooser as its wrapped send intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Watch your battery with Melrinia: https://play.google.com/store/apps/details?id=com.melrinia.app",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void recordsReviewOutcome() {
        // The real library finds no Play Store here, so the request fails at start.
        assertEquals(3, activity.prefs.getInt("requestRateApp", -1));
        // The fake completes the review flow without a store app, and the listener then records
        // 10.
        ReviewManager store = new FakeReviewManager(activity);
        store.requestReviewFlow().addOnCompleteListener(new RateAppCompleteListener(activity, store));
        idle();
        assertEquals(10, activity.prefs.getInt("requestRateApp", -1));
    }

    @Test
    public void offersToStopRingingAlarmUntilDestroyed() {
        // With the static flag up, the broadcast makes the activity offer a stop dialog whose
        // positive button sends the stop command.
        BatteryService.alarmPlaying = true;
        app.sendBroadcast(new Intent("MediaPlayer"));
        idle();
        AlertDialog offer = activity.stopAlarmDialog;
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.alnerel.melrinia.mpCMD", sent.get(sent.size() - 1).getAction());

        // The same broadcast with the flag down closes the offer and clears the activity's
        // reference to it.
        BatteryService.alarmPlaying = false;
        app.sendBroadcast(new Intent("MediaPlayer"));
        idle();
        assertNull(activity.stopAlarmDialog);
        assertFalse(offer.isShowing());

        // After destroy, the activity's command receiver must no longer be registered.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver == activity.commandReceiver));
    }
}
