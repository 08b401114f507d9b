/*
 * Opens the user-center notice dialog for a logged-in user. It fails early through the callback
 * when the online switch value is 0 or no login is recorded. Otherwise it shows the dialog in its
 * loading state and runs a NoticeFetcher request. Success fills the dialog and refreshes
 * PayManager, while failure closes the dialog and forwards the error. Dismissing a filled dialog
 * reaches the caller as onCancel.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.pay.PayManager;
import com.wa.sdk.wa.pay.shorturl.NoticeFetcher;
import com.wa.sdk.wa.user.dialog.UserNoticeDialog;

public class UserCenterLauncher {
    /**
     * Created eagerly, and the private constructor leaves getInstance as the only way to reach it.
     */
    private static UserCenterLauncher instance = new UserCenterLauncher();
    private UserCenterLauncher() {}
    
    public static UserCenterLauncher getInstance() {
        return instance;
    }
    
    public void openUserCenter(final Activity activity, final WACallback<WAShortUrlResult> callback) {
        int switchValue = WASdkOnlineParameter.getInstance().getClientParameter().getUserCenterStatusV2();
        // Only 0 closes the center; any other switch value goes on to the login check.
        if (switchValue == 0) {
            WAShortUrlResult result = new WAShortUrlResult(4059,
                    "User center close");
            if (callback != null) {
                callback.onError(result.getCode(), result.getMessage(), result, null);
            }
            return;
        }
        
        if (!WASdkProperties.getInstance().isLogin()) {
            WAShortUrlResult result = new WAShortUrlResult(-202,
                    "Not login yet");
            if (callback != null) {
                callback.onError(result.getCode(), result.getMessage(), result, null);
            }
            return;
        }
        final UserNoticeDialog dialog = new UserNoticeDialog(activity);
        // The listener is set before show, so any dismissal turns into a cancel until the error
        // path clears it.
        dialog.setListener(new UserNoticeDialog.NoticeDialogListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.show();
        // Loading stays visible until onSuccess switches to content or onError dismisses the
        // dialog.
        dialog.showLoading();
        
        new NoticeFetcher().fetch(activity, new WACallback<WAShortUrlResult> () {
            @Override
            public void onSuccess(int code, String message, WAShortUrlResult data) {
                dialog.setNoticeInfo(data.getInfo(), data.getCharacterId(), data.getUid());
                dialog.showContent();
                
                PayManager.getInstance().refresh();
            }

            @Override
            public void onError(int code, String message, WAShortUrlResult data, Throwable cause) {
                // The loading dialog closes without a cancel, so the caller hears only the error.
                dialog.setListener(null);
                dialog.dismiss();
                if (callback != null) {
                    callback.onError(code, message, data, cause);
                }
            }

            // A cancel from the fetcher is ignored, so the caller hears nothing until the dialog
            // is dismissed.
            @Override
            public void onCancel() {
            }
        });
    }
}
