/*
 * Takes the list of restored purchases and turns it into the stored premiumSub flag and the
 * purchase screen's UI state. An empty list clears the flag and posts EmptyRestoreUiRunnable.
 * Otherwise each purchase is logged and passed to handlePurchase. If its packageName contains this
 * application's package name and b() is true, the flag is set true and ActiveUiRunnable is posted;
 * if not, the flag is set false and InactiveUiRunnable is posted. With several purchases, the last
 * one processed sets the final flag and UI state.
 */
package app.batterycheck;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.alnerel.melrinia.PurchaseActivity;

import java.util.List;

import org.json.JSONObject;

public final class PurchaseRestoreListener implements n2.h_2 {
    public final PurchaseActivity activity;

    public PurchaseRestoreListener(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }

    @Override
    public final void a(List list) {
        Activity uiActivity;
        Runnable runnable;
        if (list.isEmpty()) {
            Log.e("Restore", "Purchase list is empty");
            this.activity.preferences.putBoolean2("premiumSub", false);
            this.activity.activity.runOnUiThread(new EmptyRestoreUiRunnable(PurchaseRestoreListener.this));
        }
        for (Purchase purchase : (List<Purchase>) list) {
            StringBuilder message = new StringBuilder("package: ").append(purchase.c.optString("packageName")).append(" State: ").append(purchase.a()).append(" Order ID");
            JSONObject purchaseJson = purchase.c;
            String orderId = purchaseJson.optString("orderId");
            // An empty orderId is logged as the text null rather than as a blank.
            if (TextUtils.isEmpty(orderId)) {
                orderId = null;
            }
            Log.i("Purchase", message.append(orderId).append(" Admitted: ").append(purchase.b()).toString());
            this.activity.handlePurchase(purchase);
            if (purchaseJson.optString("packageName").contains(this.activity.getApplication().getPackageName()) && purchase.b()) {
                Log.i("Restore", "change UI");
                this.activity.preferences.putBoolean2("premiumSub", true);
                uiActivity = this.activity.activity;
                runnable = new ActiveUiRunnable(PurchaseRestoreListener.this);
            } else {
                this.activity.preferences.putBoolean2("premiumSub", false);
                uiActivity = this.activity.activity;
                runnable = new InactiveUiRunnable(PurchaseRestoreListener.this);
            }
            uiActivity.runOnUiThread(runnable);
        }
    }
}
