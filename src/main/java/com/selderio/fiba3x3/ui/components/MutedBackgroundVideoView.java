/*
 * Wraps every prepared listener, including the null one installed from the constructor, in a
 * listener that first sets both channel volumes of the MediaPlayer to zero and then forwards to
 * the caller's listener.
 */
package com.selderio.fiba3x3.ui.components;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView for background videos: the sound is always off. The listener set by the caller still
 * runs after the volume is muted.
 */
public class MutedBackgroundVideoView extends VideoView {

    public MutedBackgroundVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This puts the muting wrapper in place even if no caller ever sets a listener; a later
        // call replaces it with a new wrapper, so the sound stays muted.
        setOnPreparedListener(null);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0f, 0f);
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }
}
