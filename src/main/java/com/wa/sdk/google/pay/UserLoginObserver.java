/*
 * On a login result with code 200, starts the server-directed consume on a new thread. If the
 * manager is initialized, it also schedules the unconsumed-purchase query five seconds later.
 */
package com.wa.sdk.google.pay;

import android.os.Handler;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GgConstants;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.observer.WAUserObserver;

import java.net.HttpURLConnection;

class UserLoginObserver extends WAUserObserver {

    final GooglePayManager payManager;

    UserLoginObserver(GooglePayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void onLoginResult(int code, String msg, WALoginResult result) {
        if (HttpURLConnection.HTTP_OK == code) {
            LogUtil.i(GgConstants.TAG, "Google支付上报，监听登录成功，立即查询手动消耗，并在5s后查询未消耗...");
            new Thread(this::triggerHandConsume).start();
            if (payManager.initialized) {
                // new Handler() binds to the calling thread's looper, so onLoginResult must run on
                // a thread that has one; the delayed query then runs on that thread.
                new Handler().postDelayed(this::triggerUnconsumedQuery, 5000);
            }
        }
    }

    private void triggerHandConsume(){
        payManager.syncHandConsume();
    }

    private void triggerUnconsumedQuery(){
        payManager.queryUnconsumedPurchases();
    }

    @Override
    public void onLogout() {
    }
}
