/*
 * Bridges JavaScript in a WebView page to native code. Every public method is exposed to page
 * scripts and works in one of three ways: it forwards to a method of the single MainActivity held
 * since construction, it builds a WAEvent and tracks it against that activity, or it sets player
 * fields on WACoreProxy. WebView runs bridge methods on its own background thread, so calls that
 * show UI are posted with runOnUiThread, while the rest run directly on that thread.
 */
package com.quaririo.loap;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.track.model.WAEvent;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

class WebAppInterface {
    private MainActivity mMainActivity;

    /** Instantiate the interface and set the context */
    public WebAppInterface(BaseMainActivity activity) {
        // The cast requires the passed activity to be a MainActivity at runtime, otherwise
        // construction throws ClassCastException.
        mMainActivity = (MainActivity)activity;
    }

    @JavascriptInterface
    public void toPay(final String productId, final String extInfo) {
        // The product id and extra info reach sdkPay unchanged, on the bridge thread.
        mMainActivity.sdkPay(productId, extInfo);
    }

    @JavascriptInterface
    public void toRefush() {
        // Calls login directly on the bridge thread, while toLogin posts sdkLogin to the UI
        // thread.
        mMainActivity.login();
    }//需要游戏调用次接口重新登录并请求数据。

    @JavascriptInterface
    public void toLoginOut() {
        mMainActivity.sdkLoginOut();
    }//游戏注销调用此接口。

    //Report
    @JavascriptInterface
    public void toReport(String eventName) {
        // Tracks only the event name, with no attached values.
        WAEvent waEvent = new WAEvent.Builder()
                .setDefaultEventName(eventName)
                .build();
        waEvent.track(mMainActivity);
    }

    @JavascriptInterface
    public void toReportLevel(String eventName, int level) {
        // Only this exact name gets the level appended: eventName "ghw_self_lv" with level 12 is
        // tracked as "ghw_self_lv_12". Any other name is tracked unchanged and the level is
        // dropped.
        if ("ghw_self_lv".equals(eventName)) {
            eventName = eventName + "_" + level;
        }
        WAEvent waEvent = new WAEvent.Builder()
                .setDefaultEventName(eventName)
                .build();
        waEvent.track(mMainActivity);
    }

    @JavascriptInterface
    public void toReportEnterGame(String eventName, int jsbIsNewRole) {
        WAEvent.Builder builder = new WAEvent.Builder()
                .setDefaultEventName(eventName);
        // The int is attached as-is under isFirstEnter; no mapping to a boolean is done here.
        builder.addDefaultEventValue("isFirstEnter", jsbIsNewRole);
        WAEvent waEvent = builder.build();
        waEvent.track(mMainActivity);
    }

    @JavascriptInterface
    public void toReportPayEnd(String eventName, String jsbItemName, int jsbValue, float jsbPriceUsd) {
        WAEvent.Builder builder = new WAEvent.Builder()
                .setDefaultEventName(eventName);

        builder.addDefaultEventValue("itemName", jsbItemName);
        builder.addDefaultEventValue("itemAmount", jsbValue);
        // Item name, amount and price are attached under fixed keys, with the price kept as a
        // float.
        builder.addDefaultEventValue("price", jsbPriceUsd);
        WAEvent waEvent = builder.build();
        waEvent.track(mMainActivity);
    }

    @JavascriptInterface
    public void toReportCreateRole(String eventName, String logNickName, long jsbReturnDate) {
        WAEvent.Builder builder = new WAEvent.Builder()
                .setDefaultEventName(eventName);

        builder.addDefaultEventValue("nickname", logNickName);
        // The long timestamp is attached unconverted as registerTime.
        builder.addDefaultEventValue("registerTime", jsbReturnDate);
        WAEvent waEvent = builder.build();
        waEvent.track(mMainActivity);
    }

    @JavascriptInterface
    public void toReportRoleInfoUpdate(String eventName, String jsbNewName) {
        WAEvent.Builder builder = new WAEvent.Builder()
                .setDefaultEventName(eventName);

        builder.addDefaultEventValue("nickname", jsbNewName);
        WAEvent waEvent = builder.build();
        waEvent.track(mMainActivity);
    }

    @JavascriptInterface
    public void toOpenUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector leaves the intent implicit, so it resolves only by
        // the view action, the browsable category and the parsed URI.
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setData(uri);
        mMainActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void toClearnCache() {
        // Clears the cache held by the shared interceptor singleton, not per page.
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    @JavascriptInterface
    public void toDownloadGHGApk() {
        // Posted to the UI thread; the bridge call returns before the download method runs.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.sdkDownloadGHGApk();
            }
        });
    }

    @JavascriptInterface
    public void toAlert(final String msg) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Touching outside the dialog does not close it; title and button text come from
                // string resources, and msg is shown as given.
                new MyAlertDialog(mMainActivity).builder()
                        .setCanceledOnTouchOutside(false)
                        .setTitle(mMainActivity.getString(R.string.app_tip))
                        .setMsg(msg)
                        .setPositiveButton(mMainActivity.getString(R.string.app_sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        });
    }

    @JavascriptInterface
    public boolean hasOpenAiHelp() {
        return WACscProxy.isOpenAiHelp();
    }

    @JavascriptInterface
    public void toShowOpenAiHelp() {
        // openAiHelpV2 is only called when the proxy reports the feature on; otherwise the call
        // does nothing.
        if (WACscProxy.isOpenAiHelp()) {
            WACscProxy.openAiHelpV2();
        }
    }

    @JavascriptInterface
    public void toOpenCustomServer() {

    }


    @JavascriptInterface
    public void toShowUserCenter() {
        mMainActivity.sdkShowUserCenter();
    }

    @JavascriptInterface
    public void toQueryBoundAccount() {
        mMainActivity.sdkQueryBoundAccount();
    }

    @JavascriptInterface
    public boolean hasPrivacy() {
        // The result is returned to the page synchronously, so sdkHasPrivacy runs on the bridge
        // thread.
        return mMainActivity.sdkHasPrivacy();
    }

    @JavascriptInterface
    public void toShowPrivacy() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.sdkShowPrivacy();
            }
        });

    }

    @JavascriptInterface
    public void toLogin() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.sdkLogin();
            }
        });
    }

    @JavascriptInterface
    public void toExit() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.alertExit();
            }
        });
    }

    @JavascriptInterface
    public void showShopComment() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.sdkOpenComment();
            }
        });
    }

    @JavascriptInterface
    public void toOpenAccountManager() {
        // Runs directly on the bridge thread, unlike toDeleteAccount, which is posted to the UI
        // thread.
        mMainActivity.sdkOpenAccountManager();
    }

    @JavascriptInterface
    public void toBindAccount() {
        mMainActivity.sdkBindAccount();
    }

    @JavascriptInterface
    public void toDeleteAccount() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.sdkDeleteAccount();
            }
        });
    }

    @JavascriptInterface
    public void toSetSDKData(String jsbJsonReportStr) {
        // A null or empty string is ignored, so no field is changed.
        if (jsbJsonReportStr != null) {
            if (!jsbJsonReportStr.isEmpty()) {
                // Maps serverId, roleId, roleName and roleLevel to server id, game user id,
                // nickname and level. For example
                // {"serverId":"s1","roleId":"r9","roleName":"hero","roleLevel":5} sets level 5.
                JSONObject jsonObject = JSONObject.parseObject(jsbJsonReportStr);
                //基本信息上报 上报日志需要这些字段数据
                WACoreProxy.setServerId(jsonObject.getString("serverId"));
                WACoreProxy.setGameUserId(jsonObject.getString("roleId"));
                WACoreProxy.setNickname(jsonObject.getString("roleName"));
                WACoreProxy.setLevel(jsonObject.getInteger("roleLevel"));
            }
        }
    }

    @JavascriptInterface
    public void toSetNickName(String nickname) {
        // Has the same effect as onRename. Whichever setter runs last, including the one in
        // toSetSDKData, decides the stored nickname.
        WACoreProxy.setNickname(nickname);
    }

    @JavascriptInterface
    public void onCreateRole(String playerInfo) {
    }

    @JavascriptInterface
    public void onEnterGame(String playerInfo) {
    }

    @JavascriptInterface
    public void onEnterLogin() {
    }

    @JavascriptInterface
    public void onLevelUp(int lv) {
        // Overwrites any level set earlier through toSetSDKData.
        WACoreProxy.setLevel(lv);
    }

    @JavascriptInterface
    public void onRename(String nickname) {
        WACoreProxy.setNickname(nickname);
    }

    @JavascriptInterface
    public void toRequireNotifyPermission() {
        // Called directly on the bridge thread, without posting.
        mMainActivity.sdkRequireNotifyPermission();
    }

    @JavascriptInterface public String getPackageName() {
        // Returns the host activity's package name to the page.
        return mMainActivity.getPackageName();
    }
}
