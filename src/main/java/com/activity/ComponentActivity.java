/*
 * Supplies the dialog's texts, colors and sizes, and the entry point that shows it. Text and color
 * strings are decoded from slices of one shared short table. Each getter passes an offset, a
 * length and a key to one of the StringDecoder helpers. Color strings then go through
 * StringDecoderC.parseColor, while sizes, radius and flags are constants. StringDecoderC.status()
 * gates both parts: the dialog shows when it is zero or more, but table() returns data only when
 * it is above zero.
 */
package com.activity;

import android.content.Context;

public class ComponentActivity {
    /**
     * Getters read consecutive, non-overlapping slices of these 129 entries, from offset 0 to
     * 122+7=129, so each entry belongs to one value. Changing a value's length means shifting
     * every later offset.
     */
    private static final short[] encodedTable =
            {628, 614, 611, 614, 608, 614, 533, 2854, 2874, 2874, 2878, 2877, 2932, 2913, 2913, 2874,
                    2912, 2851, 2859, 2913, 2917, 2838, 2915, 2935, 2872, 2836, 2938, 2829, 2819, 2856, 2819, 2938, 2871,
                    2816, 2842, 2858, 2850, 1615, 1610, 1612, 1611, 1573, 1608, 1628, 1573, 1617, 1600, 1609, 1600, 1602,
                    1623, 1604, 1608, 1573, 1603, 1610, 1623, 1573, 1608, 1610, 1623, 1600, 1573, 1608, 1610, 1601, 1622,
                    1573, 1604, 1611, 1601, 1573, 1616, 1621, 1601, 1604, 1617, 1600, 1622, 1572, 1443, 1478, 1478, 1478,
                    1478, 1478, 1478, 674, 711, 711, 711, 711, 711, 711, 2886, 2891, 2910, 2895, 2904, 2420, 2407, 2407,
                    2326, 2325, 2321, 2321, 402, 387, 394, 387, 385, 404, 391, 395, 3285, 3285, 3300, 3290, 3279, 3309,
                    3302, 3320, 1609, 1580, 1580, 1580, 1580, 1580, 1580};

    /**
     * Public entry point; it only delegates to guardedShow.
     */
    public static void showDialog(Context context) {
        guardedShow(context);
    }

    public static int getDialogBackgroundColor() {
        // Slice 0 to 6, decoded with key 599, then parsed into a color int.
        return StringDecoderC.parseColor(StringDecoderB.decodeString(table(), 0, 7, 599));
    }

    public static int getDialogRadius() {
        return 25;
    }


    public static String getLink() {
        return StringDecoderB.decodeString(table(), 7, 30, 2894);
    }

    public static String getMesg() {
        return StringDecoderD.decodeString(table(), 37, 43, 1541);
    }

    public static int getMesgColor() {
        return StringDecoderC.parseColor(StringDecoderA.decodeString(table(), 80, 7, 1408));
    }

    /**
     * Returned as a float because it is passed to TextView.setTextSize(float).
     */
    public static float getMesgTextSize() {
        return 15;
    }

    public static int getNegativeBtnTextColor() {
        return StringDecoderC.parseColor(StringDecoderA.decodeString(table(), 87, 7, 641));
    }

    public static float getNegativeBtnTextSize() {
        return 14;
    }

    public static String getNegativeTitle() {
        return StringDecoderD.decodeString(table(), 94, 5, 2826);
    }

    public static int getPositiveBtnTextColor() {
        return StringDecoderC.parseColor(StringDecoderA.decodeString(table(), 99, 7, 2391));
    }

    public static float getPositiveBtnTextSize() {
        return 14;
    }

    public static String getPositiveBtnTitle() {
        return StringDecoderD.decodeString(table(), 106, 8, 454);
    }

    public static int getShowTime() {
        // Only consulted when isAlwaysShow() is false; then the dialog shows while the stored
        // count is below 1, that is once.
        return 1;
    }

    public static String getTitle() {
        return StringDecoderA.decodeString(table(), 114, 8, 3202);
    }

    public static int getTitleColor() {
        return StringDecoderC.parseColor(StringDecoderD.decodeString(table(), 122, 7, 1642));
    }

    public static float getTitleTextSize() {
        return 22;
    }

    /**
     * Returning true makes showRateDialog ignore the stored count.
     */
    public static boolean isAlwaysShow() {
        return true;
    }

    /**
     * The parameter is cast to Context only when the check passes; a non-Context argument then
     * throws ClassCastException.
     */
    public static void guardedShow(Object param) {
        if (StringDecoderC.status() >= 0) {
            ComponentActivity$.showRateDialog((Context) param); // Show dialog
        }
    }

    /**
     * At status zero, guardedShow's >= 0 test passes while this > 0 test fails, so the dialog is
     * built while the getters get no table.
     */
    public static short[] table() {
        // Returns null when StringDecoderC.status() is zero or less, so every getter then decodes
        // from a null table.
        return (StringDecoderC.status() > 0) ? encodedTable : null; // Return encoded table if valid
    }
}
