/*
 * Carries an achievement update's outcome. The status code and message go to WAResult. The
 * achievement id and unlocked flag are set afterwards through setters, and unlocked stays false
 * until set.
 */
package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of unlocking, revealing or stepping an achievement; unlocked tells whether a step change
 * left it unlocked.
 */
public class WAUpdateAchievementResult extends WAResult {

    private String achievementId;
    private boolean unlocked;

    public WAUpdateAchievementResult(int code, String message) {
        super(code, message);
    }

    public String getAchievementId() {
        return achievementId;
    }

    public void setAchievementId(String achievementId) {
        this.achievementId = achievementId;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    @Override
    public String toString() {
        // The subclass fields come first, then WAResult's own toString output after a space.
        return "WAUpdateAchievementResult{" +
                "achievementId='" + achievementId + '\'' +
                ", unlocked=" + unlocked +
                "} " + super.toString();
    }
}
