/*
 * Tests the detail screen against the local server: it fetches its record with the classid and id
 * of its url, shows the title, toggles the main audio, switches to the short audio, and leaves the
 * player unloaded when the record is missing or the request fails. Its web view opens some links
 * in nested detail screens and loads others in place, and it shows a no-network panel whose
 * refresh reloads the starting url.
 */
package com.alreren.guoxue.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreren.guoxue.R;
import com.alreren.guoxue.utils.MediaPlayerHelp;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GuoxueDetailTest extends AppTestBase {
    /**
     * Its query gives classid 12 and id 101, which are expected back in the api/detail request
     * path.
     */
    private static final String URL = "http://content.example/e/action/ShowInfo.php?classid=12&id=101";

    private static ActivityController<GuoxueDetailActivity> open(String url) {
        return Robolectric.buildActivity(GuoxueDetailActivity.class, new Intent().putExtra("url", url)).setup();
    }

    @Test
    public void detailShowsItsRecordAndPlaysPausesAndSwitchesAudio() throws Exception {
        GuoxueDetailActivity detail = open(URL).get();
        MediaPlayerHelp helper = MediaPlayerHelp.getInstance(detail);
        ImageView play = detail.findViewById(R.id.iv_play);
        View playContent = detail.findViewById(R.id.iv_play_content);
        play.performClick();
        // A tap before the answer arrives must load nothing.
        assertNull(helper.getPath());
        // The Java escapes leave backslash-slash pairs in gushiaudio; the screen is expected to
        // strip them, giving the url asserted below.
        answer("{\"data\":[{\"ftitle\":\"弟子规·总叙\",\"gushiaudio\":\"\\\\/d\\\\/g.mp3\",\"duanaudio\":\"/d/d.mp3\"}]}");
        TextView content = detail.findViewById(R.id.tv_content);
        // Runs the main looper until the title has reached the content view.
        await(() -> content.length() > 0);
        assertEquals("/api/detail?classid=12&id=101", server.takeRequest().getPath());
        assertEquals("弟子规·总叙", content.getText().toString());

        play.performClick();
        // Idling runs the asynchronous prepare, after which the helper is expected to be playing.
        idle();
        assertEquals("http://content.example/d/g.mp3", helper.getPath());
        assertTrue(helper.isPlaying());
        assertEquals(R.drawable.ic_pause, shown(play));
        play.performClick();
        assertFalse(helper.isPlaying());
        assertEquals(R.drawable.ic_play, shown(play));
        play.performClick();
        assertTrue(helper.isPlaying());
        // The second button is expected to switch to duanaudio and play it, while the main button
        // shows its play icon.
        playContent.performClick();
        idle();
        assertEquals("http://content.example/d/d.mp3", helper.getPath());
        assertTrue(helper.isPlaying());
        assertEquals(R.drawable.ic_play, shown(play));

        // A nested detail screen that played nothing leaves this screen's audio playing as it closes.
        answer("{\"data\":[]}");
        // The nested screen gets an empty record, so it loads nothing, and closing it must leave
        // the shared helper playing.
        open(URL).destroy();
        assertTrue(helper.isPlaying());
        playContent.performClick();
        assertFalse(helper.isPlaying());
    }

    @Test
    public void missingOrFailedRecordLeavesTheButtonsIdle() throws Exception {
        GuoxueDetailActivity missing = open("http://content.example/e/action/ShowInfo.php?classid=12&id=9").get();
        // MockWebServer holds each request until an answer is queued, so the empty record goes to
        // the first screen and the 500 to the second.
        server.takeRequest();
        answer("{\"data\":[]}");
        GuoxueDetailActivity failed = open(URL).get();
        server.takeRequest();
        server.enqueue(new MockResponse().setResponseCode(500));
        // A never-true condition runs the looper for the full two seconds so that both answers are
        // delivered.
        await(() -> false);
        missing.findViewById(R.id.iv_play).performClick();
        failed.findViewById(R.id.iv_play_content).performClick();
        assertNull(MediaPlayerHelp.getInstance(failed).getPath());
    }

    @Test
    public void detailLinksOpenNestedDetailsAndBackCloses() {
        GuoxueDetailActivity detail = open(URL).get();
        WebView webView = detail.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // shenglv.html is expected to open a nested detail screen with the title checked below.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://content.example/shenglv.html"));
        Intent intent = started(detail, GuoxueDetailActivity.class);
        assertEquals("声律启蒙", intent.getStringExtra("title"));
        assertEquals("http://content.example/shenglv.html", intent.getStringExtra("url"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://content.example/page2.html"));
        webView.loadUrl("http://content.example/page2.html");
        // An error shows the panel, and refresh then reloads the starting url, not page2.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "offline", URL);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_no_net).getVisibility());
        detail.findViewById(R.id.tv_refresh).performClick();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
