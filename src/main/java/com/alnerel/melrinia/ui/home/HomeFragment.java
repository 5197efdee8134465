/*
 * Shows the device battery state on the home screen. onCreateView reads the current battery state
 * once from the sticky ACTION_BATTERY_CHANGED intent and fills the percent card, wave,
 * temperature, voltage, technology, status and health views. While the fragment is resumed,
 * BatteryReceiver repeats the same rendering on each battery broadcast and also fills the capacity
 * texts. onCreate must build batteryHelper and preferenceStore before onCreateView or onResume
 * run, because both of those paths dereference them. Static fields carry the last battery level
 * and the two capacity views, so the static updateCapacityText can reach them.
 */
package com.alnerel.melrinia.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import com.melrinia.app.R;
import com.alnerel.melrinia.View.MultiWaveHeader;

import java.text.DecimalFormat;

import databinding.FragmentHomeBinding;
import app.batterycheck.AppHelper;
import batterycheck.PreferenceStore;

public class HomeFragment extends Fragment {

    public TextView statusText;
    public TextView healthText;
    public TextView percentText;
    /**
     * Static so that updateCapacityText can reach it. It is set in onCreateView and nulled in
     * onDestroyView.
     */
    public static TextView capacityText;
    public TextView percentTitleText;
    public TextView tempText;
    public TextView tempFText;
    public TextView voltText;
    public TextView batteryTypeText;


    /**
     * Static like capacityText, with the same lifetime: set in onCreateView and nulled in
     * onDestroyView.
     */
    public static TextView capacityPercentText;
    public CardView percentCard;
    /**
     * The last battery level read, treated as a percentage of 100. It is written by onCreateView
     * and by each broadcast, and read by updateCapacityText.
     */
    public static int batteryLevel;
    public MultiWaveHeader waveHeader;
    /**
     * Set to true when batteryReceiver is registered in onResume and to false when it is
     * unregistered in onPause.
     */
    public static boolean isReceiverRegistered = false;
    /**
     * Holds the views found in onCreateView and is null after onDestroyView.
     */
    public FragmentHomeBinding binding;
    public ConstraintLayout rootLayout;



    /**
     * Created in onCreate and used for the dark-mode check, the Fahrenheit conversion and the
     * estimated capacity.
     */
    public AppHelper batteryHelper;
    public PreferenceStore preferenceStore;

    public ImageButton menuButton;

    /**
     * Uses integer math on the shared batteryLevel, so the charge figure truncates: at level 33
     * with capacity 3001, 33*3001/100 = 99033/100 = 990, shown as "990/3001 mAh". It needs both
     * static views to be non-null, so it only works between onCreateView and onDestroyView;
     * otherwise it throws NullPointerException.
     */
    public static void updateCapacityText(int batteryCapacity) {
        int capacityPer = (batteryLevel * batteryCapacity) / 100;
        capacityText.setText(batteryCapacity + " mAh");
        capacityPercentText.setText(capacityPer + "/" + batteryCapacity + " mAh");
    }

    // Looks up a view of the inflated layout; a missing one means the layout does not match.
    private static View requireView(View root, int id) {
        View child = ViewBindings.findChildViewById(root, id);
        if (child == null) {
            // The message names the resource entry, so a layout mismatch fails at inflation with
            // the offending id rather than later at first use.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }



    //creates View
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.i("onCreateView", "Home");

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        ImageButton btnMenu = (ImageButton) requireView(root, R.id.btnMenu);
        // Results dropped here are still checked, so a layout missing any of these ids throws at
        // creation even though the view is never used afterwards.
        requireView(root, R.id.capImage);
        requireView(root, R.id.cardView2);
        requireView(root, R.id.cardView3);
        requireView(root, R.id.cardView5);
        requireView(root, R.id.cardViewCapacity);
        CardView cardViewPercent = (CardView) requireView(root, R.id.cardViewPercent);
        requireView(root, R.id.cardViewStatus);
        requireView(root, R.id.cardViewType);
        AppCompatImageView healthImage = (AppCompatImageView) requireView(root, R.id.healthImage);
        requireView(root, R.id.linearPercent);
        requireView(root, R.id.linearTitle);
        requireView(root, R.id.relativeHome);
        ScrollView scrollView = (ScrollView) requireView(root, R.id.scrollView);
        requireView(root, R.id.statusImage);
        requireView(root, R.id.techImage);
        AppCompatImageView tempImage = (AppCompatImageView) requireView(root, R.id.tempImage);
        TextView textBattType = (TextView) requireView(root, R.id.textBattType);
        TextView textCapacity = (TextView) requireView(root, R.id.textCapacity);
        TextView textCapacityPercent = (TextView) requireView(root, R.id.textCapacityPercent);
        TextView textHealth = (TextView) requireView(root, R.id.textHealth);
        TextView textPercent = (TextView) requireView(root, R.id.textPercent);
        TextView textStatus = (TextView) requireView(root, R.id.textStatus);
        TextView textTemp = (TextView) requireView(root, R.id.textTemp);
        TextView textTempF = (TextView) requireView(root, R.id.textTempF);
        TextView textTitleBattStatus = (TextView) requireView(root, R.id.textTitleBattStatus);
        TextView textTitleBattType = (TextView) requireView(root, R.id.textTitleBattType);
        TextView textTitleCapacity = (TextView) requireView(root, R.id.textTitleCapacity);
        TextView textTitleHealth = (TextView) requireView(root, R.id.textTitleHealth);
        TextView textTitlePercent = (TextView) requireView(root, R.id.textTitlePercent);
        TextView textTitleTemp = (TextView) requireView(root, R.id.textTitleTemp);
        TextView textTitleVolt = (TextView) requireView(root, R.id.textTitleVolt);
        TextView textVolt = (TextView) requireView(root, R.id.textVolt);
        requireView(root, R.id.titleText);
        requireView(root, R.id.voltsImage);
        MultiWaveHeader header = (MultiWaveHeader) requireView(root, R.id.waveHeader);

        // Assumes the layout root is a ConstraintLayout; any other root type would fail this cast.
        ConstraintLayout layout = (ConstraintLayout) root;
        binding = new FragmentHomeBinding(layout, btnMenu, cardViewPercent, healthImage, scrollView, tempImage,
                textBattType, textCapacity, textCapacityPercent, textHealth, textPercent, textStatus, textTemp,
                textTempF, textTitleBattStatus, textTitleBattType, textTitleCapacity, textTitleHealth,
                textTitlePercent, textTitleTemp, textTitleVolt, textVolt, header);
        rootLayout = layout;

        Typeface custom_font = Typeface.createFromAsset(requireActivity().getAssets(),  "fonts/Poppins-SemiBold.ttf");
        Typeface custom_fontr = Typeface.createFromAsset(requireActivity().getAssets(),  "fonts/Poppins-Regular.ttf");


        //enable smooth scroll
        binding.scrollView.setSmoothScrollingEnabled(true);
        // The views are copied into fields so that BatteryReceiver, which runs later, can update
        // them without the binding.
        percentCard = binding.cardViewPercent;
        waveHeader = binding.waveHeader;
        percentTitleText = binding.textTitlePercent;
        percentText = binding.textPercent;
        capacityPercentText = binding.textCapacityPercent;
        healthText = binding.textHealth;
        tempText = binding.textTemp;
        tempFText = binding.textTempF;
        voltText = binding.textVolt;
        batteryTypeText = binding.textBattType;
        capacityText = binding.textCapacity;
        statusText = binding.textStatus;

        menuButton = binding.btnMenu;



        // Passing a null receiver registers nothing and just returns the current sticky battery
        // intent, so the screen is painted once before any broadcast arrives.
        IntentFilter filterStatus = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = requireActivity().registerReceiver(null, filterStatus);
        // Each extra falls back to 0 when it is absent.
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // Scales the level to the 0..1 range passed to the wave, for example 45 becomes 0.45.
        float batterPercent = batteryLevel / (float) 100;
        int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        String batteryType = batteryStatus.getExtras().getString("technology");
        // The temperature extra is in tenths of a degree Celsius, and integer division truncates
        // it, so 287 becomes 28.
        int batteryTemp = (batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10;
        // The voltage extra is in millivolts, so 4123 becomes 4.123 V. The "#.##" pattern then
        // shows "4.12", and 4200 shows "4.2" because trailing zeros are dropped.
        double batterVolt = (batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)) / (double) 1000;
        DecimalFormat pattern = new DecimalFormat("#.##");
        // In light mode these ifs run in sequence, not as else-if, so later blocks overwrite
        // colours set earlier. At 98 the first block sets the number black and the >=97 block
        // turns the number and title white. At 85 only the number turns white. Below 81 both keep
        // the first block's colours. At 100 the green card with a hidden wave stays, and the >=97
        // block repeats white.
        if (!batteryHelper.isDarkMode(requireActivity())) {
            if (batteryLevel != 100) {
                percentText.setText(batteryLevel + "%");
                percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.titleText));
                percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                waveHeader.setProgress(batterPercent);
                percentCard.setCardBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.white));
                waveHeader.setVisibility(View.VISIBLE);

            }
            if (batteryLevel == 100) {
                percentText.setText(batteryLevel + "%");
                percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                capacityPercentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                percentCard.setCardBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.cv_bg_green));
                waveHeader.setVisibility(View.GONE);


            }
            if (batteryLevel >= 97) {
                percentText.setText(batteryLevel + "%");
                percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));

            }
            if ((batteryLevel < 97) && (batteryLevel >= 81)) {
                percentText.setText(batteryLevel + "%");
                percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.titleText));

            }
            if (batteryLevel < 81) {
                percentText.setText(batteryLevel + "%");
                percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.titleText));
            }
            // The capacity figure is white from 14 upward and black below, and this runs last, so
            // it overrides the white set by the 100 block.
            if (batteryLevel >= 14) {
                capacityPercentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
            } else {
                capacityPercentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
            }
        }else{
            // In dark mode only the text is set here; the colours come from the dark-mode block
            // below.
            percentText.setText(batteryLevel + "%");
        }

        // Asks isDarkMode again and takes the branch the light block skipped. At 100 only the card
        // colour and the wave change, so the text colours stay as the layout set them.
        if (batteryHelper.isDarkMode(requireActivity())) {

            if (batteryLevel == 100) {
                percentText.setText(batteryLevel + "%");
                percentCard.setCardBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.cv_bg_green));
                if (waveHeader.getVisibility() == View.VISIBLE) {
                    waveHeader.setVisibility(View.GONE);
                }

            }
            if (batteryLevel != 100) {
                percentText.setText(batteryLevel + "%");
                percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                waveHeader.setProgress(batterPercent);
                percentCard.setCardBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.cv_bg_night));
                waveHeader.setVisibility(View.VISIBLE);
            }
        }



        tempText.setText(batteryTemp + "°C");
        // Converts the already truncated whole-degree Celsius value, so the Fahrenheit text
        // carries that truncation.
        tempFText.setText(batteryHelper.toFahrenheit((float) batteryTemp) + "°F");
        voltText.setText(pattern.format(batterVolt) + " V ");
        batteryTypeText.setText(batteryType);
        int value;
        // Here charging is a direct compare with BATTERY_STATUS_CHARGING. Every other status,
        // including a missing extra read as 0, shows the discharging text unless the full check
        // below replaces it.
        if(status == BatteryManager.BATTERY_STATUS_CHARGING) {

            value = 1;
        } else
            value = 0;

        statusText.setText(value == 1 ? getResources().getString(R.string.home_status_charging) : getResources().getString(R.string.home_status_discharging));

        // Runs after the charging/discharging text, so a full battery overrides it.
        if (status == BatteryManager.BATTERY_STATUS_FULL) statusText.setText(getResources().getString(R.string.home_status_full));

        showHealth(health);


        // The menu button gets a listener that ignores clicks.
        menuButton.setOnClickListener(new EmptyClickListener());

        // This is the same object as root, returned for the fragment manager to attach.
        return rootLayout;
    }

    /**
     * Health values map to texts one by one; unknown and unspecified failure both show unknown,
     * and any other value leaves the previous health text in place.
     */
    private void showHealth(int health) {
        // getResources needs the fragment to be attached. Its callers, onCreateView and the
        // receiver while resumed, both run while it is.
        if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) healthText.setText(getResources().getString(R.string.home_health_unknown));
        if (health == BatteryManager.BATTERY_HEALTH_GOOD) healthText.setText(getResources().getString(R.string.home_health_good));
        if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) healthText.setText(getResources().getString(R.string.home_health_overheat));
        if (health == BatteryManager.BATTERY_HEALTH_DEAD) healthText.setText(getResources().getString(R.string.home_health_dead));
        if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) healthText.setText(getResources().getString(R.string.home_health_overvolt));
        if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) healthText.setText(getResources().getString(R.string.home_health_unknown));
        if (health == BatteryManager.BATTERY_HEALTH_COLD) healthText.setText(getResources().getString(R.string.home_health_cold));
    }

    /**
     * Because the battery broadcast is sticky, registering delivers the current state to
     * batteryReceiver at once. This is what first fills the capacity texts on each resume.
     */
    private void registerReceiver() {
        requireActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        isReceiverRegistered = true;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the binding and the static capacity views so that the static fields do not keep the
     * destroyed view hierarchy. From here until the next onCreateView, updateCapacityText would
     * throw.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("Destroy View", "Home");
        binding = null;
        capacityText = null;
        capacityPercentText = null;
    }

    /**
     * Pairs with the registration in onResume. The lifecycle always runs onResume before onPause,
     * so the same batteryReceiver instance is always registered at this point.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("Homeboard", "Pause");
        requireActivity().unregisterReceiver(batteryReceiver);
        isReceiverRegistered = false;

    }



    /**
     * Registration happens on every resume, so broadcasts reach the views only while the fragment
     * is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("Homeboard","Resume " + "is night theme active? " + batteryHelper.isDarkMode(requireActivity()));
        registerReceiver();
    }

    /**
     * An inner class, so it writes straight into the fragment's view fields and shared state. It
     * repeats onCreateView's rendering and adds the capacity texts. Since it is registered only
     * between onResume and onPause, requireActivity always finds an activity.
     */
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            float batterPercent = batteryLevel / (float) 100;
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            // Reads the technology extra from the extras Bundle.
            String batteryType = intent.getExtras().getString("technology");
            int batteryTemp = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10;
            int batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            double batterVolt = (batteryVoltage) / (double) 1000;
            DecimalFormat pattern = new DecimalFormat("#.##");

            // Uses the same overwrite order as onCreateView. For example, at 90 the number ends up
            // white and the title keeps its title colour, and below 14 the capacity figure turns
            // black.
            if (!batteryHelper.isDarkMode(requireActivity())) {
                if (batteryLevel != 100) {
                    percentText.setText(batteryLevel + "%");
                    percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.titleText));
                    percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                    waveHeader.setProgress(batterPercent);
                    percentCard.setCardBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.white));
                    waveHeader.setVisibility(View.VISIBLE);
                }
                if (batteryLevel == 100) {
                    percentText.setText(batteryLevel + "%");
                    percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                    percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                    capacityPercentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                    percentCard.setCardBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.cv_bg_green));
                    waveHeader.setVisibility(View.GONE);


                }
                if (batteryLevel >= 97) {
                    percentText.setText(batteryLevel + "%");
                    percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                    percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));

                }
                if ((batteryLevel < 97) && (batteryLevel >= 81)) {
                    percentText.setText(batteryLevel + "%");
                    percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                    percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.titleText));

                }
                if (batteryLevel < 81) {
                    percentText.setText(batteryLevel + "%");
                    percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                    percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.titleText));
                }
                if (batteryLevel >= 14) {
                    capacityPercentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                } else {
                    capacityPercentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.black));
                }
            }

            // At 100 only the card colour and the wave change, so the text colours stay as the
            // previous pass left them.
            if (batteryHelper.isDarkMode(requireActivity())) {

                if (batteryLevel == 100) {
                    percentText.setText(batteryLevel + "%");
                    percentCard.setCardBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.cv_bg_green));
                    if (waveHeader.getVisibility() == View.VISIBLE) {
                        waveHeader.setVisibility(View.GONE);
                    }

                }if (batteryLevel != 100) {
                    percentText.setText(batteryLevel + "%");
                    percentTitleText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                    percentText.setTextColor(ContextCompat.getColor(requireActivity(),R.color.white));
                    waveHeader.setProgress(batterPercent);
                    percentCard.setCardBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.cv_bg_night));
                    waveHeader.setVisibility(View.VISIBLE);
                }
            }

            tempText.setText(batteryTemp + "°C");
            tempFText.setText(batteryHelper.toFahrenheit((float) batteryTemp) + "°F");
            voltText.setText(pattern.format(batterVolt) + " V ");
            batteryTypeText.setText(batteryType);


            // A stored capacity of 0, or no stored value, falls back to the helper's estimate,
            // truncated to int. Any other stored value is used as it stands, and that capacity is
            // combined with batteryLevel in updateCapacityText.
            if(preferenceStore.getInt("BatteryCapacity", 0) == 0) {
                updateCapacityText((int) batteryHelper.getBatteryCapacity());
            } else {
                updateCapacityText(preferenceStore.getInt("BatteryCapacity", 0));
            }

            // The logged figure uses floating point, so capacity 4000 at level 37 logs 1480.0,
            // while the screen shows the integer value.
            Log.i("Voltage", "is: " + batteryVoltage + " mAh: " + batteryHelper.getBatteryCapacity() * batteryLevel / 100.0);

            int value;
            // Unlike onCreateView, this path leaves the charging test to AppHelper.isCharging, and
            // the full check below still overrides it.
            if (AppHelper.isCharging(status)) {

                value = 1;
            } else
                value = 0;

            statusText.setText(value == 1 ? getResources().getString(R.string.home_status_charging) : getResources().getString(R.string.home_status_discharging));

            if (status == BatteryManager.BATTERY_STATUS_FULL) statusText.setText(getResources().getString(R.string.home_status_full));

            showHealth(health);
        }
    }
    /**
     * Only logs; nothing is added to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        Log.i("Save Instance", "Home");

    }


    /**
     * Only logs the new night-mode state and redraws nothing. Colours change on the next broadcast
     * or when the view is recreated. Mask values other than the two cases log nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("Dark mode", "new config");
        int currentNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                Log.i("Dark mode", "not active");
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                Log.i("Dark mode", "active");
                break;
        }

    }

    /**
     * Builds the helpers that onCreateView, onResume and the receiver dereference. requireActivity
     * works here because the fragment is already attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        batteryHelper = new AppHelper(requireActivity());
        preferenceStore = new PreferenceStore(requireActivity());



    }

    /**
     * The single receiver instance, final, so the object unregistered in onPause is always the one
     * registered in onResume.
     */
    public final BatteryReceiver batteryReceiver;

    /**
     * A public no-argument constructor, which the framework needs to re-create the fragment. A
     * no-argument Handler needs a Looper on the constructing thread.
     */
    public HomeFragment() {
        // The handler is created but never kept.
        new Handler();
        batteryReceiver = new BatteryReceiver();
    }



}
