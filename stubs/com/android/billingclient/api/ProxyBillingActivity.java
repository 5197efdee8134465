// Stand-in for Google Play's billing library (not served): the screen that runs a buy intent.
package com.android.billingclient.api;

import android.app.Activity;

/**
 * The billing library's screen that runs the store's buy intent; the stand-in refuses every buy
 * request, so it is never started.
 */
public class ProxyBillingActivity extends Activity {
}
