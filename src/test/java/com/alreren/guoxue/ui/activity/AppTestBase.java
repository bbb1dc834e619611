/*
 * A base for activity tests: each test gets a fresh MockWebServer whose address becomes
 * content.host, which RemoteAPI reads on every request, and every media source reports fake info
 * so preparing succeeds. After each test both shared player helpers are released and the story
 * playlist is emptied, because those singletons would otherwise carry state into the next test.
 */
package com.alreren.guoxue.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.alreren.guoxue.utils.MediaPlayerHelp;
import com.alreren.guoxue.utils.MediaPlayerHelp2;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The content API on a local server, a device that plays any audio, and players freed after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        System.setProperty("content.host", "http://127.0.0.1:" + server.getPort());
        // Robolectric's MediaInfo takes a duration and a preparation delay: 60000 ms of audio that
        // is ready with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void stopServer() throws Exception {
        MediaPlayerHelp.getInstance(null).release();
        MediaPlayerHelp2.getInstance(null).release();
        MediaPlayerHelp2.getInstance(null).setStories(new ArrayList<>());
        server.shutdown();
    }

    void answer(String body) {
        // Answers are served in the order they were queued, one per request.
        server.enqueue(new MockResponse().setBody(body));
    }

    /** Runs the main looper, where answers arrive, until the condition holds or two seconds pass. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 20 ms give the two-second limit; a condition that never holds, as in
        // await(() -> false), simply waits the full time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // A final idle runs the callbacks posted during the last sleep.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int shown(ImageView imageView) {
        // The resource id the shown drawable was created from, e.g. R.drawable.ic_pause, for
        // comparing icons.
        return shadowOf(imageView.getDrawable()).getCreatedFromResId();
    }

    static Intent started(Activity from, Class<?> screen) {
        // Takes the next started intent, which is consumed, and fails unless it targets screen;
        // successive calls therefore see later starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
