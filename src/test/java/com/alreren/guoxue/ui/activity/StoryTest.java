/*
 * Robolectric tests that serve canned story JSON through the inherited test server, drive the
 * album list, home screen and story detail screens, and check the intents they launch and the play
 * and pause images they show. In the second test one MediaPlayerHelp2 instance outlives both
 * detail screens, so the playback the first screen starts is what the second screen pauses and
 * what the home button reflects.
 */
package com.alreren.guoxue.ui.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreren.guoxue.R;
import com.alreren.guoxue.utils.MediaPlayerHelp2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StoryTest extends AppTestBase {
    /**
     * Three stories of class 76, in list order, so positions 0, 1 and 2 map to ids 5305, 5306 and
     * 5307.
     */
    private static final String STORIES = "{\"data\":[{\"id\":\"5305\",\"classid\":\"76\",\"title\":\"小马过河\",\"audio\":\"/s/5305.mp3\"},"
            + "{\"id\":\"5306\",\"classid\":\"76\",\"title\":\"乌鸦喝水\",\"audio\":\"/s/5306.mp3\"},"
            + "{\"id\":\"5307\",\"classid\":\"76\",\"title\":\"龟兔赛跑\",\"audio\":\"/s/5307.mp3\"}]}";

    private static void assertStory(Intent intent, String id, int position) {
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals("76", intent.getStringExtra("classid"));
        // The -1 default makes a missing position fail instead of passing as 0.
        assertEquals(position, intent.getIntExtra("position", -1));
    }

    @Test
    public void albumListsItsStoriesAndOpensTheTappedOne() throws Exception {
        answer(STORIES);
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class,
                new Intent().putExtra("classid", "76")).setup().get();
        ListView list = album.findViewById(R.id.listView);
        // The adapter is set only after the response arrives, so the count is read after waiting.
        await(() -> list.getAdapter() != null);
        assertEquals("/api/list?classid=76", server.takeRequest().getPath());
        assertEquals(3, list.getCount());
        assertEquals("龟兔赛跑", list.getItemAtPosition(2));
        // Position 2 is the third record, 龟兔赛跑, so the launched intent must carry id 5307.
        list.performItemClick(null, 2, 2);
        assertStory(started(album, StoryDetailActivity.class), "5307", 2);
    }

    @Test
    public void homePlayOpensTheCurrentStoryWhichPlaysAndPauses() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView homePlay = home.get().findViewById(R.id.iv_play);
        homePlay.performClick();
        Intent intent = started(home.get(), StoryDetailActivity.class);
        assertStory(intent, "5305", 0);
        answer(STORIES);
        StoryDetailActivity story = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        TextView title = story.findViewById(R.id.tv_title);
        // The title stays empty until the detail data has loaded.
        await(() -> title.length() > 0);
        MediaPlayerHelp2 helper = MediaPlayerHelp2.getInstance(story);
        assertEquals("小马过河", title.getText().toString());
        // The record's audio path /s/5305.mp3 is appended to the content host.
        assertEquals("http://content.example/s/5305.mp3", helper.getPath());
        assertTrue(helper.isPlaying());
        // Stopping and restarting home makes it redraw its button from the player's state.
        home.stop().start();
        assertEquals(R.drawable.home_pause, shown(homePlay));

        homePlay.performClick();
        intent = started(home.get(), StoryDetailActivity.class);
        assertStory(intent, "5305", 0);
        answer(STORIES);
        ImageView play = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get().findViewById(R.id.iv_play);
        // ic_pause here means the playback from the first detail screen is still running.
        await(() -> shown(play) == R.drawable.ic_pause);
        play.performClick();
        assertFalse(helper.isPlaying());
        assertEquals(R.drawable.ic_play, shown(play));
        home.stop().start();
        assertEquals(R.drawable.home_play, shown(homePlay));
    }
}
