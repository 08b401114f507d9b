/*
 * Shows a "not supported" toast and finishes the host activity each time the page starts, so the
 * page never stays on screen and sets no new result.
 */
package com.wa.sdk.wa.user.cn.setpwd;

import android.os.Bundle;
import android.view.View;

/**
 * The CN real-name page shown after a password is set. Real-name authentication is not part of
 * this build: the page says so and closes the activity, keeping the result already set.
 */
public class CnRealNameFragment extends BaseCnUserFragment {

    public static CnRealNameFragment newInstance(Bundle arguments) {
        CnRealNameFragment fragment = new CnRealNameFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        showShortToast("not supported");
        finishActivity();
    }

    @Override
    public void onClick(View view) {
    }
}
