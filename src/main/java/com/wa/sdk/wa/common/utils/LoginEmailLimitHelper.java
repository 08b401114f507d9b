/*
 * Counts wrong email passwords in shared preferences and freezes email login once five have built
 * up. isFrozen reads the freeze start time, recordFailureTimes raises the count and sets that
 * time, and reset clears both keys. The freeze start time is the only clock, and reading it after
 * the limit has passed clears everything.
 */
package com.wa.sdk.wa.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.wa.R;

/**
 * Email login limit: after MAX_FAILURE_TIMES wrong passwords in a row, email login is frozen for
 * FROZEN_MILLIS. A successful login or password reset clears the count. Kept in "wa_sdk_config".
 */
public class LoginEmailLimitHelper {

    private static final int MAX_FAILURE_TIMES = 5;
    /**
     * 30 minutes, which is 1,800,000 ms.
     */
    private static final long FROZEN_MILLIS = 30 * 60 * 1000L;

    private final Context context;
    private final SharedPreferences preferences;

    public LoginEmailLimitHelper(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(WAConfig.SHARE_PRE_CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * Once the freeze time has passed, the limit starts over.
     */
    public boolean isFrozen() {
        long frozenTime = preferences.getLong(WAConfig.SP_KEY_LOGIN_EMAIL_FROZEN_TIME, 0);
        // 0 is the default for a missing key and means no freeze was ever started.
        if (frozenTime == 0) {
            return false;
        }
        // Example: frozen at t and checked at t+29 min gives 1,740,000 < 1,800,000, so login is
        // still frozen; at t+30 min the freeze is over.
        if (System.currentTimeMillis() - frozenTime < FROZEN_MILLIS) {
            return true;
        }
        // Clears the failure count too, so the next wrong password counts from 1.
        reset();
        return false;
    }

    public void showOverTips() {
        Toast.makeText(context, R.string.wa_sdk_login_email_frozen, Toast.LENGTH_LONG).show();
    }

    /**
     * Counts one failure; the one that reaches the limit starts the freeze.
     */
    public void recordFailureTimes() {
        int times = preferences.getInt(WAConfig.SP_KEY_LOGIN_EMAIL_FAILURE_TIMES, 0) + 1;
        SharedPreferences.Editor editor = preferences.edit()
                .putInt(WAConfig.SP_KEY_LOGIN_EMAIL_FAILURE_TIMES, times);
        // Because of >=, every failure from the fifth on writes a new start time, so a failure
        // recorded during a freeze restarts the 30 minutes.
        if (times >= MAX_FAILURE_TIMES) {
            editor.putLong(WAConfig.SP_KEY_LOGIN_EMAIL_FROZEN_TIME, System.currentTimeMillis());
        }
        editor.apply();
    }

    public void reset() {
        preferences.edit()
                .remove(WAConfig.SP_KEY_LOGIN_EMAIL_FAILURE_TIMES)
                .remove(WAConfig.SP_KEY_LOGIN_EMAIL_FROZEN_TIME)
                .apply();
    }
}
