/*
 * Handles options menu selections for MainActivity by item id, using the activity's AppHelper for
 * context, fonts and stored preferences. The about item shows a dialog with fixed version text.
 * The capacity item opens a non-cancelable editor, prefilled from the stored or estimated
 * capacity, and wires its four buttons to save, estimate, estimate-and-save and dismiss listeners.
 * Rate opens the app's store listing, and share sends a text message through a chooser. Handled
 * ids return true, and any other id returns false.
 */
package app.batterycheck;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatImageButton;

import com.melrinia.app.R;
import com.alnerel.melrinia.MainActivity;

import batterycheck.PreferenceStore;

public final class MenuItemClickHandler implements MenuBuilder.Callback {
    public final MainActivity activity;

    public MenuItemClickHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        final MainActivity mainActivity = this.activity;
        // Every dialog and intent below is built on batteryHelper.context rather than on the
        // activity field.
        AppHelper batteryHelper = mainActivity.batteryHelper;
        switch (itemId) {
            case R.id.about:
                Log.i("Menu", "About");
                // Inflated with a null parent and attachToRoot false, because the dialog, not a
                // view group, becomes the container.
                View dialogView = LayoutInflater.from(batteryHelper.context).inflate(R.layout.dialog_about, null, false);
                TextView titleText = dialogView.findViewById(R.id.titleText);
                TextView subTitleText = dialogView.findViewById(R.id.textSubTitle);
                TextView versionText = dialogView.findViewById(R.id.versionText);
                Button btnAccept = dialogView.findViewById(R.id.btnAccept);
                versionText.setText("Version 3.1.1");
                titleText.setTypeface(batteryHelper.boldFont);
                subTitleText.setTypeface(batteryHelper.semiBoldFont);
                AlertDialog.Builder builder = new AlertDialog.Builder(batteryHelper.context);
                builder.setView(dialogView);
                // The dialog has to exist before the button listener is built, since
                // DismissDialogListener keeps this instance.
                final AlertDialog alertDialog = builder.create();
                btnAccept.setOnClickListener(new DismissDialogListener(alertDialog));
                // A transparent window background leaves only the inflated layout's own drawing
                // visible around the content.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                return true;
            case R.id.batteryCap:
                View capacityView = LayoutInflater.from(batteryHelper.context).inflate(R.layout.dialog_change_capacity, null, false);
                final TextView capacityTitleText = capacityView.findViewById(R.id.titleText);
                TextView textTitleCapacity = capacityView.findViewById(R.id.textTitleCapacity);
                TextView textCapacity = capacityView.findViewById(R.id.textCapacity);
                final EditText editTextCapacity = capacityView.findViewById(R.id.editTextCapacity);
                Button btnCapacity = capacityView.findViewById(R.id.btnCapacity);
                Button btnGetDefault = capacityView.findViewById(R.id.btnGetDefault);
                Button btnCancel = capacityView.findViewById(R.id.btnCancel);
                capacityTitleText.setTypeface(batteryHelper.boldFont);
                textTitleCapacity.setTypeface(batteryHelper.semiBoldFont);
                AppCompatImageButton btnGetCapacity = capacityView.findViewById(R.id.btnGetCapacity);
                PreferenceStore preferenceStore = batteryHelper.prefs;
                // A stored capacity of 0 counts as unset, so the field falls back to
                // estimateBatteryCapacity cast to int. With 0 stored, an estimate of 3999.9 shows
                // as 3999; with 4000 stored, 4000 is shown and no estimate is made.
                editTextCapacity.setText(String.valueOf(preferenceStore.getInt("BatteryCapacity", 0) == 0 ? (int) batteryHelper.estimateBatteryCapacity() : preferenceStore.getInt("BatteryCapacity", 0)));
                editTextCapacity.requestFocus();
                AlertDialog.Builder capacityBuilder = new AlertDialog.Builder(batteryHelper.context);
                capacityBuilder.setView(capacityView);
                // Back presses and touches outside do not close it, and the dialog is handed to
                // the save, estimate-and-save and cancel listeners.
                capacityBuilder.setCancelable(false);
                final AlertDialog capacityDialog = capacityBuilder.create();
                // The keyboard opens with the focused capacity field.
                capacityDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                btnCapacity.setOnClickListener(new SaveCapacityClickListener(batteryHelper, editTextCapacity, capacityDialog));
                // The estimate button gets no dialog reference, so it can act only on the helper
                // and the text field.
                btnGetCapacity.setOnClickListener(new EstimateCapacityClickListener(batteryHelper, editTextCapacity));
                btnGetDefault.setOnClickListener(new EstimateAndSaveClickListener(batteryHelper, editTextCapacity, capacityDialog));
                btnCancel.setOnClickListener(new DismissDialogListener(capacityDialog));
                capacityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                capacityDialog.show();
                return true;
            case R.id.rate:
                Context context = batteryHelper.context;
                // The application's package name picks this app's listing in both the store intent
                // and its fallback.
                String packageName = context.getApplicationContext().getPackageName();
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    // No store app installed, fall back to the web page
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                return true;
            case R.id.share:
                Log.i("Menu", "Share app");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                Context shareContext = batteryHelper.context;
                // The shared text is a localized message followed by a store web link built from
                // the package name.
                intent.putExtra("android.intent.extra.TEXT", shareContext.getResources().getString(R.string.home_text_share) + " https://play.google.com/store/apps/details?id=" + shareContext.getPackageName());
                shareContext.startActivity(Intent.createChooser(intent, "Send to"));
                return true;
            default:
                // False tells the menu framework the item was not consumed here.
                return false;
        }
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menuBuilder) {
    }
}
