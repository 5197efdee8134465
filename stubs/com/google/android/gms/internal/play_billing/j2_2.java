package com.google.android.gms.internal.play_billing;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for a helper that a minifier merged into this class: finds a view by id among the
 * children of a bound layout's root, as androidx ViewBindings.findChildViewById does.
 */
public final class j2_2 {
    public static View c(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
