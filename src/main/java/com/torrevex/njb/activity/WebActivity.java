/*
 * Opens the web address carried by the AppBean extra in a ProgressWebView with JavaScript enabled.
 * Link navigation stays inside that view, and the back key walks the page history before leaving
 * the screen.
 */
package com.torrevex.njb.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrevex.njb.R;
import com.torrevex.njb.bean.AppBean;
import com.torrevex.njb.view.ProgressWebView;

/**
 * H5网页应用
 */
public class WebActivity extends BaseActivity {

    public ProgressWebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUI(R.layout.web_app);
        setTitle(View.GONE, "农业应用");
        webView = (ProgressWebView) findViewById(R.id.WEB_app);
        webView.getSettings().setJavaScriptEnabled(true); // 设置入可以使用Js
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

        });

        AppBean appbean = (AppBean) getIntent().getSerializableExtra(
                "AppBean");

        // Expects the AppBean extra under the key AppBean; without it appbean is null and this
        // line throws.
        webView.loadUrl(appbean.URL);

    }

    /**
     * 重写方法去处理切换回来
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the web view has no history left, the default back handling runs instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
