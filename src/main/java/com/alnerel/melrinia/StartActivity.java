/*
 * Runs a first-launch check that the device is not charging before letting the user on to
 * MainActivity. onCreate sends the user straight on when the stored "batteryCalibrate" flag is
 * set; otherwise it binds the welcome and checking views and fades them in. One button drives the
 * flow, and its meaning is read back from the current help and button texts, so those strings act
 * as the screen's state. updateChargingState must run before startAnalysis, because the analysis
 * task only reads the charging field. The task then either starts a PowerSamplingTask or shows a
 * warning with a try-again label.
 */
package com.alnerel.melrinia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrinia.app.R;

import app.batterycheck.AppHelper;
import app.batterycheck.BackgroundTask;
import app.batterycheck.PowerSamplingTask;
import batterycheck.PreferenceStore;

public class StartActivity extends androidx.appcompat.app.AppCompatActivity {

    public LinearLayout welcomeLayout;
    public LinearLayout checkingLayout;
    public Typeface semiBoldTypeface;
    public TextView titleText,
            subtitleText,
            titleCheckText,
            subtitleCheckText,
            descText,
            descCheckText,
            helpText,
            buttonText;
    public ImageView imageDischarging,
            imageSamples,
            imagePolarity,
            imageCapacity;
    public ProgressBar progressDischarging,
            progressSamples,
            progressPolarity,
            progressCapacity;
    public AppCompatImageView shieldImage,
            voltsImage,
            heartImage,
            timeImage,
            settingsImage,
            capImage;
    public Animation fadeAnimation;
    public LinearLayout buttonLayout;
    /**
     * Set only by updateChargingState and read when the analysis task finishes. It is false only
     * for a discharging status or an unlisted or missing one, so the check passes only in those
     * cases.
     */
    public boolean charging;
    /**
     * Fade durations in milliseconds, the unit Animation.setDuration takes: the short one is for
     * the button label, the long one for the discharging check icon.
     */
    public final int shortDuration = 300;
    public final int longDuration = 600;
    public AppHelper batteryHelper;
    public PreferenceStore preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        this.preferences = new PreferenceStore(this);
        this.batteryHelper = new AppHelper(this);
        // Only the continue branch of the button listener writes this flag as true, so once the
        // user has passed the check, later launches open MainActivity directly.
        if (this.preferences.getBoolean("batteryCalibrate", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        Typeface.createFromAsset(getAssets(), "fonts/Poppins-Bold.ttf");
        this.semiBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf");
        this.welcomeLayout = (LinearLayout) findViewById(R.id.linearWelcome);
        this.checkingLayout = (LinearLayout) findViewById(R.id.linearChecking);
        this.titleText = (TextView) findViewById(R.id.titleText);
        this.subtitleText = (TextView) findViewById(R.id.subtitleText);
        this.titleCheckText = (TextView) findViewById(R.id.titleCheckText);
        this.subtitleCheckText = (TextView) findViewById(R.id.subtitleCheckText);
        this.descText = (TextView) findViewById(R.id.descText);
        this.descCheckText = (TextView) findViewById(R.id.descCheckText);
        this.helpText = (TextView) findViewById(R.id.helpText);
        TextView dischargingText = (TextView) findViewById(R.id.textDischarging);
        this.imageDischarging = (ImageView) findViewById(R.id.imageDischarging);
        this.imageSamples = (ImageView) findViewById(R.id.imageSamples);
        this.imagePolarity = (ImageView) findViewById(R.id.imagePolarity);
        this.imageCapacity = (ImageView) findViewById(R.id.imageCapacity);
        this.progressDischarging = (ProgressBar) findViewById(R.id.progressDischarging);
        this.progressSamples = (ProgressBar) findViewById(R.id.progressSamples);
        this.progressPolarity = (ProgressBar) findViewById(R.id.progressPolarity);
        this.progressCapacity = (ProgressBar) findViewById(R.id.progressCapacity);
        this.buttonText = (TextView) findViewById(R.id.textButton);
        this.buttonLayout = (LinearLayout) findViewById(R.id.linearButton);
        this.shieldImage = (AppCompatImageView) findViewById(R.id.shieldImage);
        this.voltsImage = (AppCompatImageView) findViewById(R.id.voltsImage);
        this.heartImage = (AppCompatImageView) findViewById(R.id.heartImage);
        this.timeImage = (AppCompatImageView) findViewById(R.id.timeImage);
        this.settingsImage = (AppCompatImageView) findViewById(R.id.settingsImage);
        this.capImage = (AppCompatImageView) findViewById(R.id.capImage);
        this.titleText.setTypeface(this.semiBoldTypeface);
        this.subtitleText.setTypeface(this.semiBoldTypeface);
        this.titleCheckText.setTypeface(this.semiBoldTypeface);
        this.subtitleCheckText.setTypeface(this.semiBoldTypeface);
        this.titleText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        this.subtitleText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        this.descText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        this.shieldImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        this.voltsImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        this.heartImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        this.timeImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        this.settingsImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        this.capImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        // The button label gets its own animation instance with the short duration; the field is
        // reloaded before each reuse because an Animation carries its own duration and state.
        this.fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        this.fadeAnimation.setDuration(this.shortDuration);
        this.buttonText.setAnimation(this.fadeAnimation);
        // The three branches are tested one after another, not as alternatives, and each matches
        // by substring or prefix against string resources. If those strings are edited so that one
        // contains another, a single tap can fire more than one branch.
        this.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Welcome state: both texts still hold their initial resource strings. The
                // charging state is read before the layouts swap because startAnalysis relies on
                // it.
                if (StartActivity.this.helpText.getText().toString().contains(StartActivity.this.getResources().getString(R.string.start_info_button)) && StartActivity.this.buttonText.getText().toString().contains(StartActivity.this.getResources().getString(R.string.start_button))) {
                    StartActivity.this.updateChargingState();
                    StartActivity.this.titleCheckText.setAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.fade_in));
                    StartActivity.this.subtitleCheckText.setAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.fade_in));
                    StartActivity.this.descCheckText.setAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.fade_in));
                    StartActivity.this.checkingLayout.setVisibility(View.VISIBLE);
                    StartActivity.this.welcomeLayout.setVisibility(View.GONE);
                    StartActivity.this.startAnalysis();
                }
                // Retry state, set by the charging path of startAnalysis: the four spinners are
                // shown again and the result icons hidden, undoing what that path displayed,
                // before charging is re-read and the check reruns.
                if (StartActivity.this.helpText.getText().toString().contains(StartActivity.this.getResources().getString(R.string.analyze_warning_discharging)) && StartActivity.this.buttonText.getText().toString().startsWith(StartActivity.this.getResources().getString(R.string.start_button_tryagain))) {
                    StartActivity.this.updateChargingState();
                    StartActivity.this.progressDischarging.setVisibility(View.VISIBLE);
                    StartActivity.this.progressSamples.setVisibility(View.VISIBLE);
                    StartActivity.this.progressPolarity.setVisibility(View.VISIBLE);
                    StartActivity.this.progressCapacity.setVisibility(View.VISIBLE);
                    StartActivity.this.imageDischarging.setVisibility(View.GONE);
                    StartActivity.this.imageSamples.setVisibility(View.GONE);
                    StartActivity.this.imagePolarity.setVisibility(View.GONE);
                    StartActivity.this.imageCapacity.setVisibility(View.GONE);
                    StartActivity.this.startAnalysis();
                }
                // Continue state: the flag is stored so the next onCreate skips the welcome
                // screen.
                if (StartActivity.this.buttonText.getText().toString().contains(StartActivity.this.getResources().getString(R.string.analyze_button_continue))) {
                    StartActivity.this.startActivity(new Intent(StartActivity.this, MainActivity.class));
                    StartActivity.this.preferences.putBoolean2("batteryCalibrate", true);
                    StartActivity.this.finish();
                }
            }
        });
    }

    /**
     * Locks the button, shows the analyzing label and lets the task decide from the charging
     * field. Only the charging path in onFinished unlocks the button; the not-charging path leaves
     * it locked here.
     */
    public final void startAnalysis() {
        this.fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        this.fadeAnimation.setDuration(this.shortDuration);
        this.buttonText.setAnimation(this.fadeAnimation);
        this.buttonText.setText(getResources().getString(R.string.analyze_button));
        // INVISIBLE rather than GONE keeps the help text's space reserved in the layout.
        this.helpText.setVisibility(View.INVISIBLE);
        this.buttonLayout.setClickable(false);
        new BackgroundTask(this) {
            @Override
            public final void doInBackground() {
                // The one-second pause does not re-read the charger; the outcome depends only on
                // the charging field set before startAnalysis was called.
                StartActivity.sleepMillis(1000);
                Log.i("GET", "Charger Status");
            }

            @Override
            public final void onFinished() {
                // Not charging: only the discharging step gets its check icon here. Sampling is
                // handed to PowerSamplingTask, with the activity passed twice and charging, which
                // is false on this path.
                if (!StartActivity.this.charging) {
                    StartActivity.this.progressDischarging.setVisibility(View.GONE);
                    StartActivity.this.fadeAnimation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.fade_in);
                    StartActivity.this.fadeAnimation.setDuration(StartActivity.this.longDuration);
                    StartActivity.this.imageDischarging.setAnimation(StartActivity.this.fadeAnimation);
                    StartActivity.this.imageDischarging.setImageResource(R.drawable.ic_start_check);
                    StartActivity.this.imageDischarging.setVisibility(View.VISIBLE);
                    new PowerSamplingTask(StartActivity.this, StartActivity.this, StartActivity.this.charging).start();
                    return;
                }
                // Charging: all four spinners stop and their icons show whatever image they
                // already hold. The help and button texts are then set to exactly the strings the
                // listener's retry branch looks for, and the button is unlocked.
                StartActivity.this.progressDischarging.setVisibility(View.GONE);
                StartActivity.this.imageDischarging.setVisibility(View.VISIBLE);
                StartActivity.this.progressSamples.setVisibility(View.GONE);
                StartActivity.this.imageSamples.setVisibility(View.VISIBLE);
                StartActivity.this.progressPolarity.setVisibility(View.GONE);
                StartActivity.this.imagePolarity.setVisibility(View.VISIBLE);
                StartActivity.this.progressCapacity.setVisibility(View.GONE);
                StartActivity.this.imageCapacity.setVisibility(View.VISIBLE);
                StartActivity.this.helpText.setText(StartActivity.this.getResources().getString(R.string.analyze_warning_discharging));
                StartActivity.this.helpText.setVisibility(View.VISIBLE);
                StartActivity.this.fadeAnimation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.fade_in);
                StartActivity.this.fadeAnimation.setDuration(StartActivity.this.shortDuration);
                StartActivity.this.buttonText.setAnimation(StartActivity.this.fadeAnimation);
                StartActivity.this.buttonText.setText(StartActivity.this.getResources().getString(R.string.start_button_tryagain));
                StartActivity.this.buttonLayout.setClickable(true);
            }
        }.execute();
    }

    /**
     * Wraps the checked InterruptedException in a RuntimeException so callers such as
     * doInBackground need not declare it.
     */
    public static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calling registerReceiver with a null receiver returns the last sticky BATTERY_CHANGED intent
     * without registering anything. For example, a full battery reports status 5, which sets
     * charging true and makes the check show the try-again warning.
     */
    public final void updateChargingState() {
        int batteryStatus = registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("status", 0);
        boolean charging = true;
        // Any other status, discharging among them, counts as not charging, and so does a missing
        // extra, which reads as 0.
        if (!(batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_UNKNOWN
                || batteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL)) {
            charging = false;
        }
        this.charging = charging;
    }

    /**
     * Returns the battery current in milliamperes, read as microamperes from BatteryManager. For
     * example, a reading of -450000 is left as is because 450 is not below 5.2, giving -450.0. A
     * reading of 4 is taken as milliamperes, becomes 4000 and gives 4.0. A reading of 0 is
     * replaced by 300, scaled to 300000 and gives 300.0.
     */
    public final Double getBatteryCurrentNow() {
        BatteryManager mBatteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        int curr;
        if (mBatteryManager != null) {
            // When the current-now value reads 0 or Integer.MIN_VALUE it is replaced by 300, so the
            // check on return only sees those values on the null-manager path.
            curr = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            if (curr == 0 || curr == Integer.MIN_VALUE) {
                curr = 300;
            }
        } else {
            // Without the service the result is 0.0, because the return check rejects a zero
            // reading.
            curr = 0;
        }
        double microAmpere = curr;
        Log.d("aTag", "getBatteryCurrentNow 1: " + microAmpere);
        // Small readings are taken as milliamperes and scaled up to microamperes
        if (Math.abs(curr / 1000.0d) < 5.2d) {
            // The test admits only readings with magnitude below 5200, so multiplying by 1000
            // stays under about 5.2 million and cannot overflow an int.
            microAmpere = curr * 1000;
            Log.d("aTag", "getBatteryCurrentNow  if(curr < 1.0) : " + microAmpere);
        }
        Log.d("aTag", "getBatteryCurrentNow 2: " + microAmpere);
        Log.d("aTag", "getBatteryCurrentNow 3: " + microAmpere / 1000.0d);
        // Dividing by 1000 turns microamperes into milliamperes.
        return curr != 0 && curr != Integer.MIN_VALUE ? microAmpere / 1000.0d : 0.0d;
    }
}
