/*
 * Keeps one shared CN account switcher that reports itself unavailable and answers every open with
 * an error, so a caller can test isAvailable before calling open.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

/**
 * The CN account switcher, which this build does not contain.
 */
public class AccountSwitchManager {

    private static final AccountSwitchManager instance = new AccountSwitchManager();

    private AccountSwitchManager() {
    }

    public static AccountSwitchManager getInstance() {
        return instance;
    }

    public boolean isAvailable() {
        return false;
    }

    public void open(Activity activity, WACallback<WALoginResult> callback) {
        if (callback != null) {
            // The error carries code 400 with no result and no cause; a null callback is simply
            // skipped.
            callback.onError(400, "not supported", null, null);
        }
    }
}
