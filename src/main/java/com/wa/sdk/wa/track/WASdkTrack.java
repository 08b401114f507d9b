/*
 * Implements WAITrack for one platform. trackEvent merges an event's default values with its
 * platform-specific values, adds the ids held by WASdkProperties and this object's user id, and
 * fires an HttpTask whose outcome is only logged. The user id is set from outside through
 * setUserId and read while each request is built, both under this object's lock. LoginTrackImpl,
 * handed out by getLoginTrackInstance, builds login funnel WAEvents and calls WAEvent.track on
 * them instead of sending them itself. Nothing is retried or queued: a failed send is gone after
 * its log line.
 */
package com.wa.sdk.wa.track;

import android.content.Context;

import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.WAEventParameterName;
import com.wa.sdk.track.WAEventType;
import com.wa.sdk.track.WAILoginTrack;
import com.wa.sdk.track.WAITrack;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.WASdkLogTag;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The WINGA tracking component (platform "WINGA", module "TRA"): sends each event to the SDK
 * server with the user, server, game user and client ids.
 */
public class WASdkTrack extends WAITrack {

    /**
     * Key that picks this platform's event name, value and extra values out of each WAEvent.
     */
    private static final String PLATFORM = "WINGA";
    /** 事件上报的url */
    private static final String URL_TRACK_EVENT = "/v1/track/event.do";

    /**
     * Stays WASdkProperties.VALUE_INVALID until setUserId is called, so events tracked before that
     * carry this value as userId.
     */
    private String mUserId = WASdkProperties.VALUE_INVALID;
    /**
     * Holds no state, so one instance serves every caller of getLoginTrackInstance.
     */
    private final WAILoginTrack mLoginTrack = new LoginTrackImpl();

    public WASdkTrack() {
    }

    /**
     * Sends the event's WINGA name, value and values (the default values and the WINGA ones).
     */
    @Override
    public void trackEvent(Context context, WAEvent event) {
        // Copied into a new HashMap, so the putAll below never changes the event's own default
        // map. When a key is in both maps the platform value wins: defaults {a:1, b:2} with
        // platform values {b:3} send {a:1, b:3}.
        Map<String, Object> values = new HashMap<>(event.getDefaultEventValues());
        Map<String, Object> channelValues = event.getChannelEventValues(PLATFORM);
        // An event without values for this platform sends just its default values.
        if (channelValues != null) {
            values.putAll(channelValues);
        }
        WASdkProperties properties = WASdkProperties.getInstance();
        final String eventName = event.getChannelEventName(PLATFORM);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("eventName", eventName);
        params.put("eventValue", event.getChannelValue(PLATFORM));
        // The merged map goes out as one JSON string in a single parameter, not as separate
        // request parameters.
        params.put("eventValues", new JSONObject(values).toString());
        // Read through the synchronized getter, so a setUserId made on another thread is seen
        // here.
        params.put("userId", getUserId());
        params.put("serverId", properties.getServerId());
        params.put("gameUserId", properties.getGameUserId());
        // Client clock in milliseconds since the epoch, taken when the request is built.
        params.put("eventTime", System.currentTimeMillis());

        // eventName is final so the three callbacks can name the event in their log lines.
        HttpTask task = new HttpTask(URL_TRACK_EVENT, HttpTask.getRequestParams(params),
                new WACallback<WAResult<JSONObject>>() {
                    @Override
                    public void onSuccess(int code, String message, WAResult<JSONObject> result) {
                        LogUtil.d(WASdkLogTag.TAG, "Event tracked: " + eventName);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.w(WASdkLogTag.TAG, "Event not tracked (cancelled): " + eventName);
                    }

                    @Override
                    public void onError(int code, String message, WAResult<JSONObject> result, Throwable throwable) {
                        LogUtil.e(WASdkLogTag.TAG, "Event not tracked: " + eventName + " " + code + ": " + message);
                    }
                });
        // The callback only writes log lines; trackEvent reports nothing about the outcome to its
        // caller.
        task.execute(new String[0]);
    }

    @Override
    public Object getLoginTrackInstance() {
        // The same WAILoginTrack instance on every call.
        return mLoginTrack;
    }

    /**
     * Synchronized together with getUserId, so a value written on one thread is visible to the
     * next trackEvent on another.
     */
    @Override
    public synchronized void setUserId(String userID) {
        mUserId = userID;
    }

    private synchronized String getUserId() {
        return mUserId;
    }

    /** The login funnel events, tracked through every tracking component. */
    private static final class LoginTrackImpl implements WAILoginTrack {

        @Override
        public void ghwInitiatedLoginWay(Context context) {
            // Each funnel method sets only a default name and default values, so trackEvent above
            // sends whatever getChannelEventName and getChannelValue return for such an event.
            new WAEvent.Builder()
                    .setDefaultEventName(WAEventType.GHW_INITIATED_LOGIN_WAY)
                    .build()
                    .track(context);
        }

        @Override
        public void ghwPostLoginWay(Context context, String loginWayCount) {
            // loginWayCount is passed on as the caller's string, not parsed.
            new WAEvent.Builder()
                    .setDefaultEventName(WAEventType.GHW_POST_LOGIN_WAY)
                    .addDefaultEventValue(WAEventParameterName.LOGINWAYCOUNT, loginWayCount)
                    .build()
                    .track(context);
        }

        @Override
        public void ghwInitiatedPlatformLogin(Context context, String channel) {
            new WAEvent.Builder()
                    .setDefaultEventName(WAEventType.GHW_INITIATED_PLATFORM_LOGIN)
                    .addDefaultEventValue(WAEventParameterName.LOGINPLATFORM, channel)
                    .build()
                    .track(context);
        }

        @Override
        public void ghwPostThirdPartyLogin(Context context, String channel, String loginStatus) {
            new WAEvent.Builder()
                    .setDefaultEventName(WAEventType.GHW_POST_THIRD_PARTY_LOGIN)
                    .addDefaultEventValue(WAEventParameterName.LOGINPLATFORM, channel)
                    .addDefaultEventValue(WAEventParameterName.LOGINSTATUS, loginStatus)
                    .build()
                    .track(context);
        }

        @Override
        public void ghwPostWingLogin(Context context, String loginStatus) {
            new WAEvent.Builder()
                    .setDefaultEventName(WAEventType.GHW_POST_WING_LOGIN)
                    .addDefaultEventValue(WAEventParameterName.LOGINSTATUS, loginStatus)
                    .build()
                    .track(context);
        }

        @Override
        public void ghwShowLoginWindow(Context context, boolean showDialog) {
            // showDialog is added as a boolean, unlike the string values of the other funnel
            // events.
            new WAEvent.Builder()
                    .setDefaultEventName(WAEventType.GHW_SHOW_LOGIN_WINDOW)
                    .addDefaultEventValue(WAEventParameterName.SHOWDIALOG, showDialog)
                    .build()
                    .track(context);
        }
    }
}
