package com.albevo.yjsboilingmachine.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Temperature unit conversion.
 */
public class UnitUtils {

    /** Fahrenheit text to Celsius text with one decimal, e.g. "140" -> "60.0". */
    public static String fahrenheit2Celsius(String fahrenheit) {
        double celsius = (Double.parseDouble(fahrenheit) - 32) * 5 / 9;
        return new BigDecimal(celsius).setScale(1, RoundingMode.HALF_UP).toString();
    }
}
