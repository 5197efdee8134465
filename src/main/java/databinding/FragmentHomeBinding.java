/*
 * Keeps direct references to the views of one inflated screen as final fields, so callers reach
 * each view without looking it up by id. The object only stores what its constructor is handed and
 * inflates, finds or checks nothing. A null argument stays null in its field, and no reference can
 * change after construction.
 */
package databinding;

import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnerel.melrinia.View.MultiWaveHeader;

/**
 * The views of fragment_home that HomeFragment reads.
 */
public final class FragmentHomeBinding {
    public final ConstraintLayout rootView;
    public final ImageButton btnMenu;
    public final CardView cardViewPercent;
    public final ScrollView scrollView;
    public final TextView textBattType;
    public final TextView textCapacity;
    public final TextView textCapacityPercent;
    public final TextView textHealth;
    public final TextView textPercent;
    public final TextView textStatus;
    public final TextView textTemp;
    public final TextView textTempF;
    public final TextView textTitlePercent;
    public final TextView textVolt;
    public final MultiWaveHeader waveHeader;

    /**
     * Arguments are positional and most share the TextView type, so a call that swaps two of them
     * still compiles and quietly binds the wrong view. Each field is assigned from the parameter
     * of the same name, so match call sites by name, not by position.
     */
    public FragmentHomeBinding(ConstraintLayout rootView, ImageButton btnMenu, CardView cardViewPercent,
                               AppCompatImageView healthImage, ScrollView scrollView, AppCompatImageView tempImage,
                               TextView textBattType, TextView textCapacity, TextView textCapacityPercent,
                               TextView textHealth, TextView textPercent, TextView textStatus, TextView textTemp,
                               TextView textTempF, TextView textTitleBattStatus, TextView textTitleBattType,
                               TextView textTitleCapacity, TextView textTitleHealth, TextView textTitlePercent,
                               TextView textTitleTemp, TextView textTitleVolt, TextView textVolt,
                               MultiWaveHeader waveHeader) {
        this.rootView = rootView;
        this.btnMenu = btnMenu;
        this.cardViewPercent = cardViewPercent;
        this.scrollView = scrollView;
        this.textBattType = textBattType;
        this.textCapacity = textCapacity;
        this.textCapacityPercent = textCapacityPercent;
        this.textHealth = textHealth;
        this.textPercent = textPercent;
        this.textStatus = textStatus;
        this.textTemp = textTemp;
        this.textTempF = textTempF;
        this.textTitlePercent = textTitlePercent;
        this.textVolt = textVolt;
        this.waveHeader = waveHeader;
    }
}
