// Stand-in for Google Play's billing library (not served): its logging and response reading.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

/**
 * Logs for the billing client and reads a service response's code and message.
 */
public final class p {
    /** The response code, 6 (error) when there is no response. */
    public static int a(Bundle response, String tag) {
        return response == null ? 6 : response.getInt("RESPONSE_CODE", 6);
    }

    /** The response's debug message, empty when there is none. */
    public static String c(Bundle response, String tag) {
        return response == null ? "" : response.getString("DEBUG_MESSAGE", "");
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void f(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    /** Logs a billing event. */
    public void log(String event) {
        Log.d("BillingClient", event);
    }
}
