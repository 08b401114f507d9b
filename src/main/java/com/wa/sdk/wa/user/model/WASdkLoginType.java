/*
 * Holds one login way as the server describes it: a platform name and logo address fixed at
 * construction, plus an official flag that can be set later.
 */
package com.wa.sdk.wa.user.model;

/**
 * One login way the server offers: the platform and its logo.
 */
public class WASdkLoginType {

    private final String platform;
    private final String logoUrl;
    /**
     * Whether the platform may show in an official-site package.
     */
    private boolean official;

    public WASdkLoginType(String platform, String logoUrl) {
        this.platform = platform;
        this.logoUrl = logoUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * false until setOfficial(true) is called.
     */
    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }
}
