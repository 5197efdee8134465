/*
 * Activity that sets its layout and hands itself to ComponentActivity.showDialog, which calls back
 * into showRateDialog here when StringDecoderC.status() is zero or more. showRateDialog builds a
 * custom AlertDialog from ComponentActivity's getters: it loads fonts from assets and stacks the
 * title over the message in a vertical layout on a rounded background. It adds a positive button
 * that opens a link and a neutral button that dismisses. A counter in the default
 * SharedPreferences limits how often it shows, unless isAlwaysShow() returns true. The nested
 * listeners carry the context and typeface their callbacks need later.
 */
package com.activity;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrinia.app.R;

public class ComponentActivity$ extends Activity {


    /**
     * The context serves for assets, preferences and the dialog builder alike, so it must be able
     * to host a dialog; with the current getters (always show, show time 1) the dialog appears on
     * every call.
     */
    public static void showRateDialog(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, so the first call after a fresh install counts as no earlier
        // showings.
        int dialogCount = preferences.getInt("dialog_count", 0);
        boolean alwaysShow = ComponentActivity.isAlwaysShow();

        int showTime = ComponentActivity.getShowTime();

        // Example with show time 1: count 0 passes, count 1 fails, but alwaysShow being true lets
        // every call through regardless of the stored count.
        if (alwaysShow || dialogCount < showTime) {
            // Create typefaces
            Typeface dialog_title = Typeface.createFromAsset(context.getAssets(), "qq.ttf");
            // Fonts are reloaded from assets on each call; if an asset file is absent,
            // createFromAsset throws and no dialog is built.
            Typeface dialog_message = Typeface.createFromAsset(context.getAssets(), "dd.ttf");
            Typeface dialog_button = Typeface.createFromAsset(context.getAssets(), "oo.ttf");

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));


            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            // Padding and margins here are raw pixels, not density-scaled, so they look smaller on
            // dense screens.
            linearLayout.setPadding(20, 20, 20, 20);
            linearLayout.setElevation(10);


            // Title
            TextView titleTextView = new TextView(context);
            titleTextView.setText(ComponentActivity.getTitle());
            titleTextView.setTextColor(ComponentActivity.getTitleColor());
            // setTextSize(float) takes scaled-pixel units, so the sizes from the getters follow
            // the user's font scale.
            titleTextView.setTextSize(ComponentActivity.getTitleTextSize());
            titleTextView.setTypeface(dialog_title);
            titleTextView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            titleLayoutParams.setMargins(0, 40, 0, 0);
            titleTextView.setLayoutParams(titleLayoutParams);

            // Message
            TextView messageTextView = new TextView(context);
            messageTextView.setText(ComponentActivity.getMesg());
            messageTextView.setTextColor(ComponentActivity.getMesgColor());
            messageTextView.setTypeface(dialog_message);
            messageTextView.setTextSize(ComponentActivity.getMesgTextSize());
            messageTextView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            messageLayoutParams.setMargins(10, 30, 10, 0);
            messageTextView.setLayoutParams(messageLayoutParams);

            // Add order sets the vertical order: title above message.
            linearLayout.addView(titleTextView);
            linearLayout.addView(messageTextView);

            // Tạo Drawable làm nền dialog
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE); // Hình dạng hộp chữ nhật
            gradientDrawable.setColor(ComponentActivity.getDialogBackgroundColor());   // Đặt màu nền
            // The radius (25) is in pixels and shapes the drawable that later replaces the window
            // background.
            gradientDrawable.setCornerRadius(ComponentActivity.getDialogRadius()); // Đặt góc bo tròn

            // Button labels and colors come from the getters; the link listener keeps the context
            // because it starts an activity when clicked.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                    .setView(linearLayout)
                    .setPositiveButton(ComponentActivity.getPositiveBtnTitle(), new LinkClickListener(context))
                    .setNeutralButton(ComponentActivity.getNegativeTitle(), new DismissClickListener());

            // Tạo dialog từ builder
            AlertDialog alertDialog = alertDialogBuilder.create();
            // create() must come first since the window is taken from the built dialog; replacing
            // its background lets the rounded drawable show instead of the default frame.
            alertDialog.getWindow().setBackgroundDrawable(gradientDrawable);
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Buttons are styled in the show listener because AlertDialog creates its buttons only
            // when it is shown.
            alertDialog.setOnShowListener(new ButtonStyleShowListener(dialog_button));

            // With cancel off, back and outside touches do nothing, so only the two buttons close
            // the dialog.
            alertDialog.setCancelable(false);
            alertDialog.show();
            // Tăng số lần hiển thị dialog và lưu lại
            dialogCount++;
            // The count is raised only after show(); apply() writes it asynchronously, e.g. 0
            // becomes 1 and a later call with alwaysShow false is skipped.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("dialog_count", dialogCount);
            editor.apply();
            // Set after show(), this replaces the earlier WRAP_CONTENT width with 80% of the
            // screen: a 1080-pixel-wide screen gives (int)(864.0) = 864.
            WindowManager.LayoutParams param = new WindowManager.LayoutParams();
            param.copyFrom(alertDialog.getWindow().getAttributes());
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            param.width = (int) (screenWidth * 0.8);
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            alertDialog.getWindow().setAttributes(param);
        }
    }

    /**
     * Opens the URL from ComponentActivity.getLink() with ACTION_VIEW; if no installed app can
     * handle it, startActivity throws ActivityNotFoundException.
     */
    static class LinkClickListener implements DialogInterface.OnClickListener {

        private final Context context;

        LinkClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String url = ComponentActivity.getLink();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Used for the neutral button, which simply closes the dialog.
     */
    static class DismissClickListener implements DialogInterface.OnClickListener {

        DismissClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Holds the button typeface from showRateDialog and styles both buttons once the dialog is on
     * screen.
     */
    static class ButtonStyleShowListener implements DialogInterface.OnShowListener {

        private final Typeface buttonTypeface;

        ButtonStyleShowListener(Typeface dialog_button) {
            this.buttonTypeface = dialog_button;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            // The neutral button is the one styled with the "negative" getters.
            Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
            positiveButton.setTextColor(ComponentActivity.getPositiveBtnTextColor());
            positiveButton.setTextSize(ComponentActivity.getPositiveBtnTextSize());
            // Turning caps off keeps the label text in the case the getters return.
            positiveButton.setAllCaps(false);
            positiveButton.setElevation(10);
            negativeButton.setElevation(10);
            positiveButton.setTypeface(buttonTypeface);
            negativeButton.setTypeface(buttonTypeface);
            negativeButton.setTextColor(ComponentActivity.getNegativeBtnTextColor());
            negativeButton.setTextSize(ComponentActivity.getNegativeBtnTextSize());
            negativeButton.setAllCaps(false);
        }
    }

    /**
     * The layout is set before showDialog, so the dialog opens over this activity, which is passed
     * as its context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this,"com.aide.pro");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_component);
        ComponentActivity.showDialog(this);
    }
}
