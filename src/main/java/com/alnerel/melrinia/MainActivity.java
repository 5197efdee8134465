/*
 * onCreate inflates the layout, builds the helpers, wires the bottom navigation so each tab choice
 * swaps the fragment container and the title, and attaches the popup menu. It then starts
 * BatteryStatusRunnable on its own thread and asks for the in-app review flow. commandReceiver
 * reopens or closes the stop-alarm dialog from BatteryService.alarmPlaying each time it receives a
 * broadcast.
 */
package com.alnerel.melrinia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.Fragment;

import com.alnerel.melrinia.AppService.BatteryService;
import com.alnerel.melrinia.ui.dashboard.DashboardFragment;
import com.alnerel.melrinia.ui.home.HomeFragment;
import com.alnerel.melrinia.ui.notifications.NotificationsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.melrinia.app.R;

import app.batterycheck.AppHelper;
import app.batterycheck.BatteryStatusRunnable;
import app.batterycheck.MenuItemClickHandler;
import app.batterycheck.RateAppCompleteListener;
import app.batterycheck.RateAppFailureListener;
import batterycheck.PreferenceStore;

/**
 * The main screen: a top bar with the tab's title and the menu, and the Home, Dashboard and
 * Alarms tabs.
 */
public class MainActivity extends AppCompatActivity {
    public AppHelper batteryHelper;
    public PreferenceStore prefs;
    public boolean charging;
    /**
     * The charging or discharging title that BatteryStatusRunnable stores.
     */
    public String title;
    public TextView titleText;
    public ImageButton menuButton;
    public BottomNavigationView navView;
    public AlertDialog stopAlarmDialog;

    /**
     * Offers to stop a ringing alarm, and closes the offer once no alarm rings.
     */
    public final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The previous dialog is closed first, so repeated broadcasts leave at most one offer
            // on screen.
            if (stopAlarmDialog != null) {
                stopAlarmDialog.dismiss();
                stopAlarmDialog = null;
            }
            if (BatteryService.alarmPlaying) {
                // The stop button only broadcasts the "com.alnerel.melrinia.mpCMD" action;
                // stopping the sound is left to whatever receives it.
                stopAlarmDialog = new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.alarm_ringing)
                        .setPositiveButton(R.string.alarm_stop, (dialog, which) -> sendBroadcast(new Intent("com.alnerel.melrinia.mpCMD")))
                        .show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        batteryHelper = new AppHelper(this);
        prefs = new PreferenceStore(this);
        titleText = findViewById(R.id.mainTitle);
        menuButton = findViewById(R.id.menuButton);
        navView = findViewById(R.id.navView);
        navView.setOnItemSelectedListener(item -> {
            // The item's order, not its id, picks the fragment: 0 gives HomeFragment, 1
            // DashboardFragment, and any other value NotificationsFragment.
            int position = item.getOrder();
            Fragment fragment = position == 0 ? new HomeFragment() : position == 1 ? new DashboardFragment() : new NotificationsFragment();
            // replace removes the previous tab's fragment, so the container holds one tab at a
            // time.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            updateTitle(position);
            return true;
        });
        // After recreation the fragment manager restores the shown fragment itself, so Home is
        // added only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new HomeFragment()).commit();
        }
        menuButton.setOnClickListener(view -> {
            // A fresh menu is inflated on every tap and shown anchored to the tapped button.
            MenuBuilder menu = new MenuBuilder(this);
            getMenuInflater().inflate(R.menu.menu_main, menu);
            menu.setCallback(new MenuItemClickHandler(this));
            new MenuPopupHelper(this, menu, view).show();
        });
        // The runnable gets a Handler bound to the main looper, through which it can post work
        // back to the UI thread from its own thread.
        new Thread(new BatteryStatusRunnable(this, new Handler(Looper.getMainLooper()))).start();
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        // The review request completes asynchronously; the two listeners receive its completion
        // and its failure with this activity.
        reviewManager.requestReviewFlow()
                .addOnCompleteListener(new RateAppCompleteListener(this, reviewManager))
                .addOnFailureListener(new RateAppFailureListener(this));
    }

    /**
     * Shows the title of the tab at that position.
     */
    public final void updateTitle(int position) {
        // position indexes the menu's items, so item order and index must match: order 1 shows the
        // second item's title.
        titleText.setText(navView.getMenu().getItem(position).getTitle());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(commandReceiver);
    }
}
