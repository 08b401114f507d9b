/*
 * Shares one CN account center, created when the class loads, whose open only writes a warning to
 * the log. The activity and callback are never used, so a caller of open gets no answer at all.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.wa.WASdkLogTag;

/**
 * The CN account center. Its screens are not part of this build, so opening it only logs.
 */
public class AccountCenter {

    private static final AccountCenter instance = new AccountCenter();

    private AccountCenter() {
    }

    public static AccountCenter getInstance() {
        return instance;
    }

    /**
     * WAAccountCallback has no error method, so "not supported" can only be logged.
     */
    public void open(Activity activity, WAAccountCallback callback) {
        LogUtil.w(WASdkLogTag.TAG, "AccountCenter--not supported");
    }
}
