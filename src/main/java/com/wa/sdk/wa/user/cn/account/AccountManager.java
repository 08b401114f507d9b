/*
 * Reports the CN account manager as absent: isAvailable always returns false.
 */
package com.wa.sdk.wa.user.cn.account;

/**
 * The CN account manager, which this build does not contain.
 */
public class AccountManager {

    public boolean isAvailable() {
        return false;
    }
}
