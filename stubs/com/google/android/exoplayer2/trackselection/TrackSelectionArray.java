/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the selected tracks a listener is told of (never sent here).
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
