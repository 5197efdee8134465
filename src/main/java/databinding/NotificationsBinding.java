/*
 * Gathers the views of one settings screen into final fields, so code can reach each row, switch
 * and label directly instead of finding it by id. The object only stores what its constructor
 * hands it and inflates or checks nothing, so a null argument stays null in its field. Fields are
 * grouped by view type. Within each group the names pair up by five event words, Connect,
 * Disconnect, Full, Low and Temp, and the comments below map those pairings out so a new view can
 * be slotted in beside its siblings.
 */
package databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of fragment_notifications that NotificationsFragment reads.
 */
public final class NotificationsBinding {
    /**
     * Top of the hierarchy as handed in; nothing here checks that the other fields are really its
     * descendants.
     */
    public final ConstraintLayout rootView;
    public final ImageButton btnSleepmode;
    /**
     * Five LinearLayouts ending in Conf, one for each event word that also appears in a switch
     * name below: Connect, Disconnect, FullBattery, LowBattery and Temp. The class only holds
     * them, so whatever is done to them happens in the code that reads this binding.
     */
    public final LinearLayout linearConnectConf;
    public final LinearLayout linearDisconnectConf;
    public final LinearLayout linearFullBatteryConf;
    public final LinearLayout linearLowBatteryConf;
    public final LinearLayout linearTempConf;
    /**
     * Seventeen RelativeLayouts. Full, Low and Temp have four rows each: a ringtone, a volume, a
     * repeat, and either a percent or, for Temp, TempHigh. Connect and Disconnect have two each, a
     * ringtone and a volume, and relativeNotifications belongs to no event. The connect ringtone
     * row alone is spelled Connected, so a search for ConnectRingtone misses it.
     */
    public final RelativeLayout relativeConnectVolume;
    public final RelativeLayout relativeConnectedRingtone;
    public final RelativeLayout relativeDisconnectRingtone;
    public final RelativeLayout relativeDisconnectVolume;
    public final RelativeLayout relativeFullRingtone;
    public final RelativeLayout relativeLowPercent;
    public final RelativeLayout relativeLowRingtone;
    public final RelativeLayout relativeNotifications;
    public final RelativeLayout relativePercentFull;
    public final RelativeLayout relativeRepeatFull;
    public final RelativeLayout relativeRepeatLow;
    public final RelativeLayout relativeRepeatTemp;
    public final RelativeLayout relativeTempHigh;
    public final RelativeLayout relativeTempRingtone;
    public final RelativeLayout relativeVolumeFull;
    public final RelativeLayout relativeVolumeLow;
    public final RelativeLayout relativeVolumeTemp;
    public final ScrollView scrollView;
    /**
     * One switch per event, in the same order as the Conf layouts above; the connect and
     * disconnect pair end in Phone rather than Battery, so search by event word, not by suffix.
     */
    public final SwitchCompat switchConnectPhone;
    public final SwitchCompat switchDisconnectPhone;
    public final SwitchCompat switchFullBattery;
    public final SwitchCompat switchLowBattery;
    public final SwitchCompat switchTempBattery;
    /**
     * Desc and Ringtone labels come as a pair for each of the five events, ten in all.
     * textConnectRingtone has no "ed", unlike its row relativeConnectedRingtone.
     */
    public final TextView textConnectDesc;
    public final TextView textConnectRingtone;
    public final TextView textDisconnectDesc;
    public final TextView textDisconnectRingtone;
    public final TextView textFullDesc;
    public final TextView textFullRingtone;
    public final TextView textLowDesc;
    public final TextView textLowRingtone;
    /**
     * Twelve labels carry Selected. Percent is given for Full and Low, Repeat for Full, Low and
     * Temp, and Volume for all five events. textTempSelected with textTempSelectedF form a pair
     * for the temperature itself, the F twin holding the second unit.
     */
    public final TextView textPercentFullSelected;
    public final TextView textPercentLowSelected;
    public final TextView textRepeatFullSelected;
    public final TextView textRepeatLowSelected;
    public final TextView textRepeatTempSelected;
    public final TextView textTempDesc;
    public final TextView textTempRingtone;
    public final TextView textTempSelected;
    public final TextView textTempSelectedF;
    public final TextView textVolumeConnectSelected;
    public final TextView textVolumeDisconnectSelected;
    public final TextView textVolumeFullSelected;
    public final TextView textVolumeLowSelected;
    public final TextView textVolumeTempSelected;

    /**
     * All 52 parameters are stored, each into the field of the same name, and their order follows
     * the field order above. With this many arguments of the same type, a call that swaps two
     * still compiles and binds the wrong view, so a new view must go in at the same position in
     * the fields, the parameters, the assignments and every call.
     */
    public NotificationsBinding(ConstraintLayout rootView, ImageButton btnSleepmode,
                                LinearLayout linearConnectConf, LinearLayout linearDisconnectConf, LinearLayout linearFullBatteryConf, LinearLayout linearLowBatteryConf,
                                LinearLayout linearTempConf, RelativeLayout relativeConnectVolume, RelativeLayout relativeConnectedRingtone, RelativeLayout relativeDisconnectRingtone,
                                RelativeLayout relativeDisconnectVolume, RelativeLayout relativeFullRingtone, RelativeLayout relativeLowPercent, RelativeLayout relativeLowRingtone,
                                RelativeLayout relativeNotifications, RelativeLayout relativePercentFull, RelativeLayout relativeRepeatFull, RelativeLayout relativeRepeatLow,
                                RelativeLayout relativeRepeatTemp, RelativeLayout relativeTempHigh, RelativeLayout relativeTempRingtone, RelativeLayout relativeVolumeFull,
                                RelativeLayout relativeVolumeLow, RelativeLayout relativeVolumeTemp, ScrollView scrollView, SwitchCompat switchConnectPhone,
                                SwitchCompat switchDisconnectPhone, SwitchCompat switchFullBattery, SwitchCompat switchLowBattery, SwitchCompat switchTempBattery,
                                TextView textConnectDesc, TextView textConnectRingtone, TextView textDisconnectDesc, TextView textDisconnectRingtone, TextView textFullDesc,
                                TextView textFullRingtone, TextView textLowDesc, TextView textLowRingtone, TextView textPercentFullSelected, TextView textPercentLowSelected,
                                TextView textRepeatFullSelected, TextView textRepeatLowSelected, TextView textRepeatTempSelected, TextView textTempDesc, TextView textTempRingtone,
                                TextView textTempSelected, TextView textTempSelectedF, TextView textVolumeConnectSelected, TextView textVolumeDisconnectSelected, TextView textVolumeFullSelected,
                                TextView textVolumeLowSelected, TextView textVolumeTempSelected) {
        this.rootView = rootView;
        this.btnSleepmode = btnSleepmode;
        this.linearConnectConf = linearConnectConf;
        this.linearDisconnectConf = linearDisconnectConf;
        this.linearFullBatteryConf = linearFullBatteryConf;
        this.linearLowBatteryConf = linearLowBatteryConf;
        this.linearTempConf = linearTempConf;
        this.relativeConnectVolume = relativeConnectVolume;
        this.relativeConnectedRingtone = relativeConnectedRingtone;
        this.relativeDisconnectRingtone = relativeDisconnectRingtone;
        this.relativeDisconnectVolume = relativeDisconnectVolume;
        this.relativeFullRingtone = relativeFullRingtone;
        this.relativeLowPercent = relativeLowPercent;
        this.relativeLowRingtone = relativeLowRingtone;
        this.relativeNotifications = relativeNotifications;
        this.relativePercentFull = relativePercentFull;
        this.relativeRepeatFull = relativeRepeatFull;
        this.relativeRepeatLow = relativeRepeatLow;
        this.relativeRepeatTemp = relativeRepeatTemp;
        this.relativeTempHigh = relativeTempHigh;
        this.relativeTempRingtone = relativeTempRingtone;
        this.relativeVolumeFull = relativeVolumeFull;
        this.relativeVolumeLow = relativeVolumeLow;
        this.relativeVolumeTemp = relativeVolumeTemp;
        this.scrollView = scrollView;
        this.switchConnectPhone = switchConnectPhone;
        this.switchDisconnectPhone = switchDisconnectPhone;
        this.switchFullBattery = switchFullBattery;
        this.switchLowBattery = switchLowBattery;
        this.switchTempBattery = switchTempBattery;
        this.textConnectDesc = textConnectDesc;
        this.textConnectRingtone = textConnectRingtone;
        this.textDisconnectDesc = textDisconnectDesc;
        this.textDisconnectRingtone = textDisconnectRingtone;
        this.textFullDesc = textFullDesc;
        this.textFullRingtone = textFullRingtone;
        this.textLowDesc = textLowDesc;
        this.textLowRingtone = textLowRingtone;
        this.textPercentFullSelected = textPercentFullSelected;
        this.textPercentLowSelected = textPercentLowSelected;
        this.textRepeatFullSelected = textRepeatFullSelected;
        this.textRepeatLowSelected = textRepeatLowSelected;
        this.textRepeatTempSelected = textRepeatTempSelected;
        this.textTempDesc = textTempDesc;
        this.textTempRingtone = textTempRingtone;
        this.textTempSelected = textTempSelected;
        this.textTempSelectedF = textTempSelectedF;
        this.textVolumeConnectSelected = textVolumeConnectSelected;
        this.textVolumeDisconnectSelected = textVolumeDisconnectSelected;
        this.textVolumeFullSelected = textVolumeFullSelected;
        this.textVolumeLowSelected = textVolumeLowSelected;
        this.textVolumeTempSelected = textVolumeTempSelected;
    }
}
