package com.huawei.it.xinsheng.lib.publics.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The one audio player of the app (voice messages, audio posts): plays a file path or URL and
 * is released on sign out.
 */
public class AudioPlayerManager {

    private static MediaPlayer player;
    private static String playing;

    /**
     * Plays the file or URL from the start, stopping what was playing.
     */
    public static synchronized void play(Context context, String pathOrUrl, MediaPlayer.OnCompletionListener listener) {
        releasePlayer(context);
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(pathOrUrl);
            if (listener != null) {
                mp.setOnCompletionListener(listener);
            }
            mp.prepare();
            mp.start();
            player = mp;
            playing = pathOrUrl;
        } catch (Exception e) {
            releasePlayer(context);
        }
    }

    public static synchronized boolean isPlaying(String pathOrUrl) {
        try {
            return player != null && player.isPlaying() && pathOrUrl != null && pathOrUrl.equals(playing);
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static synchronized void stop(Context context) {
        releasePlayer(context);
    }

    /** stops and frees the player, if any */
    public static synchronized void releasePlayer(Context context) {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        playing = null;
    }
}
