package com.activity;

import android.graphics.Color;

/**
 * Reads a decoded colour and tells whether a string decoder is present (it is not).
 */
public final class StringDecoderC {
    private StringDecoderC() {
    }

    public static int parseColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
        return Color.parseColor(color);
    }

    /** Below zero: no decoder is present, so the dialog and the table stay unused. */
    public static int status() {
        return -1;
    }
}
