// Stand-in for AIDE's adrt.ADRTLogCatReader (not served), a logcat reader of the IDE that built
// another version of the app; it does nothing here.
package adrt;

import android.content.Context;

/**
 * Does nothing: the IDE's logcat reader is no part of this build.
 */
public final class ADRTLogCatReader {
    private ADRTLogCatReader() {
    }

    public static void onContext(Context context, String idePackage) {
    }
}
