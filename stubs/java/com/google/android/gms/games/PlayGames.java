// Stand-in for Play Games Services v2 (play-services-games-v2, not served): not the real library.
// It keeps in memory, for the whole process: whether the player is signed in, the current player
// and the achievement table. Calls answer with Tasks of the served play-services-tasks; their
// listeners run on the main looper. Failures are ApiExceptions of the served basement.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayGames {

    // ---- Seed data: every reset starts from this player and achievement table ----
    private static final String PLAYER_ID = "g10473862951";
    private static final String PLAYER_NAME = "Test Player";
    private static final long PLAYER_XP_TOTAL = 2600L;
    private static final long PLAYER_LAST_LEVEL_UP = 1700000000000L;
    private static final PlayerLevel PLAYER_LEVEL = new PlayerLevel(3, 2000L, 4000L);
    private static final PlayerLevel PLAYER_NEXT_LEVEL = new PlayerLevel(4, 4000L, 7000L);

    private static Entry[] seedAchievements() {
        return new Entry[]{
                // id, name, description, type, state, total steps (incremental only), xp
                new Entry("ach_first_win", "First Win", "Win your first battle", Achievement.TYPE_STANDARD, Achievement.STATE_REVEALED, 0, 100L),
                new Entry("ach_secret_room", "Secret Room", "Find the hidden room", Achievement.TYPE_STANDARD, Achievement.STATE_HIDDEN, 0, 250L),
                new Entry("ach_collector", "Collector", "Collect 10 gems", Achievement.TYPE_INCREMENTAL, Achievement.STATE_REVEALED, 10, 500L),
        };
    }
    // ---- end of seed data ----

    /** Status code of GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN: no achievement has that id. */
    static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
    /** Status code of GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL. */
    static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 3002;

    private static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    /**
     * The player starts signed out and only signIn() signs in; the library tries an automatic
     * sign-in when the game starts.
     */
    private static boolean signedIn;
    private static boolean refuseNextSignIn;
    private static Exception nextSignInError;
    private static final Map<String, Entry> achievements = new LinkedHashMap<>();

    static {
        resetForTest();
    }

    private PlayGames() {
    }

    /**
     * The activity is ignored here and in the two getters below: every caller gets the same
     * client, backed by the same static state. The library makes a client bound to the activity
     * passed.
     */
    public static PlayersClient getPlayersClient(Activity activity) {
        return PLAYERS_CLIENT;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return SIGN_IN_CLIENT;
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return ACHIEVEMENTS_CLIENT;
    }

    /** Test hook: signs the player out and restores the seed achievement table. */
    public static synchronized void resetForTest() {
        signedIn = false;
        refuseNextSignIn = false;
        nextSignInError = null;
        achievements.clear();
        for (Entry entry : seedAchievements()) {
            achievements.put(entry.id, entry);
        }
    }

    /**
     * Test hook: the next signIn() is refused and the player stays signed out. With an error its
     * Task fails with that error; with null it answers isAuthenticated() false (sign-in dismissed).
     */
    public static synchronized void refuseNextSignInForTest(Exception error) {
        refuseNextSignIn = true;
        nextSignInError = error;
    }

    private static synchronized Task<AuthenticationResult> signIn() {
        if (refuseNextSignIn) {
            Exception error = nextSignInError;
            refuseNextSignIn = false;
            nextSignInError = null;
            return null == error ? Tasks.forResult(new AuthenticationResult(false)) : Tasks.<AuthenticationResult>forException(error);
        }
        // Succeeds at once without showing anything; the library may show the player a sign-in
        // screen.
        signedIn = true;
        return Tasks.forResult(new AuthenticationResult(true));
    }

    private interface Call<T> {
        T run() throws ApiException;
    }

    /** Runs a call for the signed-in player, or fails with SIGN_IN_REQUIRED. */
    private static synchronized <T> Task<T> whenSignedIn(Call<T> call) {
        try {
            if (!signedIn) {
                throw new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
            }
            return Tasks.forResult(call.run());
        } catch (ApiException e) {
            return Tasks.forException(e);
        }
    }

    private static Entry find(String id) throws ApiException {
        Entry entry = achievements.get(id);
        if (null == entry) {
            throw new ApiException(new Status(STATUS_ACHIEVEMENT_UNKNOWN, "Unknown achievement " + id));
        }
        return entry;
    }

    private static Entry findIncremental(String id) throws ApiException {
        Entry entry = find(id);
        if (entry.type != Achievement.TYPE_INCREMENTAL) {
            throw new ApiException(new Status(STATUS_ACHIEVEMENT_NOT_INCREMENTAL, "Achievement " + id + " is not incremental"));
        }
        return entry;
    }

    private static final PlayersClient PLAYERS_CLIENT = () -> whenSignedIn(
            () -> new CurrentPlayer(System.currentTimeMillis()));

    private static final GamesSignInClient SIGN_IN_CLIENT = new GamesSignInClient() {
        @Override
        public Task<AuthenticationResult> signIn() {
            return PlayGames.signIn();
        }

        @Override
        public Task<AuthenticationResult> isAuthenticated() {
            synchronized (PlayGames.class) {
                return Tasks.forResult(new AuthenticationResult(signedIn));
            }
        }
    };

    private static final AchievementsClient ACHIEVEMENTS_CLIENT = new AchievementsClient() {
        @Override
        public Task<Intent> getAchievementsIntent() {
            // This Intent carries only an action, while the library's Intent opens the Play Games
            // achievements screen; if no installed app handles this action, starting it throws
            // ActivityNotFoundException.
            return whenSignedIn(() -> new Intent(ACTION_VIEW_ACHIEVEMENTS));
        }

        @Override
        public Task<Void> unlockImmediate(String id) {
            return whenSignedIn(() -> {
                find(id).setState(Achievement.STATE_UNLOCKED);
                return null;
            });
        }

        @Override
        public Task<Void> revealImmediate(String id) {
            return whenSignedIn(() -> {
                Entry entry = find(id);
                if (entry.state == Achievement.STATE_HIDDEN) {
                    entry.setState(Achievement.STATE_REVEALED);
                }
                return null;
            });
        }

        /** There is no cache, so forceReload changes nothing: the table is read every time. */
        @Override
        public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
            return whenSignedIn(() -> {
                List<Achievement> snapshot = new ArrayList<>();
                for (Entry entry : achievements.values()) {
                    snapshot.add(new Entry(entry));
                }
                return new AnnotatedData<>(new AchievementBuffer(snapshot));
            });
        }

        @Override
        public Task<Boolean> incrementImmediate(String id, int numSteps) {
            return whenSignedIn(() -> {
                Entry entry = findIncremental(id);
                return entry.setSteps((long) entry.currentSteps + numSteps);
            });
        }

        @Override
        public Task<Boolean> setStepsImmediate(String id, int numSteps) {
            return whenSignedIn(() -> {
                Entry entry = findIncremental(id);
                return entry.setSteps(Math.max(entry.currentSteps, numSteps));
            });
        }
    };

    /** The seed player, as read at retrievedTimestamp. It has no images. */
    private static final class CurrentPlayer implements Player {
        private final long retrievedTimestamp;

        CurrentPlayer(long retrievedTimestamp) {
            this.retrievedTimestamp = retrievedTimestamp;
        }

        @Override public String getPlayerId() { return PLAYER_ID; }
        @Override public String getDisplayName() { return PLAYER_NAME; }
        @Override public PlayerLevelInfo getLevelInfo() {
            return new PlayerLevelInfo(PLAYER_XP_TOTAL, PLAYER_LAST_LEVEL_UP, PLAYER_LEVEL, PLAYER_NEXT_LEVEL);
        }
        @Override public Uri getBannerImageLandscapeUri() { return null; }
        @Override public String getBannerImageLandscapeUrl() { return null; }
        @Override public Uri getBannerImagePortraitUri() { return null; }
        @Override public String getBannerImagePortraitUrl() { return null; }
        @Override public Uri getHiResImageUri() { return null; }
        @Override public String getHiResImageUrl() { return null; }
        @Override public Uri getIconImageUri() { return null; }
        @Override public String getIconImageUrl() { return null; }
        /** The current player has never been played with: Player.TIMESTAMP_UNKNOWN. */
        @Override public long getLastPlayedWithTimestamp() { return -1L; }
        @Override public long getRetrievedTimestamp() { return retrievedTimestamp; }
        @Override public boolean hasHiResImage() { return false; }
        @Override public boolean hasIconImage() { return false; }
    }

    /** One row of the achievement table; load() hands out copies. It has no images. */
    private static final class Entry implements Achievement {
        private final String id;
        private final String name;
        private final String description;
        private final int type;
        private final int totalSteps;
        private final long xpValue;
        private int state;
        private int currentSteps;
        private long lastUpdatedTimestamp;

        Entry(String id, String name, String description, int type, int state, int totalSteps, long xpValue) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.type = type;
            this.state = state;
            this.totalSteps = totalSteps;
            this.xpValue = xpValue;
        }

        Entry(Entry other) {
            this(other.id, other.name, other.description, other.type, other.state, other.totalSteps, other.xpValue);
            currentSteps = other.currentSteps;
            lastUpdatedTimestamp = other.lastUpdatedTimestamp;
        }

        void setState(int newState) {
            state = newState;
            lastUpdatedTimestamp = System.currentTimeMillis();
        }

        /** Steps are capped at the total; reaching it unlocks. Answers whether it is unlocked. */
        boolean setSteps(long steps) {
            currentSteps = (int) Math.min(steps, totalSteps);
            setState(currentSteps >= totalSteps ? Achievement.STATE_UNLOCKED : state);
            return state == Achievement.STATE_UNLOCKED;
        }

        @Override public String getAchievementId() { return id; }
        @Override public String getName() { return name; }
        @Override public String getDescription() { return description; }
        @Override public int getType() { return type; }
        @Override public int getState() { return state; }
        @Override public int getCurrentSteps() { return currentSteps; }
        @Override public String getFormattedCurrentSteps() { return String.valueOf(currentSteps); }
        @Override public int getTotalSteps() { return totalSteps; }
        @Override public String getFormattedTotalSteps() { return String.valueOf(totalSteps); }
        @Override public long getLastUpdatedTimestamp() { return lastUpdatedTimestamp; }
        @Override public Uri getRevealedImageUri() { return null; }
        @Override public Uri getUnlockedImageUri() { return null; }
        @Override public long getXpValue() { return xpValue; }
    }
}
