/*
 * Holds fixed coefficients; eval works in Horner form, three multiplies and three adds.
 */
package com.welvolio.pluginweatherlib.utils;

/**
 * One segment of a cubic spline: a + b·u + c·u² + d·u³ for u from 0 to 1.
 */
public class Cubic {
    private final float a;
    private final float b;
    private final float c;
    private final float d;

    public Cubic(float a, float b, float c, float d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public float eval(float u) {
        // For a=1, b=2, c=0, d=1 and u=0.5: ((0.5+0)·0.5+2)·0.5+1 = 2.125.
        return ((d * u + c) * u + b) * u + a;
    }
}
