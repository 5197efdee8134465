package androidx.recyclerview.widget;

import android.widget.TextView;

/**
 * Stand-in for a helper that a minifier merged into this class: appends a number and a text to
 * the builder and shows the result on the view.
 */
public final class n_2 {
    public static void e(StringBuilder builder, int number, String text, TextView view) {
        builder.append(number);
        builder.append(text);
        view.setText(builder.toString());
    }
}
