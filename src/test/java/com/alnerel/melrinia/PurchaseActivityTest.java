/*
 * Drives PurchaseActivity under Robolectric against the static product and purchase lists on
 * BillingClientImpl, which each test fills before the screen starts. start() builds the activity
 * and pumps the main looper until its progress bar is gone, so assertions see the settled result
 * of the status check. Premium state is read back from the premiumSub key in the default shared
 * preferences. The after-hook empties both lists because they are static and would otherwise carry
 * one test's products and purchases into the next.
 */
package com.alnerel.melrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import billing.BillingClientImpl;
import billing.ProductDetails;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    /**
     * Runs after every test, whatever its outcome, so a failed assertion cannot leave entries
     * behind in the shared static lists.
     */
    @After
    public void clearStandIn() {
        BillingClientImpl.products.clear();
        BillingClientImpl.purchases.clear();
    }

    /** Starts the screen by its intent and waits for the status check to show its answer. */
    private static PurchaseActivity start() throws Exception {
        // Only create() is called, so the activity is built but never started or resumed; the
        // status check must finish from onCreate alone.
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).create().get();
        // Polls at most 500 times with a 10 ms sleep, about 5 seconds in all, and stops as soon as
        // the bar is GONE; if it never hides, the activity is returned anyway and the caller's
        // asserts fail.
        for (int i = 0; i < 500 && activity.progressBar.getVisibility() != View.GONE; i++) {
            // The sleep gives work off the main thread time to finish, and idle() then runs
            // whatever it posted back to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void sell() throws Exception {
        // Offers one product, "premium", whose price text "$1.99" the screen is expected to show
        // as is.
        BillingClientImpl.products.add(new ProductDetails("premium", "subs", "offer1", "$1.99"));
    }

    private static Purchase hold(String packageName, boolean acknowledged) throws Exception {
        // The purchase is built from JSON so each test chooses only the package name and the
        // acknowledged flag; product id, token and state stay fixed.
        Purchase purchase = new Purchase("{\"packageName\":\"" + packageName + "\",\"productId\":\"premium\","
                + "\"purchaseToken\":\"t1\",\"purchaseState\":1,\"acknowledged\":" + acknowledged + "}");
        BillingClientImpl.purchases.add(purchase);
        return purchase;
    }

    private static boolean premium(PurchaseActivity activity) {
        // A missing key reads as false, so a run that never wrote premiumSub counts as not
        // premium.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("premiumSub", false);
    }

    @Test
    public void showsOfferAndRestoresNothingWithoutPurchase() throws Exception {
        sell();
        PurchaseActivity activity = start();
        assertEquals("$1.99", activity.priceText.getText().toString());
        assertEquals(View.VISIBLE, activity.purchaseText.getVisibility());
        assertTrue(activity.purchaseButton.isClickable());

        // Premium is set by hand first, so the false read after the restore shows that a restore
        // with no held purchase clears the flag, not merely that it was never set.
        activity.preferences.putBoolean2("premiumSub", true);
        activity.restoreText.performClick();
        assertFalse(premium(activity));
        assertEquals(View.GONE, activity.subscribedLayout.getVisibility());
        assertTrue(activity.purchaseButton.isClickable());
    }

    @Test
    public void restoreAcknowledgesHeldPurchaseAndStoresPremium() throws Exception {
        sell();
        // Held but not yet acknowledged, so the check after start() expects no premium until
        // restore is clicked.
        Purchase purchase = hold("com.melrinia.app", false);
        PurchaseActivity activity = start();
        assertFalse(premium(activity));

        activity.restoreText.performClick();
        assertTrue(purchase.b());
        assertTrue(premium(activity));
        assertEquals(View.VISIBLE, activity.subscribedLayout.getVisibility());
        // After the restore the buy button stops taking clicks, so a second purchase cannot start
        // while subscribed.
        assertFalse(activity.purchaseButton.isClickable());
    }

    @Test
    public void purchaseOfAnotherAppGrantsNoPremium() throws Exception {
        sell();
        // Acknowledged, yet for a different package name, so the grant depends on the package and
        // not only on the acknowledged state.
        hold("com.other.app", true);
        PurchaseActivity activity = start();
        assertEquals(View.VISIBLE, activity.purchaseText.getVisibility());

        activity.restoreText.performClick();
        assertFalse(premium(activity));
        assertEquals(View.GONE, activity.subscribedLayout.getVisibility());
    }

    @Test
    public void refusedBuyReachesPurchasesListener() throws Exception {
        sell();
        PurchaseActivity activity = start();
        // Clears startup log lines so that only lines logged by the click can match the message
        // below.
        ShadowLog.clear();

        activity.purchaseButton.performClick();
        // Passes if any "Purchase" log line equals the message exactly; other lines under the same
        // tag are ignored.
        assertTrue(ShadowLog.getLogsForTag("Purchase").stream().anyMatch(log -> log.msg.equals("code error: 3")));
        assertFalse(premium(activity));
        assertFalse(activity.purchaseButton.isClickable());
    }

    @Test
    public void manageOpensSubscriptionPageOfHeldProduct() throws Exception {
        // No product is offered here, so the subscription page is opened from the held purchase
        // alone.
        hold("com.melrinia.app", true);
        PurchaseActivity activity = start();
        // An acknowledged purchase of this app already shows the subscribed layout after start(),
        // without a restore click.
        assertEquals(View.VISIBLE, activity.subscribedLayout.getVisibility());
        assertTrue(premium(activity));

        activity.manageText.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The page address carries the held product id as sku and the purchase's package name,
        // both taken from the JSON built by hold().
        assertEquals("https://play.google.com/store/account/subscriptions?sku=premium&package=com.melrinia.app",
                intent.getDataString());
    }
}
