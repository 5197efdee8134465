/*
 * Reads the current charging state, registers the activity's command receiver, then hands title
 * work back through the handler. Registering a null receiver for the sticky battery-changed
 * broadcast returns that broadcast's last Intent without subscribing to later ones. The status
 * extra from that Intent goes through AppHelper.isCharging into activity.charging. The posted task
 * calls updateTitle(0) and then picks activity.title from that flag, so charging must be set
 * before the post.
 */
package app.batterycheck;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.melrinia.app.R;
import com.alnerel.melrinia.MainActivity;

public final class BatteryStatusRunnable implements Runnable {
    public final MainActivity activity;
    public final Handler mHandler;

    public BatteryStatusRunnable(MainActivity mainActivity, Handler handler) {
        this.activity = mainActivity;
        this.mHandler = handler;
    }

    @Override
    public final void run() {
        Intent batteryStatus;
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above a receiver flag is required.
            batteryStatus = this.activity.registerReceiver(null, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            batteryStatus = this.activity.registerReceiver(null, intentFilter);
        }
        // A missing status extra reads as 0, which is passed to isCharging unchanged.
        int status = batteryStatus.getIntExtra("status", 0);
        this.activity.charging = AppHelper.isCharging(status);
        // The filter matches two actions, the one given to the constructor plus MediaPlayer, and
        // registration repeats the API 33 flag branch used above.
        IntentFilter commandFilter = new IntentFilter("com.alnerel.melrinia.MainReceiver");
        commandFilter.addAction("MediaPlayer");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.activity.registerReceiver(this.activity.commandReceiver, commandFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.activity.registerReceiver(this.activity.commandReceiver, commandFilter);
        }
        this.mHandler.post(new Runnable() {
            @Override
            public final void run() {
                BatteryStatusRunnable.this.activity.updateTitle(0);
                MainActivity mainActivity = BatteryStatusRunnable.this.activity;
                mainActivity.title = mainActivity.charging ? mainActivity.getResources().getString(R.string.dash_title_charging) : mainActivity.getResources().getString(R.string.dash_title_discharging);
            }
        });
    }
}
