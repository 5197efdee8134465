/*
 * Robolectric tests that create MainActivity and send MethodCalls on its Flutter engine's
 * "battery_method" channel the way the Dart side would, catching each answer in a Reply. addUsage
 * seeds ShadowUsageStatsManager and an icon in the package manager. usageStats sends getUsageStats
 * over 0 to 10 000 ms and polls, because that reply comes from a worker through the main looper.
 * Calls answered on the main thread are complete by the time send returns.
 */
package com.melrinia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** Sends the Dart side's calls on the battery_method channel of a created MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built with create() only; the channel answers without the activity being resumed.
     */
    private MainActivity activity;

    /** What the Dart side gets back for one call. */
    private static class Reply implements MethodChannel.Result {
        Object value;
        boolean notImplemented;
        /**
         * Set by every outcome, so polling also stops on an error.
         */
        boolean done;
        boolean onMainThread;

        public void success(Object result) {
            value = result;
            done = true;
            // Flutter results belong on the platform thread, so the thread is recorded for
            // usageStats to assert.
            onMainThread = Looper.getMainLooper().isCurrentThread();
        }

        public void error(String errorCode, String errorMessage, Object errorDetails) {
            done = true;
        }

        public void notImplemented() {
            notImplemented = true;
            done = true;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
    }

    private Reply send(String method, Object arguments) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send("battery_method", new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Sends getUsageStats over 0..10 s and waits for the reply its worker posts to the main looper. */
    @SuppressWarnings("unchecked")
    private Map<String, List<String>> usageStats() throws InterruptedException {
        Map<String, Object> range = new HashMap<>();
        range.put("start", 0L);
        // Usage stamped from 1 000 to 9 500 ms falls inside this range.
        range.put("end", 10_000L);
        Reply reply = send("getUsageStats", range);
        // Up to 500 turns of 10 ms, about 5 s, each idling the main looper so the posted reply can
        // run. On timeout, onMainThread stays false and the assertion fails.
        for (int i = 0; i < 500 && !reply.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reply.onMainThread);
        return (Map<String, List<String>>) reply.value;
    }

    /** Records usage of a package whose icon the package manager knows. */
    private void addUsage(int interval, String packageName, long foregroundMillis) {
        // A 4×4 bitmap icon, so the entry carries an encoded image.
        shadowOf(activity.getPackageManager()).setApplicationIcon(packageName,
                new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ShadowUsageStatsManager usm = shadowOf(activity.getSystemService(UsageStatsManager.class));
        usm.addUsageStats(interval, UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(1_000).setLastTimeStamp(9_500)
                .setTotalTimeInForeground(foregroundMillis).build());
    }

    @Test
    public void answersEachCallOnTheBatteryChannel() throws InterruptedException {
        Reply capacity = send("getBatteryCapacity", null);
        // 1000 mAh is the framework's default power profile, the one Robolectric loads.
        assertEquals(1000.0, capacity.value);

        addUsage(UsageStatsManager.INTERVAL_BEST, "com.melrinia.app", 5_400);
        // The same 5 400 ms record is added under two intervals, yet the entry still shows 5.0,
        // not a sum.
        addUsage(UsageStatsManager.INTERVAL_DAILY, "com.melrinia.app", 5_400);
        List<String> entry = usageStats().get("com.melrinia.app");
        // 5 400 ms gives 5.0, 1 000 gives 1.0 and 9 500 gives 9.0: whole seconds, with the
        // fraction dropped.
        assertEquals(List.of("5.0", "1.0", "9.0", "0.0"), entry.subList(0, 4));
        assertTrue(entry.get(4).startsWith("iVBORw0KGgo")); // Base64 of the PNG signature
        assertEquals("Melrinia", entry.get(5));

        assertEquals(true, send("getPermissionStatus", null).value);
        Reply request = send("requestUsagePermission", null);
        // With access already present, the request sends no reply and opens no screen.
        assertFalse(request.done);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A method the handler does not know is answered with notImplemented.
        assertTrue(send("getBatteryLevel", null).notImplemented);
    }

    @Test
    public void leavesOutPackagesUnderOneWholeSecond() throws InterruptedException {
        // 999 ms is left out and 1 000 ms is kept, so the cut-off is one whole second.
        addUsage(UsageStatsManager.INTERVAL_BEST, "com.example.brief", 999);
        addUsage(UsageStatsManager.INTERVAL_BEST, "com.example.second", 1_000);
        assertEquals(List.of("com.example.second"), List.copyOf(usageStats().keySet()));
    }

    @Test
    public void makesTheLabelOfAnUnknownPackageFromItsName() throws InterruptedException {
        addUsage(UsageStatsManager.INTERVAL_BEST, "com.example.battery_saver", 2_000);
        // The label comes from the last name segment: "battery_saver" becomes "Battery saver",
        // with the underscore turned into a space and the first letter capitalised.
        assertEquals("Battery saver", usageStats().get("com.example.battery_saver").get(5));
    }

    @Test
    public void usageAccessWithNoRecordedUsageReadsAsDeniedAndOpensTheSettings() {
        // With no usage recorded, access reads as denied, and the request opens the usage access
        // settings for this package.
        assertEquals(false, send("getPermissionStatus", null).value);
        send("requestUsagePermission", null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, intent.getAction());
        assertEquals(Uri.fromParts("package", "com.melrinia.app", null), intent.getData());
    }
}
