package com.alnerel.melrinia.ui.home;

import android.view.View;

/**
 *  Click listener of the home menu button; clicks are ignored.
 */
public final class EmptyClickListener implements View.OnClickListener {
    /**
     * Clicks are ignored on purpose; nothing else is done.
     */
    @Override
    public void onClick(View v) {

    }
}
