/*
 * Shows the page at the url extra in a WebView under the title extra, with a back button and a
 * no-network panel whose refresh reloads that same url. Links to ShowInfo.php detail pages open
 * GuoxueDetailActivity instead of loading in place. The isError flag ties the error and
 * page-finished callbacks together: an error shows the panel, the next finished page keeps it
 * shown while clearing the flag, and a later clean load hides it.
 */
package com.alreren.guoxue.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreren.guoxue.R;

import java.net.URLDecoder;

/**
 * A page of the site under a title, from the extras title and url.
 */
public class BaseWebActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private WebView webView;
    private LinearLayout layout_no_net;
    private TextView tv_refresh;
    private String url;
    /**
     * Set by an error and cleared by the next page-finished callback, so the one finish that
     * follows an error leaves the panel visible.
     */
    private boolean isError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        // Read once and kept, so refresh reloads the starting url rather than whatever page the
        // WebView has navigated to since.
        url = getIntent().getStringExtra("url");
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        layout_no_net = findViewById(R.id.layout_no_net);
        tv_refresh = findViewById(R.id.tv_refresh);
        tv_title.setText(getIntent().getStringExtra("title"));
        initWebView();
        webView.loadUrl(url);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Alerts get the default handling; requests for a full-screen custom view are ignored.
     */
    private WebChromeClient m_chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        }
    };

    private void initWebView() {
        webView.setWebChromeClient(m_chromeClient);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true); //控制webview是否支持js
        // JavaScript is on, but pages loaded from file URLs may not read other files or other
        // origins.
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        // LOAD_NO_CACHE never serves from the cache, so every page is fetched from the network
        // afresh.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置网页不缓存
        webSetting.setLoadsImagesAutomatically(true);  //支持图片自动加载
        webSetting.setBlockNetworkImage(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  //滚动条样式
        webSetting.setSupportZoom(false);        //不支持缩放
        webSetting.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("info", url);
                // The link is decoded first, so an encoded detail link such as
                // ShowInfo.php%3Fclassid%3D12 still matches the prefix and is passed on in decoded
                // form.
                String detailUrl = URLDecoder.decode(url);
                if (detailUrl.startsWith("http://content.example/e/action/ShowInfo.php")) {
                    Intent intent = new Intent(BaseWebActivity.this, GuoxueDetailActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                    // Returning true stops the WebView from loading the detail link itself.
                    return true;
                }
                // Other links load in place.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("web error");
                isError = true;
                layout_no_net.setVisibility(View.VISIBLE);                //加载失败显示无网络提示

            }

            @Override
            public void onPageFinished(WebView view, String url)//页面加载完成调用的方法
            {
                System.out.println("web load end");
                // Example: an error followed by a finish leaves the panel visible and resets the
                // flag; a refresh that then finishes without an error hides the panel.
                if (!isError) {
                    layout_no_net.setVisibility(View.GONE);//加载成功隐藏
                } else {
                    isError = false;
                }
            }
        });
    }
}
