/*
 * Writes the estimated capacity into the field only; nothing is stored and no dialog is closed.
 */
package app.batterycheck;

import android.view.View;
import android.widget.EditText;

/**
 * Puts the estimated capacity in the field, without saving it.
 */
public final class EstimateCapacityClickListener implements View.OnClickListener {
    public final AppHelper helper;
    public final EditText capacityText;

    public EstimateCapacityClickListener(AppHelper appHelper, EditText editText) {
        this.helper = appHelper;
        this.capacityText = editText;
    }

    @Override
    public final void onClick(View view) {
        // The estimate is cut to whole mAh before display, so 4266.7 shows as 4266.
        this.capacityText.setText(String.valueOf((int) this.helper.estimateBatteryCapacity()));
    }
}
