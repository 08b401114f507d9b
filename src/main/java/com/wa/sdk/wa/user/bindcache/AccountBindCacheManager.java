/*
 * Keeps the login session's list of bound accounts in step with the server or with data the caller
 * already holds. queryBoundAccounts asks WAUserProxy for the bound accounts only when the online
 * client parameter enables binding, and writes the returned list into the session held by the
 * WASdkLogin singleton. On error it issues the query again, counting attempts in retryCount. The
 * two saveBoundAccounts overloads write a given map or list into the same session, and reset it
 * when given null or empty input.
 */
package com.wa.sdk.wa.user.bindcache;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WASdkLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountBindCacheManager {

    private int retryCount = 0;

    public void queryBoundAccounts() {
        // A value of 0 turns the feature off: nothing is queried and the session's cached accounts
        // are left untouched.
        if(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 0){
            return;
        }

        WAUserProxy.queryBoundAccount(new WACallback<WAAccountResult>() {
            @Override
            public void onSuccess(int resultCode, String message, WAAccountResult data) {
                LogUtil.d(WASdkLogTag.TAG, "WAAccountBindCacheManager-queryBoundAccount-onSuccess");
                List<WAAccount> accountList = data.getAccounts();
                // Unlike saveBoundAccounts(List), this path writes the server's list without
                // routing an empty list to resetBoundAccount.
                WASdkLogin.getInstance().getLoginSession().saveBoundAccount(accountList);
            }

            @Override
            public void onError(int resultCode, String message, WAAccountResult data, Throwable throwable) {
                // retryCount is never reset, so the retry budget is shared by every query made
                // through this instance; a new query is sent only while the counter is 3 or less.
                if (retryCount > 3) {
                    return;
                }
                queryBoundAccounts();
                retryCount++;
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Only the map's values are kept, in the map's iteration order; the keys are dropped.
     */
    public void saveBoundAccounts(Map<String, WAAccount> accountMap) {
        if(accountMap != null && !accountMap.isEmpty()){
            List<WAAccount> accountList = new ArrayList<>();
            for (WAAccount account : accountMap.values()) {
                accountList.add(account);
            }
            WASdkLogin.getInstance().getLoginSession().saveBoundAccount(accountList);
        }else{
            WASdkLogin.getInstance().getLoginSession().resetBoundAccount();
        }
    }

    public void saveBoundAccounts(List<WAAccount> accountList) {
        if(accountList != null && !accountList.isEmpty()){
            WASdkLogin.getInstance().getLoginSession().saveBoundAccount(accountList);
        }else{
            WASdkLogin.getInstance().getLoginSession().resetBoundAccount();
        }
    }
}
