/*
 * Robolectric tests of the social layer. Each call goes through WASocialProxy with a platform
 * name, which resolves that platform's SOC component and answers a WACallback. The Got recorder
 * captures whichever callback fires, and call runs a job and then drains the main looper so
 * answers posted there have landed. Before each test the PlayGames test state is reset and a
 * MainActivity is started, so sign-in and achievement progress never carry over. PlayGames test
 * hooks make the next sign-in fail in chosen ways.
 */
package com.wa.sdk.gg.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayGames;
import com.quaririo.loap.MainActivity;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.social.model.WAAchievement;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import standin.server.SdkServer;

/** The game's Play Games calls through WASocialProxy, platform GOOGLE, in the started app. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private Activity game;

    @BeforeClass
    public static void server() {
        SdkServer.start();
    }

    @Before
    public void start() {
        // Resets the PlayGames test state so each test begins signed out with untouched
        // achievements.
        PlayGames.resetForTest();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Records the callback's answer. */
    static final class Got<T> implements WACallback<T> {
        /**
         * Integer rather than int, so a callback that never fired leaves null, which the display
         * test checks.
         */
        Integer code;
        String message;
        T data;
        Throwable error;

        @Override public void onSuccess(int c, String m, T r) { code = c; message = m; data = r; }
        /**
         * Cancel records code 0, which tells it apart from no answer at all.
         */
        @Override public void onCancel() { code = 0; }
        @Override public void onError(int c, String m, T r, Throwable t) { code = c; message = m; data = r; error = t; }
    }

    private <T> Got<T> call(Consumer<Got<T>> job) {
        Got<T> got = new Got<>();
        job.accept(got);
        // Answers posted to the main looper are delivered only by this idle; reading got before it
        // would find nulls.
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    private WAPlayer signIn() {
        Got<WAPlayer> got = call(cb -> WASocialProxy.signInGame(game, "GOOGLE", cb));
        // 200 is the success code; the player is returned for the tests that inspect it.
        assertEquals(Integer.valueOf(200), got.code);
        return got.data;
    }

    private Got<WAUpdateAchievementResult> unlock(String id) {
        return call(cb -> WASocialProxy.unlockAchievement(game, "GOOGLE", id, cb));
    }

    @Test
    public void signInGivesPlayerWithLevelInfo() {
        WAPlayer player = signIn();
        assertEquals(Arrays.asList("GOOGLE", "g10473862951", "Test Player", "Test Player"),
                Arrays.asList(player.getPlatform(), player.getPlayerId(), player.getName(), player.getDisplayName()));
        // Current level 3 spans 2000 to 4000 XP, the next level is 4, and the total of 2600 XP
        // falls inside the current range.
        assertEquals(Arrays.asList(3, 2000L, 4000L, 4, 2600L), Arrays.asList(
                player.getLevelInfo().getCurrentLevel().getLevelNumber(), player.getLevelInfo().getCurrentLevel().getMinXp(),
                player.getLevelInfo().getCurrentLevel().getMaxXp(), player.getLevelInfo().getNextLevel().getLevelNumber(),
                player.getLevelInfo().getCurrentXpTotal()));
    }

    @Test
    public void refusedSignInReportsError() {
        // A null exception makes the next sign-in end unauthenticated, which the SDK reports as
        // 400 with the isAuthenticated message and no player.
        PlayGames.refuseNextSignInForTest(null);
        Got<WAPlayer> got = call(cb -> WASocialProxy.signInGame(game, "GOOGLE", cb));
        assertEquals(Integer.valueOf(400), got.code);
        assertEquals("signIn isAuthenticated false", got.message);
        assertNull(got.data);
    }

    @Test
    public void playerInfoAndSignedInNeedSignIn() {
        // Before sign-in both calls answer -605, and getPlayerInfo adds SIGN_IN_REQUIRED; after
        // sign-in both answer 200.
        assertEquals(Integer.valueOf(-605), this.<WAResult>call(cb -> WASocialProxy.isGameSignedIn(game, "GOOGLE", cb)).code);
        Got<WAPlayer> info = call(cb -> WASocialProxy.getPlayerInfo(game, "GOOGLE", cb));
        assertEquals(Arrays.asList(-605, "SIGN_IN_REQUIRED"), Arrays.asList(info.code, info.message));
        signIn();
        assertEquals(Integer.valueOf(200), this.<WAResult>call(cb -> WASocialProxy.isGameSignedIn(game, "GOOGLE", cb)).code);
        info = call(cb -> WASocialProxy.getPlayerInfo(game, "GOOGLE", cb));
        assertEquals(Arrays.asList(200, "g10473862951"), Arrays.asList(info.code, info.data.getPlayerId()));
    }

    @Test
    public void displayAchievementStartsAchievementsScreen() {
        signIn();
        Got<WAResult> got = call(cb -> WASocialProxy.displayAchievement(game, "GOOGLE", cb));
        // Display starts the achievements screen for a result under the DisplayAchievement request
        // code. No callback has fired yet, since no activity result has come back.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.intent.getAction());
        assertEquals(WACallbackManagerImpl.RequestCodeOffset.DisplayAchievement.toRequestCode(), started.requestCode);
        assertNull(got.code);
    }

    @Test
    public void achievementChangesShowInLoad() {
        signIn();
        Got<WAUpdateAchievementResult> got = unlock("ach_first_win");
        assertEquals(Arrays.asList(200, "Unlock achievement success!", "ach_first_win"),
                Arrays.asList(got.code, got.message, got.data.getAchievementId()));
        assertEquals(Integer.valueOf(200), this.<WAUpdateAchievementResult>call(cb -> WASocialProxy.revealAchievement(game, "GOOGLE", "ach_secret_room", cb)).code);
        // Adding 4 steps answers 200 but leaves the incremental achievement locked.
        got = call(cb -> WASocialProxy.increaseAchievement(game, "GOOGLE", "ach_collector", 4, cb));
        assertEquals(Integer.valueOf(200), got.code);
        assertFalse(got.data.isUnlocked());
        List<WAAchievement> list = this.<WALoadAchievementResult>call(cb -> WASocialProxy.loadAchievements(game, "GOOGLE", true, cb)).data.getAchievements();
        // Read with the Play Games states 0 for unlocked and 1 for revealed: the unlocked,
        // revealed and incremented achievements appear in that order, the last with 4 steps.
        assertEquals(Arrays.asList(0, 1, 1, 4), Arrays.asList(list.get(0).getState(), list.get(1).getState(), list.get(2).getState(), list.get(2).getCurrentSteps()));
        got = call(cb -> WASocialProxy.setStepsAchievement(game, "GOOGLE", "ach_collector", 12, cb));
        // Setting 12 steps on a 10-step achievement unlocks it, and the reload shows state 0 with
        // current steps equal to the total of 10.
        assertTrue(got.data.isUnlocked());
        list = this.<WALoadAchievementResult>call(cb -> WASocialProxy.loadAchievements(game, "GOOGLE", false, cb)).data.getAchievements();
        assertEquals(Arrays.asList(0, 10, 10), Arrays.asList(list.get(2).getState(), list.get(2).getCurrentSteps(), list.get(2).getTotalSteps()));
    }

    @Test
    public void platformWithoutSocialAnswers400() {
        Got<WAPlayer> got = call(cb -> WASocialProxy.signInGame(game, "FACEBOOK", cb));
        // FACEBOOK has no SOC component, so the proxy answers 400 naming the platform and module,
        // and the other calls give the same code.
        assertEquals(Arrays.asList(400, "Platform \"FACEBOOK\" not found module named \"SOC\""), Arrays.asList(got.code, got.message));
        assertEquals(Integer.valueOf(400), this.<WALoadAchievementResult>call(cb -> WASocialProxy.loadAchievements(game, "FACEBOOK", true, cb)).code);
        assertEquals(Integer.valueOf(400), this.<WAResult>call(cb -> WASocialProxy.isGameSignedIn(game, "FACEBOOK", cb)).code);
    }

    @Test
    public void failuresMapStatusToCodeAndMessage() {
        // An ApiException's status code and its CommonStatusCodes name become the code and
        // message; any other exception gives 400 with its own message.
        PlayGames.refuseNextSignInForTest(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        Got<WAPlayer> got = call(cb -> WASocialProxy.signInGame(game, "GOOGLE", cb));
        assertEquals(Arrays.asList(CommonStatusCodes.CANCELED, "CANCELED"), Arrays.asList(got.code, got.message));
        PlayGames.refuseNextSignInForTest(new IllegalStateException("no network"));
        got = call(cb -> WASocialProxy.signInGame(game, "GOOGLE", cb));
        assertEquals(Arrays.asList(400, "no network"), Arrays.asList(got.code, got.message));
        signIn();
        // An unknown achievement id fails with 3001 as the code, and the ApiException carrying
        // that status is passed on as the error.
        Got<WAUpdateAchievementResult> unknown = unlock("ach_none");
        assertEquals(Integer.valueOf(3001), unknown.code);
        assertEquals(3001, ((ApiException) unknown.error).getStatusCode());
    }
}
