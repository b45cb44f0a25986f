/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the timeline a listener is told of (never sent here).
 */
package com.google.android.exoplayer2;

public class Timeline {
}
