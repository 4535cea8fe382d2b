/*
 * Small numeric and currency helpers that turn non-finite values, micro-unit amounts and missing
 * currency codes into usable defaults.
 */
package com.xiaomi.miglobaladsdk.internal.utils;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ValueUtils {
    /**
     * NaN and either infinity become 0; finite values pass through unchanged.
     */
    public static double toFiniteDouble(double value) {
        if (Double.isNaN(value))
            return 0;
        if (Double.isInfinite(value))
            return 0;
        return value;
    }

    /**
     * The negated check also sends NaN to -1. Example: 2500 gives 0.0025 after dividing by 1000000 and
     * rounding to six decimals, half up.
     */
    public static double microsToDollars(double micros) {
        if (!(micros >= 0))
            return -1d;
        // Amounts under 0.0000005 round to zero, so 0.4 micros gives 0.0. A failure inside returns
        // 0, distinct from the -1 for negative input.
        try {
            BigDecimal make = BigDecimal.valueOf(micros);
            BigDecimal value = BigDecimal.valueOf(1000000);
            return make.divide(value,6, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e){
            MLog.e("ValueUtils", "Instance getValue Error", e);
            return 0;
        }
    }

    public static String currencyOrDefault(String currencyCode) {
        // Null or empty codes fall back to USD.
        return TextUtils.isEmpty(currencyCode) ? "USD" : currencyCode;
    }
}
