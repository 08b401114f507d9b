/*
 * Checks real-name input with pure string tests that share no state; the ID test checks the format
 * first and only then computes the weighted check digit. The real-name entry points always report
 * the screen unavailable and answer open with an error.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WACertificationInfo;

/**
 * Checks of the real-name data (a Chinese name and a resident ID number) and the entry to the CN
 * real-name screen, which this build does not contain.
 */
public final class IdCardValidator {

    /**
     * Weights of the first 17 digits for the GB 11643 check digit.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Check digit for each value of (weighted sum mod 11).
     */
    private static final char[] CHECK_DIGITS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdCardValidator() {
    }

    /**
     * Two or more Chinese characters; "·" may join the parts of a transliterated name, but not
     * start or end it.
     */
    public static boolean isValidName(String name) {
        // Each part after "·" must hold at least one character, so a name ending or starting with
        // "·" fails; the length test rejects a single character.
        return name != null && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2;
    }

    /**
     * 18 characters (17 digits and the GB 11643 check digit, 0-9 or X) or the old 15-digit form.
     */
    public static boolean isValidIdNumber(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        // The 15-digit form has no check digit, so any 15 digits pass.
        if (idNumber.matches("\\d{15}")) {
            return true;
        }
        if (!idNumber.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Example: seventeen 1s give sum = 7+9+10+...+2 = 100, and 100 % 11 = 1, so the check
        // digit must be '0' and 111111111111111110 passes.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        // toUpperCase lets a lower-case 'x' match 'X'.
        return Character.toUpperCase(idNumber.charAt(17)) == CHECK_DIGITS[sum % 11];
    }

    /**
     * The CN real-name screen is not part of this build.
     */
    public static boolean isRealNameAuthAvailable(Activity activity) {
        return false;
    }

    public static void openRealNameAuth(Activity activity, WACallback<WACertificationInfo> callback) {
        if (callback != null) {
            // Same answer as the switcher: code 400, no result, no cause.
            callback.onError(400, "not supported", null, null);
        }
    }
}
