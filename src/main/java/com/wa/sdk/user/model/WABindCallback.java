package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WACallback;

/**
 * Callback of an account binding. Besides the final result it reports two steps on the way.
 */
public interface WABindCallback extends WACallback<WABindResult> {

    /**
     * The platform credentials were obtained and the binding request has started.
     */
    void onBindingAccount(String token, String platformName);

    /**
     * The platform account already belongs to another WA account, which is logged into instead of
     * binding.
     */
    void onLoginAccount(String platformName);
}
