package com.huawei.it.xinsheng.lib.publics.widget.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;

/**
 * A WebView showing the page given by the "url" argument. The page talks to the app through the
 * bridge object "xsApp": xsApp.call(json) turns into doSomeByOpType(CallData, opType) on the main
 * thread, xsApp.getDraft() returns the "draftBean" argument as JSON. execJs runs script in the
 * page.
 */
public class ShowWebFragment extends AppBaseFragment {

    public static final String KEY_URL = "url";
    public static final String KEY_DRAFT = "draftBean";
    public static final String JS_NAME = "xsApp";

    /** Closes the screen holding the page. */
    public static final int OP_CLOSE = 1;
    /** Opens the url in "data" in a new ShowWebActivity. */
    public static final int OP_OPEN_URL = 2;

    protected WebView mWebView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static ShowWebFragment newInstance(String url) {
        ShowWebFragment f = new ShowWebFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        f.setArguments(args);
        return f;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected View initContentView(Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isSameHost(url, getUrl())) {
                    return false;
                }
                Activity act = getActivity();
                if (act != null) {
                    try {
                        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app can show the link
                    }
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                onPageTitle(title);
            }
        });
        mWebView.addJavascriptInterface(new JsBridge(), JS_NAME);
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    protected String getUrl() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(KEY_URL);
    }

    private static boolean isSameHost(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        Uri ua = Uri.parse(a);
        Uri ub = Uri.parse(b);
        return ua.getHost() != null && ua.getHost().equalsIgnoreCase(ub.getHost());
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Called with the page title once it is known.
     */
    protected void onPageTitle(String title) {
        Activity act = getActivity();
        if (act instanceof ShowWebActivity) {
            ((ShowWebActivity) act).setPageTitle(title);
        }
    }

    /**
     * Handles a bridge call; subclasses add their own opTypes and call super for the shared ones.
     */
    protected void doSomeByOpType(CallData callData, int opType) {
        Activity act = getActivity();
        if (act == null) {
            return;
        }
        if (opType == OP_CLOSE) {
            act.finish();
        } else if (opType == OP_OPEN_URL && !TextUtils.isEmpty(callData.getData())) {
            ShowWebActivity.start(act, callData.getData());
        }
    }

    /**
     * Runs script in the page on the main thread.
     */
    public void execJs(final String js) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(js, null);
                } else {
                    mWebView.loadUrl("javascript:" + js);
                }
            }
        });
    }

    /**
     * Returns to the previous page of the WebView; false when there is none.
     */
    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JS_NAME);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    private class JsBridge {

        @JavascriptInterface
        public void call(String json) {
            final CallData data = CallData.parse(json);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        doSomeByOpType(data, data.getOpType());
                    }
                }
            });
        }

        @JavascriptInterface
        public String getDraft() {
            Bundle args = getArguments();
            Object draft = args == null ? null : args.getSerializable(KEY_DRAFT);
            return draft instanceof DraftBean ? ((DraftBean) draft).toJson() : "";
        }
    }
}
