/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: a metadata output.
 */
package com.google.android.exoplayer2.g;

public interface f {
    void onMetadata(a_2 metadata);
}
