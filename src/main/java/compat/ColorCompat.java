package compat;

import android.content.Context;

/**
 * Colour lookups for API 23 and above.
 */
public final class ColorCompat {
    public static final class Api23Impl {
        public static int getColor(Context context, int id) {
            return context.getColor(id);
        }
    }
}
