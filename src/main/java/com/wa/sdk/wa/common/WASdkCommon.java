/*
 * Handles one permission at a time. checkSelfPermission moves to the UI thread and answers at once
 * when the permission is held; otherwise it records a PermissionRequest and asks the system. The
 * result comes back through onRequestPermissionsResult, which the host activity forwards. That
 * method takes the pending request and ends it with a callback or a dialog, or asks again. Only
 * one request is tracked, so a second call before the first result replaces the pending one.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;

/**
 * The WINGA common component (platform "WINGA", module "CMN"): runtime permission requests and
 * their results.
 */
public class WASdkCommon extends WAICommon {

    /** Request code of the permission requests made here; other codes are not answered. */
    private static final int REQUEST_CODE_PERMISSION = 0xA100;

    /** The request waiting for its result. */
    private PermissionRequest mPendingRequest;

    public WASdkCommon() {
    }

    @Override
    public void checkSelfPermission(Activity activity, String permission, WAPermissionCallback callback) {
        // Forced retry is off and there are no messages, so a denial ends in onCancel. When the
        // system will not ask again, it ends in the permanent-denial answer instead, because both
        // dialogs need a message.
        checkSelfPermission(activity, permission, false, null, null, callback);
    }

    /**
     * Asks the activity for the permission when it is not granted; a granted permission is
     * answered at once. May be called from any thread.
     */
    @Override
    public void checkSelfPermission(final Activity activity, final String permission, final boolean forceRequest,
                                    final String denyConfirmMsg, final String permissionSettingMsg,
                                    final WAPermissionCallback callback) {
        // Built on the calling thread and captured by the Runnable, so every option travels with
        // it through dialogs and retries.
        final PermissionRequest request = new PermissionRequest(permission, forceRequest, denyConfirmMsg,
                permissionSettingMsg, callback);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Below API 23, permissions are granted at install, so there is nothing to ask.
                // answer(false) reports no permanent denial.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    request.answer(false);
                    return;
                }
                request(activity, request);
            }
        });
    }

    /**
     * Granted: the callback without permanent denial. Denied and forceRequest: the deny message
     * with retry/cancel. Permanently denied: the settings message, whose button opens the app's
     * settings and answers with the permanent denial. Cancel in a dialog, or a denial that is
     * neither forced nor permanent: onCancel.
     *
     * @return false when the request code is not this component's
     */
    @Override
    public boolean onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Returning false lets the caller pass results from other request codes elsewhere.
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return false;
        }
        final PermissionRequest request = mPendingRequest;
        // Cleared before any answer. A retry from the deny dialog records the request again
        // through request().
        mPendingRequest = null;
        if (request == null) {
            LogUtil.w(WASdkLogTag.TAG, "Permission result without a request");
            return true;
        }
        if (grantResults.length == 0) {
            // the request was interrupted
            request.cancel();
            return true;
        }
        boolean granted = true;
        // Every entry must be granted. One request asks for one permission, so there is normally a
        // single entry.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            request.answer(false);
            return true;
        }

        // After a denial the system offers a rationale only while it may still ask again.
        boolean permanentlyDenied = !activity.shouldShowRequestPermissionRationale(request.permission);
        // A permanent denial with a settings message shows the settings dialog. With no message,
        // it falls through to answer(true) below.
        if (permanentlyDenied && !TextUtils.isEmpty(request.permissionSettingMsg)) {
            showDialog(activity, request.permissionSettingMsg, R.string.wa_core_permission_settings, request,
                    new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)));
                            // The answer comes right after settings open, not when the user
                            // returns, and it still flags the permanent denial.
                            request.answer(true);
                        }
                    });
        } else if (!permanentlyDenied && request.forceRequest && !TextUtils.isEmpty(request.denyConfirmMsg)) {
            showDialog(activity, request.denyConfirmMsg, R.string.wa_core_permission_retry, request,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Asks again with the same request, so the next result comes back
                            // through this method.
                            request(activity, request);
                        }
                    });
        } else if (permanentlyDenied) {
            request.answer(true);
        } else {
            request.cancel();
        }
        return true;
    }

    private void request(Activity activity, PermissionRequest request) {
        // Stored before requestPermissions, so the result, which arrives later through
        // onRequestPermissionsResult, finds it.
        mPendingRequest = request;
        activity.requestPermissions(new String[]{request.permission}, REQUEST_CODE_PERMISSION);
    }

    /**
     * The dialog is not cancelable, so back or outside taps cannot close it without a callback.
     * Each button either ends the request or asks again.
     */
    private static void showDialog(Activity activity, String message, int positiveText,
                                   final PermissionRequest request, final Runnable onPositive) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositive.run();
                    }
                })
                .setNegativeButton(R.string.wa_core_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Keeps the caller's options and callback together across the thread hop, the dialogs and any
     * retries. The callback may be null, and then both endings do nothing.
     */
    private static final class PermissionRequest {
        final String permission;
        final boolean forceRequest;
        final String denyConfirmMsg;
        final String permissionSettingMsg;
        final WAPermissionCallback callback;

        PermissionRequest(String permission, boolean forceRequest, String denyConfirmMsg,
                          String permissionSettingMsg, WAPermissionCallback callback) {
            this.permission = permission;
            this.forceRequest = forceRequest;
            this.denyConfirmMsg = denyConfirmMsg;
            this.permissionSettingMsg = permissionSettingMsg;
            this.callback = callback;
        }

        void answer(boolean permanentlyDenied) {
            if (callback != null) {
                // The boolean array runs parallel to the permission array and holds the
                // permanent-denial flag, not the grant state. A grant yields {false}, and a
                // permanent denial yields {true}.
                callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{permanentlyDenied});
            }
        }

        void cancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
