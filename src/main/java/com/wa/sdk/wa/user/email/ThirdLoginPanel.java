/*
 * Lists third-party login ways in a two-column grid and starts a login with whichever one is
 * tapped. The constructor copies the "USR" module components, then initViews builds the grid and
 * loads the login types from WASdkLogin. setLoginTypes filters each type against those components
 * before adding it to the adapter, and also sets the form's enabled flag from whether a WINGA type
 * is present. A tap checks policy agreement, then loginWithPlatform creates the platform's
 * WAIUser, shows loading, and reports through loginCallback to the listener.
 */
package com.wa.sdk.wa.user.email;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.adapter.ThirdLoginAdapter;
import com.wa.sdk.wa.user.dialog.BaseLoginDialogHelper;
import com.wa.sdk.wa.user.model.WASdkLoginType;
import com.wa.sdk.wa.widget.GridSpacingItemDecoration;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ThirdLoginPanel extends BaseLoginDialogHelper {

    /**
     * Used for grid taps: success goes to the listener if one is set, errors are shown with their
     * data dropped, and a cancel is ignored.
     */
    private final WACallback<WALoginResult> loginCallback = new WACallback<WALoginResult>() {
        @Override
        public void onSuccess(int code, String message, WALoginResult data) {
            if (listener != null) {
                listener.onLoginResult(code, message, data);
            }
        }

        @Override
        public void onError(int code, String message, WALoginResult data, Throwable throwable) {
            showLoginError(code, message, null, throwable);
        }

        @Override
        public void onCancel() {
        }
    };
    /**
     * Keyed by platform name; setLoginTypes checks its mapped names against these keys.
     */
    private final Map<String, WAComponent> components = new HashMap<>();
    private Collection<WASdkLoginType> loginTypes;
    private ThirdLoginListener listener;

    private View layout;

    private ThirdLoginAdapter adapter;

    /**
     * Passed to the platform login, wrapped first for multi-platform modules.
     */
    private String extraParam;

    public ThirdLoginPanel(Dialog dialog, LoginOptions loginForm) {
        super(dialog, loginForm);
        // Must be filled before initViews(), whose setLoginTypes call filters by these keys.
        components.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));
        initViews();
    }

    private void initViews() {
        layout = findView(R.id.layout_third_login_ways);
        GridLayoutManager layoutManager = new GridLayoutManager(getDisplayContext(), 2, GridLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = findView(R.id.wa_recv_third_login);
        recyclerView.setLayoutManager(layoutManager);
        float density = getDisplayContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 2.0, 20 dp gives (int) 40.5 = 40 px
        // across and 4 dp gives 8 px down.
        int hor = (int) (20 * density + 0.5f);
        int ver = (int) (4 * density + 0.5f);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, hor, ver, false));
        adapter = new ThirdLoginAdapter();
        adapter.setOnItemClickListener(this::loginWithType);
        recyclerView.setAdapter(adapter);

        setLoginTypes(WASdkLogin.getInstance().getLoginTypeData());
    }

    /**
     * 是否包含WINGA平台
     */
    public boolean hasWingaPlatform() {
        // A null collection counts as having no WINGA type.
        if (loginTypes != null) {
            for (WASdkLoginType loginType : loginTypes) {
                if ("WINGA".equals(loginType.getPlatform())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setInputValue(String inputValue) {
        this.extraParam = inputValue;
    }

    public boolean hasNoLoginTypes() {
        // The adapter holds only entries that passed the filter, so this is also true when every
        // type was filtered out.
        return adapter.isEmpty();
    }

    public void release() {
        // Hides any loading view and drops the dialog reference; no running login is cancelled
        // here.
        hideLoading();
        dialog = null;
    }

    /**
     * Whether the login ways must be queried first: true while the panel holds no login way (and
     * so no WINGA way).
     */
    public boolean needsLoginTypes() {
        return hasNoLoginTypes() && !hasWingaPlatform();
    }

    private void loginWithType(WASdkLoginType loginType) {
        if (loginType == null) {
            return;
        }

        if (getLoginForm().policyAgreed) {
            // Grid taps always pass checkSavedUser false.
            loginWithPlatform(loginType.getPlatform(), false, loginCallback);
        } else {
            showToast(R.string.please_agree_to_the_policy_first);
        }
    }

    public void setLoginTypes(Collection<WASdkLoginType> data) {
        loginTypes = data;
        // Set before the null check, so null data leaves the form disabled.
        getLoginForm().enabled = hasWingaPlatform();
        if (data == null) {
            return;
        }

        // The adapter is not cleared here, so entries from each call are added to what it already
        // holds.
        for (WASdkLoginType loginType : data) {
            String platform = loginType.getPlatform();
            String logoUrl = loginType.getLogoUrl();

            if ("WINGA".equals(platform)) {
                // WINGA never gets a grid entry; it only drives the enabled flag.
                continue;
            } else if (WASdkProperties.getInstance().isWebLoginPlatform(platform)) {
                //web类型的登录，需要官网包才加入
                if (!loginType.isOfficial()) {
                    LogUtil.d(WASdkLogTag.TAG, "平台：" + loginType.getPlatform() + ", 非官网包，不展示在登录界面");
                    continue;
                }
                // The mapped name is used only for the component lookup; the added type keeps its
                // own platform, which is what a tap logs in with.
                platform = "WEB_LOGIN";
            } else if ("GUEST".equals(platform)) {
                // A GUEST entry appears only when a "WINGA" component exists, but tapping it still
                // logs in with platform GUEST.
                platform = "WINGA";
            }

            // A logo URL that is empty or the text "null" hides the entry.
            boolean available = !TextUtils.isEmpty(logoUrl) && !"null".equals(logoUrl);
            if (components.containsKey(platform) && available) {
                adapter.addLoginType(loginType);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loginWithPlatform(String platform, boolean checkSavedUser, final WACallback<WALoginResult> callback) {
        // Any failed check falls through to the -102 error below.
        if (WASdkProperties.getInstance().isComponentSupported(platform, "USR")) {
            final WAComponent component = WASdkProperties.getInstance().getComponent(platform, "USR");
            if (component != null) {
                WAIUser user = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
                if (user != null) {
                    showLoading();

                    // Null if setInputValue has not been called.
                    String realExtraParam = extraParam;

                    if (WASdkProperties.getInstance().isMultiPlatformModule(platform)) {
                        //多平台模块需要包装额外参数
                        realExtraParam = WAUtil.extraWrapper(platform, extraParam);
                    }

                    // Requires the dialog to be a LoginDialog, whose activity hosts the platform
                    // login.
                    user.login(((LoginDialog) dialog).getActivity(), checkSavedUser, new WACallback<WALoginResult>() {
                        @Override
                        public void onSuccess(int code, String message, WALoginResult data) {
                            // Every outcome hides loading before forwarding to the caller's
                            // callback.
                            hideLoading();
                            callback.onSuccess(code, message, data);
                        }

                        @Override
                        public void onError(int code, String message, WALoginResult data, Throwable throwable) {
                            hideLoading();
                            callback.onError(code, message, data, throwable);
                        }

                        @Override
                        public void onCancel() {
                            hideLoading();
                            callback.onCancel();
                        }
                    }, realExtraParam);
                    return;
                }
            }
        }
        // Reported with null data and throwable; no loading view was shown on this path.
        callback.onError(-102, "Login are not supported by platform: \"" + platform + "\"", null, null);
    }

    public void setListener(ThirdLoginListener listener) {
        this.listener = listener;
    }

    public void setLayoutVisible(boolean visible) {
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface ThirdLoginListener {
        void onLoginResult(int code, String message, WALoginResult result);
    }
}
