/*
 * Settings screen for five battery alarms (phone connected, phone disconnected, full battery, low
 * battery, high temperature), each with a switch that shows or hides a block of rows for volume,
 * ringtone and, for some alarms, repeat count, percent or temperature. onCreate must run first
 * because it creates prefs and notificationHelper and registers the ringtone picker launcher;
 * onCreateView then fills every switch and text from prefs and wires the row listeners. A tapped
 * row first sets a shared field (volumeValue, percentValue, repeatChoice or ringtoneTarget), and
 * the dialog or picker result reads that field to decide what to show and which key to save.
 * onResume asks once for the notification permission, then starts the battery service when it is
 * not already running.
 */
package com.alnerel.melrinia.ui.notifications;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import com.alnerel.melrinia.MainActivity;
import com.melrinia.app.R;

import app.batterycheck.AppHelper;
import app.batterycheck.DismissDialogListener;
import app.batterycheck.SaveSleepSettingsListener;
import app.batterycheck.SleepModeSwitchListener;
import app.batterycheck.StartTimeClickListener;
import app.batterycheck.StopTimeClickListener;
import batterycheck.PreferenceStore;

import databinding.NotificationsBinding;

import listeners.PermissionResultCallback;
import listeners.TempSaveListener;
import listeners.TempSeekBarListener;

/**
 * Holds the views of the alarm screen in public fields so the anonymous listeners, the dialog
 * methods and the listener classes built with this fragment can reach them. Several dialogs work
 * out which alarm they serve by comparing a passed TextView by reference against these fields.
 */
public class NotificationsFragment extends Fragment {


    /**
     * Tappable rows, copied from binding in onCreateView; each gets a click listener there that
     * opens a volume, ringtone, repeat, percent or temperature dialog. notificationsLayout is the
     * parent whose changes beginDelayedTransition animates when a configuration block opens or
     * closes.
     */
    public RelativeLayout connectVolumeLayout, disconnectVolumeLayout, repeatFullLayout, repeatLowLayout, repeatTempLayout, fullVolumeLayout, lowVolumeLayout, tempVolumeLayout, connectRingtoneLayout, disconnectRingtoneLayout,fullRingtoneLayout,lowRingtoneLayout,tempRingtoneLayout,fullPercentLayout,lowPercentLayout, tempLayout, notificationsLayout;
    /**
     * Configuration blocks, one per alarm, set to VISIBLE or GONE to match the alarm's switch both
     * on load and on every switch change.
     */
    public LinearLayout connectConfLayout, disconnectConfLayout, fullConfLayout, lowConfLayout, tempConfLayout;
    /**
     * Alarm switches whose checked state mirrors the booleans stored under switchConnected,
     * switchDisconnected, switchFullBattery, switchLowBattery and switchTempBattery.
     */
    public SwitchCompat connectSwitch, disconnectSwitch, fullBatterySwitch, lowBatterySwitch, tempBatterySwitch;
    /**
     * Texts showing the current values. The volume, percent and temperature texts are also parsed
     * back into numbers when their row is tapped, so their format must stay as written here: plain
     * digits for volume, digits plus "%" for percent, digits plus "°C" for temperature.
     */
    public TextView connectDesc,disconnectDesc,fullDesc,lowDesc,tempDesc, connectVolumeText,disconnectVolumeText,fullVolumeText,lowVolumeText,tempVolumeText, connectRingtoneText, disconnectRingtoneText,fullRingtoneText,lowRingtoneText,tempRingtoneText, fullPercentText, lowPercentText, tempSelectedText, tempSelectedFText;
    /**
     * Repeat texts show a number 1 to 5, or one of two string resources for the stored codes 6 and
     * 7.
     */
    public TextView fullRepeatText, lowRepeatText, tempRepeatText;

    /**
     * Opens the sleep mode dialog built in its click listener.
     */
    public ImageButton sleepModeButton;
    /**
     * Created in onCreate; used for the overlay permission check, the Fahrenheit conversion, the
     * overlay dialog and starting the battery service.
     */
    public AppHelper notificationHelper;
    /**
     * Created in onCreate, which the fragment lifecycle runs before onCreateView, so every read in
     * onCreateView finds it set.
     */
    public PreferenceStore prefs;
    /**
     * Set in onCreateView and cleared in onDestroyView; the view fields above keep the references
     * they copied from it.
     */
    public NotificationsBinding binding;
    /**
     * Ringtone object for defaultRingtoneUri, used in onCreateView to read its title.
     */
    public Ringtone defaultRingtone;
    /**
     * System default sound URI from AppHelper.defaultRingtone; used as the picker's preselected
     * sound when an alarm has no stored URI, and as the fallback when the picker returns none.
     */
    public Uri defaultRingtoneUri;
    /**
     * Last URI handled by the picker result callback: the picked one, or defaultRingtoneUri when
     * the result carried no URI.
     */
    public Uri pickedRingtoneUri;
    /**
     * Repeat code 1 to 7 shared between showRepeatDialog and its listeners: loaded from prefs when
     * the dialog opens, changed by the radio group, saved by the positive button.
     */
    public int repeatChoice;
    /**
     * Set by a volume row's click handler from the row's text, then read by showVolumeDialog as
     * the seek bar's starting progress, and updated with the progress on save.
     */
    public int volumeValue;
    /**
     * Same handoff as volumeValue, between the percent rows and showPercentDialog.
     */
    public int percentValue;
    /**
     * Which alarm the next picker result belongs to: 0 for none, 1 connect, 2 disconnect, 3 full,
     * 4 low, 5 temperature; reset to 0 after a result is stored.
     */
    public int ringtoneTarget;
    /**
     * Loaded from assets in onCreateView and applied to the switches and most value texts.
     */
    public Typeface semiBoldTypeface;
    public Typeface regularTypeface;
    /**
     * Label shown on any ringtone row whose alarm has no stored URI.
     */
    public String defaultRingtoneTitle;
    /**
     * Registered in onCreate; launchRingtonePicker uses it to open the system picker.
     */
    public ActivityResultLauncher<Intent> ringtonePickerLauncher;

    /**
     * Used in onRequestPermissionsResult both as the index of the only requested permission and as
     * the length that grantResults must exceed.
     */
    public static final int DEFAULT_FLAG = 0;
    /**
     * Registered in the constructor, which runs before the fragment is created, as AndroidX
     * requires for registerForActivityResult; launched from onResume on API 33 and above.
     */
    public final ActivityResultLauncher<String> permissionLauncher;

    /**
     * Builds the POST_NOTIFICATIONS permission launcher; the grant or denial goes to
     * PermissionResultCallback, which receives this fragment.
     */
    public NotificationsFragment() {
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        permissionLauncher = registerForActivityResult(contract, new PermissionResultCallback(this));
    }

    // Looks up a required view of the layout and fails with the missing view's resource name
    private static View requireBindingView(View root, int id) {
        // findChildViewById searches the descendants of root for the ID and returns null when the
        // inflated layout lacks it.
        View found = ViewBindings.findChildViewById(root, id);
        if (found == null) {
            // getResourceName gives the full package:type/entry name, so the exception message
            // says which view is missing.
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return found;
    }

    /**
     * Inflates the layout, checks that every expected view exists, builds the binding, copies its
     * views into fields, applies fonts, restores every stored value onto the screen and attaches
     * all row and switch listeners. Listeners are attached after the values are restored, so the
     * restoring calls fire none of them.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; container only supplies layout parameters here.
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Calls whose result is discarded still throw when the ID is absent, so the layout must
        // keep those views even though nothing else in this class uses them.
        ImageButton btnSleepmode = (ImageButton) requireBindingView(view, R.id.btnSleepmode);
        requireBindingView(view, R.id.cardViewConnected);
        requireBindingView(view, R.id.cardViewDisconnect);
        requireBindingView(view, R.id.cardViewFull);
        requireBindingView(view, R.id.cardViewLow);
        requireBindingView(view, R.id.cardViewTemp);
        requireBindingView(view, R.id.checkBoxRepeatConnect);
        requireBindingView(view, R.id.checkBoxRepeatDisconnect);
        requireBindingView(view, R.id.imageDisconnectRingtone);
        requireBindingView(view, R.id.imageFullRingtone);
        requireBindingView(view, R.id.imageLowRingtone);
        requireBindingView(view, R.id.imagePercentFull);
        requireBindingView(view, R.id.imagePercentLow);
        requireBindingView(view, R.id.imageRepeatFull);
        requireBindingView(view, R.id.imageRepeatLow);
        requireBindingView(view, R.id.imageRepeatTemp);
        requireBindingView(view, R.id.imageRingtone);
        requireBindingView(view, R.id.imageTemp);
        requireBindingView(view, R.id.imageTempRingtone);
        requireBindingView(view, R.id.imageVolume);
        requireBindingView(view, R.id.imageVolumeDisconnect);
        requireBindingView(view, R.id.imageVolumeFull);
        requireBindingView(view, R.id.imageVolumeLow);
        requireBindingView(view, R.id.imageVolumeTemp);
        requireBindingView(view, R.id.linearBattery);
        LinearLayout linearConnectConf = (LinearLayout) requireBindingView(view, R.id.linearConnectConf);
        LinearLayout linearDisconnectConf = (LinearLayout) requireBindingView(view, R.id.linearDisconnectConf);
        LinearLayout linearFullBatteryConf = (LinearLayout) requireBindingView(view, R.id.linearFullBatteryConf);
        LinearLayout linearLowBatteryConf = (LinearLayout) requireBindingView(view, R.id.linearLowBatteryConf);
        LinearLayout linearTempConf = (LinearLayout) requireBindingView(view, R.id.linearTempConf);
        requireBindingView(view, R.id.linearTitle);
        RelativeLayout relativeConnectVolume = (RelativeLayout) requireBindingView(view, R.id.relativeConnectVolume);
        RelativeLayout relativeConnectedRingtone = (RelativeLayout) requireBindingView(view, R.id.relativeConnectedRingtone);
        RelativeLayout relativeDisconnectRingtone = (RelativeLayout) requireBindingView(view, R.id.relativeDisconnectRingtone);
        RelativeLayout relativeDisconnectVolume = (RelativeLayout) requireBindingView(view, R.id.relativeDisconnectVolume);
        RelativeLayout relativeFullRingtone = (RelativeLayout) requireBindingView(view, R.id.relativeFullRingtone);
        RelativeLayout relativeLowPercent = (RelativeLayout) requireBindingView(view, R.id.relativeLowPercent);
        RelativeLayout relativeLowRingtone = (RelativeLayout) requireBindingView(view, R.id.relativeLowRingtone);
        RelativeLayout relativeNotifications = (RelativeLayout) requireBindingView(view, R.id.relativeNotifications);
        RelativeLayout relativePercentFull = (RelativeLayout) requireBindingView(view, R.id.relativePercentFull);
        RelativeLayout relativeRepeatFull = (RelativeLayout) requireBindingView(view, R.id.relativeRepeatFull);
        RelativeLayout relativeRepeatLow = (RelativeLayout) requireBindingView(view, R.id.relativeRepeatLow);
        RelativeLayout relativeRepeatTemp = (RelativeLayout) requireBindingView(view, R.id.relativeRepeatTemp);
        RelativeLayout relativeTempHigh = (RelativeLayout) requireBindingView(view, R.id.relativeTempHigh);
        RelativeLayout relativeTempRingtone = (RelativeLayout) requireBindingView(view, R.id.relativeTempRingtone);
        RelativeLayout relativeVolumeFull = (RelativeLayout) requireBindingView(view, R.id.relativeVolumeFull);
        RelativeLayout relativeVolumeLow = (RelativeLayout) requireBindingView(view, R.id.relativeVolumeLow);
        RelativeLayout relativeVolumeTemp = (RelativeLayout) requireBindingView(view, R.id.relativeVolumeTemp);
        ScrollView scrollView = (ScrollView) requireBindingView(view, R.id.scrollView);
        SwitchCompat switchConnectPhone = (SwitchCompat) requireBindingView(view, R.id.switchConnectPhone);
        SwitchCompat switchDisconnectPhone = (SwitchCompat) requireBindingView(view, R.id.switchDisconnectPhone);
        SwitchCompat switchFullBattery = (SwitchCompat) requireBindingView(view, R.id.switchFullBattery);
        SwitchCompat switchLowBattery = (SwitchCompat) requireBindingView(view, R.id.switchLowBattery);
        SwitchCompat switchTempBattery = (SwitchCompat) requireBindingView(view, R.id.switchTempBattery);
        requireBindingView(view, R.id.texTitleAlarms);
        TextView textConnectDesc = (TextView) requireBindingView(view, R.id.textConnectDesc);
        TextView textConnectRingtone = (TextView) requireBindingView(view, R.id.textConnectRingtone);
        TextView textDisconnectDesc = (TextView) requireBindingView(view, R.id.textDisconnectDesc);
        TextView textDisconnectRingtone = (TextView) requireBindingView(view, R.id.textDisconnectRingtone);
        TextView textFullDesc = (TextView) requireBindingView(view, R.id.textFullDesc);
        TextView textFullRingtone = (TextView) requireBindingView(view, R.id.textFullRingtone);
        TextView textLowDesc = (TextView) requireBindingView(view, R.id.textLowDesc);
        TextView textLowRingtone = (TextView) requireBindingView(view, R.id.textLowRingtone);
        requireBindingView(view, R.id.textPercentFull);
        TextView textPercentFullSelected = (TextView) requireBindingView(view, R.id.textPercentFullSelected);
        requireBindingView(view, R.id.textPercentLow);
        TextView textPercentLowSelected = (TextView) requireBindingView(view, R.id.textPercentLowSelected);
        requireBindingView(view, R.id.textRepeatFull);
        TextView textRepeatFullSelected = (TextView) requireBindingView(view, R.id.textRepeatFullSelected);
        requireBindingView(view, R.id.textRepeatLow);
        TextView textRepeatLowSelected = (TextView) requireBindingView(view, R.id.textRepeatLowSelected);
        requireBindingView(view, R.id.textRepeatTemp);
        TextView textRepeatTempSelected = (TextView) requireBindingView(view, R.id.textRepeatTempSelected);
        requireBindingView(view, R.id.textTemp);
        TextView textTempDesc = (TextView) requireBindingView(view, R.id.textTempDesc);
        TextView textTempRingtone = (TextView) requireBindingView(view, R.id.textTempRingtone);
        TextView textTempSelected = (TextView) requireBindingView(view, R.id.textTempSelected);
        TextView textTempSelectedF = (TextView) requireBindingView(view, R.id.textTempSelectedF);
        requireBindingView(view, R.id.textVolume);
        TextView textVolumeConnectSelected = (TextView) requireBindingView(view, R.id.textVolumeConnectSelected);
        requireBindingView(view, R.id.textVolumeDisconnect);
        TextView textVolumeDisconnectSelected = (TextView) requireBindingView(view, R.id.textVolumeDisconnectSelected);
        requireBindingView(view, R.id.textVolumeFull);
        TextView textVolumeFullSelected = (TextView) requireBindingView(view, R.id.textVolumeFullSelected);
        requireBindingView(view, R.id.textVolumeLow);
        TextView textVolumeLowSelected = (TextView) requireBindingView(view, R.id.textVolumeLowSelected);
        requireBindingView(view, R.id.textVolumeTemp);
        TextView textVolumeTempSelected = (TextView) requireBindingView(view, R.id.textVolumeTempSelected);
        // Arguments must follow the order of NotificationsBinding's constructor; the cast requires
        // the layout's root to be a ConstraintLayout, otherwise a ClassCastException is thrown
        // here.
        binding = new NotificationsBinding((ConstraintLayout) view, btnSleepmode,
                linearConnectConf, linearDisconnectConf, linearFullBatteryConf, linearLowBatteryConf,
                linearTempConf, relativeConnectVolume, relativeConnectedRingtone, relativeDisconnectRingtone,
                relativeDisconnectVolume, relativeFullRingtone, relativeLowPercent, relativeLowRingtone,
                relativeNotifications, relativePercentFull, relativeRepeatFull, relativeRepeatLow,
                relativeRepeatTemp, relativeTempHigh, relativeTempRingtone, relativeVolumeFull,
                relativeVolumeLow, relativeVolumeTemp, scrollView, switchConnectPhone,
                switchDisconnectPhone, switchFullBattery, switchLowBattery, switchTempBattery,
                textConnectDesc, textConnectRingtone, textDisconnectDesc, textDisconnectRingtone, textFullDesc,
                textFullRingtone, textLowDesc, textLowRingtone, textPercentFullSelected, textPercentLowSelected,
                textRepeatFullSelected, textRepeatLowSelected, textRepeatTempSelected, textTempDesc, textTempRingtone,
                textTempSelected, textTempSelectedF, textVolumeConnectSelected, textVolumeDisconnectSelected, textVolumeFullSelected,
                textVolumeLowSelected, textVolumeTempSelected);
        // This root is what onCreateView returns at its end.
        View root = binding.rootView;
        Log.i("onCreateView","Notifications");

        // Both font files must exist at these asset paths; createFromAsset fails when the asset
        // cannot be found.
        semiBoldTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Poppins-SemiBold.ttf");
        regularTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Poppins-Regular.ttf");
        // Smooth scrolling applies to programmatic scrolls such as smoothScrollTo on this
        // ScrollView.
        binding.scrollView.setSmoothScrollingEnabled(true);

        // Copying the binding's views into fields lets the listeners and dialog methods use them;
        // showVolumeDialog and showPercentDialog rely on these exact references for their identity
        // comparisons.
        notificationsLayout = binding.relativeNotifications;
        connectVolumeLayout = binding.relativeConnectVolume;
        disconnectVolumeLayout = binding.relativeDisconnectVolume;
        repeatFullLayout = binding.relativeRepeatFull;
        repeatLowLayout = binding.relativeRepeatLow;
        repeatTempLayout = binding.relativeRepeatTemp;
        fullVolumeLayout = binding.relativeVolumeFull;
        lowVolumeLayout = binding.relativeVolumeLow;
        tempVolumeLayout = binding.relativeVolumeTemp;
        connectRingtoneLayout = binding.relativeConnectedRingtone;
        disconnectRingtoneLayout = binding.relativeDisconnectRingtone;
        fullRingtoneLayout = binding.relativeFullRingtone;
        lowRingtoneLayout = binding.relativeLowRingtone;
        tempRingtoneLayout = binding.relativeTempRingtone;
        fullPercentLayout = binding.relativePercentFull;
        lowPercentLayout = binding.relativeLowPercent;
        tempLayout = binding.relativeTempHigh;
        connectSwitch = binding.switchConnectPhone;
        disconnectSwitch =binding.switchDisconnectPhone;
        fullBatterySwitch =binding.switchFullBattery;
        lowBatterySwitch = binding.switchLowBattery;
        tempBatterySwitch = binding.switchTempBattery;
        connectDesc = binding.textConnectDesc;
        disconnectDesc = binding.textDisconnectDesc;
        fullDesc =binding.textFullDesc;
        lowDesc = binding.textLowDesc;
        tempDesc = binding.textTempDesc;
        connectConfLayout = binding.linearConnectConf;
        disconnectConfLayout = binding.linearDisconnectConf;
        fullConfLayout = binding.linearFullBatteryConf;
        lowConfLayout = binding.linearLowBatteryConf;
        tempConfLayout = binding.linearTempConf;
        connectVolumeText = binding.textVolumeConnectSelected;
        disconnectVolumeText = binding.textVolumeDisconnectSelected;
        fullVolumeText = binding.textVolumeFullSelected;
        lowVolumeText =binding.textVolumeLowSelected;
        tempVolumeText = binding.textVolumeTempSelected;
        connectRingtoneText = binding.textConnectRingtone;
        disconnectRingtoneText =binding.textDisconnectRingtone;
        fullRingtoneText =binding.textFullRingtone;
        lowRingtoneText =binding.textLowRingtone;
        tempRingtoneText = binding.textTempRingtone;
        fullPercentText = binding.textPercentFullSelected;
        lowPercentText = binding.textPercentLowSelected;
        tempSelectedText = binding.textTempSelected;
        tempSelectedFText = binding.textTempSelectedF;
        fullRepeatText = binding.textRepeatFullSelected;
        lowRepeatText = binding.textRepeatLowSelected;
        tempRepeatText = binding.textRepeatTempSelected;
        sleepModeButton = binding.btnSleepmode;

        // The switches take the semibold face; the descriptions and the volume, percent and repeat
        // texts below take the regular face, while the ringtone and temperature texts keep the
        // font set by the layout.
        connectSwitch.setTypeface(semiBoldTypeface);
        disconnectSwitch.setTypeface(semiBoldTypeface);
        fullBatterySwitch.setTypeface(semiBoldTypeface);
        lowBatterySwitch.setTypeface(semiBoldTypeface);
        tempBatterySwitch.setTypeface(semiBoldTypeface);
        connectDesc.setTypeface(regularTypeface);
        disconnectDesc.setTypeface(regularTypeface);
        fullDesc.setTypeface(regularTypeface);
        lowDesc.setTypeface(regularTypeface);
        tempDesc.setTypeface(regularTypeface);
        connectVolumeText.setTypeface(regularTypeface);
        disconnectVolumeText.setTypeface(regularTypeface);
        fullVolumeText.setTypeface(regularTypeface);
        lowVolumeText.setTypeface(regularTypeface);
        fullPercentText.setTypeface(regularTypeface);
        lowPercentText.setTypeface(regularTypeface);
        fullRepeatText.setTypeface(regularTypeface);
        lowRepeatText.setTypeface(regularTypeface);

        //Load preferences
        connectSwitch.setChecked(prefs.getBoolean("switchConnected",false));
        // A missing key reads as false. No change listener is attached yet, so restoring a true
        // value here neither checks canDrawOverlays nor writes anything back to prefs.
        disconnectSwitch.setChecked(prefs.getBoolean("switchDisconnected",false));
        fullBatterySwitch.setChecked(prefs.getBoolean("switchFullBattery",false));
        lowBatterySwitch.setChecked(prefs.getBoolean("switchLowBattery",false));
        tempBatterySwitch.setChecked(prefs.getBoolean("switchTempBattery",false));

        //Checks is switch is enable, to open configuration layout
        if (connectSwitch.isChecked()){
            // beginDelayedTransition animates the next visibility change inside
            // notificationsLayout; the same check-then-show or hide pattern repeats for each of
            // the five alarms.
            TransitionManager.beginDelayedTransition(notificationsLayout);
            connectConfLayout.setVisibility(View.VISIBLE);
        } else {
            TransitionManager.beginDelayedTransition(notificationsLayout);
            connectConfLayout.setVisibility(View.GONE);
        }

        if (disconnectSwitch.isChecked()){
            TransitionManager.beginDelayedTransition(notificationsLayout);
            disconnectConfLayout.setVisibility(View.VISIBLE);
        } else {
            TransitionManager.beginDelayedTransition(notificationsLayout);
            disconnectConfLayout.setVisibility(View.GONE);
        }

        if (fullBatterySwitch.isChecked()){
            TransitionManager.beginDelayedTransition(notificationsLayout);
            fullConfLayout.setVisibility(View.VISIBLE);
        } else {
            TransitionManager.beginDelayedTransition(notificationsLayout);
            fullConfLayout.setVisibility(View.GONE);
        }

        if (lowBatterySwitch.isChecked()){
            TransitionManager.beginDelayedTransition(notificationsLayout);
            lowConfLayout.setVisibility(View.VISIBLE);
        } else {
            TransitionManager.beginDelayedTransition(notificationsLayout);
            lowConfLayout.setVisibility(View.GONE);
        }

        if (tempBatterySwitch.isChecked()){
            TransitionManager.beginDelayedTransition(notificationsLayout);
            tempConfLayout.setVisibility(View.VISIBLE);
        } else {
            TransitionManager.beginDelayedTransition(notificationsLayout);
            tempConfLayout.setVisibility(View.GONE);
        }

        //Load Selected Sounds
        defaultRingtoneUri = AppHelper.defaultRingtone(requireActivity().getApplicationContext());
        // Resolves the default URI to a Ringtone so its title can be read on the next line.
        defaultRingtone = RingtoneManager.getRingtone(requireActivity(), defaultRingtoneUri);
        // When the default URI points into this app's own package, the fixed label "MelriNia"
        // is shown instead of the title RingtoneManager reports for it.
        defaultRingtoneTitle = !defaultRingtoneUri.toString().contains(requireActivity().getPackageName()) ? defaultRingtone.getTitle(requireActivity()) : "MelriNia" ;
        // Logs the default URI the rows fall back to.
        Log.i("INFORMATION", "is: "+ defaultRingtoneUri);
        // An empty stored URI means the user never picked a sound for this alarm, so the default
        // title is shown; otherwise the name saved together with the URI by the picker callback is
        // shown. The same rule holds for the four rows below.
        if (prefs.getString("ringtoneConnect").isEmpty()){
            connectRingtoneText.setText(defaultRingtoneTitle);
        } else {
            connectRingtoneText.setText(prefs.getString("ringtoneConnectName"));
        }
        if (prefs.getString("ringtoneDisconnect").isEmpty()){
            disconnectRingtoneText.setText(defaultRingtoneTitle);
        } else {
            disconnectRingtoneText.setText(prefs.getString("ringtoneDisconnectName"));
        }
        if (prefs.getString("ringtoneFull").isEmpty()){
            fullRingtoneText.setText(defaultRingtoneTitle);
        } else {
            fullRingtoneText.setText(prefs.getString("ringtoneFullName"));
        }
        if (prefs.getString("ringtoneLow").isEmpty()){
            lowRingtoneText.setText(defaultRingtoneTitle);
        } else {
            lowRingtoneText.setText(prefs.getString("ringtoneLowName"));
        }
        if (prefs.getString("ringtoneTemp").isEmpty()){
            tempRingtoneText.setText(defaultRingtoneTitle);
        } else {
            tempRingtoneText.setText(prefs.getString("ringtoneTempName"));
        }

        //Load Volume percentage
        if (prefs.getInt("connectedVolume",0) == 0){
            // A stored 0 is treated as unset and shown as 50, so a volume saved as 0 also shows as
            // 50 on the next load. The text stays plain digits because the row's click handler
            // runs Integer.parseInt on it.
            connectVolumeText.setText("50");
        }else {
            connectVolumeText.setText(String.valueOf(prefs.getInt("connectedVolume",0)));
        }
        // Same zero-means-unset rule for the disconnect, full, low and temperature volumes.
        if (prefs.getInt("disconnectedVolume",0) == 0){
            disconnectVolumeText.setText("50");
        }else {
            disconnectVolumeText.setText(String.valueOf(prefs.getInt("disconnectedVolume",0)));
        }
        if (prefs.getInt("fullVolume",0) == 0){
            fullVolumeText.setText("50");
        }else {
            fullVolumeText.setText(String.valueOf(prefs.getInt("fullVolume",0)));
        }
        if (prefs.getInt("lowVolume",0) == 0){
            lowVolumeText.setText("50");
        }else {
            lowVolumeText.setText(String.valueOf(prefs.getInt("lowVolume",0)));
        }
        if (prefs.getInt("tempVolume",0) == 0){
            tempVolumeText.setText("50");
        }else {
            tempVolumeText.setText(String.valueOf(prefs.getInt("tempVolume",0)));
        }

        //Load Notify percentage
        if (prefs.getInt("FullBatteryPercent",0) == 0){
            // Stored 0 is treated as unset: the full alarm then shows 100% and the low alarm 20%.
            // The "%" suffix is stripped again by the row's click handler before parsing.
            fullPercentText.setText("100%");
        }else {
            fullPercentText.setText(prefs.getInt("FullBatteryPercent",1)+"%");
        }
        if (prefs.getInt("LowBatteryPercent",0) == 0){
            lowPercentText.setText("20%");
        }else {
            lowPercentText.setText(prefs.getInt("LowBatteryPercent",1)+"%");
        }

        // Unlike the other defaults, the temperature default is written back: with nothing stored
        // the screen shows 40°C and 40 is saved under tempSelected, so later reads find a value.
        // The Fahrenheit text is whatever notificationHelper.toFahrenheit returns, with °F
        // appended.
        if (prefs.getInt("tempSelected",0) == 0){
            tempSelectedText.setText("40°C");
            tempSelectedFText.setText(notificationHelper.toFahrenheit((float) 40)+"°F");
            prefs.putInt2("tempSelected",40);
        }else {
            // With a stored value the Celsius text is that number plus °C; the fallback 1 in
            // getInt only applies if the key were missing.
            tempSelectedText.setText(prefs.getInt("tempSelected",1)+"°C");
            tempSelectedFText.setText(notificationHelper.toFahrenheit((float) prefs.getInt("tempSelected",1))+"°F");
        }

        //Sleep mode click
        sleepModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog view is inflated on every tap, so nothing in it carries over from
                // an earlier opening except what the listeners stored.
                Log.i("Sleep mode", "clicked");
                NotificationsFragment fragment = NotificationsFragment.this;
                // The cast requires the host activity to be MainActivity; the listeners below
                // receive this activity.
                MainActivity currentActivity = (MainActivity) fragment.requireActivity();

                // Inflate the custom dialog layout
                LayoutInflater inflater = LayoutInflater.from(currentActivity);
                // Inflated with no parent; the dialog attaches the view when it is shown.
                View dialogView = inflater.inflate(R.layout.dialog_sleepmode, null, false);

                // Find views inside the dialog layout
                SwitchCompat sleepModeSwitch = dialogView.findViewById(R.id.switchSleepMode);
                TextView startTimeText = dialogView.findViewById(R.id.startTextTimer);
                TextView stopTimeText = dialogView.findViewById(R.id.stopTextTimer);
                Button positiveButton = dialogView.findViewById(R.id.btnPositive);
                Button negativeButton = dialogView.findViewById(R.id.btnNegative);

                // Set the switch state from prefs
                sleepModeSwitch.setChecked(fragment.prefs.getBoolean("switchSleepMode", false));
                // When no start or stop time is stored, the text keeps what the dialog layout
                // defines.
                if (!fragment.prefs.getString("startTimeSleep").isEmpty()) {
                    startTimeText.setText(fragment.prefs.getString("startTimeSleep"));
                }
                if (!fragment.prefs.getString("stopTimeSleep").isEmpty()) {
                    stopTimeText.setText(fragment.prefs.getString("stopTimeSleep"));
                }

                // Build the custom dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(currentActivity, R.style.AlertDialogStyle));
                // ContextThemeWrapper applies AlertDialogStyle to the dialog and the views it
                // builds.
                builder.setView(dialogView);
                AlertDialog dialog = builder.create();

                // Set OnCheckedChangeListener on the switch
                sleepModeSwitch.setOnCheckedChangeListener(new SleepModeSwitchListener());

                // Each time listener receives the text it belongs to together with the activity.
                startTimeText.setOnClickListener(new StartTimeClickListener(startTimeText, currentActivity));
                stopTimeText.setOnClickListener(new StopTimeClickListener(stopTimeText, currentActivity));

                // The save listener receives both time texts, the switch and the dialog itself,
                // which is why the dialog is created before the listeners are attached.
                positiveButton.setOnClickListener(new SaveSleepSettingsListener(currentActivity, startTimeText, stopTimeText, sleepModeSwitch, dialog));
                negativeButton.setOnClickListener(new DismissDialogListener(dialog));

                // Make the dialog background transparent
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Show the custom dialog
                dialog.show();
            }
        });

        // Turning a switch on is accepted only when notificationHelper.canDrawOverlays() is true.
        // Otherwise the switch is forced back off and the overlay dialog is shown. That
        // setChecked(false) does not re-enter this listener (CompoundButton ignores a change made
        // while it notifies), so the block stays hidden and the stored false stays as it was.
        connectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (notificationHelper.canDrawOverlays()) {
                        TransitionManager.beginDelayedTransition(notificationsLayout);
                        connectConfLayout.setVisibility(View.VISIBLE);
                        prefs.putBoolean2("switchConnected", isChecked);
                    } else {
                        connectSwitch.setChecked(false);
                        notificationHelper.showOverlayDialog();
                    }
                } else {
                    TransitionManager.beginDelayedTransition(notificationsLayout);
                    connectConfLayout.setVisibility(View.GONE);
                    prefs.putBoolean2("switchConnected", false);
                }
            }
        });

        // Same overlay rule as the connect switch, storing its state under switchDisconnected.
        disconnectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (notificationHelper.canDrawOverlays()) {
                        TransitionManager.beginDelayedTransition(notificationsLayout);
                        disconnectConfLayout.setVisibility(View.VISIBLE);
                        prefs.putBoolean2("switchDisconnected", isChecked);
                    } else {
                        disconnectSwitch.setChecked(false);
                        notificationHelper.showOverlayDialog();
                    }
                } else {
                    TransitionManager.beginDelayedTransition(notificationsLayout);
                    disconnectConfLayout.setVisibility(View.GONE);
                    prefs.putBoolean2("switchDisconnected", false);
                }
            }
        });

        // Same overlay rule, storing the full battery switch under switchFullBattery.
        fullBatterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (notificationHelper.canDrawOverlays()) {
                        TransitionManager.beginDelayedTransition(notificationsLayout);
                        fullConfLayout.setVisibility(View.VISIBLE);
                        prefs.putBoolean2("switchFullBattery", isChecked);
                    } else {
                        fullBatterySwitch.setChecked(false);
                        notificationHelper.showOverlayDialog();
                    }
                } else {
                    TransitionManager.beginDelayedTransition(notificationsLayout);
                    fullConfLayout.setVisibility(View.GONE);
                    prefs.putBoolean2("switchFullBattery", false);
                }
            }
        });

        // Same overlay rule, storing the low battery switch under switchLowBattery.
        lowBatterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (notificationHelper.canDrawOverlays()) {
                        TransitionManager.beginDelayedTransition(notificationsLayout);
                        lowConfLayout.setVisibility(View.VISIBLE);
                        prefs.putBoolean2("switchLowBattery", isChecked);
                    } else {
                        lowBatterySwitch.setChecked(false);
                        notificationHelper.showOverlayDialog();
                    }
                } else {
                    TransitionManager.beginDelayedTransition(notificationsLayout);
                    lowConfLayout.setVisibility(View.GONE);
                    prefs.putBoolean2("switchLowBattery", false);
                }
            }
        });


        // Same overlay rule, storing the temperature switch under switchTempBattery.
        tempBatterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (notificationHelper.canDrawOverlays()) {
                        TransitionManager.beginDelayedTransition(notificationsLayout);
                        tempConfLayout.setVisibility(View.VISIBLE);
                        prefs.putBoolean2("switchTempBattery", isChecked);
                    } else {
                        tempBatterySwitch.setChecked(false);
                        notificationHelper.showOverlayDialog();
                    }
                } else {
                    TransitionManager.beginDelayedTransition(notificationsLayout);
                    tempConfLayout.setVisibility(View.GONE);
                    prefs.putBoolean2("switchTempBattery", false);
                }
            }
        });


        //Click on Volume Modes
        connectVolumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The starting value comes from the displayed text, not from prefs, so with
                // nothing stored the dialog opens at 50, the default shown on load. volumeValue
                // must be set before showVolumeDialog, which reads it for the seek bar.
                volumeValue = Integer.parseInt(connectVolumeText.getText().toString());
                showVolumeDialog(connectVolumeText);
            }
        });
        // The same text-to-volumeValue handoff repeats for the disconnect, full, low and
        // temperature rows, each passing its own text view so showVolumeDialog can pick the
        // matching key.
        disconnectVolumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeValue = Integer.parseInt(disconnectVolumeText.getText().toString());
                showVolumeDialog(disconnectVolumeText);
            }
        });
        fullVolumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeValue = Integer.parseInt(fullVolumeText.getText().toString());
                showVolumeDialog(fullVolumeText);
            }
        });
        lowVolumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeValue = Integer.parseInt(lowVolumeText.getText().toString());
                showVolumeDialog(lowVolumeText);
            }
        });
        tempVolumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeValue = Integer.parseInt(tempVolumeText.getText().toString());
                showVolumeDialog(tempVolumeText);
            }
        });

        //Click on Ringtone mode
        connectRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored URI the picker opens with the system default preselected;
                // otherwise the stored string is parsed back into a Uri.
                Uri existingUri = defaultRingtoneUri;
                if (!prefs.getString("ringtoneConnect").isEmpty()){
                    existingUri = Uri.parse(prefs.getString("ringtoneConnect"));
                }
                launchRingtonePicker(existingUri);
                // ringtoneTarget is set after launching. The result callback in onCreate reads it to
                // decide which alarm gets the picked ringtone, so each of the five layouts needs
                // its own number, 1 to 5.
                ringtoneTarget = 1;
            }
        });
        // Same as the connect row, reading ringtoneDisconnect and marking the result for target 2.
        disconnectRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri existingUri = defaultRingtoneUri;
                if (!prefs.getString("ringtoneDisconnect").isEmpty()){
                    existingUri = Uri.parse(prefs.getString("ringtoneDisconnect"));
                }
                launchRingtonePicker(existingUri);
                ringtoneTarget = 2;
            }
        });
        // Same pattern for the full battery alarm, key ringtoneFull, target 3.
        fullRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri existingUri = defaultRingtoneUri;
                if (!prefs.getString("ringtoneFull").isEmpty()){
                    existingUri = Uri.parse(prefs.getString("ringtoneFull"));
                }
                launchRingtonePicker(existingUri);
                ringtoneTarget = 3;
            }
        });
        // Same pattern for the low battery alarm, key ringtoneLow, target 4.
        lowRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri existingUri = defaultRingtoneUri;
                if (!prefs.getString("ringtoneLow").isEmpty()){
                    existingUri = Uri.parse(prefs.getString("ringtoneLow"));
                }
                launchRingtonePicker(existingUri);
                ringtoneTarget = 4;
            }
        });
        // Same pattern for the temperature alarm, key ringtoneTemp, target 5.
        tempRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri existingUri = defaultRingtoneUri;
                if (!prefs.getString("ringtoneTemp").isEmpty()){
                    existingUri = Uri.parse(prefs.getString("ringtoneTemp"));
                }
                launchRingtonePicker(existingUri);
                ringtoneTarget = 5;
            }
        });

        //Click on RepeatAlarm
        repeatFullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Repeat Alarm", "clicked");
                // Repeat codes passed to showRepeatDialog are 1 full, 2 low, 3 temperature, a
                // numbering separate from ringtoneTarget.
                showRepeatDialog(1);
            }
        });
        // Low battery repeat uses code 2, for which the dialog hides the seventh option.
        repeatLowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRepeatDialog(2);
            }
        });
        repeatTempLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRepeatDialog(3);
            }
        });

        //Click on full and low battery alarm percentage
        fullPercentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "%" is removed before parsing, e.g. "20%" becomes "20" and then 20, which
                // showPercentDialog uses as the seek bar's start.
                percentValue = Integer.parseInt(fullPercentText.getText().toString().replace("%",""));
                showPercentDialog(fullPercentText);
            }
        });
        lowPercentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                percentValue = Integer.parseInt(lowPercentText.getText().toString().replace("%",""));
                showPercentDialog(lowPercentText);
            }
        });
        tempLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationsFragment fragment = NotificationsFragment.this;
                // The displayed Celsius text is read so its digits can serve as the start value
                // when nothing is stored.
                String tempString = tempSelectedText.getText().toString();

                // Inflate the custom dialog layout
                FragmentActivity currentActivity = fragment.requireActivity();
                LayoutInflater inflater = LayoutInflater.from(currentActivity);
                View dialogView = inflater.inflate(R.layout.dialog_temp_seekbar, null, false);

                TextView titleText = dialogView.findViewById(R.id.titleText);
                TextView tempText = dialogView.findViewById(R.id.tempText);
                TextView tempTextF = dialogView.findViewById(R.id.tempTextF);
                SeekBar seekTemp = dialogView.findViewById(R.id.seekTemp);
                Button positiveButton = dialogView.findViewById(R.id.btnPositive);
                Button negativeButton = dialogView.findViewById(R.id.btnNegative);

                // The digit count comes from the text length: "40°C" has length 4, so 2 characters
                // give "40"; "100°C" has length 5, so 3 characters give "100".
                String tempDigits = tempString.substring(0, tempString.length() > 4 ? 3 : 2);
                int selectedTemp;
                // A stored 0 means unset and the parsed digits are used; otherwise the stored
                // value is used, with 35 only if the key were missing. Both branches fill the
                // Celsius and Fahrenheit texts the same way.
                if (fragment.prefs.getInt("tempSelected", 0) == 0) {
                    selectedTemp = Integer.parseInt(tempDigits);
                    tempText.setText(selectedTemp + "°C");
                    tempTextF.setText(fragment.notificationHelper.toFahrenheit((float) selectedTemp) + "°F");
                } else {
                    selectedTemp = fragment.prefs.getInt("tempSelected", 35);
                    tempText.setText(selectedTemp + "°C");
                    tempTextF.setText(fragment.notificationHelper.toFahrenheit((float) selectedTemp) + "°F");
                }
                // The seek bar's progress is the Celsius value itself; SeekBar clamps a progress
                // outside its range to its minimum or maximum. TempSeekBarListener receives the
                // fragment, both dialog texts and the bar.
                seekTemp.setProgress(selectedTemp);

                // Set SeekBar listener
                seekTemp.setOnSeekBarChangeListener(new TempSeekBarListener(fragment, tempText, tempTextF, seekTemp));

                // Build the custom dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(fragment.requireActivity(), R.style.AlertDialogStyle));
                builder.setView(dialogView);
                // The dialog is created before the buttons are wired because TempSaveListener and
                // DismissDialogListener are each handed it; TempSaveListener also gets the
                // fragment and the seek bar.
                AlertDialog dialog = builder.create();

                // Set button listeners
                positiveButton.setOnClickListener(new TempSaveListener(fragment, seekTemp, dialog));
                negativeButton.setOnClickListener(new DismissDialogListener(dialog));

                // Make the dialog background transparent
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Show the custom dialog
                dialog.show();
            }
        });

        //Load Repeat alarm preferences
        if (prefs.getInt("FullBatteryRepeat",1) <=5){
            // A missing key reads as 1. Codes 1 to 5 show as the number, 6 and 7 as the two string
            // resources, the same mapping showRepeatDialog's save button uses; any code above 7
            // leaves the layout's text in place.
            fullRepeatText.setText(""+prefs.getInt("FullBatteryRepeat",1));
        }
        if (prefs.getInt("FullBatteryRepeat",1) ==6){
            fullRepeatText.setText(getResources().getString(R.string.dialog_repeat_infinite_option));
        }
        if (prefs.getInt("FullBatteryRepeat",1) ==7){
            fullRepeatText.setText(getResources().getString(R.string.dialog_repeat_unplug_option));
        }
        // Same mapping for the low battery repeat; code 7 is never offered for it because the
        // repeat dialog hides that option.
        if (prefs.getInt("LowBatteryRepeat",1) <=5){
            lowRepeatText.setText(""+prefs.getInt("LowBatteryRepeat",1));
        }
        if (prefs.getInt("LowBatteryRepeat",1) ==6){
            lowRepeatText.setText(getResources().getString(R.string.dialog_repeat_infinite_option));
        }
        if (prefs.getInt("LowBatteryRepeat",1) ==7){
            lowRepeatText.setText(getResources().getString(R.string.dialog_repeat_unplug_option));
        }
        // Same mapping for the temperature repeat, whose dialog also hides option 7.
        if (prefs.getInt("TempBatteryRepeat",1) <=5){
            tempRepeatText.setText(""+prefs.getInt("TempBatteryRepeat",1));
        }
        if (prefs.getInt("TempBatteryRepeat",1) ==6){
            tempRepeatText.setText(getResources().getString(R.string.dialog_repeat_infinite_option));
        }
        if (prefs.getInt("TempBatteryRepeat",1) ==7){
            tempRepeatText.setText(getResources().getString(R.string.dialog_repeat_unplug_option));
        }



        // The inflated root, whose views the binding and fields now share.
        return root;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 13010 must equal the request code used in onResume when asking for the permission on older API
        // levels.
        if (requestCode == 13010) {

            // grantResults can be empty when the request is interrupted, so its length is checked
            // before index 0 is read. Only a grant starts the service here.
            if (grantResults.length > DEFAULT_FLAG && grantResults[DEFAULT_FLAG] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                if (!notificationHelper.isServiceRunning()) {
                    // The service is started only if notificationHelper reports it is not already
                    // running, so a repeated grant does not start it twice.
                    notificationHelper.startBatteryService();
                }
            }
            // The prompt is marked as answered whether the permission was granted or denied.
            // onResume therefore never asks again and goes straight to starting the service.
            prefs.putBoolean2("notificationAnswered", true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Nothing in onResume runs until overlays are allowed, so neither the prompt nor the
        // service start happens before that.
        if (notificationHelper.canDrawOverlays()) {
            // Holds the device API level used to choose between the permission launcher and
            // requestPermissions.
            int deviceCanBePostingNotifications = Build.VERSION.SDK_INT;
            boolean answerExists = prefs.getBoolean("notificationAnswered", false);

            // Check if the app has been answered, and if not, check the device version and if notifications have been denied
            // If the device is not api 33 or above ask the user for permission manually
            // The prompt is shown only when the user has not answered yet and notifications
            // are currently disabled.
            if (answerExists == false && !((NotificationManager) notificationHelper.context.getSystemService("notification")).areNotificationsEnabled()) {
                // From API 33 the request goes through permissionLauncher, whose result reaches
                // PermissionResultCallback instead of onRequestPermissionsResult.
                if (deviceCanBePostingNotifications >= 33) {
                    this.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                } else {
                    String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
                    // On lower API levels the result comes back to onRequestPermissionsResult with
                    // request code 13010.
                    requestPermissions(permissions, 13010);
                }
            } else {
                // Reached once an answer has been stored, whatever that answer was, or when
                // notifications are already enabled. The service is started only if it is not
                // already running.
                Log.i("Notification", "denied");
                // Starts the battery service only when notificationHelper reports it is not
                // running, so repeated resumes do not start it again.
                if (!notificationHelper.isServiceRunning()) {
                    notificationHelper.startBatteryService();
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Writes nothing into outState; the screen is rebuilt from prefs on every onCreateView
        // instead.
        Log.i("Saved Instance","Alarms");
    }

    /**
     * Shows a seek bar dialog for a battery percent. valueText must be fullPercentText or
     * lowPercentText, matched by reference when saving; the caller must first set percentValue,
     * which becomes the bar's starting progress. PercentSeekBarListener receives brightText.
     */
    public final void showPercentDialog(TextView valueText) {
        NotificationsFragment fragment = NotificationsFragment.this;

        // Inflate the custom layout
        FragmentActivity currentActivity = fragment.requireActivity();
        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        View dialogView = inflater.inflate(R.layout.dialog_percent_seekbar, null, false);

        // Find views inside the layout
        TextView titleText = dialogView.findViewById(R.id.titleText);
        TextView brightText = dialogView.findViewById(R.id.brightText);
        SeekBar seekBar = dialogView.findViewById(R.id.seekBright);
        Button positiveButton = dialogView.findViewById(R.id.btnPositive);
        Button negativeButton = dialogView.findViewById(R.id.btnNegative);

        brightText.setText(valueText.getText()); // Set current percent text
        seekBar.setProgress(percentValue); // Set current percent value

        // Set seekbar listener
        seekBar.setOnSeekBarChangeListener(new PercentSeekBarListener(brightText));

        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(requireActivity(), R.style.AlertDialogStyle));
        // The dialog is created before the button listeners are attached because both listeners
        // are handed it.
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        // Set button listeners
        positiveButton.setOnClickListener(new View.OnClickListener() {
            // Saving writes the bar's progress to percentValue, to the on-screen text and to the
            // key of the matching alarm.
            @Override
            public void onClick(View v) {
                // Update percentage value and save it in preferences
                percentValue = seekBar.getProgress();
                // The "%" suffix matches what the row's click handler strips, e.g. progress 85
                // gives "85%", which parses back to 85 on the next tap.
                valueText.setText(seekBar.getProgress()+"%");
                // Reference comparison picks the key; a text view that is neither field would be
                // updated on screen with nothing stored.
                if (valueText == fullPercentText){
                    // A saved 0 reads back as unset on the next load, which then shows the 100%
                    // default.
                    prefs.putInt2("FullBatteryPercent", percentValue);
                }
                if (valueText == lowPercentText){
                    prefs.putInt2("LowBatteryPercent", percentValue);
                }
                dialog.dismiss();
            }
        });

        // Set button listeners
        negativeButton.setOnClickListener(new DismissDialogListener(dialog));

        // Make the dialog background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Show the dialog
        dialog.show();
    }

    /**
     * Shows a radio dialog for an alarm's repeat count, where repeatAlarm is 1 full, 2 low or 3
     * temperature. For any other value repeatChoice keeps whatever an earlier dialog left in it
     * and the save button stores nothing.
     */
    public final void showRepeatDialog(int repeatAlarm) {
        NotificationsFragment fragment = NotificationsFragment.this;

        // Inflate the custom layout
        FragmentActivity currentActivity = fragment.requireActivity();
        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        View dialogView = inflater.inflate(R.layout.dialog_repeat_alarm, null, false);

        // Find the dialog title
        TextView titleText = dialogView.findViewById(R.id.titleText);

        // Find the radio buttons
        RadioButton radio1 = dialogView.findViewById(R.id.radio1);
        // radio1 to radio7 stand for repeat codes 1 to 7; code 6 and code 7 are shown on screen by
        // the two string resources.
        RadioButton radio2 = dialogView.findViewById(R.id.radio2);
        RadioButton radio3 = dialogView.findViewById(R.id.radio3);
        RadioButton radio4 = dialogView.findViewById(R.id.radio4);
        RadioButton radio5 = dialogView.findViewById(R.id.radio5);
        RadioButton radio6 = dialogView.findViewById(R.id.radio6);
        RadioButton radio7 = dialogView.findViewById(R.id.radio7);

        // The radio group's checked-change listener keeps repeatChoice in step with the selected
        // button.
        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);

        // Set up the positive and negative buttons
        Button positiveButton = dialogView.findViewById(R.id.btnPositive);
        Button negativeButton = dialogView.findViewById(R.id.btnNegative);

        // The code is read with a default of 1 from the key of the chosen alarm.
        if (repeatAlarm == 1) {
            repeatChoice = fragment.prefs.getInt("FullBatteryRepeat", 1);
        }
        if (repeatAlarm == 2) {
            repeatChoice = fragment.prefs.getInt("LowBatteryRepeat", 1);
            radio7.setVisibility(View.GONE); //removes the option of Unplugging charger in Low battery alarm
        }
        if (repeatAlarm == 3) {
            repeatChoice = fragment.prefs.getInt("TempBatteryRepeat", 1);
            radio7.setVisibility(View.GONE); //removes the option of Unplugging charger in Temp battery alarm
        }
        // Remember the stored choice so cancelling can restore it
        int currentChoice = repeatChoice;
        // Checking the stored option happens before the group listener is attached, so this
        // preselection does not touch repeatChoice.
        if (repeatChoice == 1) {
            radio1.setChecked(true);
        }
        if (repeatChoice == 2) {
            radio2.setChecked(true);
        }
        if (repeatChoice == 3) {
            radio3.setChecked(true);
        }
        if (repeatChoice == 4) {
            radio4.setChecked(true);
        }
        if (repeatChoice == 5) {
            radio5.setChecked(true);
        }
        if (repeatChoice == 6) {
            radio6.setChecked(true);
        }
        if (repeatChoice == 7) {
            radio7.setChecked(true);
        }

        // Build the custom AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(fragment.requireActivity(), R.style.AlertDialogStyle));
        builder.setView(dialogView); // Set the custom layout
        // Created before the button listeners because both dismiss it.
        AlertDialog dialog = builder.create();

        // Track the selected repeat option
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is looked up by the group's current ID, and its ID decides
                // the code.
                RadioButton radioSelected = dialogView.findViewById(group.getCheckedRadioButtonId());
                Log.i("Radio group", "is:" + radioSelected.getId() + " id: " + radioSelected.getText().toString());

                // Update repeatChoice based on the selected radio button
                if (radioSelected.getId() == R.id.radio1) {
                    // Each radio ID maps to the code of the same number, the one stored in prefs
                    // and decoded on load.
                    repeatChoice = 1;
                }
                if (radioSelected.getId() == R.id.radio2) {
                    repeatChoice = 2;
                }
                if (radioSelected.getId() == R.id.radio3) {
                    repeatChoice = 3;
                }
                if (radioSelected.getId() == R.id.radio4) {
                    repeatChoice = 4;
                }
                if (radioSelected.getId() == R.id.radio5) {
                    repeatChoice = 5;
                }
                if (radioSelected.getId() == R.id.radio6) {
                    repeatChoice = 6;
                }
                if (radioSelected.getId() == R.id.radio7) {
                    repeatChoice = 7;
                }
            }
        });

        // Handle positive button click
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("response", "is: ");
                // Update the repeat value display based on the selected choice
                String repeatText = "";
                // Codes 1 to 5 become their digit and 6 and 7 the two strings; a code outside 1 to
                // 7 leaves the text empty.
                if (repeatChoice == 1) repeatText = "1";
                if (repeatChoice == 2) repeatText = "2";
                if (repeatChoice == 3) repeatText = "3";
                if (repeatChoice == 4) repeatText = "4";
                if (repeatChoice == 5) repeatText = "5";
                if (repeatChoice == 6) repeatText = getResources().getString(R.string.dialog_repeat_infinite_option);
                if (repeatChoice == 7) repeatText = getResources().getString(R.string.dialog_repeat_unplug_option);

                // Save selection in preferences and update UI
                if (repeatAlarm == 1) {
                    // Code and label are written to the alarm chosen by repeatAlarm, keeping prefs
                    // and the screen in agreement.
                    fragment.prefs.putInt2("FullBatteryRepeat", repeatChoice);
                    fullRepeatText.setText(repeatText);
                }
                if (repeatAlarm == 2) {
                    fragment.prefs.putInt2("LowBatteryRepeat", repeatChoice);
                    lowRepeatText.setText(repeatText);
                }
                if (repeatAlarm == 3) {
                    fragment.prefs.putInt2("TempBatteryRepeat", repeatChoice);
                    tempRepeatText.setText(repeatText);
                }

                dialog.dismiss(); // Dismiss the dialog after selection
            }
        });

        // Handle negative button click
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("response", "is: ");
                // Reset the selection to the current value if cancelled
                repeatChoice = currentChoice;
                // Checking the original radio fires the group listener, which maps it back to the
                // same code, so repeatChoice ends equal to currentChoice.
                if (repeatChoice == 1) radio1.setChecked(true);
                if (repeatChoice == 2) radio2.setChecked(true);
                if (repeatChoice == 3) radio3.setChecked(true);
                if (repeatChoice == 4) radio4.setChecked(true);
                if (repeatChoice == 5) radio5.setChecked(true);
                if (repeatChoice == 6) radio6.setChecked(true);
                if (repeatChoice == 7) radio7.setChecked(true);

                dialog.dismiss(); // Dismiss the dialog
            }
        });

        // Make the dialog background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Show the dialog
        dialog.show();
    }

    // Opens the system ringtone picker; the picked ringtone is handled by ringtonePickerLauncher
    public final void launchRingtonePicker(Uri currentRingtoneUri) {
        // Builds the system ringtone picker intent; the result is handled by the callback
        // registered in onCreate.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        // TYPE_NOTIFICATION limits the picker to notification sounds; the title extra sets the
        // picker's heading.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Ringtones");
        // EXISTING_URI marks the sound the picker shows as currently selected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtoneUri);

        // The launcher is assigned only in onCreate, so a call before that opens nothing.
        if (ringtonePickerLauncher != null) {
            ringtonePickerLauncher.launch(intent);
        }
    }

    /**
     * Shows a seek bar dialog for an alarm volume. text must be one of the five volume texts,
     * matched by reference when saving, and the caller must first set volumeValue, which becomes
     * the bar's start. VolumeSeekBarListener receives the dialog's text and the bar.
     */
    public final void showVolumeDialog(TextView text) {
        NotificationsFragment fragment = NotificationsFragment.this;

        // Inflate the custom layout
        FragmentActivity currentActivity = fragment.requireActivity();
        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        View dialogView = inflater.inflate(R.layout.dialog_volume_seekbar, null, false);

        // Find the TextView and SeekBar in the custom layout
        TextView titleText = dialogView.findViewById(R.id.titleText);
        TextView volumeText = dialogView.findViewById(R.id.volumeText);
        SeekBar seekBar = dialogView.findViewById(R.id.seekVolume);
        Button positiveButton = dialogView.findViewById(R.id.btnPositive);
        Button negativeButton = dialogView.findViewById(R.id.btnNegative);

        volumeText.setText(text.getText()); // Set current volume text
        seekBar.setProgress(volumeValue); // Set current volume value

        // Set seekbar listener
        seekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(volumeText, seekBar));

        // Build the custom dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(requireActivity(), R.style.AlertDialogStyle));
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        // Set button listeners
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update volume value and save it in preferences
                volumeValue = seekBar.getProgress();
                // The text is written as plain digits so the row's click handler can parse it
                // again, e.g. progress 75 shows "75" and stores 75.
                text.setText(String.valueOf(seekBar.getProgress()));
                // Reference comparisons choose among connectedVolume, disconnectedVolume,
                // fullVolume, lowVolume and tempVolume; a saved 0 reads back as unset and shows 50
                // on the next load.
                if (text == connectVolumeText){
                    Log.i("Volume Connected", "saved: "+volumeValue);
                    prefs.putInt2("connectedVolume", volumeValue);
                }
                if (text == disconnectVolumeText){
                    Log.i("Volume Disconnect", "saved: "+volumeValue);
                    prefs.putInt2("disconnectedVolume", volumeValue);
                }
                if (text == fullVolumeText){
                    Log.i("Volume Full", "saved: "+volumeValue);
                    prefs.putInt2("fullVolume", volumeValue);
                }
                if (text == lowVolumeText){
                    Log.i("Volume Low", "saved: "+volumeValue);
                    prefs.putInt2("lowVolume", volumeValue);
                }
                if (text == tempVolumeText){
                    Log.i("Volume Temp", "saved: "+volumeValue);
                    prefs.putInt2("tempVolume", volumeValue);
                }
                dialog.dismiss();
            }
        });

        // Set up the negative button
        negativeButton.setOnClickListener(new DismissDialogListener(dialog));

        // Make the dialog background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Show the dialog
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefs and notificationHelper are created here because onCreateView, onResume and the
        // listeners all use them; requireActivity works since the fragment is attached by
        // onCreate.
        prefs = new PreferenceStore(requireActivity());
        notificationHelper = new AppHelper(requireActivity());

        // Handles the ringtone returned by the picker
        ActivityResultContracts.StartActivityForResult pickContract = new ActivityResultContracts.StartActivityForResult();
        // Registered here, before the fragment reaches the created state, as
        // registerForActivityResult requires; launchRingtonePicker uses it.
        ringtonePickerLauncher = registerForActivityResult(pickContract, result -> {
            // A cancelled picker returns another result code, and then nothing is changed,
            // ringtoneTarget included.
            if (result.getResultCode() == FragmentActivity.RESULT_OK) {
                // The user picked a ringtone
                Intent data = result.getData();
                // The picked URI is read from the result intent's extra.
                Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // The silent choice gives no URI; the alarm then keeps the default sound.
                pickedRingtoneUri = pickedUri != null ? pickedUri : defaultRingtoneUri;
                // The title is read from the resolved URI and is saved as the display name the
                // screen shows on the next load.
                String title = RingtoneManager.getRingtone(requireActivity(), pickedRingtoneUri).getTitle(requireActivity());
                Log.i("Results", "Title: "+title+" URI: "+pickedUri+" Status: "+ringtoneTarget);
                // ringtoneTarget, set by the tapped row, picks which text and which pair of keys
                // are updated; resetting it to 0 keeps a later result with no row tap from
                // changing anything.
                if (ringtoneTarget == 1){
                    connectRingtoneText.setText(title);
                    // String.valueOf gives the URI's string form, which the row's click handler
                    // turns back into a Uri with Uri.parse.
                    prefs.putString2("ringtoneConnect", String.valueOf(pickedRingtoneUri));
                    prefs.putString2("ringtoneConnectName", title);
                    ringtoneTarget = 0;
                }
                if (ringtoneTarget == 2){
                    disconnectRingtoneText.setText(title);
                    prefs.putString2("ringtoneDisconnect", String.valueOf(pickedRingtoneUri));
                    prefs.putString2("ringtoneDisconnectName", title);
                    ringtoneTarget = 0;
                }
                if (ringtoneTarget == 3){
                    fullRingtoneText.setText(title);
                    prefs.putString2("ringtoneFull", String.valueOf(pickedRingtoneUri));
                    prefs.putString2("ringtoneFullName", title);
                    ringtoneTarget = 0;
                }
                if (ringtoneTarget == 4){
                    lowRingtoneText.setText(title);
                    prefs.putString2("ringtoneLow", String.valueOf(pickedRingtoneUri));
                    prefs.putString2("ringtoneLowName", title);
                    ringtoneTarget = 0;
                }
                if (ringtoneTarget == 5){
                    tempRingtoneText.setText(title);
                    prefs.putString2("ringtoneTemp", String.valueOf(pickedRingtoneUri));
                    prefs.putString2("ringtoneTempName", title);
                    ringtoneTarget = 0;
                }
            }
        });
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Only binding is cleared; the view fields set in onCreateView keep pointing at the old
        // views until the next onCreateView replaces them.
        binding = null;
    }
}
