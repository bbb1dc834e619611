/*
 * Lazily creates a MediaPlayer on the first setPath and reuses it afterwards, resetting it before
 * each new source; until a player exists, start and pause do nothing and isPlaying reports false.
 * The framework listeners are installed once and forward to whichever helper listener is current,
 * so replacing the listener also redirects callbacks for audio that is already preparing.
 */
package com.alreren.guoxue.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One shared player: setPath prepares an audio asynchronously and reports to the listener;
 * release frees the player and forgets the path, so a later setPath plays again.
 */
public class MediaPlayerHelp {
    /**
     * An unsynchronized lazy singleton; MediaPlayerHelp2 declares its own field of the same name,
     * so the two helpers never share a player.
     */
    private static MediaPlayerHelp instance;
    private MediaPlayer mMediaPlayer;
    /**
     * The last url given to setPath, kept even when loading it failed and null after release;
     * callers compare against it to skip reloading.
     */
    private String mPath;
    private OnMediaPlayHelperListener mListener;

    public interface OnMediaPlayHelperListener {
        void onPrepared(MediaPlayer mediaPlayer);

        void onCompletion(MediaPlayer mediaPlayer);
    }

    /**
     * The context is not kept: the player needs none for a url.
     */
    public static MediaPlayerHelp getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerHelp();
        }
        return instance;
    }

    public void setOnMediaPlayHelperListener(OnMediaPlayHelperListener listener) {
        mListener = listener;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The null check lets prepare or completion arrive before any listener is set
                    // without failing.
                    if (mListener != null) {
                        mListener.onPrepared(mediaPlayer);
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mListener != null) {
                        mListener.onCompletion(mediaPlayer);
                    }
                }
            });
        } else {
            // reset returns a used player to its idle state, which setDataSource requires.
            mMediaPlayer.reset();
        }
        try {
            // An IOException is only printed, leaving mPath set while nothing plays.
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Clearing the field makes the next setPath build a fresh player and install its
            // listeners again.
            mMediaPlayer = null;
        }
        mPath = null;
    }
}
