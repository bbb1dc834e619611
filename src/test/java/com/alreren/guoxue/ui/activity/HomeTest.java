/*
 * Tests the home screen MainActivity: its home page and no-network panel, the agreement dialog
 * shown at each start until confirmed, and the routing of its links to the album, story, web and
 * detail screens. The web screen opened from a home link is then checked for its title, its page,
 * its detail routing and its panel.
 */
package com.alreren.guoxue.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alreren.guoxue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {
    private static final String HOME = "http://content.example/banting.html";

    @Test
    public void homeLoadsItsPageAndShowsNoNetworkUntilACleanLoad() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        WebView webView = home.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl("http://content.example/other.html");
        // An error followed by a finish keeps the panel visible; the next finish, after the flag
        // was cleared, hides it.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", HOME);
        client.onPageFinished(webView, HOME);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_no_net).getVisibility());
        home.findViewById(R.id.tv_refresh).performClick();
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        client.onPageFinished(webView, HOME);
        assertEquals(View.GONE, home.findViewById(R.id.layout_no_net).getVisibility());
    }

    @Test
    public void agreementShowsAtEveryStartUntilConfirmed() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The first clickable span is expected to cover exactly the bracketed agreement title.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《服务使用协议及隐私保护政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Clicking the span is expected to start AgreementActivity, which is then built from that
        // intent to check its title and page.
        link.onClick(content);
        BaseWebActivity agreement = Robolectric.buildActivity(AgreementActivity.class,
                started(home, AgreementActivity.class)).setup().get();
        assertEquals("服务使用协议及隐私保护政策", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://content.example/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
        // Cancel is expected to finish the home screen.
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertTrue(home.isFinishing());

        // A cancelled agreement is not remembered, so the next start shows the dialog again.
        Robolectric.setupActivity(MainActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The reset clears recorded dialogs, so the null below proves that the third start, after
        // confirming, created none.
        ShadowDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeLinksOpenTheirScreensAndAWebScreenOpensDetails() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        WebView webView = home.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A ListInfo link with classid 76 is expected to open the album list for that class.
        client.shouldOverrideUrlLoading(webView, "http://content.example/e/action/ListInfo/?classid=76");
        assertEquals("76", started(home, AlbumDetailActivity.class).getStringExtra("classid"));
        // For a ShowInfo link, no=1 is expected to become position 1, with id and classid copied
        // across.
        client.shouldOverrideUrlLoading(webView, "http://content.example/e/action/ShowInfo.php?classid=76&id=5306&no=1");
        Intent intent = started(home, StoryDetailActivity.class);
        assertEquals("5306", intent.getStringExtra("id"));
        assertEquals("76", intent.getStringExtra("classid"));
        // The default of -1 makes an absent extra fail the check.
        assertEquals(1, intent.getIntExtra("position", -1));
        // The encoded link is expected to open a plain web screen with an empty title and the
        // decoded url news?p=2.
        client.shouldOverrideUrlLoading(webView, "http://content.example/news%3Fp%3D2");
        intent = started(home, BaseWebActivity.class);
        assertEquals("", intent.getStringExtra("title"));
        assertEquals("http://content.example/news?p=2", intent.getStringExtra("url"));
        // sana.html is expected to open a web screen whose title and page are checked below.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://content.example/sana.html"));

        String page = "http://content.example/sana.html";
        // started takes that last start, so the web screen is built from the sana.html intent.
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, started(home, BaseWebActivity.class)).setup().get();
        webView = web.findViewById(R.id.webView);
        client = shadowOf(webView).getWebViewClient();
        assertEquals("三字经", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        String detail = "http://content.example/e/action/ShowInfo.php?classid=12&id=101";
        assertTrue(client.shouldOverrideUrlLoading(webView, detail));
        assertEquals(detail, started(web, GuoxueDetailActivity.class).getStringExtra("url"));
        // The web screen loads links other than detail pages in place, even the home page.
        assertFalse(client.shouldOverrideUrlLoading(webView, HOME));
        webView.loadUrl(HOME);
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "offline", HOME);
        assertEquals(View.VISIBLE, web.findViewById(R.id.layout_no_net).getVisibility());
        // Refresh reloads the page the screen started with, not the home page loaded since.
        web.findViewById(R.id.tv_refresh).performClick();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }
}
