/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the error a player reports.
 */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
