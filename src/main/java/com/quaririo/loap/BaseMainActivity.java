/*
 * Hosts one full-screen WebView page and lets Java and the page call each other. onCreate binds
 * the views and reads the game and logout URLs from resources. A subclass then calls initWebView
 * once its SDK is ready; that method configures the WebView, installs the WebAppInterface bridge
 * and calls the subclass's login to load a page. After that, showURL and callJs can be called from
 * any thread, because both hand their work to the UI thread and do nothing when there is no
 * WebView.
 */
package com.quaririo.loap;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.hb.dialog.myDialog.MyAlertDialog;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * The WebView shell: layout, page URLs, WebView set-up and the helpers MainActivity and
 * WebAppInterface use. The page reaches WebAppInterface under the JavaScript name "Android".
 */
public abstract class BaseMainActivity extends Activity {
    /** Name the page uses for the bridge, e.g. Android.toRefush(). */
    public static final String JS_BRIDGE_NAME = "Android";

    /**
     * Set in onCreate, and every later method reads it, so a subclass must call super.onCreate
     * before touching it.
     */
    protected WebView mWebView;
    protected Button mBtnLogin;
    /**
     * Both URLs come from string resources read in onCreate and are null before that.
     */
    protected String gameUrl;
    protected String loginOutUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.webview);
        mBtnLogin = findViewById(R.id.btn_login);
        gameUrl = getString(R.string.game_url);
        loginOutUrl = getString(R.string.login_out_url);
    }

    /**
     * Called by MainActivity after the SDK is initialized. Ends by loading the page for the
     * current session.
     */
    protected void initWebView() {
        LogUtils.log("initWebView");
        WebSettings settings = mWebView.getSettings();
        // The page needs JavaScript for its own scripts, for the bridge and for
        // evaluateJavascript; DOM storage lets it keep localStorage data between loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Once a WebViewClient is set, links the page follows load inside this WebView instead of
        // opening an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // The WebView keeps its HTTP cache under <cacheDir>/WebView; the page can clear it.
        WebViewCacheInterceptorInst.getInstance().init(new File(getCacheDir(), "WebView"));
        // This is registered before login() loads a page, because an interface added with
        // addJavascriptInterface only appears in the page from the next load on; registered later,
        // the first page would not see Android.
        mWebView.addJavascriptInterface(new WebAppInterface(this), JS_BRIDGE_NAME);
        // Must stay last, so the page loads with the settings, cache and bridge already in place.
        login();
    }

    /** Loads the page for the current session. */
    public abstract void login();

    /** May be called from any thread; the WebView is touched on the UI thread. */
    public void showURL(final String url) {
        // WebView methods must run on the UI thread, and this method is called from bridge and SDK
        // callback threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) {
                    return;
                }
                LogUtils.log("showURL " + url);
                mWebView.loadUrl(url);
            }
        });
    }

    /** Runs function('param') in the page. May be called from any thread. */
    public void callJs(String function, String param) {
        // The argument is escaped and wrapped in single quotes, so callJs("onLogin", "it's") runs
        // onLogin('it\'s') and a null param gives onLogin(''); the function name is inserted
        // unchanged.
        final String script = function + "('" + escapeJs(param) + "')";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) {
                    return;
                }
                LogUtils.log("callJs " + script);
                // Because the result callback is null, whatever the script returns is ignored.
                mWebView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Makes a value fit between single quotes in a JavaScript string literal, and turns null into
     * "". Double quotes are left as they are, since the literal is single-quoted.
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // The backslash is doubled so it cannot join the next character into an escape
                // sequence.
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // Older JavaScript engines treat U+2028 and U+2029 as line breaks, which would end
                // the literal, so both are written as escapes.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Asks whether to exit; confirm finishes the activity. Call on the UI thread. */
    public void alertExit() {
        // Touching outside the dialog does not close it, so the user has to press confirm or
        // cancel.
        new MyAlertDialog(this).builder()
                .setCanceledOnTouchOutside(false)
                .setTitle(getString(R.string.app_tip))
                .setMsg(getString(R.string.app_exit_sure))
                .setPositiveButton(getString(R.string.app_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.app_cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    public String getVersionName() {
        try {
            // Returns "" when the package lookup fails; versionName itself can still be null when
            // the manifest declares none.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log("getVersionName error " + e.getMessage());
            return "";
        }
    }
}
