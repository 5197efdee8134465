package listeners;

import androidx.activity.result.ActivityResultCallback;

import com.alnerel.melrinia.ui.notifications.NotificationsFragment;

/**
 * Takes the answer to the notification permission request: records that it was answered and,
 * when granted, starts the battery monitor if it is not running.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final NotificationsFragment fragment;

    public PermissionResultCallback(NotificationsFragment notificationsFragment) {
        this.fragment = notificationsFragment;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        // The monitor starts only on a grant, and only when it is not already running. granted is
        // unboxed, so a null answer throws before the flag is saved.
        if (granted && !this.fragment.notificationHelper.isServiceRunning()) {
            this.fragment.notificationHelper.startBatteryService();
        }
        // Saved on a refusal too.
        this.fragment.prefs.putBoolean2("notificationAnswered", true);
    }
}
