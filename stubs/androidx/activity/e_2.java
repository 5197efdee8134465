package androidx.activity;

import android.transition.TransitionManager;
import android.view.ViewGroup;

/**
 * Stand-in for a helper that a minifier merged into this class: animates the group's next layout
 * change.
 */
public final class e_2 {
    public static void c(ViewGroup group) {
        TransitionManager.beginDelayedTransition(group);
    }
}
