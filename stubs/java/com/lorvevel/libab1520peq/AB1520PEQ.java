/*
 * Stand-in for the headset maker's native PEQ filter designer (a JNI library the project doesn't
 * hold). It designs one peaking biquad per band (centre frequency in Hz, gain in dB, bandwidth in Hz,
 * so Q = frequency / bandwidth) at the given sampling rate, one design per thread id, and gives the
 * coefficients normalised by a0 as Q13 shorts: [band count, then b0 b1 b2 a1 a2 of each band].
 */
package com.lorvevel.libab1520peq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AB1520PEQ {
    private static final int MODE_NORMALIZED = 0;
    private static final int MAX_BANDS = 10;
    private static final double Q13 = 1 << 13;

    private static final Map<Integer, Design> DESIGNS = new ConcurrentHashMap<>();

    private static final class Design {
        double sampleRate;
        int mode;
        float[] freq;
        float[] gain;
        float[] bw;
        double[] coef;
    }

    public static void setParam(int threadId, double sampleRate, int bandCount, int channelCount, int mode) {
        Design design = new Design();
        design.sampleRate = sampleRate;
        design.mode = mode;
        design.freq = new float[bandCount];
        design.gain = new float[bandCount];
        design.bw = new float[bandCount];
        DESIGNS.put(threadId, design);
    }

    public static void setPeqPoint(int threadId, int index, float freq, float gain, float bw) {
        Design design = DESIGNS.get(threadId);
        design.freq[index] = freq;
        design.gain[index] = gain;
        design.bw[index] = bw;
    }

    /**
     * @return 0 when every band can be realised at the sampling rate within the Q13 range, else -1
     */
    public static int generateCofe(int threadId) {
        Design d = DESIGNS.get(threadId);
        int bands = d.freq.length;
        if (d.mode != MODE_NORMALIZED || bands > MAX_BANDS || !(d.sampleRate > 0)) {
            return -1;
        }
        double[] coef = new double[1 + 5 * bands];
        coef[0] = bands;
        for (int i = 0; i < bands; i++) {
            if (!(d.freq[i] > 0 && d.freq[i] < d.sampleRate / 2 && d.bw[i] > 0)) {
                return -1;
            }
            double a = Math.pow(10, d.gain[i] / 40.0);
            double w0 = 2 * Math.PI * d.freq[i] / d.sampleRate;
            double alpha = Math.sin(w0) / (2 * (d.freq[i] / d.bw[i]));
            double a0 = 1 + alpha / a;
            coef[1 + 5 * i] = (1 + alpha * a) / a0;
            coef[2 + 5 * i] = -2 * Math.cos(w0) / a0;
            coef[3 + 5 * i] = (1 - alpha * a) / a0;
            coef[4 + 5 * i] = -2 * Math.cos(w0) / a0;
            coef[5 + 5 * i] = (1 - alpha / a) / a0;
        }
        for (int i = 1; i < coef.length; i++) {
            if (Math.abs(coef[i] * Q13) > Short.MAX_VALUE) {
                return -1;
            }
        }
        d.coef = coef;
        return 0;
    }

    /**
     * Scales the whole cascade by gainDb (applied to the first band's numerator).
     * @return 0, or -1 when the scaled coefficients leave the Q13 range
     */
    public static int changeRescaleCofe(int threadId, double gainDb) {
        Design d = DESIGNS.get(threadId);
        if (d.freq.length == 0) {
            return 0;
        }
        double scale = Math.pow(10, gainDb / 20.0);
        for (int i = 1; i <= 3; i++) {
            if (Math.abs(d.coef[i] * scale * Q13) > Short.MAX_VALUE) {
                return -1;
            }
        }
        for (int i = 1; i <= 3; i++) {
            d.coef[i] *= scale;
        }
        return 0;
    }

    public static int getCofeCount(int threadId) {
        return DESIGNS.get(threadId).coef.length;
    }

    public static short[] getCofeParam(int threadId) {
        double[] coef = DESIGNS.get(threadId).coef;
        short[] param = new short[coef.length];
        param[0] = (short) coef[0];
        for (int i = 1; i < coef.length; i++) {
            param[i] = (short) Math.round(coef[i] * Q13);
        }
        return param;
    }

    public static void destroy(int threadId) {
        DESIGNS.remove(threadId);
    }
}
