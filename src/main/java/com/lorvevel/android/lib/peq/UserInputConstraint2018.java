/*
 * Fixed gain limits in dB, from -20 to 12.
 */
package com.lorvevel.android.lib.peq;

public class UserInputConstraint2018 {

    public static final double GAIN_MAX = 12.0;
    public static final double GAIN_MIN = -20.0;

}
