/*
 * Stateless static decision that reads nothing but its two arguments.
 */
package com.wa.sdk.wa.common.utils;

/**
 * Anti-addiction: whether the real-name screen must follow a login.
 */
public class CNProtectChecker {

    /**
     * @param loginRnaType       the online login real-name switch; 0 is off
     * @param userRealNameStatus the user's real-name status; 1 is certified
     * @return true when the switch is on and the user is not certified
     */
    public static boolean isShowRealNameLogin(int loginRnaType, int userRealNameStatus) {
        // Any nonzero switch counts as on, and any status other than 1 as not certified. So (2, 0)
        // gives true, (0, 0) gives false and (1, 1) gives false.
        return loginRnaType != 0 && userRealNameStatus != 1;
    }
}
