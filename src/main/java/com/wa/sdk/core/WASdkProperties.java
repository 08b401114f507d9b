/*
 * Holds one process-wide store of SDK settings and device, user and session values, filled in by
 * initialize() from manifest meta-data, preference files and bundled asset configs. initialize()
 * calls initComponents() first, so the platform-to-component table is built even when the
 * meta-data check then throws. Many getters read from the two preference helpers, which
 * initialize() creates, so those getters need initialize() to have run. Values set before
 * initialize(), such as the client id or login flow type, are held in fields and written to
 * preferences once the helpers exist. Most accessors synchronize on the instance, and the
 * component lookups also lock the component map.
 */
package com.wa.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.track.WAITrack;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public final class WASdkProperties {

    public static final String SDK_ID = "com.wa.sdk";
    public static final String DEFAULT_PLATFORM = "android";

    public static final String VALUE_INVALID = "-1";
    public static final String VALUE_UNKNOWN = "_unknown";
    public static final String VALUE_ORGANIC = "_organic";
    public static final String VALUE_OTHERS = "others";

    private static final String SDK_CONFIG_FILE = "wa_sdk_config.xml";
    private static final String SDK_CONFIG_FILE_PATH = "wingsdk";
    private static final String SDK_CONFIG_FILE_REGULAR_EXPRESSION = "wa_sdk_impl_config_\\w*.xml";

    private static WASdkProperties mInstance;

    private WASdkProperties() {

    }

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls still
     * share one object.
     */
    public static WASdkProperties getInstance() {
        synchronized (WASdkProperties.class) {
            if (null == mInstance) {
                mInstance = new WASdkProperties();
            }

            return mInstance;
        }
    }

    private WASharedPrefHelper mSdkConfigSPHelper;

    private WASharedPrefHelper mLoginSPHelper;

    /**
     * sdk app id, from the meta-data config
     */
    private static final String META_KEY_SDK_APP_ID     = "com.wa.sdk.APP_ID";
    /**
     *  sdk appkey, from the meta-data config
     */
    private static final String META_KEY_SDK_APP_KEY    = "com.wa.sdk.APP_KEY";
    /**
     * sdk http base url, from the meta-data config
     */
    private static final String META_KEY_SDK_HTTP_BASE_URL    = "com.wa.sdk.HTTP_BASE_URL";

    private String mSdkAppId, mSdkAppKey, mSdkBaseUrl;

    private int mPublishAppVer;
    /**
     * Built by initComponents(): either the main config's version, or the SDK version string
     * followed by each implementation config's version.
     */
    private String mSdkFingerId = VALUE_UNKNOWN;
    /**
     * android
     */
    private String mOS = DEFAULT_PLATFORM;

    private String mAppPackageName = "";
    private String mAndroidId = VALUE_UNKNOWN;
    private String mClientId = VALUE_UNKNOWN;
    private String mDeviceId = VALUE_UNKNOWN;
    private String mMac = VALUE_UNKNOWN;
    private String mUserId = VALUE_INVALID;
    private String mPlatformUserName = "";
    private String mGameUserId = VALUE_INVALID;
    private String mGameUserNickname = "";
    private String mServerId = VALUE_UNKNOWN;
    private Integer mLevel = 0;
    private String mSessionId = VALUE_UNKNOWN;
    private String mAppSessionId = VALUE_UNKNOWN;
    private String mChannel = "";
    private int mLoginFlowType = 1;

    /**
     * if call init function
     */
    private boolean mInitialized = false;
    private boolean mInitComponent = false;

    private String mCollectionInfo = "";

    /**
     * True when setClientId() ran before the preference helper existed; initialize() then saves
     * the held id and clears the flag.
     */
    private boolean mClientSetWithUnSave = false;

    /**
     * Free-form key/value store filled by addProperty() and read by getProperty(); it is kept
     * apart from the preference files.
     */
    private final Bundle mProperties = new Bundle();

    private Context mApplicationContext = null;

    /**
     * supported component list
     * key: component platform name
     * value(map): key-Component Name
     *             value-WAComponent
     */
    private final SortedMap<String,SortedMap<String, WAComponent>> mSupportedComponents = new TreeMap<>();
    private boolean mDebugMode = false;
    private final String SP_KEY_ENABLE_TRACKING = "sdk_enable_tracking";

    private String userFlag = "";

    @SuppressWarnings("deprecation")
    public void initialize(Context context) {
        // Repeat calls return at once, but a call that threw leaves the flag false, so a later
        // call runs the whole sequence again.
        if (mInitialized) return;

        mApplicationContext = context.getApplicationContext();

        // Components are loaded before the meta-data check, so the component table is available
        // even if initialize() then throws.
        initComponents(context);

        // read meta-data config meta
        final Bundle datas = WAUtil.getMataDatasFromManifest(context);
        if (null == datas || datas.isEmpty()) {
            mInitialized = false;
            throw new IllegalStateException("Meta-data config error");
        }

        checkMetaData(datas);

        mSdkConfigSPHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        // Tracking is switched back on at every successful initialize(), whatever
        // setTrackingEnable() stored before.
        mSdkConfigSPHelper.saveBoolean(SP_KEY_ENABLE_TRACKING, true);

        // checkMetaData() has already made sure all three keys exist; String.valueOf turns each
        // stored value into text.
        mSdkAppId =  String.valueOf(datas.get(META_KEY_SDK_APP_ID));
        mSdkAppKey = String.valueOf(datas.get(META_KEY_SDK_APP_KEY));
        mSdkBaseUrl = String.valueOf(datas.get(META_KEY_SDK_HTTP_BASE_URL));

        mOS = DEFAULT_PLATFORM;
        mAndroidId = WAUtil.getAndroidId(context);

        // An id given through setClientId() before initialize() wins and is saved now; otherwise
        // the id comes from WACoreProxy.
        if (mClientSetWithUnSave){
            mSdkConfigSPHelper.saveString("wa_sdk_client_id", mClientId);
            mClientSetWithUnSave = false;
        }else{
            mClientId = WACoreProxy.getClientId(context);
        }

        LogUtil.w ("WA_INTERFACE_3.20.0", "appId=" + mSdkAppId + ", clientId=" + mClientId);

        mDeviceId = WAUtil.getDeviceId(context);
        if (null == mDeviceId || mDeviceId.length() == 0) {
            mDeviceId = VALUE_UNKNOWN;
        }
        mMac = WAUtil.getMac(context);

        mChannel = WAUtil.getChannelFromMetaInf(context, "WA");

        mCollectionInfo = createCollectionInfo(context);

        mLoginSPHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_login_config");
        // A value of 1 is the default, so the stored flow is loaded. Any other value was set
        // through setLoginFlowType() before the helper existed, and it is saved here instead.
        if(1 == mLoginFlowType){
            mLoginFlowType = mLoginSPHelper.getInt("wa_sdk_login_flow", 1);
        }else{
            mLoginSPHelper.saveInt("wa_sdk_login_flow", mLoginFlowType);
        }

        mAppPackageName = context.getPackageName();

        try {
            // If the package lookup fails, the error is logged and mPublishAppVer stays 0.
            mPublishAppVer = context.getPackageManager().getPackageInfo(mAppPackageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w("GhwSdkProperties", "---Error happen when getting the app version code---"+e.getMessage());
        }

        mInitialized = true;
    }

    /**
     * Scans the assets folder "wingsdk". Each implementation config matching the pattern adds its
     * components and version. The main config replaces the fingerprint with its own version and
     * stops the scan. Example: implementation files with versions "a" then "b" and no main file
     * give "3.20.0_a_b".
     */
    public void initComponents(Context context) {
        // The flag is set even when reading or parsing failed, so a failed scan is not retried on
        // a later call.
        if (mInitComponent) {
            LogUtil.d("WA_INTERFACE_3.20.0", "Components already init & skip");
            return;
        }
        WASdkConfig config = null;
        try {
            final String[] fileNames = context.getAssets().list(SDK_CONFIG_FILE_PATH);
            StringBuilder sb = new StringBuilder("3.20.0");

            // Files are visited in the order list() returns them, so implementation configs listed
            // after the main config are never read.
            for (String fname : fileNames) {
                if (fname.matches(SDK_CONFIG_FILE_REGULAR_EXPRESSION)) {
                    final WASdkConfig implConfig;
                    try (InputStream is = context.getAssets().open(SDK_CONFIG_FILE_PATH + '/' + fname)) {
                        implConfig = WASdkConfigParser.parse(is);
                    }

                    if (null != implConfig) {
                        sb.append('_').append(implConfig.getVersion());
                        // putAll on the outer map replaces a whole platform entry, so a later file
                        // with the same platform key overrides the earlier one's inner map instead
                        // of merging into it.
                        mSupportedComponents.putAll(implConfig.getSupportedComponents());
                    }

                } else if (SDK_CONFIG_FILE.equals(fname)) {
                    try (InputStream is = context.getAssets().open(SDK_CONFIG_FILE_PATH + '/' + SDK_CONFIG_FILE)) {
                        config = WASdkConfigParser.parse(is);
                    }
                    mSupportedComponents.putAll(config.getSupportedComponents());
                    // the main config file ends the scan
                    break;
                }
            }

            if (null == config)
                mSdkFingerId = sb.toString();
            else
                mSdkFingerId = config.getVersion();

        } catch (IOException e) {
            LogUtil.e("WA_INTERFACE_3.20.0", "sdk config file not found." + e);
        } catch (XmlPullParserException e) {
            LogUtil.e("WA_INTERFACE_3.20.0", "sdk config file parse error." + e);
        }

        mInitComponent = true;
        LogUtil.d("WA_INTERFACE_3.20.0", "Components init success");
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Replaces any earlier value for the key.
     */
    public void addProperty(String key, String value) {
        if (mProperties.containsKey(key)) {
            mProperties.remove(key);
        }

        mProperties.putString(key, value);
    }


    public String getProperty(String key) {
        // A missing key gives an empty string, not null.
        return mProperties.getString(key, "");
    }


    /**
     * Builds the JSON device snapshot stored in mCollectionInfo. JSONObject.putOpt skips a pair
     * whose value is null, so such keys are simply absent. sessionId, level and network are
     * captured now and refreshed later by getCollectionInfo().
     */
    private String createCollectionInfo(Context context) {
        JSONObject object = new JSONObject();

        try {
            object.putOpt("idfa", "");
            object.putOpt("ipaAmount", 1);
            object.putOpt("level", getInstance().getLevel());
            object.putOpt("sessionId", getInstance().getSessionId());
            object.putOpt("deviceId", getInstance().getDeviceId());
            object.putOpt("device", Build.DEVICE);
            object.putOpt("tz", WAUtil.getTimeZone());
            object.putOpt("deviceType", WAUtil.getDeviceType());

            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // With no telephony service the operator is recorded as VALUE_UNKNOWN.
            final String op = (null == telMgr) ? VALUE_UNKNOWN : telMgr.getNetworkOperatorName();
            object.putOpt("op", op);

            final NetworkInfo networkInfo = WANetworkManager.getInstance().getCurrentNetwork();
            object.putOpt("network", (null != networkInfo ? networkInfo.getTypeName(): VALUE_UNKNOWN));

            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Screen size is written as width*height in pixels, for example "1080*2340".
            object.putOpt("resolution", dm.widthPixels + "*" + dm.heightPixels);

            object.putOpt("model", Build.MODEL);
            object.putOpt("product", Build.PRODUCT);
            object.putOpt("deviceBrand", Build.BRAND);
        } catch (JSONException e) {
            LogUtil.e("WASdkProperties", LogUtil.getStackTrace(e));
        }

        return object.toString();
    }

    /**
     * The preference helper is created in initialize(), so this and the other preference-backed
     * accessors need initialize() to have run first.
     */
    public void setSDKType(int value) {
        mSdkConfigSPHelper.saveInt("wa_sdk_type", value);
    }

    public int getSDKType() {
        return mSdkConfigSPHelper.getInt("wa_sdk_type", 0);
    }

    public void setTrackingEnable(boolean value) {
        // Calls made before initialize() are ignored, because the preference helper does not exist
        // yet.
        if (mInitialized) mSdkConfigSPHelper.saveBoolean(SP_KEY_ENABLE_TRACKING, value);
    }

    public boolean isTrackingEnabled() {
        // Before initialize(), tracking counts as enabled. Afterwards the stored flag decides, and
        // it defaults to true.
        return (!mInitialized) || mSdkConfigSPHelper.getBoolean(SP_KEY_ENABLE_TRACKING, true);
    }

    public synchronized void setUserId(String userId) {
        mUserId = userId;

        // The new id is also pushed to every tracking component, so those components see the same
        // user as this store.
        setUserIdForTrackModule(userId);
    }

    public synchronized String getUserId() {
        return mUserId;
    }

    public synchronized void setPlatformUserName(String userName){
        mPlatformUserName = userName;
    }

    public synchronized String getPlatformUserName(){
        return mPlatformUserName;
    }

    public synchronized void setGameUserId(String gameUserId) {
        mGameUserId = gameUserId;
        LogUtil.i ("WA_INTERFACE_3.20.0", "setGameUserId:" + gameUserId);
    }

    public synchronized String getGameUserId() {
        return mGameUserId;
    }

    public synchronized void setGameUserNickname(String gameUserNickname) {
        mGameUserNickname = gameUserNickname;
        LogUtil.i ("WA_INTERFACE_3.20.0", "SetNickName:" + gameUserNickname);
    }

    public synchronized String getGameUserNickname() {
        return mGameUserNickname;
    }

    public synchronized void setServerId(String serverId) {
        mServerId = serverId;
        LogUtil.i ("WA_INTERFACE_3.20.0", "setServerId:" + serverId);
    }

    public synchronized String getServerId() {
        return mServerId;
    }

    public synchronized void setLevel(int level) {
        mLevel = level;
        LogUtil.i ("WA_INTERFACE_3.20.0", "setLevel:" + level);
    }

    public synchronized void updateSessionId() {
        try {
            // The session id is the MD5 hex of the current time in milliseconds, the app id and
            // the device id joined as text. If MD5 is unavailable, the previous id is kept.
            mSessionId = WAUtil.getMD5Hex(System.currentTimeMillis() + mSdkAppId + mDeviceId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    public synchronized String getSessionId() {
        return mSessionId;
    }

    public synchronized void updateAppSessionId() {
        try {
            // Computed the same way as the session id but stored separately, so the two ids change
            // independently.
            mAppSessionId = WAUtil.getMD5Hex(System.currentTimeMillis() + mSdkAppId + mDeviceId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public synchronized String getAppSessionId() {
        return mAppSessionId;
    }

    public synchronized int getLevel() {
        return mLevel;
    }

    public synchronized String getSdkAppId() {
        return mSdkAppId;
    }

    public synchronized String getSdkAppKey() {
        return mSdkAppKey;
    }

    public synchronized String getSdkId(){ return SDK_ID; }

    public synchronized int getPatchId() {
        return mSdkConfigSPHelper.getInt("wa_sdk_patch_id", 0);
    }

    public synchronized int getPatchVersion() {
        return mSdkConfigSPHelper.getInt("wa_sdk_patch_version", 0);
    }

    public synchronized String getAppPackageName() {
        return mAppPackageName;
    }

    public synchronized int getPublishAppVer() {
        return mPublishAppVer;
    }

    public synchronized void setPatchVersion(int version) {
        mSdkConfigSPHelper.saveInt("wa_sdk_patch_version", version);
    }

    public synchronized String getSdkFingerId() {
        return mSdkFingerId;
    }

    public synchronized String getOS() {
        return mOS;
    }

    public synchronized String getSdkRequestBaseUrl(){
        return mSdkBaseUrl;
    }

    public synchronized String getAndroidId() {
        return mAndroidId;
    }

    public synchronized void setClientId(String clientId) {
        // If the preference helper exists, the id is saved at once; otherwise initialize() saves
        // it later, as the flag below records.
        mClientId = clientId;
        // saved later in initialize() if the preferences are not ready yet
        if (mSdkConfigSPHelper == null) {
            mClientSetWithUnSave = true;
        }else{
            mSdkConfigSPHelper.saveString("wa_sdk_client_id", mClientId);
        }
    }

    public synchronized String getClientId() {
        // This compares references, so the lookup runs while the field still holds the
        // VALUE_UNKNOWN constant itself, as after construction or clearClientId().
        if (mClientId == VALUE_UNKNOWN) {
            mClientId = WACoreProxy.getClientId(getApplicationContext());
        }

        return mClientId;
    }

    public synchronized String getDeviceId() {
        return mDeviceId;
    }

    public synchronized String getMac() {
        return mMac;
    }

    public synchronized String getChannel() {
        return mChannel;
    }

    /**
     * Re-parses the cached JSON, replaces sessionId, level and network with current values, and
     * caches the result again. If parsing fails, the previous text is returned unchanged.
     */
    public synchronized String getCollectionInfo() {
        //update session id, level and network type before
        try {
            final JSONObject jsonObject = new JSONObject(mCollectionInfo);
            if (jsonObject.has("sessionId"))
                jsonObject.remove("sessionId");
            jsonObject.putOpt("sessionId", getInstance().getSessionId());

            if (jsonObject.has("level"))
                jsonObject.remove("level");
            jsonObject.putOpt("level", getInstance().getLevel());

            if (jsonObject.has("network"))
                jsonObject.remove("network");

            final NetworkInfo networkInfo = WANetworkManager.getInstance().getCurrentNetwork();
            jsonObject.putOpt("network", null == networkInfo ? VALUE_UNKNOWN : networkInfo.getTypeName());

            mCollectionInfo = jsonObject.toString();

        } catch (JSONException e) {
            LogUtil.e ("WA_INTERFACE_3.20.0", LogUtil.getStackTrace (e));
        }

        return mCollectionInfo;
    }

    /**
     * Counts as logged in only when a user id is set and is not VALUE_INVALID, and the login
     * preferences hold a non-empty token. Before initialize() the login helper is null and the
     * token stays null.
     */
    public synchronized boolean isLogin() {

        String waToken = null;
        if(null != mLoginSPHelper){
            waToken = mLoginSPHelper.getString("wa_sdk_login_wa_token", "");
        }

        return !StringUtil.isEmpty (mUserId) && !VALUE_INVALID.equals (mUserId) && !StringUtil.isEmpty(waToken);
    }

    public synchronized boolean isOnServer() {
        // A server counts as chosen once the server id is non-empty and no longer VALUE_UNKNOWN.
        return !StringUtil.isEmpty (mServerId) && !VALUE_UNKNOWN.equals (mServerId);
    }


    /**
     * Restores the user, game and server fields to their initial defaults. Session ids, the client
     * id and the stored login token are left as they are.
     */
    public synchronized void logout() {
        mUserId = VALUE_INVALID;
        mGameUserId = VALUE_INVALID;
        mServerId = VALUE_UNKNOWN;
        mLevel = 0;
        mPlatformUserName = "";
        mGameUserNickname = "";
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
        LogUtil.setDebugMode(mDebugMode);
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    public boolean isExtendEnabled() {
        // Before initialize(), extend features count as enabled, while hot patching below counts
        // as disabled; after it, both read stored flags that default to true.
        if (!mInitialized)
            return true;

        return mSdkConfigSPHelper.getBoolean("wa_sdk_enable_extend", true);
    }

    public boolean isHotPatchEnabled() {
        if (!mInitialized)
            return false;

        return mSdkConfigSPHelper.getBoolean("wa_sdk_enable_patch", true);
    }

    /**
     * Platform aliases are folded first: GUEST, WINGA and APPSELF look up "WINGA", and
     * R2_INTEGRATION and GHG_INTEGRATION look up "WEB_LOGIN". For example, ("GUEST", "TRA") checks
     * the "WINGA" entry for "TRA".
     */
    public synchronized boolean isComponentSupported(String waplat, String component) {
        if (StringUtil.isEmpty(waplat) || StringUtil.isEmpty(component)) return false;

        if (isWebLoginPlatform(waplat)) {
            waplat = "WEB_LOGIN";
        } else if (isWaLoginPlatform(waplat)) {
            waplat = "WINGA";
        }
        synchronized (mSupportedComponents) {
            return mSupportedComponents.containsKey(waplat) && mSupportedComponents.get(waplat).containsKey(component);
        }
    }

    /**
     * Returns null for empty arguments, an unknown platform or an unknown component name; aliases
     * are folded as in isComponentSupported().
     */
    public synchronized WAComponent getComponent(String waplat, String component) {
        if (StringUtil.isEmpty(waplat) || StringUtil.isEmpty(component)) return null;

        if (isWebLoginPlatform(waplat)) {
            waplat = "WEB_LOGIN";
        } else if (isWaLoginPlatform(waplat)) {
            waplat = "WINGA";
        }
        synchronized (mSupportedComponents) {
            if (!mSupportedComponents.containsKey(waplat))
                return null;

            return mSupportedComponents.get(waplat).get(component);
        }
    }

    /**
     * Returns the stored inner map itself, not a new map, or null when the folded platform has no
     * entry; only an empty name gives a new empty map.
     */
    public synchronized SortedMap<String, WAComponent> getCompoentsByPlatform(String waplat) {
        if (StringUtil.isEmpty(waplat)) return new TreeMap<>();

        if (isWebLoginPlatform(waplat)) {
            waplat = "WEB_LOGIN";
        } else if (isWaLoginPlatform(waplat)) {
            waplat = "WINGA";
        }
        synchronized (mSupportedComponents) {
            return mSupportedComponents.get(waplat);
        }
    }

    /**
     * Collects one component per platform under the given module name, keyed by platform. For
     * example, platforms A and B that both list "TRA" give {A: A's TRA, B: B's TRA}.
     */
    public synchronized SortedMap<String, WAComponent> getComponentsByModule(String modName) {
        if (StringUtil.isEmpty(modName)) return new TreeMap<>();

        synchronized (mSupportedComponents) {
            final SortedMap<String, WAComponent> modules = new TreeMap<>();
            for (final String platform : mSupportedComponents.keySet()) {
                final SortedMap<String, WAComponent> platformComponents = mSupportedComponents.get(platform);
                if (platformComponents.containsKey(modName)) {
                    modules.put(platform, platformComponents.get(modName));
                }
            }

            return modules;
        }
    }

    /**
     * True for any name that isComponentSupported() and the other lookups fold into a shared key.
     */
    public boolean isMultiPlatformModule(String waplat) {
        return isWebLoginPlatform(waplat) ||
                isWaLoginPlatform(waplat);
    }

    public boolean isWaLoginPlatform(String waplat){
        return "GUEST".equals(waplat) ||
                "WINGA".equals(waplat) ||
                "APPSELF".equals (waplat);
    }

    public boolean isWebLoginPlatform(String waplat) {
        return "R2_INTEGRATION".equals(waplat) ||
                "GHG_INTEGRATION".equals (waplat);
    }

    /**
     * Only the raw names listed here get a display name; aliases such as GUEST are not folded and
     * come back unchanged.
     */
    public String getChannelDisplayName(String platform){
        if (TextUtils.isEmpty(platform)) {
            return "";
        }
        switch (platform){
            case "WINGA":
                return "Mobile/Email";
            case "R2_INTEGRATION":
                return "R2Games";
            case "GHG_INTEGRATION":
                return "Game Hollywood Games";
            default:
                return platform;
        }
    }

    public void setLoginFlowType(int loginFlowType) {
        // Only flows 1 and 2 are accepted; any other value is ignored. Before initialize() the
        // value stays only in the field and is saved there later.
        if(1 == loginFlowType ||
                2 == loginFlowType) {
            mLoginFlowType = loginFlowType;
            if(null != mLoginSPHelper){
                mLoginSPHelper.saveInt("wa_sdk_login_flow", loginFlowType);
            }
        }
    }

    public int getLoginFlowType(){
        return mLoginFlowType;
    }


    /**
     * Checks the keys in order app id, app key, base url, and throws on the first one missing,
     * naming that key in the message.
     */
    private void checkMetaData(Bundle metaData) {
        if (!metaData.containsKey(META_KEY_SDK_APP_ID)) {
            mInitialized = false;
            throw new IllegalStateException("Meta-data config error: missing \"" + META_KEY_SDK_APP_ID + '"');
        }

        if (!metaData.containsKey(META_KEY_SDK_APP_KEY)) {
            mInitialized = false;
            throw new IllegalStateException("Meta-data config error: missing \"" + META_KEY_SDK_APP_KEY + '"');
        }

        if (!metaData.containsKey(META_KEY_SDK_HTTP_BASE_URL)) {
            mInitialized = false;
            throw new IllegalStateException("Meta-data config error: missing \"" + META_KEY_SDK_HTTP_BASE_URL + '"');
        }
    }

    private void setUserIdForTrackModule(String userId) {
        // Iterates the per-platform components for module "TRA" and asks the factory for each
        // one's tracking interface; platforms for which the factory returns null are skipped.
        for (WAComponent component : getComponentsByModule("TRA").values()) {
            WAITrack trackApi = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (null != trackApi){
                trackApi.setUserId(userId);
            }
        }
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public String getUserFlag () {
        return userFlag;
    }

    public void clearClientId(Context context) {
        // Opens the same "wa_sdk_config" preferences that initialize() uses, so it works even
        // before initialize() has run.
        WASharedPrefHelper sdkHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        // the client id is cleared only once, guarded by a stored flag
        String flagMaree = sdkHelper.getString("wa_sdk_ddts_marwee_clientId",null);
        // Runs only while the guard key is absent; it then empties the stored id, resets the field
        // so getClientId() looks it up again, and writes the guard so later calls do nothing.
        if (flagMaree == null) {
            sdkHelper.saveString("wa_sdk_client_id", "");
            mClientId = VALUE_UNKNOWN;
            sdkHelper.saveString("wa_sdk_ddts_marwee_clientId", "1");
        }
    }

    /**
     * Null until initialize() has run, so getClientId() called earlier passes null to WACoreProxy.
     */
    public Context getApplicationContext(){
        return mApplicationContext;
    }

}
