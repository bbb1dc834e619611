/*
 * Plays one story from a class: it fetches the class's story list again, hands that list and the
 * position extra to the shared MediaPlayerHelp2, then loads the story at that position. The play
 * button toggles the shared player and swaps its icon, while the prepared and completion
 * callbacks, set for this screen, start playback and reset the icon. The player is a singleton
 * that outlives the screen, so reopening the story that is already loaded keeps its playback
 * instead of reloading it.
 */
package com.alreren.guoxue.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreren.guoxue.R;
import com.alreren.guoxue.model.Story;
import com.alreren.guoxue.net.OnSuccessAndFaultListener;
import com.alreren.guoxue.net.OnSuccessAndFaultObserver;
import com.alreren.guoxue.net.RemoteAPI;
import com.alreren.guoxue.utils.MediaPlayerHelp;
import com.alreren.guoxue.utils.MediaPlayerHelp2;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The story player (extras id, classid, position): the stories of classid go to MediaPlayerHelp2,
 * which plays the one at position.
 */
public class StoryDetailActivity extends BaseActivity {
    private ImageView iv_back, iv_play;
    private TextView tv_title;
    /**
     * The process-wide MediaPlayerHelp2, separate from the MediaPlayerHelp instance other screens
     * use, so its audio and playlist outlive this screen.
     */
    private MediaPlayerHelp2 mMediaPlayerHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);
        mMediaPlayerHelp = MediaPlayerHelp2.getInstance(getApplicationContext());
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_play = findViewById(R.id.iv_play);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon follows the player state at the moment of the tap: pause while playing,
                // play otherwise.
                if (mMediaPlayerHelp.isPlaying()) {
                    mMediaPlayerHelp.pause();
                    iv_play.setImageResource(R.drawable.ic_play);
                } else {
                    mMediaPlayerHelp.start();
                    iv_play.setImageResource(R.drawable.ic_pause);
                }
            }
        });
        // Only classid and position are read here; the id extra is unused, so the story is chosen
        // by its index in the fetched list, with 0 when position is absent.
        initData(getIntent().getStringExtra("classid"), getIntent().getIntExtra("position", 0));
    }

    private void initData(String classid, final int position) {
        RemoteAPI.getStoryList(classid, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                List<Story> stories = Story.parseList(result);
                // The playlist and index are stored on the shared helper, replacing any list from
                // an earlier class.
                mMediaPlayerHelp.setStories(stories);
                mMediaPlayerHelp.setPosition(position);
                play(stories.get(position));
            }

            @Override
            public void onFault(String errorMsg) {
            }
        }));
    }

    /**
     * The story's audio starts unless the helper already holds it, as when home reopens it.
     */
    private void play(Story story) {
        tv_title.setText(story.getTitle());
        String path = "http://content.example" + story.getAudio().replace("\\", "");
        // The listener is replaced on each play, so callbacks from the shared player update this
        // screen's button rather than the button of an earlier screen.
        mMediaPlayerHelp.setOnMediaPlayHelperListener(new MediaPlayerHelp.OnMediaPlayHelperListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mMediaPlayerHelp.start();
                iv_play.setImageResource(R.drawable.ic_pause);
            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                iv_play.setImageResource(R.drawable.ic_play);
            }
        });
        // Comparing with the loaded path avoids resetting a player that already holds this story;
        // if that story is playing, only the icon is updated, and if it is paused nothing changes.
        if (!path.equals(mMediaPlayerHelp.getPath())) {
            mMediaPlayerHelp.setPath(path);
        } else if (mMediaPlayerHelp.isPlaying()) {
            iv_play.setImageResource(R.drawable.ic_pause);
        }
    }
}
