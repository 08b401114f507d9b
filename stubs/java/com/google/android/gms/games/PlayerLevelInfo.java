// Stand-in for Play Games Services v2 (play-services-games-v2, not served): not the real library.
package com.google.android.gms.games;

public final class PlayerLevelInfo {

    private final long currentXpTotal;
    private final long lastLevelUpTimestamp;
    private final PlayerLevel currentLevel;
    private final PlayerLevel nextLevel;

    public PlayerLevelInfo(long currentXpTotal, long lastLevelUpTimestamp, PlayerLevel currentLevel, PlayerLevel nextLevel) {
        this.currentXpTotal = currentXpTotal;
        this.lastLevelUpTimestamp = lastLevelUpTimestamp;
        this.currentLevel = currentLevel;
        this.nextLevel = nextLevel;
    }

    public PlayerLevel getCurrentLevel() {
        return currentLevel;
    }

    public long getCurrentXpTotal() {
        return currentXpTotal;
    }

    public long getLastLevelUpTimestamp() {
        return lastLevelUpTimestamp;
    }

    /** At the top level the next level is the current one. */
    public PlayerLevel getNextLevel() {
        return nextLevel;
    }

    public boolean isMaxLevel() {
        // Compares references, so distinct but equal levels count as not top; the library compares
        // levels by value.
        return currentLevel == nextLevel;
    }
}
