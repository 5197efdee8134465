// Stand-in for androidx.viewbinding.ViewBindings (the viewbinding library is not served here):
// only the member the app's code calls.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds a view by id among the children of a bound layout's root.
 */
public final class ViewBindings {
    private ViewBindings() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
