/*
 * Mutable flags passed with the dialog to each page's constructor; enabled starts true.
 */
package com.wa.sdk.wa.user.email;

public class LoginOptions {
    public boolean policyAgreed;

    public boolean rememberLogin;
    public boolean enabled = true;
}
