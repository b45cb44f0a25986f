/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the fixed track selection and its factory.
 */
package com.google.android.exoplayer2.trackselection;

public final class FixedTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
    }
}
