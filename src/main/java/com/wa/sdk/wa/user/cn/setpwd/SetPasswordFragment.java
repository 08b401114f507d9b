/*
 * Shows a Chinese-region "set new password" screen and validates the two password fields locally
 * before sending a reset request through CnUserApi, using the mobile number, verification code and
 * cache flag passed in the fragment arguments. A successful reply is parsed into a WALoginResult
 * and returned to the host Activity with RESULT_OK, then the fragment either opens
 * CnRealNameFragment or finishes the Activity. Error codes choose between a toast that keeps the
 * screen open and finishing with the error code as the result. The back button cancels and pops
 * the back stack.
 */
package com.wa.sdk.wa.user.cn.setpwd;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.CnUserApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国内版重设密码界面
 */
public class SetPasswordFragment extends BaseCnUserFragment {
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    private AsyncTask pendingTaskA = null;
    private AsyncTask pendingTaskB = null;

    @Override
    public void onClick(View view) {
        // Only the title-bar back button and the submit button register this fragment as their
        // listener in initViews, so other ids fall through silently.
        int id = view.getId();

        if (R.id.ibtn_cn_user_titlebar_back == id) {
            goBack();
        } else if (R.id.btn_set_pwd_submit == id) {
            submit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_set_pwd, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both pending task slots are handed to cancelTask once the view is gone, after the
        // superclass teardown.
        cancelTask(pendingTaskA);
        cancelTask(pendingTaskB);
    }

    /**
     * 提交重置密码
     */
    private void submit() {
        // Input is trimmed, so a whitespace-only entry counts as empty, and "abc " and "abc" are
        // treated as the same password.
        String newPassword = newPasswordInput.getText().toString().trim();
        if (StringUtil.isEmpty(newPassword)) {
            // 密码为空
            showShortToast(R.string.wa_sdk_new_password_is_empty);
            return;
        }

        // 密码规则
        if(checkPassword(newPassword)!=0) {
            showShortToast(R.string.wa_sdk_please_enter_right_psw);
            return;
        }

        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (StringUtil.isEmpty(confirmPassword)) {
            // 确认密码为空
            showShortToast(R.string.wa_sdk_please_enter_confirm_password);
            return;
        }

        if (!confirmPassword.equals(newPassword)) {
            // 两次密码不相同
            showShortToast(R.string.wa_sdk_password_is_diff);
            return;
        }

        // The dialog is shown before the request, and every callback path (success, error, cancel)
        // dismisses it first.
        showLoadingDialog(getString(R.string.wa_sdk_update_password_loading), false, false, null);

        String mobile = "";
        String verificationCode = "";
        boolean enableCache = false;
        // Without arguments, the request goes out with an empty mobile, an empty verification code
        // and caching off.
        Bundle arguments = getArguments();
        if(arguments != null){
            enableCache = arguments.getBoolean("extra_enable_cache", false);
            mobile = arguments.getString("extra_mobile", "");
            verificationCode = arguments.getString("extra_verification_code", "");
        }

        // The fixed null and 1 arguments are passed as they stand; the anonymous callback below
        // runs the result handling.
        CnUserApi.getInstance().resetPassword(null, mobile, null, newPassword, verificationCode, 1, enableCache, new WACallback<WAResult<String>>() {
            /**
             * 更新密码成功
             */
            @Override
            public void onSuccess(int responseCode, String responseMsg, WAResult<String> data) {
                SetPasswordFragment.this.cancelLoadingDialog();

                // A null result only shows a failure toast and leaves the screen open so the user
                // can resubmit.
                if (data == null) {
                    LogUtil.e(WASdkLogTag.TAG, "CNSetPwdFragment--Update password: " + responseMsg);
                    SetPasswordFragment.this.showShortToast(R.string.wa_sdk_update_password_faild);
                    return;
                }
                //解析服务器返回的登录结果
                WALoginResult loginResult = CnUserApi.getInstance().parseLoginResult("WINGA", data.getData());
                //解析登录结果失败
                if (loginResult == null) {
                    // Parsing uses the "WINGA" platform key; an unparseable payload is handled the
                    // same way as a null result.
                    LogUtil.e(WASdkLogTag.TAG, "CNSetPwdFragment--Update password failed: " + responseMsg);
                    SetPasswordFragment.this.showShortToast(R.string.wa_sdk_update_password_faild);
                    return;
                }

                Intent intent = new Intent();
                Bundle arguments = getArguments();
                if(arguments == null) {
                    arguments = new Bundle();
                }
                // The login result is stored in the fragment's argument bundle and then copied
                // into the intent by putExtras.
                arguments.putParcelable("extra_login_result_data", loginResult);
                intent.putExtras(arguments);
                SetPasswordFragment.this.setResult(Activity.RESULT_OK, intent);
                //是否显示实名弹窗
                int realNameType = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
                // putExtras has already copied the bundle, so the two real-name keys added next
                // reach only CnRealNameFragment and not the result intent; RESULT_OK is set on
                // both branches.
                if(CNProtectChecker.isShowRealNameLogin(realNameType,loginResult.getUserRealNameStatus())){
                    arguments.putInt("extra_real_name_type_2", realNameType);
                    arguments.putInt("extra_real_name_type_1", 1);
                    SetPasswordFragment.this.startFragment(CnRealNameFragment.newInstance(arguments));
                } else {
                    SetPasswordFragment.this.finishActivity();
                }
            }

            /**
             * 更新密码失败
             */
            @Override
            public void onError(int errorCode, String responseMsg, WAResult<String> data, Throwable cause) {

                SetPasswordFragment.this.cancelLoadingDialog();

                switch (errorCode) {
                    /**
                     * 网络错误
                     */
                    case -402:
                        SetPasswordFragment.this.showShortToast(R.string.wa_sdk_network_error);
                        break;
                    /**
                     * 服务器内部错误
                     */
                    case 500:
                        SetPasswordFragment.this.showShortToast(R.string.wa_sdk_server_error);
                        break;
                    /**
                     * 只显示errorMsg
                     */
                    case 4080:
                        // Code 4080 leaves the Activity open, so the user can correct the input
                        // and retry.
                        SetPasswordFragment.this.showShortToast(responseMsg);
                        break;
                    /**
                     * 显示errorMsg并以错误码结束
                     */
                    case 4072:
                    // For 4072 and 4073 the error code itself becomes the Activity result code,
                    // with no result intent.
                    case 4073:
                        SetPasswordFragment.this.showShortToast(responseMsg);
                        SetPasswordFragment.this.setResult(errorCode);
                        SetPasswordFragment.this.finishActivity();
                        break;
                    case 4084:
                        // Code 4084 carries account-deletion details in the response data, which
                        // handleLoginError parses into the result.
                        handleLoginError(errorCode, responseMsg, data, cause);
                        break;
                    default:
                        // Any other code, including unknown ones, gets the generic failure toast
                        // and keeps the screen open.
                        SetPasswordFragment.this.showShortToast(R.string.wa_sdk_update_password_faild);
                }
            }

            @Override
            public void onCancel() {
                SetPasswordFragment.this.cancelLoadingDialog();
            }

            // 账号注销错误码
            private void handleLoginError(int errorCode, String errorMsg, WAResult<String> extras, Throwable throwable) {
                Intent resultData = null;

                JSONObject jsonObject;
                try {
                    // Missing keys do not throw: optString yields "" and optInt yields 0, so only
                    // malformed JSON reaches the catch.
                    jsonObject = new JSONObject(extras.getData());

                    WALoginResult loginResult = new WALoginResult();
                    loginResult.setCode(errorCode);
                    loginResult.setMessage(errorMsg);

                    loginResult.setUserId(jsonObject.optString("userId"));
                    loginResult.setApplyDeleteStatus(jsonObject.optInt("apply_delete_status"));
                    loginResult.setDeleteDate(jsonObject.optString("delete_date"));

                    resultData = new Intent();
                    Bundle arguments = getArguments();
                    if(arguments==null){
                        arguments = new Bundle();
                    }
                    arguments.putParcelable("extra_login_result_data", loginResult);
                    resultData.putExtras(arguments);
                } catch (JSONException e) {
                    // When parsing fails, resultData stays null, so the Activity is still finished
                    // with the error code but without any login result extras.
                    LogUtil.d("WA_INTERFACE_3.20.0", "账号删除CN结果解析失败：" + e.getMessage());
                }

                SetPasswordFragment.this.showShortToast(errorMsg);
                SetPasswordFragment.this.setResult(errorCode,resultData);
                SetPasswordFragment.this.finishActivity();
            }
        });
    }


    /**
     * 正常返回
     */
    @Override
    public void goBack() {
        super.goBack();
        // The cancelled result is set before popping, so the fragment is removed without finishing
        // the Activity.
        setResult(Activity.RESULT_CANCELED);
        popBackStack();
    }

    public static SetPasswordFragment newInstance(Bundle arguments) {
        SetPasswordFragment instance = new SetPasswordFragment();

        // A null bundle leaves no arguments set, which submit later treats as empty mobile and
        // code.
        if (arguments != null) {
            instance.setArguments(arguments);
        }
        return instance;
    }

    /**
     * 初始化View
     */
    private void initViews(View container) {
        // 返回
        ImageButton ibBack = container.findViewById(R.id.ibtn_cn_user_titlebar_back);
        // The shared title bar is reused here: the back icon is set, the title is shown and the
        // logo is hidden.
        ibBack.setImageResource(R.drawable.wa_sdk_back);
        ibBack.setOnClickListener(this);

        // 标题
        TextView tvTitle = container.findViewById(R.id.tv_cn_user_titlebar_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.wa_sdk_rest_password);

        // logo
        View ivLogo = container.findViewById(R.id.iv_cn_user_titlebar_logo);
        ivLogo.setVisibility(View.GONE);

        newPasswordInput = container.findViewById(R.id.et_set_pwd_new);
        confirmPasswordInput = container.findViewById(R.id.et_set_pwd_confirm);

        // Both fields get the same input setup, so any rule applied there holds for the new and
        // the confirm password alike.
        initPasswordInput(newPasswordInput);
        initPasswordInput(confirmPasswordInput);

        View submit = container.findViewById(R.id.btn_set_pwd_submit);
        submit.setOnClickListener(this);
    }

}
