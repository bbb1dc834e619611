/*
 * Adds a story playlist and a current index to the player helper; its own static instance hides
 * the parent's, so MediaPlayerHelp2.getInstance and MediaPlayerHelp.getInstance return two
 * independent helpers with separate players.
 */
package com.alreren.guoxue.utils;

import android.content.Context;

import com.alreren.guoxue.model.Story;

import java.util.ArrayList;
import java.util.List;

/**
 * The story player: its own shared player, with the playlist and the position played in it.
 */
public class MediaPlayerHelp2 extends MediaPlayerHelp {
    private static MediaPlayerHelp2 instance;
    /**
     * Empty until setStories, which stores the given list itself; setPosition accepts any int.
     */
    private List<Story> stories = new ArrayList<>();
    private int position;

    public static MediaPlayerHelp2 getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerHelp2();
        }
        return instance;
    }

    public List<Story> getStories() {
        return stories;
    }

    public void setStories(List<Story> stories) {
        this.stories = stories;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
