package com.talbelor.utilities;

import java.util.regex.Pattern;

/** Format checks of identity numbers. */
public class ValidationUtils {

    private static final Pattern AADHAAR = Pattern.compile("^[2-9][0-9]{11}$");
    private static final Pattern PAN = Pattern.compile("^[A-Z]{5}[0-9]{4}[A-Z]$");

    /** Twelve digits, not starting with 0 or 1. */
    public static boolean validateAadharNumber(String number) {
        return number != null && AADHAAR.matcher(number.trim()).matches();
    }

    /** Five letters, four digits, one letter (upper case). */
    public static boolean validatePanNumber(String number) {
        return number != null && PAN.matcher(number.trim()).matches();
    }
}
