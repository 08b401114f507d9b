/*
 * Forwards social calls from game code to a social component that is looked up on each call
 * through WAComponentFactory, keyed by a platform name and the module key "SOC". Each static
 * method is therefore a thin dispatcher, and the only state the class holds is its log tag. When
 * the factory returns null, most methods report the failure through the callback's onError, some
 * also write an error log, and a few only log. The Facebook-specific methods fix the platform to
 * "FACEBOOK" instead of taking it as an argument. getCurrChannel and entryShareInit do not look up
 * one platform; they walk every component registered under "SOC" in WASdkProperties.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.model.WAFBGameRequestResult;
import com.wa.sdk.social.model.WAFBGraphObjectResult;
import com.wa.sdk.social.model.WAFriendsResult;
import com.wa.sdk.social.model.WAGiftingResult;
import com.wa.sdk.social.model.WAGroupResult;
import com.wa.sdk.social.model.WAInviteResult;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WARankResult;
import com.wa.sdk.social.model.WARequestSendResult;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.Collection;
import java.util.List;

@SuppressWarnings("unused")
public class WASocialProxy {
    /**
     * Log tag that every LogUtil.e call in the missing-platform branches passes; it is the class's
     * only field and never changes.
     */
    private static final String TAG = "WA_INTERFACE_3.20.0";

    /**
     * Check if social media channel is available.
     *
     * @param platform channel value
     * @return true if available
     */
    public static boolean isAvailable(String platform) {
        // The null test is the whole check: no method of the component is called, so availability
        // means only that the factory could create a component for this platform with module
        // "SOC".
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        return wasdkSoc != null;
    }

    /**
     * Get current channel: the first social component that is not WINGA, otherwise the last one checked
     *
     * @return channel
     */
    public static String getCurrChannel() {
        // Starts empty so that, when no component is registered under "SOC", the loop body never
        // runs and the method returns an empty string rather than null.
        String plaf = "";
        // Visiting order is whatever the values() view of the map from getComponentsByModule
        // yields; for example, if it yields WINGA then FACEBOOK, plaf is first WINGA, the loop
        // continues, then plaf becomes FACEBOOK and the break fires, while a lone WINGA entry is
        // returned as is.
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("SOC").values()) {
            plaf = component.getPlaf();
            // String.equals is case-sensitive, so only the exact text "WINGA" is skipped; a
            // component whose getPlaf returned null would throw a NullPointerException here.
            if (!plaf.equals("WINGA")) {
                break;
            }
        }
        return plaf;
    }

    /**
     * Share contents
     *
     * @param activity     activity
     * @param platform     channel value
     * @param shareContent content to share
     * @param shareWithApi share with api
     * @param extInfo      extra info
     * @param callback     callback when result
     */
    public static void share(Activity activity, String platform, WAShareContent shareContent, boolean shareWithApi, String extInfo, final WACallback<WAShareResult> callback) {
        // The component is fetched again on each call; this class keeps no reference to it between
        // calls, so every dispatch depends on what the factory returns at that moment.
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            // Guarding the callback lets callers pass null when they do not need the outcome; in
            // that case this branch writes no log, so a missing platform leaves no trace from
            // here.
            if (callback != null) {
                // The error carries code 400 and a message quoting both the platform and the
                // module key; the two trailing arguments are null here and in every other onError
                // call made by this class.
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // All arguments, the callback included, are forwarded unchanged, so when and on which
            // thread the result arrives depends entirely on the component's share implementation.
            wasdkSoc.share(activity, shareContent, shareWithApi, extInfo, callback);
        }
    }

    /**
     * Share contents
     *
     * @param activity     activity
     * @param platform     channel value
     * @param shareContent content to share
     * @param extInfo      extra info
     * @param callback     callback when result
     */
    public static void share(Activity activity, String platform, WAShareContent shareContent, String extInfo, final WACallback<WAShareResult> callback) {
        // Delegating keeps one lookup and error path for both forms; a call through this overload
        // behaves exactly like the six-argument share with shareWithApi set to false.
        share(activity, platform, shareContent, false, extInfo, callback);
    }

    /**
     * App invite
     *
     * @param activity        activity
     * @param platform        channel value
     * @param appLinkUrl      appLink URL
     * @param previewImageUrl image URL
     * @param callback        callback when result
     */
    public static void appInvite(Activity activity, String platform, String appLinkUrl, String previewImageUrl, final WACallback<WAResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // Both URLs are passed through as plain strings with no check here, so null or empty
            // values reach the component as given.
            wasdkSoc.appInvite(activity, appLinkUrl, previewImageUrl, callback);
        }
    }

    /**
     * Query invitable friends
     *
     * @param activity activity
     * @param platform channel value
     * @param duration duration
     * @param callback callback when result
     */
    public static void queryInvitableFriends(Activity activity, String platform, long duration, final WACallback<WAFriendsResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // duration is forwarded as a long with no range check in this class, so zero or
            // negative values reach the component unchanged.
            wasdkSoc.queryInvitableFriends(activity, duration, callback);
        }
    }

    /**
     * Send request
     *
     * @param activity    activity
     * @param platform    channel value
     * @param requestType request type
     * @param title       request title
     * @param message     request message
     * @param objectId    object id
     * @param receiptIds  receipt ids
     * @param callback    callback when result
     * @param extInfo     extra info
     */
    public static void sendRequest(Activity activity, String platform, String requestType, String title, String message, String objectId, List<String> receiptIds,
                                   final WACallback<WARequestSendResult> callback, String extInfo) {
        // Unlike most methods here, the callback comes before extInfo in the argument list, and
        // the same order is used in the call to the component.
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // receiptIds is passed by reference without copying or checking, so a null or empty
            // list, or one with repeated ids, reaches the component as given.
            wasdkSoc.sendRequest(activity, requestType, title, message, objectId, receiptIds, callback, extInfo);
        }
    }

    /**
     * Send request
     *
     * @param activity activity
     * @param platform channel value
     * @param title    request title
     * @param message  request message
     * @param callback callback when result
     * @param extInfo  extra info
     */
    public static void sendRequest(Activity activity, String platform, String title, String message, final WACallback<WARequestSendResult> callback, String extInfo) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // This shorter form calls a separate sendRequest overload on the component with only
            // title and message; it does not route through the longer form with nulls filled in,
            // so any defaults are the component's choice.
            wasdkSoc.sendRequest(activity, title, message, callback, extInfo);
        }
    }

    /**
     * Invite friend to game
     *
     * @param activity activity
     * @param platform channel value
     * @param title    request title
     * @param message  request message
     * @param ids      receipt ids
     * @param callback callback when result
     */
    public static void gameInvite(Activity activity, String platform, String title, String message, List<String> ids, final WACallback<WAInviteResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // ids is handed over by reference; changing the list after this call may be visible to
            // the component if it reads the list later.
            wasdkSoc.gameInvite(activity, title, message, ids, callback);
        }
    }

    /**
     * Create invite record
     *
     * @param context    context
     * @param platform   channel value
     * @param requestId  request id
     * @param recipients recipients
     * @param callback   callback when result
     */
    public static void createInviteRecord(Context context, String platform, String requestId, Collection<String> recipients, final WACallback<WAResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // recipients accepts any Collection, so a Set without repeats or a List with repeats
            // both reach the component exactly as passed.
            wasdkSoc.createInviteRecord(requestId, recipients, callback);
        }
    }

    /**
     * Create invite record
     *
     * @param platform   channel value
     * @param requestId  request id
     * @param recipients recipients
     * @param callback   callback when result
     */
    public static void createInviteRecord(String platform, String requestId, Collection<String> recipients, final WACallback<WAResult> callback) {
        // This overload lets code that has no Activity or Context record an invite, using the same
        // lookup and the same error report as the other form.
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // The component call is identical to the one in the other overload, so both forms give
            // the same result for the same requestId and recipients.
            wasdkSoc.createInviteRecord(requestId, recipients, callback);
        }
    }

    /**
     * Invite install reward
     *
     * @param activity activity
     * @param platform channel value
     * @param callback callback when result
     */
    public static void inviteInstallReward(Activity activity, String platform, final WACallback<WAResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // Only the activity and callback are forwarded; any reward rules live in the
            // component.
            wasdkSoc.inviteInstallReward(activity, callback);
        }
    }

    /**
     * Invite event reward
     *
     * @param activity  activity
     * @param platform  channel value
     * @param eventName game event
     * @param callback  callback when result
     */
    public static void inviteEventReward(Activity activity, String platform, String eventName, final WACallback<WAResult> callback) {
        // The failure path matches the Context-free overload below, so callers can switch between
        // the two without changing how errors arrive.
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            wasdkSoc.inviteEventReward(eventName, callback);
        }
    }

    /**
     * Invite event reward
     *
     * @param platform  channel value
     * @param eventName game event
     * @param callback  callback when result
     */
    public static void inviteEventReward(String platform, String eventName, final WACallback<WAResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // Only eventName and the callback reach the component; an empty or null event name is
            // not rejected here.
            wasdkSoc.inviteEventReward(eventName, callback);
        }
    }

    /**
     * Query friends
     *
     * @param activity activity
     * @param platform channel value
     * @param callback callback when result
     */
    public static void queryFriends(Activity activity, String platform, final WACallback<WAFriendsResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // The result type is WAFriendsResult, the same type queryInvitableFriends returns, so
            // one handler can serve both calls.
            wasdkSoc.queryFriends(activity, callback);
        }
    }

    /**
     * Query Facebook graph objects
     *
     * @param activity   activity
     * @param objectType object type
     * @param callback   callback when result
     */
    public static void queryFBGraphObjects(Activity activity, String objectType, final WACallback<WAFBGraphObjectResult> callback) {
        // The platform is fixed to "FACEBOOK", so these methods take no platform argument, and
        // their error message names that platform literally instead of building it from a
        // parameter.
        WAISocial wasdkSoc = WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            wasdkSoc.queryFBGraphObjects(activity, objectType, callback);
        }
    }

    /**
     * Send gift on Facebook
     *
     * @param activity activity
     * @param title    request title
     * @param message  request message
     * @param objectId object id
     * @param receipts receipts
     * @param callback callback when result
     */
    public static void fbSendGift(Activity activity, String title, String message, String objectId, List<String> receipts, final WACallback<WAGiftingResult> callback) {
        // fbSendGift and fbAskForGift take the same arguments and share the same error path; they
        // differ only in which component method receives them.
        WAISocial wasdkSoc = WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            wasdkSoc.fbSendGift(activity, title, message, objectId, receipts, callback);
        }
    }

    /**
     * Ask for gift on Facebook
     *
     * @param activity activity
     * @param title    request title
     * @param message  request message
     * @param objectId object id
     * @param receipts receipts
     * @param callback callback when result
     */
    public static void fbAskForGift(Activity activity, String title, String message, String objectId, List<String> receipts, final WACallback<WAGiftingResult> callback) {
        // receipts is forwarded unchanged, so an empty list is the component's case to handle.
        WAISocial wasdkSoc = WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            wasdkSoc.fbAskForGift(activity, title, message, objectId, receipts, callback);
        }
    }

    /**
     * Query received gifts on Facebook
     *
     * @param activity activity
     * @param callback callback when result
     */
    public static void fbQueryReceivedGifts(Activity activity, final WACallback<WAFBGameRequestResult> callback) {
        // Received gifts and ask-for-gift requests both arrive as WAFBGameRequestResult.
        WAISocial wasdkSoc = WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            wasdkSoc.fbQueryReceivedGifts(activity, callback);
        }
    }

    /**
     * Query ask for gift requests on Facebook
     *
     * @param activity activity
     * @param callback callback when result
     */
    public static void fbQueryAskForGiftRequests(Activity activity, final WACallback<WAFBGameRequestResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            // Same lookup and error path as fbQueryReceivedGifts; only the component method
            // differs.
            wasdkSoc.fbQueryAskForGiftRequests(activity, callback);
        }
    }

    /**
     * Delete request on Facebook
     *
     * @param activity  activity
     * @param requestId request id
     * @param callback  callback when result
     */
    public static void fbDeleteRequest(Activity activity, String requestId, final WACallback<WAResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            // requestId is forwarded without validation; a null or unknown id is reported, if at
            // all, by the component through the callback.
            wasdkSoc.fbDeleteRequest(activity, requestId, callback);
        }
    }

    /**
     * Sign in service
     *
     * @param activity activity
     * @param platform channel value
     * @param callback callback when result
     */
    public static void signInGame(Activity activity, String platform, final WACallback<WAPlayer> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            // From here on, the missing-platform branch also writes an error log after notifying
            // the callback, so the failure is recorded even when callback is null.
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Sign in game service failed: Platform \"" + platform + "\" not found");
        } else {
            // The player arrives through the callback as a WAPlayer; this method returns nothing
            // itself.
            wasdkSoc.signInGame(activity, callback);
        }
    }

    /**
     * Get player info
     *
     * @param activity activity
     * @param platform channel value
     * @param callback callback when result
     */
    public static void getPlayerInfo(Activity activity, String platform, final WACallback<WAPlayer> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Sign in game service failed: Platform \"" + platform + "\" not found");
        } else {
            // Same pattern as signInGame, notifying the callback first and then logging, and the
            // same WAPlayer result type.
            wasdkSoc.getPlayerInfo(activity, callback);
        }
    }

    /**
     * Unlocks the achievement with the given id on the platform's component; a missing component
     * gives the callback error and then an error log, in that order.
     */
    public static void unlockAchievement(Activity activity, String platform, String id, final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Unlock achievement failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.unlockAchievement(activity, id, callback);
        }
    }

    /**
     * numSteps is forwarded as given, with no check here for zero, negative or overflowing values.
     */
    public static void increaseAchievement(Activity activity, String platform, String id, int numSteps, final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Increase achievement failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.increaseAchievement(activity, id, numSteps, callback);
        }
    }

    /**
     * Having no callback, this overload can report a missing platform only through the error log;
     * the caller gets no signal.
     */
    public static void displayAchievement(Activity activity, String platform) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            LogUtil.e(TAG, "Display achievement failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.displayAchievement(activity);
        }
    }

    /**
     * In this overload too the missing-platform branch only logs; the callback is invoked only by
     * the component, so a caller waiting on it gets no answer when the lookup fails.
     */
    public static void displayAchievement(Activity activity, String platform, final WACallback<WAResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            LogUtil.e(TAG, "Display achievement failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.displayAchievement(activity, callback);
        }
    }

    /**
     * Here the log is written before the callback is notified, and the callback's message is the
     * same text as the log line rather than the "not found module" message used elsewhere.
     */
    public static void isGameSignedIn(Activity activity, String platform, final WACallback<WAResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            LogUtil.e(TAG, "Display achievement failed: Platform \"" + platform + "\" not found");
            if (callback != null) {
                callback.onError(400, "Display achievement failed: Platform \"" + platform + "\" not found", null, null);
            }
        } else {
            wasdkSoc.isGameSignedIn(activity, callback);
        }
    }

    /**
     * Takes the same arguments as increaseAchievement but calls the component's
     * setStepsAchievement; numSteps is again passed without a range check.
     */
    public static void setStepsAchievement(Activity activity, String platform, String id, int numSteps, final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Set achievement steps failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.setStepsAchievement(activity, id, numSteps, callback);
        }
    }

    /**
     * Follows the unlockAchievement pattern: callback error first, then the log, when the platform
     * has no component.
     */
    public static void revealAchievement(Activity activity, String platform, String id, final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Reveal achievement failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.revealAchievement(activity, id, callback);
        }
    }

    /**
     * forceReload is passed straight through; whether a cached list may be returned is decided by
     * the component.
     */
    public static void loadAchievements(Activity activity, String platform, boolean forceReload, final WACallback<WALoadAchievementResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Load achievements failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.loadAchievements(activity, forceReload, callback);
        }
    }

    /**
     * The gids array is passed by reference and is neither copied nor checked, so null, empty or
     * duplicate ids reach the component.
     */
    public static void getGroupByGid(final Activity activity, final String platform, final String[] gids, final String extInfo, final WACallback<WAGroupResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Get group by id failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.getGroupByGid(activity, gids, extInfo, callback);
        }
    }

    /**
     * Results for this and the two group queries that follow arrive as WAGroupResult through the
     * callback.
     */
    public static void getCurrentAppLinkedGroup(Activity activity, String platform, String extInfo, WACallback<WAGroupResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Get Current app linked group failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.getCurrentAppLinkedGroup(activity, extInfo, callback);
        }
    }

    public static void getCurrentUserGroup(Activity activity, String platform, String extInfo, WACallback<WAGroupResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Get current user group failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.getCurrentUserGroup(activity, extInfo, callback);
        }
    }

    /**
     * The membership answer is delivered as a Boolean through the callback; on a missing platform
     * the callback receives onError instead.
     */
    public static void isCurrentUserGroupMember(Activity activity, String platform, String groupId, String extInfo, WACallback<Boolean> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Get current user if member of group failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.isCurrentUserGroupMember(activity, groupId, extInfo, callback);
        }
    }

    /**
     * groupId and extInfo are forwarded unchanged; joining succeeds or fails only through the
     * callback.
     */
    public static void joinGroup(Activity activity, String platform, String groupId, String extInfo, WACallback<WAResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e(TAG, "Join group failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.joinGroup(activity, groupId, extInfo, callback);
        }
    }

    /**
     * Takes no callback, so a missing platform is only logged and success is not reported back to
     * the caller.
     */
    public static void openGroupPage(Activity activity, String platform, String groupUri, String extInfo) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            LogUtil.e(TAG, "Open group page failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.openGroupPage(activity, groupUri, extInfo);
        }
    }

    /**
     * When the lookup fails, only the error log is written and the String callback is not invoked.
     */
    public static void queryInitInfoIntent(Activity activity, String platform, WACallback<String> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            LogUtil.e(TAG, "Query Init Info Intent failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.queryInitInfoIntent(activity, callback);
        }
    }

    /**
     * platformUserId is forwarded as given; the detail string comes back only through the
     * callback, which a missing platform never reaches.
     */
    public static void queryUserDetail(Activity activity, String platform, String platformUserId, WACallback<String> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            LogUtil.e(TAG, "Query User Detail failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.queryUserDetail(activity, platformUserId, callback);
        }
    }

    /**
     * Same log-only failure path as queryInitInfoIntent; the invite result type matches the
     * sendRequest methods.
     */
    public static void inviteFriendUI(Activity activity, String platform, String message, WACallback<WARequestSendResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            LogUtil.e(TAG, "Invite Friend UI failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.inviteFriendUI(activity, message, callback);
        }
    }

    /**
     * topnid and score are passed through unchanged, with score kept as a String; the Integer
     * result comes from the component.
     */
    public static void uploadScore(Activity activity, String platform, int topnid, String score, WACallback<Integer> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            LogUtil.e(TAG, "Upload Score failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.uploadScore(activity, topnid, score, callback);
        }
    }

    /**
     * orderby is forwarded as a boolean, and its meaning is left to the component; a missing
     * platform produces only a log line.
     */
    public static void queryRankFriend(Activity activity, String platform, int topnid, boolean orderby, WACallback<WARankResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            LogUtil.e(TAG, "Query Rank Friend failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.queryRankFriend(activity, topnid, orderby, callback);
        }
    }

    /**
     * Takes the same arguments as queryRankFriend but calls the component's global ranking query.
     */
    public static void queryGlobalRankList(Activity activity, String platform, int topnid, boolean orderby, WACallback<WARankResult> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            LogUtil.e(TAG, "Query Global Rank List failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.queryGlobalRankList(activity, topnid, orderby, callback);
        }
    }

    /**
     * Takes no orderby and returns an Integer, unlike the list form; failure handling is log-only.
     */
    public static void queryGlobalRankListUI(Activity activity, String platform, int topnid, WACallback<Integer> callback) {
        WAISocial wasdkSoc = WAComponentFactory.createComponent(platform, "SOC");
        if (wasdkSoc == null) {
            LogUtil.e(TAG, "Query Global Rank List UI failed: Platform \"" + platform + "\" not found");
        } else {
            wasdkSoc.queryGlobalRankListUI(activity, topnid, callback);
        }
    }

    /**
     * Init share on every registered social component.
     *
     * @param activity activity
     * @param intent   intent
     */
    public static void entryShareInit(Activity activity, Intent intent) {
        // Visits every component registered under "SOC" in the order of the map's values() view;
        // each one is looked up independently, so one failing lookup does not stop the rest.
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("SOC").values()) {
            // The platform and module come from the registry entry itself, so the lookup matches
            // how that component was registered.
            WAISocial wasdkSoc = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            // A component the factory cannot create is skipped without any log or error, so a
            // partly available set of platforms still receives the intent.
            if (wasdkSoc != null) {
                wasdkSoc.entryShareInit(activity, intent);
            }
        }
    }
}
