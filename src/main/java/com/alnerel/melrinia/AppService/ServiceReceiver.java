package com.alnerel.melrinia.AppService;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;

import batterycheck.PreferenceStore;

/**
 * Checks whether BatteryService is running and, if not, binds to it so ServiceStartConnection can
 * move it to the foreground.
 */
public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        PreferenceStore prefs = new PreferenceStore(context);

        //  Fonts style declaration
        Typeface PF_Semibold = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-SemiBold.ttf");
        Typeface PF_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Bold.ttf");
        Typeface PF_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Regular.ttf");

        //  Check if service is active or not
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceRunning = false;
        // getRunningServices only reports the caller's own services on newer Android versions, and
        // this check needs nothing more.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BatteryService.class.getName().equals(service.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }

        if (isServiceRunning) {
            Log.i("Monitor Service", "Service Receiver: Active");
        } else {
            Log.i("Monitor Service", "Service Receiver: Inactive! -> Starting...");
            Context appCtx = context.getApplicationContext();
            ServiceStartConnection conn = new ServiceStartConnection(appCtx);
            Intent startBatIntent = new Intent(context, BatteryService.class);
            // The service is bound, not started, here. It becomes started only when
            // startForegroundNotification calls startForegroundService on itself.
            appCtx.bindService(startBatIntent, conn, Context.BIND_AUTO_CREATE);
        }
        Log.i("Monitor Service", "Verifying...");
    }
}
