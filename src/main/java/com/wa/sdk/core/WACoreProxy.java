/*
 * A static facade over the SDK core: setters store user and session values in the WASdkProperties
 * singleton, and lifecycle calls are passed on to the components registered under the "CORE"
 * module, each looked up through WAComponentFactory by its tag. initialize must run first, because
 * it prepares the lifecycle utility, the network manager and the properties that the component
 * lookups read. Queries about client id and privacy go only to the "WINGA" component, and they
 * return an empty string when no such component is found.
 */
package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.WActivityLifecycleUtil;

import java.util.Map;

public final class WACoreProxy {

    public static void initialize(Activity activity) {
        WActivityLifecycleUtil.getInstance().init(activity);
        WANetworkManager.getInstance().initialized(activity);
        WASdkProperties.getInstance().initialize(activity);
        // WASdkProperties is initialized on the line before, because coreInitialize reads the CORE
        // component list from it; the install campaign is reported only after every CORE component
        // has been initialized.
        coreInitialize(activity);
        reportInstallCampaign(activity);
    }

    public static void setSDKType(int type) {
        WASdkProperties.getInstance().setSDKType(type);
    }

    public static void setClientId(String id) {
        // 设置业务的clientId
        WASdkProperties.getInstance().setClientId(id);
    }

    public static void setUserId(String userId) {
        WASdkProperties.getInstance().setUserId(userId);
    }

    public static void setGameUserId(String userId) {
        WASdkProperties.getInstance().setGameUserId(userId);
    }

    public static void setNickname(String nickname) {
        WASdkProperties.getInstance().setGameUserNickname(nickname);
    }

    public static void setUserFlag(String userFlag) {
        WASdkProperties.getInstance().setUserFlag(userFlag);
    }

    public static String getUserFlag() {
        return WASdkProperties.getInstance().getUserFlag();
    }

    public static void setServerId(String serverId) {
        WASdkProperties.getInstance().setServerId(serverId);
    }

    public static void setLevel(int level) {
        WASdkProperties.getInstance().setLevel(level);
    }

    /**
     * The flag is stored in the shared properties and then pushed to every registered CORE
     * component; a tag for which the factory yields null is skipped.
     */
    public static void setDebugMode(boolean isDebug) {
        WASdkProperties.getInstance().setDebugMode(isDebug);

        Map<String, WAComponent> components = WASdkProperties.getInstance().getComponentsByModule("CORE");
        for (String tag : components.keySet()) {
            WAICore core = WAComponentFactory.createComponent(tag, "CORE");
            if (core != null) {
                core.setDebugMode(isDebug);
            }
        }
    }

    /**
     * Unlike setClientId, which writes to WASdkProperties, the value here comes from the WINGA
     * core component.
     */
    public static String getClientId(Context context) {
        WAICore core = WAComponentFactory.createComponent("WINGA", "CORE");
        if (core != null) {
            return core.getClientId(context);
        }
        return "";
    }

    public static String getPrivacyUpdateTime(Context context) {
        WAICore core = WAComponentFactory.createComponent("WINGA", "CORE");
        if (core != null) {
            return core.getPrivacyUpdateTime(context);
        }
        return "";
    }

    public static String getPrivacyUrl(Context context) {
        WAICore core = WAComponentFactory.createComponent("WINGA", "CORE");
        if (core != null) {
            return core.getPrivacyUrl(context);
        }
        return "";
    }

    /**
     * If no WINGA component is found, the callback is never called.
     */
    public static void showPrivacyUI(Context context, WACallback<WAResult> callback) {
        WAICore core = WAComponentFactory.createComponent("WINGA", "CORE");
        if (core != null) {
            core.showPrivacyUI(context, callback);
        }
    }

    public static void showOpenUrl(Context context, WACallback<WAResult> callback) {
        WAICore core = WAComponentFactory.createComponent("WINGA", "CORE");
        if (core != null) {
            core.showOpenUrl(context, callback);
        }
    }

    private static void coreInitialize(Activity activity) {
        Map<String, WAComponent> components = WASdkProperties.getInstance().getComponentsByModule("CORE");
        for (String tag : components.keySet()) {
            WAICore core = WAComponentFactory.createComponent(tag, "CORE");
            if (core != null) {
                core.initialize(activity);
            }
        }
    }

    private static void reportInstallCampaign(Context context) {
        WAICore core = WAComponentFactory.createComponent("WINGA", "CORE");
        if (core != null) {
            core.reportInstallCampaign(context);
        }
    }

    /**
     * Each registered CORE component gets destroy, in the key order of the map returned by the
     * properties.
     */
    public static void destroy(Context context) {
        Map<String, WAComponent> components = WASdkProperties.getInstance().getComponentsByModule("CORE");
        for (String tag : components.keySet()) {
            WAICore core = WAComponentFactory.createComponent(tag, "CORE");
            if (core != null) {
                core.destroy(context);
            }
        }
    }

    /**
     * The platform tag chooses which CORE component handles the exit; when none is found, the
     * callback gets code 200 at once, and a null callback is then ignored.
     */
    public static void exitGame(Activity activity, String platform, WACallback<WAResult> callback){
        WAICore coreExit = WAComponentFactory.createComponent(platform, "CORE");
        if(coreExit == null){
            if(callback != null) {
                callback.onSuccess(200,"exit success",null);
            }
        }else {
            coreExit.exitGame(activity,callback);
        }

    }

    public static void clearClientId(Context context) {
        WASdkProperties.getInstance().clearClientId(context);
    }
}
