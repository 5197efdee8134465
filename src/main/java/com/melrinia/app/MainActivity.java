/*
 * Connects the Flutter side to Android usage-statistics and battery information over the
 * "battery_method" channel. configureFlutterEngine registers handleMethodCall, which dispatches
 * each call by its method name. Usage stats are gathered on a worker thread. Each app with at
 * least one second of foreground time becomes a list of strings: times in whole seconds, a base64
 * PNG icon and a display label. The finished map is posted back to the main looper before the
 * result is delivered.
 */
package com.melrinia.app;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterActivity {

    /**
     * Compresses into an in-memory buffer and returns the bytes as a single-line base64 string;
     * Base64.NO_WRAP keeps line breaks out of the value sent to Dart.
     */
    public static String encodeBitmapToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality)
    {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap drawableToBitmap (Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size. A drawable reporting no intrinsic size
        // (-1) makes createBitmap throw; in fetchUsageStats that exception drops only that app.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Runs on the main thread via the Handler in fetchUsageStats, because a MethodChannel result
     * must be answered on the platform thread.
     */
    private static void replyWithResult(MethodChannel.Result result, HashMap <String,List <String> > usageStatsMap){
        result.success(usageStatsMap);
    }

    private void fetchUsageStats(MethodCall call, MethodChannel.Result result){

        Map<String, UsageStats> stats;
        // The call must carry "start" and "end" as epoch milliseconds; they are cast and unboxed
        // with no null check.
        long start= (Long) call.argument("start");
        long end= (Long) call.argument("end");

        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        // Returns one aggregated UsageStats per package name, merged over the whole start–end
        // range.
        stats = usm.queryAndAggregateUsageStats(start, end);

        HashMap <String,List < String >> usageStatsMap = new HashMap < String,List < String > >();
        List <String > l = null;

        Double dTimeForeground;
        Double dAppRunningUntil;
        Double dAppRunningSince;
        // Set once, outside the loop: below Android Q it stays 0 for every entry, while on Q and
        // later each iteration overwrites it.
        Double dServiceRunningUntil=0D;

        for (Object sk : stats.keySet()) {

            UsageStats u=stats.get(sk);

            try {
                long timeInForeground = u.getTotalTimeInForeground();
                // Integer division happens before boxing, so 1999 ms becomes 1.0 and every time
                // value is in truncated seconds.
                dTimeForeground = new Double(timeInForeground / 1000);

                long time_starting = u.getFirstTimeStamp();
                dAppRunningSince = new Double(time_starting / 1000);

                long time_ending = u.getLastTimeStamp();
                dAppRunningUntil = new Double(time_ending / 1000);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    long time_service_used = u.getLastTimeForegroundServiceUsed();
                    dServiceRunningUntil = new Double(time_service_used / 1000);
                }

                // Because of the truncation, apps with under 1000 ms in the foreground are left
                // out of the map.
                if (dTimeForeground > 0){

                    final PackageManager pm = getApplicationContext().getPackageManager();

                    Drawable icon;
                    try {
                        // Packages no longer installed fall back to the system default activity
                        // icon.
                        icon = pm.getApplicationIcon(sk.toString());
                    } catch (PackageManager.NameNotFoundException e) {
                        icon = pm.getDefaultActivityIcon();
                    }
                    Bitmap iconBM=drawableToBitmap(icon);

                    // PNG is lossless, so the quality value 40 has no effect on the output.
                    String base64Icon = encodeBitmapToBase64(iconBM, Bitmap.CompressFormat.PNG, 40);

                    String packageName = null;
                    try {
                        packageName = pm.getApplicationLabel(pm.getApplicationInfo(sk.toString(), PackageManager.GET_META_DATA)).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        // No label available: derive one from the last segment of the package name
                        String[] parts = sk.toString().split("\\.");
                        // For example, "com.example.my_app" yields "My app": the last segment,
                        // first letter upper-cased, underscores turned to spaces.
                        String name = parts[parts.length - 1];
                        String  capitalized = name.substring(0, 1).toUpperCase() + name.substring(1).replaceAll("_"," ");
                        packageName= capitalized;
                    }

                    // Dart reads these by position: foreground seconds, first timestamp, last
                    // timestamp, last foreground-service use, icon, label.
                    l = Arrays.asList(dTimeForeground.toString(), dAppRunningSince.toString(),
                            dAppRunningUntil.toString(), dServiceRunningUntil.toString(),base64Icon,packageName);
                    usageStatsMap.put(sk.toString(), l);
                }

            } catch (Exception e) {
                // An exception skips only the current package; the loop continues with the rest.
                Log.d("ContentValues", "Getting timeInForeground resulted in an exception: " + e);
            }

        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> replyWithResult(result, usageStatsMap));
    }

    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getBatteryCapacity")) {

            try {
                // PowerProfile is a hidden framework class, so it is reached through reflection
                Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
                Object powerProfileInstance = powerProfileClass.getDeclaredConstructor(Context.class).newInstance(getApplicationContext());
                Method methodGetBatteryCapacity  = powerProfileClass.getMethod("getBatteryCapacity");
                Object batteryCapacity =  methodGetBatteryCapacity.invoke(powerProfileInstance);
                // The reflected method returns a boxed Double, which is unwrapped before sending.
                result.success(((Double)batteryCapacity).doubleValue());
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                e.printStackTrace();
                result.error("UNAVAILABLE", "Battery capacity not available.", null);
            }

        }else if (call.method.equals("getUsageStats")) {
            // A new single-thread executor is created per call and shut down once its task ends.
            // The query and icon encoding run off the UI thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> fetchUsageStats(call,result));
            executor.shutdown();
        }else if (call.method.equals("getPermissionStatus")){
            // Replies with a boolean from the usage query check.
            result.success(hasUsageAccess());
        } else if (call.method.equals("requestUsagePermission")) {
            // Opens the usage-access settings page for this package only when access is not
            // already granted.
            if(!hasUsageAccess()) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.melrinia.app", null));
                startActivity(intent);
            }
        } else {
            result.notImplemented();
        }
    }

    /**
     * Infers permission from data: a daily query from epoch 0 to now comes back empty without
     * usage access. A device with no recorded usage would also read as false.
     */
    public boolean hasUsageAccess(){
        UsageStatsManager usageStatsManager = (UsageStatsManager)
                getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> queryUsageStats = usageStatsManager
                .queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0,
                        Calendar.getInstance().getTimeInMillis());
        if (queryUsageStats.size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        // The channel name must match the one used on the Dart side.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "battery_method")
                .setMethodCallHandler(this::handleMethodCall);
    }
}
