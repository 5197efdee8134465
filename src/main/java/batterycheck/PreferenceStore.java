package batterycheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences. Every write is applied at once, so
 * a later read sees it.
 */
public final class PreferenceStore {
    public final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public final int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    /**
     * An unset key reads as the empty string.
     */
    public final String getString(String key) {
        return this.preferences.getString(key, "");
    }

    public final void putBoolean2(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background. Each
        // put uses its own editor, so two puts are not one atomic change.
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public final void putInt2(String key, int value) {
        this.preferences.edit().putInt(key, value).apply();
    }

    public final void putString2(String key, String value) {
        this.preferences.edit().putString(key, value).apply();
    }
}
