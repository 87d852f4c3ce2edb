package com.dratelor.base.utils;

import java.util.regex.Pattern;

/**
 * Format checks shared by the modules' CommonUtil classes.
 */
public class SuperCommonUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /** An 11-digit mainland mobile number, e.g. 13812345678. */
    public static boolean isMobileFormatLegal(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isEmailFormatLegal(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
