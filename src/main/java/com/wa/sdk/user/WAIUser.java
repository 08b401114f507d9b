/*
 * Defines the user and account operations a login backend must provide. Subclasses must implement
 * initialize, onActivityResult, the four-argument login and the no-argument logout. Every other
 * method has a default body that does nothing or returns a fixed value. The can* checks return
 * false by default and isBoundPlatformAccount returns true. The callback-taking defaults never
 * invoke their callback, so a caller that waits on one gets no reply unless a subclass overrides
 * that method.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.observer.WAUserObserver;

import java.util.List;
import java.util.Map;

public abstract class WAIUser {

    public abstract void initialize(Context context);
    /**
     * Each subclass decides what its boolean return means.
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void login(Activity activity, boolean checkSavedUser, WACallback<WALoginResult> callback, String selectedExtInfo);
    public abstract void logout();

    /**
     * Defaults to false, which matches openAccountManager being a no-op here.
     */
    public boolean canOpenAccountManager() {
        return false;
    }

    public void entryLoginInit(Context context, Intent intent) {

    }

    /**
     * The default never calls the callback.
     */
    public void openAccountManager(Activity activity, final WAAccountCallback callback) {

    }

    /**
     * Defaults to false to match the empty openAccountSwitchManager below.
     */
    public boolean canOpenAccountSwitch() {
        return false;
    }

    public void openAccountSwitchManager(Activity activity, WACallback<WALoginResult> callBack) {
        return;
    }


    public void getAccountInfo(Activity activity, WACallback<WAUser> callback) {
        return;
    }
    public void setSuspendWindowChangeAccountListener(Activity activity, WACallback<WALoginResult> callback) {

    }

    public void submitRoleData(Activity activity, Map<String, Object> roleData) {
        return;
    }

    public void bindingAccount(Activity activity, String guestAccountId, String areaCode, final WABindCallback waBindCallback) {
        return;
    }

    /**
     * Unlike the capability checks, this defaults to true.
     */
    public boolean isBoundPlatformAccount() {
        return true;
    }

    public void queryBoundAccount(boolean fetchFromServer, WACallback<WAAccountResult> callback) {

    }


    public void unBindAccount(String platform, String platformUserId, final WACallback<WAResult> callback) {
        return;
    }

    /**
     * This loginWA and the next one differ only by the trailing myRegion argument. Both do nothing
     * by default.
     */
    public void loginWA(String platform, String platformUserId, String token, WACallback<WALoginResult> callback,String appKey) {
        return;

    }
    public void loginWA(String platform, String platformUserId, String token, WACallback<WALoginResult> callback,String appKey,String myRegion) {
        return;

    }

    /**
     * An overload of the abstract logout(). It is a no-op unless overridden, so it does not
     * forward to logout().
     */
    public void logout(Activity activity) {
        return;

    }

    public void loginUI(Activity activity,boolean inBackTask,WACallback<WALoginResult> callback){

    }

    public void setSessionInvalidListener(WACallback<WAResult> callback){


    }


    /**
     * Returns null by default, not an empty list, so callers must check for null.
     */
    public List<WAUser> queryWAUserIdAndWaite(String waUserId, List<WAUser> waUserList) {
        return null;
    }

    public void clearLoginCache(){}

    public void createNewAccount(WACallback<WALoginResult> callback){
    }

    /**
     * Defaults to false, which matches the empty identityCheck that follows.
     */
    public boolean canCheckIdentity(){
        return false;
    }
    public void identityCheck(String platform, String platformUserId, WACallback<WAResult> callback){}

    /**
     * Observers are not stored by default, so registering and unregistering have no effect unless
     * overridden.
     */
    public void registerUserObserver(WAUserObserver observer) { }

    public void unregisterUserObserver(WAUserObserver observer) {

    }

    /**
     * Defaults to false, matching the empty real-name query and manager methods below.
     */
    public boolean canOpenRealNameAuth(Activity activity){return false;}

    public void queryUserCertificationInfo(Activity activity, WACallback<WACertificationInfo> callback){}

    public void openRealNameAuthManager(Activity activity, WACallback<WACertificationInfo> callback){}

    /**
     * The deletion request, its UI variant and its cancel are all no-ops here and never call back.
     */
    public void requestDeleteAccount(WACallback<WADeleteResult> callback){}

    public void requestDeleteAccountUI(Activity activity, WACallback<WAResult> callback){}

    public void cancelRequestDeleteAccount(String waUserId, WACallback<WAResult> callback){}

    public void openPrivacyAgreementWindow(Activity activity, WACallback<Boolean> callback){}

    /**
     * The default never reports an Integer state through the callback.
     */
    public void queryLoginUserAuthenticateState(Activity activity, WACallback<Integer> callback){}

    public void openGameReview(Activity activity, WAGameReviewCallback callback) {

    }

    public void openReview(Activity activity, WACallback<Boolean> callback){}

    public void showUserCenterNoticeUI(Activity activity, WACallback<WAShortUrlResult> callback) {

    }

    public void openAccountCenter(Activity activity, WAAccountCallback waAccountCallback) {

    }

    public void getUserCenterNoticeData(Activity activity, WACallback<WAShortUrlResult> callback) {

    }

    public void openCNAccountManager(Activity activity, WAAccountCallback callback) {

    }

    /**
     * Does nothing by default. A subclass must override it for the callback to fire.
     */
    public void switchAccount(Activity activity, final WACallback<WALoginResult> callback){

    }

    /**
     * A third loginWA overload with its own argument order. Its parameters do not match the other
     * two, so overriding one does not affect it.
     */
    public void loginWA(String userId, String token, String platform, String platformUserId, String platformToken, WACallback<WALoginResult> callback, String extInfo){

    }

}
