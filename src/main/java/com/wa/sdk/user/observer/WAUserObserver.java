/*
 * Abstract so that it is subclassed, yet nothing must be overridden; a subclass overrides only the
 * event it needs.
 */
package com.wa.sdk.user.observer;

import com.wa.sdk.user.model.WALoginResult;

/**
 * Listens to login and logout of the WA user. Both methods do nothing by default.
 */
public abstract class WAUserObserver {

    /**
     * code is 200 on success, 400 on failure and -100 on cancel; result is null on cancel.
     */
    public void onLoginResult(int code, String msg, WALoginResult result) {
    }

    public void onLogout() {
    }
}
