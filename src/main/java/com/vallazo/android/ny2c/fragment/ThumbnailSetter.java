package com.vallazo.android.ny2c.fragment;

import android.graphics.Bitmap;

import playback.PlaybackHolder;

/*
    Thumb nail setter class. Used from class AudioPlayerFragment.ThumbnailLoader to set the Thumbnail bitmap for the audio player.
 */
public final class ThumbnailSetter implements Runnable {
    public final AudioPlayerFragment.ThumbnailLoader outer;
    public final Bitmap bitmap;

    public ThumbnailSetter(AudioPlayerFragment.ThumbnailLoader outer, Bitmap albumBitmap) {
        this.outer = outer;
        this.bitmap = albumBitmap;
    }

    /**
     * This touches a view, so it must run on the UI thread. It also stores the bitmap as the
     * player's album art.
     */
    @Override
    public final void run() {
        outer.fragment._imagethumb.setImageBitmap(this.bitmap);
        PlaybackHolder.playbackService.albumArt = bitmap;
    }
}
