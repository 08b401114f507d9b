/*
 * Mutable value object for one player. Only platform is fixed, set once by the constructor. Every
 * other field starts as null, 0 or false until its setter runs. Each image comes as a Uri and a
 * String url that are stored independently, so nothing keeps the two forms in agreement.
 */
package com.wa.sdk.social.model;

import android.net.Uri;

/**
 * A game-service player on one platform: ids and names, level info, image links and timestamps.
 */
public class WAPlayer {

    /**
     * Final and without a setter, so a player never changes platform after construction.
     */
    private final String platform;
    private String playerId;
    private String displayName;
    /**
     * name and displayName are separate fields; neither is filled from the other.
     */
    private String name;
    private String title;
    /**
     * Held by reference. Its own toString decides how it appears in this player's toString, and a
     * null value prints as "null".
     */
    private WAPlayerLevelInfo levelInfo;
    private Uri bannerImageLandScapeUri;
    private String bannerImageLandScapeUrl;
    private Uri bannerImagePortraitUri;
    private String bannerImagePortraitUrl;
    private Uri hiResImageUri;
    private String hiResImageUrl;
    private Uri iconImageUri;
    private String iconImageUrl;
    /**
     * Raw long values as set; no unit is assumed or checked here.
     */
    private long lastPlayedWithTimestamp;
    private long retrievedTimestamp;
    /**
     * Plain flags set by the caller; they are not derived from hiResImageUri or iconImageUri being
     * non-null.
     */
    private boolean hasHiResImage;
    private boolean hasIconImage;

    /**
     * platform is stored without any check, so it may be null.
     */
    public WAPlayer(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public WAPlayerLevelInfo getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(WAPlayerLevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    public Uri getBannerImageLandScapeUri() {
        return bannerImageLandScapeUri;
    }

    public void setBannerImageLandScapeUri(Uri bannerImageLandScapeUri) {
        this.bannerImageLandScapeUri = bannerImageLandScapeUri;
    }

    public String getBannerImageLandScapeUrl() {
        return bannerImageLandScapeUrl;
    }

    public void setBannerImageLandScapeUrl(String bannerImageLandScapeUrl) {
        this.bannerImageLandScapeUrl = bannerImageLandScapeUrl;
    }

    public Uri getBannerImagePortraitUri() {
        return bannerImagePortraitUri;
    }

    public void setBannerImagePortraitUri(Uri bannerImagePortraitUri) {
        this.bannerImagePortraitUri = bannerImagePortraitUri;
    }

    public String getBannerImagePortraitUrl() {
        return bannerImagePortraitUrl;
    }

    public void setBannerImagePortraitUrl(String bannerImagePortraitUrl) {
        this.bannerImagePortraitUrl = bannerImagePortraitUrl;
    }

    public Uri getHiResImageUri() {
        return hiResImageUri;
    }

    public void setHiResImageUri(Uri hiResImageUri) {
        this.hiResImageUri = hiResImageUri;
    }

    public String getHiResImageUrl() {
        return hiResImageUrl;
    }

    public void setHiResImageUrl(String hiResImageUrl) {
        this.hiResImageUrl = hiResImageUrl;
    }

    public Uri getIconImageUri() {
        return iconImageUri;
    }

    public void setIconImageUri(Uri iconImageUri) {
        this.iconImageUri = iconImageUri;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public long getLastPlayedWithTimestamp() {
        return lastPlayedWithTimestamp;
    }

    public void setLastPlayedWithTimestamp(long lastPlayedWithTimestamp) {
        this.lastPlayedWithTimestamp = lastPlayedWithTimestamp;
    }

    public long getRetrievedTimestamp() {
        return retrievedTimestamp;
    }

    public void setRetrievedTimestamp(long retrievedTimestamp) {
        this.retrievedTimestamp = retrievedTimestamp;
    }

    public boolean hasHiResImage() {
        return hasHiResImage;
    }

    public void setHasHiResImage(boolean hasHiResImage) {
        this.hasHiResImage = hasHiResImage;
    }

    public boolean hasIconImage() {
        return hasIconImage;
    }

    public void setHasIconImage(boolean hasIconImage) {
        this.hasIconImage = hasIconImage;
    }

    @Override
    public String toString() {
        // Only platform, player id, display name and level info are printed; names, title, images
        // and timestamps are left out.
        return "WAPlayer{" +
                "platform='" + platform + '\'' +
                ", playerId='" + playerId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", levelInfo=" + levelInfo +
                '}';
    }
}
