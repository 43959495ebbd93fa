/*
 * Rounds a value to a number of decimal places by scaling by 10^precision, rounding with
 * Math.round and scaling back. A negative precision counts as 0; e.g. round(1.26, 1) gives 12.6,
 * then 13, then 1.3.
 */
package com.fentenex.projectprogressandcost;

class MathOperation {

    static double round(double value, int precision) {
        if (precision < 0) precision = 0;
        long scale = (long) Math.pow(10, precision);
        return (double) Math.round(value * scale) / scale;
    }

    static float round(float value, int precision) {
        if (precision < 0) precision = 0;
        long scale = (long) Math.pow(10, precision);
        return (float) Math.round(value * scale) / scale;
    }
}
