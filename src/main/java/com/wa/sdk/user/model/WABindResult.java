/*
 * Mutable binding result, built with the no-argument constructor and filled through setters. Every
 * field is null until set, and email and mobile stay null unless the binding used them.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a binding: the bound platform and its user id, plus the email or mobile number when
 * the binding was to a WINGA email or phone.
 */
public class WABindResult extends WAResult {

    private String platform;
    private String platformUserId;
    private String email;
    private String mobile;

    public WABindResult() {
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        // Subclass fields are listed first, each in quotes, so a null prints as 'null' in quotes.
        // WAResult's own output follows after a space.
        return "WABindResult{" +
                "platform='" + platform + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                "} " + super.toString();
    }
}
