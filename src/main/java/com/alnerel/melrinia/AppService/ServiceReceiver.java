/*
 * On each broadcast it receives, checks whether the battery service is running and, if not, binds
 * to it with auto-create so it starts. The connection then promotes the service to the foreground
 * and unbinds.
 */
package com.alnerel.melrinia.AppService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;

import app.batterycheck.AppHelper;
import batterycheck.PreferenceStore;

public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        PreferenceStore prefs = new PreferenceStore(context);

        //  Fonts style declaration
        Typeface PF_Semibold = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-SemiBold.ttf");
        Typeface PF_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Bold.ttf");
        Typeface PF_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Regular.ttf");

        //  Check if service is active or not
        boolean isServiceRunning = new AppHelper(context).isServiceRunning();

        if (isServiceRunning) {
            Log.i("Monitor Service", "Service Receiver: Active");
        } else {
            Log.i("Monitor Service", "Service Receiver: Inactive! -> Starting...");
            // A receiver's own context cannot bind to services, so the binding is made on the
            // application context, which ServiceStartConnection also uses to unbind.
            Context appCtx = context.getApplicationContext();
            ServiceStartConnection conn = new ServiceStartConnection(appCtx);
            Intent startBatIntent = new Intent(context, BatteryService.class);
            appCtx.bindService(startBatIntent, conn, Context.BIND_AUTO_CREATE);
        }
        Log.i("Monitor Service", "Verifying...");
    }
}
