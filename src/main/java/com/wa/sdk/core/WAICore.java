/*
 * The base type for CORE module components, which WACoreProxy obtains from WAComponentFactory and
 * calls. Only initialize and setDebugMode are abstract; every other hook defaults to doing
 * nothing, returning false or returning an empty string, so a component overrides only what it
 * supports.
 */
package com.wa.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public abstract class WAICore {

    public void onAppCreate(Application application) {}

    public abstract void initialize(Activity activity);

    public abstract void setDebugMode(boolean debug);

    public void destroy(Context context) {}

    public boolean loadOnlineParameterAndWaite() { return false;}

    public void reportInstallCampaign(Context context) {}

    public String getClientId(Context context) {return "";}

    public String getGGAdvertisingId(Context context) { return ""; }

    /**
     * The result is delivered through the callback, and the default never calls it.
     */
    public void getHWAdvertisingId(Context context, WACallback<String> callback) {}

    public void fetchDeferredAppLinkData(Context context, WACallback<String> callback) {}

    public String getPrivacyUpdateTime(Context context) {return "";}

    public String getPrivacyUrl(Context context) {return "";}

    public void showPrivacyUI(Context context, WACallback<WAResult> callback) {}


    public void exitGame(Activity activity,WACallback<WAResult> callback){}

    public void showOpenUrl(Context context, WACallback<WAResult> callback) {}
}
