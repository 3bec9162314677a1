/*
 * Gives the allowed gain range in dB for a band frequency.
 */
package com.lorvevel.android.lib.peq;

public class UserInputConstraint {

    public static final int GAIN_MAX = 15;
    public static final int GAIN_MIN = -15;

    public static final int LPF_GAIN_MAX = 6;
    public static final int LPF_GAIN_MIN = -6;

    public static final double FREQ_6DB_GAIN_MAX = 0.25;
    public static final double FREQ_6DB_GAIN_MIN = 0.025;

    /**
     * The threshold is inclusive: freq 0.25 allows -6 to 6 dB, while 0.3 allows -15 to 15.
     */
    public static int getGainDbRangeMax(double freq) {
        if (freq <= FREQ_6DB_GAIN_MAX) {
            return LPF_GAIN_MAX;
        }
        return GAIN_MAX;
    }
    public static int getGainDbRangeMin(double freq) {
        if (freq <= FREQ_6DB_GAIN_MAX) {
            return LPF_GAIN_MIN;
        }
        return GAIN_MIN;
    }
}
