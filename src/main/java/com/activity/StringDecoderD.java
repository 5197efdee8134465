package com.activity;

/**
 * Would decode a slice of ComponentActivity's encoded table; no decoder is present, so it refuses.
 */
public final class StringDecoderD {
    private StringDecoderD() {
    }

    /**
     * Always throws UnsupportedOperationException, whatever the arguments.
     */
    public static String decodeString(short[] table, int start, int length, int key) {
        throw new UnsupportedOperationException("No string decoder is present.");
    }
}
