// Stand-in for a collections helper of the billing library (not served): a list copy.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list copied from another.
 */
public final class e_2 extends ArrayList<Object> {
    private e_2(Collection<?> items) {
        super(items);
    }

    public static e_2 q(Collection<?> items) {
        return new e_2(items);
    }
}
