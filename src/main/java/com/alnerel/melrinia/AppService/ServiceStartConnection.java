/*
 * Binding callback that puts the bound battery service in the foreground once connected and then
 * drops the binding; the service keeps running because startForegroundNotification also starts it.
 */
package com.alnerel.melrinia.AppService;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import binding.ServiceBinder;

public final class ServiceStartConnection implements ServiceConnection {

    public final Context context;

    public ServiceStartConnection(Context context) {
        this.context = context;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        if (service instanceof ServiceBinder) {
            BatteryService bat = ((ServiceBinder) service).getService();
            if (bat != null) { bat.startForegroundNotification(); }
        }
        // Unbinds through the same context that made the binding, which the caller passes in.
        context.unbindService(this);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {}
}
