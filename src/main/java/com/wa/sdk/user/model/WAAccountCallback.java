/*
 * Receives the account manager page's three kinds of change. The bound flag tells a binding apart
 * from an unbinding.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Events from the account manager page: the logged-in account changed, a platform was bound or
 * unbound, or the real-name authentication state changed.
 */
public interface WAAccountCallback {

    void onLoginAccountChanged(WALoginResult result);

    void onBoundAccountChanged(boolean bound, WABindResult result);

    void onRealNameAuthChanged(WAResult<WACertificationInfo> result);
}
