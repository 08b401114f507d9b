/*
 * Builds the account page from the locally stored session first and then refreshes the bound list
 * from AccountService, so the page shows something while the query runs. showAccounts rebuilds the
 * whole list each time; each row's unbind button calls unbind, which on success reports the change
 * to AccountService and redraws the list from the session. Every server call shows a
 * non-cancelable loading dialog, and every callback path hides it.
 */
package com.wa.sdk.wa.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.user.AccountService;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import java.util.List;

/**
 * First page of the account manager: the signed-in user, the platform used, and the bound
 * accounts, each with an unbind button. An unbind is reported to the account callback.
 */
public class AccountFragment extends BaseFragment {

    private LinearLayout boundLayout;
    private WALoginSession session;

    public static AccountFragment newInstance(Bundle arguments) {
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_account, container, false);
        ((WAAccountActivity) requireActivity()).setTitleText(R.string.wa_sdk_account_manager);
        // The session is kept for unbind, which redraws the list from it.
        session = new WALoginSession(requireContext());
        TextView userText = view.findViewById(R.id.wa_sdk_tv_account_user);
        userText.setText(getString(R.string.wa_sdk_account_user, session.getUserId()));
        TextView platformText = view.findViewById(R.id.wa_sdk_tv_account_platform);
        platformText.setText(getString(R.string.wa_sdk_account_platform, session.getLoginPlatform()));
        boundLayout = view.findViewById(R.id.wa_sdk_ll_account_bound);
        // Stored accounts show at once; the server list replaces them when the query answers.
        showAccounts(session.getBoundAccounts());
        loadBoundAccounts();
        return view;
    }

    private void loadBoundAccounts() {
        showLoading(null, false, false, null);
        AccountService.getInstance().queryBoundAccount(true, new WACallback<WAAccountResult>() {
            @Override
            public void onSuccess(int code, String message, WAAccountResult result) {
                hideLoading();
                showAccounts(result.getAccounts());
            }

            @Override
            public void onCancel() {
                hideLoading();
            }

            @Override
            public void onError(int code, String message, WAAccountResult result, Throwable cause) {
                hideLoading();
                // The answer can arrive after the fragment has left its activity, so the message
                // is only shown while it is still added.
                if (isAdded()) {
                    showMessageText(message);
                }
            }
        });
    }

    private void showAccounts(List<WAAccount> accounts) {
        // Old rows are removed first, so each call shows exactly the given list.
        boundLayout.removeAllViews();
        // An empty list gets a single placeholder text instead of rows.
        if (accounts.isEmpty()) {
            TextView empty = new TextView(boundLayout.getContext());
            empty.setText(R.string.wa_sdk_account_no_bound);
            boundLayout.addView(empty);
            return;
        }
        for (final WAAccount account : accounts) {
            LinearLayout row = new LinearLayout(boundLayout.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(boundLayout.getContext());
            name.setText(account.getPlatform() + "  " + account.getPlatformUserId());
            // Width 0 with weight 1 lets the name take all the width the button leaves.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button unbind = new Button(boundLayout.getContext());
            unbind.setText(R.string.wa_sdk_account_unbind);
            // account is final, so each button unbinds the account of its own row.
            unbind.setOnClickListener(v -> unbind(account));
            row.addView(unbind);
            boundLayout.addView(row);
        }
    }

    private void unbind(final WAAccount account) {
        // The loading dialog cannot be cancelled, so the user waits for the unbind's answer.
        showLoading(null, false, false, null);
        AccountService.getInstance().unbindAccount(account.getPlatform(), account.getPlatformUserId(), new WACallback<WAResult>() {
            @Override
            public void onSuccess(int code, String message, WAResult data) {
                hideLoading();
                // The change is reported with the unbind's code and message and the platform and
                // platform user id of the removed account.
                WABindResult result = new WABindResult();
                result.setCode(code);
                result.setMessage(message);
                result.setPlatform(account.getPlatform());
                result.setPlatformUserId(account.getPlatformUserId());
                AccountService.getInstance().notifyBoundAccountChanged(false, result);
                if (isAdded()) {
                    showMessage(R.string.wa_sdk_account_unbind_success);
                    // The list is redrawn from the session, not queried again from the server.
                    showAccounts(session.getBoundAccounts());
                }
            }

            @Override
            public void onCancel() {
                hideLoading();
            }

            @Override
            public void onError(int code, String message, WAResult data, Throwable cause) {
                hideLoading();
                if (isAdded()) {
                    showMessageText(message);
                }
            }
        });
    }
}
