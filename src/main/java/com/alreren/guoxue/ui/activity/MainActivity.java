/*
 * Home screen: loads a fixed web page and turns every link tapped in it into another screen
 * instead of navigating in place. A floating button shows the MediaPlayerHelp2 playback state and
 * opens StoryDetailActivity on the current story, or on a default story when the helper's list is
 * empty. On launch, if SharedPreUtils has no true "isAgreement" flag, a modal agreement dialog is
 * shown. Cancelling it closes the screen, and confirming it stores the flag.
 */
package com.alreren.guoxue.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreren.guoxue.R;
import com.alreren.guoxue.model.Story;
import com.alreren.guoxue.utils.CommonUtils;
import com.alreren.guoxue.utils.MediaPlayerHelp2;
import com.alreren.guoxue.utils.SharedPreUtils;

import java.net.URLDecoder;

public class MainActivity extends BaseActivity {
    private WebView webView;
    /**
     * Used both for the first load and for the refresh button.
     */
    private static final String URL = "http://content.example/banting.html";
    private boolean isError;
    private LinearLayout layout_no_net;
    private TextView tv_refresh;
    private ImageView iv_play;
    private MediaPlayerHelp2 mMediaPlayerHelp;
    private boolean isChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMediaPlayerHelp = MediaPlayerHelp2.getInstance(getApplicationContext());
        webView = findViewById(R.id.webview);
        layout_no_net = findViewById(R.id.layout_no_net);
        tv_refresh = findViewById(R.id.tv_refresh);
        iv_play = findViewById(R.id.iv_play);
        initWebView();
        webView.loadUrl(URL);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(URL);
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty story list a fixed id "5305" and classid "76" at position 0 are
                // opened. Otherwise the story at the helper's current position is opened with that
                // same position, which must index into the list.
                if (mMediaPlayerHelp.getStories().size() == 0) {
                    Intent intent = new Intent(MainActivity.this, StoryDetailActivity.class);
                    intent.putExtra("id", "5305");
                    intent.putExtra("classid","76");
                    intent.putExtra("position", 0);
                    startActivity(intent);
                } else {
                    Story story = mMediaPlayerHelp.getStories().get(mMediaPlayerHelp.getPosition());
                    Intent intent = new Intent(MainActivity.this, StoryDetailActivity.class);
                    intent.putExtra("id", story.getId());
                    intent.putExtra("classid",story.getClassid());
                    intent.putExtra("position", mMediaPlayerHelp.getPosition());
                    startActivity(intent);
                }
            }
        });
        // The default false means a first launch, with nothing stored, shows the dialog.
        boolean isAgreement = SharedPreUtils.getInstance().getBoolean("isAgreement", false);
        if (!isAgreement) {
            showAgreement();
        }
    }

    /**
     * The icon is refreshed each time the screen becomes visible, so returning from
     * StoryDetailActivity reflects whether audio is still playing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mMediaPlayerHelp.isPlaying()) {
            iv_play.setImageResource(R.drawable.home_pause);
        } else {
            iv_play.setImageResource(R.drawable.home_play);
        }
    }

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
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setLoadsImagesAutomatically(true);  //支持图片自动加载
        webSetting.setBlockNetworkImage(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  //滚动条样式
        webSetting.setSupportZoom(false);        //不支持缩放
        webSetting.setBuiltInZoomControls(false);
        // Always returns true, so this WebView never leaves the home page. Four fixed addresses
        // open BaseWebActivity with a title, ListInfo links open AlbumDetailActivity with their
        // classid, ShowInfo.php links open StoryDetailActivity, and anything else opens
        // BaseWebActivity with an empty title.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("info", url);
                String detailUrl = URLDecoder.decode(url);
                if (detailUrl.equals("http://content.example/book")) {
                    Intent intent = new Intent(MainActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", "国学");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);

                } else if (detailUrl.equals("http://content.example/dia.html")) {
                    Intent intent = new Intent(MainActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", "弟子规");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                } else if (detailUrl.equals("http://content.example/sana.html")) {
                    Intent intent = new Intent(MainActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", "三字经");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                } else if (detailUrl.equals("http://content.example/qiana.html")) {
                    Intent intent = new Intent(MainActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", "千字文");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                }
                else if (detailUrl.startsWith("http://content.example/e/action/ListInfo")) {
                    Intent intent = new Intent(MainActivity.this, AlbumDetailActivity.class);
                    String classid = CommonUtils.getValueByName(detailUrl, "classid");
                    intent.putExtra("classid", classid);
                    startActivity(intent);
                } else if (detailUrl.startsWith("http://content.example/e/action/ShowInfo.php")) {
                    Intent intent = new Intent(MainActivity.this, StoryDetailActivity.class);
                    String id = CommonUtils.getValueByName(detailUrl, "id");
                    String classid = CommonUtils.getValueByName(detailUrl, "classid");
                    // The "no" value becomes the story position, e.g. no=3 gives 3. A missing or
                    // non-numeric value makes parseInt throw NumberFormatException.
                    int position = Integer.parseInt(CommonUtils.getValueByName(detailUrl, "no"));
                    intent.putExtra("id", id);
                    intent.putExtra("classid", classid);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("web error");
                isError = true;
                // onPageFinished runs after this, and the flag makes it leave the overlay visible
                // for this failed load.
                layout_no_net.setVisibility(View.VISIBLE);                //加载失败显示无网络提示

            }

            @Override
            public void onPageFinished(WebView view, String url)//页面加载完成调用的方法
            {
                System.out.println("web load end");
                if (!isError) {
                    layout_no_net.setVisibility(View.GONE);//加载成功隐藏
                } else {
                    // Cleared so that the next successful refresh hides the overlay.
                    isError = false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback held by the helper is released when the home screen is destroyed. The field is
        // nulled afterwards, so no later callback here may use it.
        mMediaPlayerHelp.release();
        mMediaPlayerHelp = null;
    }

    /**
     * Builds the styled agreement text, shows it in a fixed-width dialog that cannot be dismissed
     * by touching outside, and wires the two buttons.
     */
    private void showAgreement() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_agreement, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancel = view.findViewById(R.id.tv_cancle);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        SpannableString spStr = new SpannableString("我们非常重视您的个人信息和隐私保护，依据最新法律要求，更新了服务条款和隐私政策。请您在使用前仔细阅读《服务使用协议及隐私保护政策》，了解我们对您个人信息的处理规则及申请权限的目的，尤其是加粗部分，请重点阅读。我们将按照法律法规要求和业界成熟的安全标准，采取相应的安全保护措施来保护您的个人信息。如果您同意，请点击“同意并使用”开始接受我们的服务。");
        ForegroundColorSpan mySpan = new ForegroundColorSpan(Color.BLUE);
        // Offsets are character indexes with an exclusive end. 50 to 65 covers the bracketed
        // agreement title including both brackets, so any edit to the text above needs these
        // offsets recomputed.
        spStr.setSpan(mySpan, 50, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);//粗体
        // 40 to 104 spans from the sentence asking the user to read the policy through the full
        // stop after "请重点阅读".
        spStr.setSpan(styleSpan, 40, 104, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AgreementActivity.class);
                startActivity(intent);
            }
        };
        // SPAN_INCLUSIVE_EXCLUSIVE：在起始下标处插入的新字符也具有同等样式，在结束下标处插入的则没有。
        spStr.setSpan(clickableSpan, 50, 65, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        tv_content.setText(spStr);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the title would not open AgreementActivity.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        // The immersive and full-screen flags are set in the dialog's own onCreate, which runs on
        // the first show, when its window and decor view exist.
        final Dialog dialog = new Dialog(this, R.style.NoFrameNoDim_Dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        };
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 300 dp is converted to pixels so the dialog keeps the same physical width on every
        // screen density.
        lp.width = CommonUtils.dip2px(this, 300);
        dialogWindow.setAttributes(lp);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Declining closes the home screen without storing the flag, so the dialog appears
                // again on the next launch.
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Once stored as true, onCreate skips the dialog on later launches.
                SharedPreUtils.getInstance().putBoolean("isAgreement", true);
            }
        });
    }

}
