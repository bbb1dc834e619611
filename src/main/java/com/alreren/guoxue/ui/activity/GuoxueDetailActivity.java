/*
 * Shows a study page in a WebView, fetches a detail record for that page and plays two audio clips
 * through the MediaPlayerHelp instance. onCreate loads the "url" extra, wires the buttons and
 * calls initData. initData reads classid and id from the same url, takes the first element of the
 * response's "data" array into dzgDetail and shows its title. Both play buttons send a built path
 * to trigger, which chooses between playMusic and stopMusic using the shared isPlaying and mPath
 * fields. Taps on known links open another instance of this screen, and the no-network overlay is
 * driven by an error flag shared by two WebView callbacks.
 */
package com.alreren.guoxue.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.alreren.guoxue.R;
import com.alreren.guoxue.model.DzgDetail;
import com.alreren.guoxue.net.OnSuccessAndFaultListener;
import com.alreren.guoxue.net.OnSuccessAndFaultObserver;
import com.alreren.guoxue.net.RemoteAPI;
import com.alreren.guoxue.utils.CommonUtils;
import com.alreren.guoxue.utils.MediaPlayerHelp;

import io.reactivex.disposables.Disposable;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习国学
 */
public class GuoxueDetailActivity extends BaseActivity {
    private ImageView iv_back;
    private WebView webView;
    private LinearLayout layout_no_net;
    private TextView tv_refresh, tv_content;
    private String url;
    /**
     * Set by onReceivedError and read and cleared by onPageFinished, so the overlay stays up after
     * a failed load and the next load starts clean.
     */
    private boolean isError;
    private ImageView iv_play, iv_play_content;
    private MediaPlayerHelp mMediaPlayerHelp;
    /**
     * True from playMusic until stopMusic or the completion callback; with mPath it lets trigger
     * tell a second tap on the same clip from a switch to the other clip.
     */
    private boolean isPlaying;
    /**
     * Path of the clip this screen last started; onDestroy compares it with the helper's path
     * before releasing.
     */
    private String mPath;
    /**
     * Stays null until the detail request succeeds, and both play buttons do nothing while it is
     * null.
     */
    private DzgDetail dzgDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guoxue_detail);
        url = getIntent().getStringExtra("url");
        mMediaPlayerHelp = MediaPlayerHelp.getInstance(this);
        iv_back = findViewById(R.id.iv_back);
        webView = findViewById(R.id.webView);
        layout_no_net = findViewById(R.id.layout_no_net);
        tv_refresh = findViewById(R.id.tv_refresh);
        tv_content = findViewById(R.id.tv_content);
        iv_play = findViewById(R.id.iv_play);
        iv_play_content = findViewById(R.id.iv_play_content);
        initWebView();
        // The page load and the detail request in initData both come from this one url extra, so a
        // link opened here must carry the query values initData reads.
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
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 详情尚未加载完成时不播放
                if (dzgDetail == null) {
                    return;
                }
                trigger("http://content.example" + dzgDetail.getGushiaudio().replace("\\", ""), false);
            }
        });
        iv_play_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 详情尚未加载完成时不播放
                if (dzgDetail == null) {
                    return;
                }
                trigger("http://content.example" + dzgDetail.getDuanaudio().replace("\\", ""), true);
            }
        });
        initData();
    }


    /**
     * Three cases: playing this same path pauses it, playing another path switches to this one,
     * and nothing playing starts it. The last case resumes if the helper already holds this path.
     */
    private void trigger(String path, boolean isContent) {
        if (isPlaying) {
            if (mPath != null && mPath.equals(path)) {
                stopMusic();
            } else {
                playMusic(path, isContent);
            }
        } else {
            playMusic(path, isContent);
        }
    }

    public void playMusic(final String path, final boolean isContent) {
        mPath = path;
        isPlaying = true;
        // Only the button for the clip being started shows a pause image, and the other one is
        // reset to its play image. This covers a switch from one clip to the other.
        if (isContent) {
            iv_play.setImageResource(R.drawable.ic_play);
            Glide.with(GuoxueDetailActivity.this)
                    .load(R.drawable.pause_content)
                    .into(iv_play_content);
        } else {
            iv_play.setImageResource(R.drawable.ic_pause);
            Glide.with(GuoxueDetailActivity.this)
                    .load(R.drawable.play_content)
                    .into(iv_play_content);
        }
        // A paused clip still holds its path in the helper, so it only needs start again. A new
        // path is set on the helper with a fresh listener, and playback begins only when
        // onPrepared fires.
        if (mMediaPlayerHelp.getPath() != null && mMediaPlayerHelp.getPath().equals(path)) {
            mMediaPlayerHelp.start();
        } else {
            mMediaPlayerHelp.setPath(path);
            mMediaPlayerHelp.setOnMediaPlayHelperListener(new MediaPlayerHelp.OnMediaPlayHelperListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayerHelp.start();
                }

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The listener keeps the isContent of the call that made it, so completion
                    // resets only the icon of the clip that finished.
                    isPlaying = false;
                    if (isContent) {
                        Glide.with(GuoxueDetailActivity.this)
                                .load(R.drawable.play_content)
                                .into(iv_play_content);
                    } else {
                        iv_play.setImageResource(R.drawable.ic_play);
                    }

                }
            });
        }
    }

    /**
     * The helper is paused, not released, so its path survives and the next playMusic with the
     * same path takes the resume branch.
     */
    public void stopMusic() {
        isPlaying = false;
        iv_play.setImageResource(R.drawable.ic_play);
        Glide.with(GuoxueDetailActivity.this)
                .load(R.drawable.play_content)
                .into(iv_play_content);
        mMediaPlayerHelp.pause();
    }

    /**
     * 获取底经详情
     */
    private void initData() {
        // Both values are looked up by name in the url this screen was opened with.
        String classid = CommonUtils.getValueByName(url, "classid");
        String id = CommonUtils.getValueByName(url, "id");
        RemoteAPI.getDzgDetail(classid, id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                Log.i("info", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the first element of "data" is used. A missing key, an empty array or
                    // malformed text throws JSONException, which is printed, and dzgDetail stays
                    // null.
                    String data = jsonObject.getJSONArray("data").getString(0);
                    Gson gson = new Gson();
                    dzgDetail = gson.fromJson(data, DzgDetail.class);
                    showData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves dzgDetail null, so the play buttons stay inert and
            // tv_content keeps its layout text.
            @Override
            public void onFault(String errorMsg) {
            }
        }));
    }


    /**
     * 展示内容
     */
    private void showData() {
        tv_content.setText(dzgDetail.getFtitle());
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
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置网页不缓存
        webSetting.setLoadsImagesAutomatically(true);  //支持图片自动加载
        webSetting.setBlockNetworkImage(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  //滚动条样式
        webSetting.setSupportZoom(false);        //不支持缩放
        webSetting.setBuiltInZoomControls(false);
        // Links are compared after URL decoding, so percent-encoded forms such as "%2F" match the
        // plain addresses. Five fixed pages and any ShowInfo.php link open a new instance of this
        // screen with the decoded url, and true keeps this WebView on its page. Any other link
        // returns false and loads in place.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("info", url);
                String detailUrl = URLDecoder.decode(url);
                if (detailUrl.equals("http://content.example/dia.html")) {
                    Intent intent = new Intent(GuoxueDetailActivity.this, GuoxueDetailActivity.class);
                        intent.putExtra("title", "弟子规");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                } else if (detailUrl.equals("http://content.example/sana.html")) {
                    Intent intent = new Intent(GuoxueDetailActivity.this, GuoxueDetailActivity.class);
                        intent.putExtra("title", "三字经");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                } else if (detailUrl.equals("http://content.example/qiana.html")) {
                    Intent intent = new Intent(GuoxueDetailActivity.this, GuoxueDetailActivity.class);
                        intent.putExtra("title", "千字文");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                } else if (detailUrl.equals("http://content.example/bai.html")) {
                    Intent intent = new Intent(GuoxueDetailActivity.this, GuoxueDetailActivity.class);
                        intent.putExtra("title", "百家姓");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                } else if (detailUrl.equals("http://content.example/shenglv.html")) {
                    Intent intent = new Intent(GuoxueDetailActivity.this, GuoxueDetailActivity.class);
                        intent.putExtra("title", "声律启蒙");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                } else if (detailUrl.startsWith("http://content.example/e/action/ShowInfo.php")) {
                    Intent intent = new Intent(GuoxueDetailActivity.this, GuoxueDetailActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                } else {
                    return false;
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
                // onPageFinished still runs after this callback, so the flag set above is what
                // keeps the overlay visible.
                layout_no_net.setVisibility(View.VISIBLE);                //加载失败显示无网络提示

            }

            @Override
            public void onPageFinished(WebView view, String url)//页面加载完成调用的方法
            {
                System.out.println("web load end");
                if (!isError) {
                    layout_no_net.setVisibility(View.GONE);//加载成功隐藏
                } else {
                    // The flag is cleared here so that a later refresh that succeeds hides the
                    // overlay.
                    isError = false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released only while it holds the audio this screen started, so a nested
        // instance of this screen closing leaves the outer screen's audio playing.
        if (mPath != null && mPath.equals(mMediaPlayerHelp.getPath())) {
            mMediaPlayerHelp.release();
        }
    }
}
