/*
 * Mutable value object for one achievement, filled field by field through setters. No method
 * checks, converts or links any value, so type, state and the step fields hold whatever was last
 * set. The int step counts and their formatted texts are separate fields that are set
 * independently.
 */
package com.wa.sdk.social.model;

import android.net.Uri;

/**
 * One achievement of the game service. type: 0 standard, 1 incremental (only then do the step
 * fields carry values). state: 0 unlocked, 1 revealed, 2 hidden.
 */
public class WAAchievement {

    private String achievementId;
    private String name;
    private int type;
    /**
     * Raw step counts, 0 unless set. For an incremental achievement, currentSteps 3 with
     * totalSteps 10 means 3 of 10 steps are done.
     */
    private int currentSteps;
    /**
     * Display text for currentSteps, stored apart from the int; nothing keeps the two in
     * agreement.
     */
    private String formattedCurrentSteps;
    private int totalSteps;
    private String formattedTotalSteps;
    private int state;
    private String description;
    /**
     * Stored as the caller gives it; this class neither converts nor validates it.
     */
    private long lastUpdatedTimestamp;
    /**
     * One image link per state; either may be null when it has not been set.
     */
    private Uri revealedImageUri;
    private Uri unlockedImageUri;
    private long xpValue;

    public WAAchievement() {
    }

    public String getAchievementId() {
        return achievementId;
    }

    public void setAchievementId(String achievementId) {
        this.achievementId = achievementId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; values other than 0 and 1 are stored as they are.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public void setCurrentSteps(int currentSteps) {
        this.currentSteps = currentSteps;
    }

    public String getFormattedCurrentSteps() {
        return formattedCurrentSteps;
    }

    public void setFormattedCurrentSteps(String formattedCurrentSteps) {
        this.formattedCurrentSteps = formattedCurrentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public String getFormattedTotalSteps() {
        return formattedTotalSteps;
    }

    public void setFormattedTotalSteps(String formattedTotalSteps) {
        this.formattedTotalSteps = formattedTotalSteps;
    }

    public int getState() {
        return state;
    }

    /**
     * The value is not checked against the range 0 to 2.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public Uri getRevealedImageUri() {
        return revealedImageUri;
    }

    public void setRevealedImageUri(Uri revealedImageUri) {
        this.revealedImageUri = revealedImageUri;
    }

    public Uri getUnlockedImageUri() {
        return unlockedImageUri;
    }

    public void setUnlockedImageUri(Uri unlockedImageUri) {
        this.unlockedImageUri = unlockedImageUri;
    }

    public long getXpValue() {
        return xpValue;
    }

    public void setXpValue(long xpValue) {
        this.xpValue = xpValue;
    }

    @Override
    public String toString() {
        // Formatted steps, description, timestamp, image links and XP are left out of this text.
        return "WAAchievement{" +
                "achievementId='" + achievementId + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", currentSteps=" + currentSteps +
                ", totalSteps=" + totalSteps +
                '}';
    }
}
