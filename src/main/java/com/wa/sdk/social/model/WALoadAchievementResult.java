/*
 * Uses WAResult's data slot for a list of achievements. Both methods create the same ArrayList on
 * demand, so addAll calls accumulate into one list. getAchievements returns that list itself, so
 * callers can change its contents.
 */
package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The inherited data field holds the loaded achievements. It stays null until something is added
 * or getAchievements is called.
 */
public class WALoadAchievementResult extends WAResult<List<WAAchievement>> {

    public WALoadAchievementResult(int code, String message) {
        super(code, message);
    }

    /**
     * A null or empty collection changes nothing.
     */
    public void addAll(Collection<WAAchievement> achievements) {
        if (achievements == null || achievements.isEmpty()) {
            return;
        }

        // After a first non-empty addAll, later calls append to the same list.
        if (data == null) {
            data = new ArrayList<>();
        }

        // Duplicates are kept, and achievements stay in the order they were added.
        data.addAll(achievements);
    }

    /**
     * Never returns null: an empty list is created and stored.
     */
    public List<WAAchievement> getAchievements() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
