/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the SmoothStreaming chunk source factory.
 */
package com.google.android.exoplayer2.h.y.a_2;

import com.google.android.exoplayer2.k.g;

public final class a_3 {
    public a_3(g.a_2 dataSourceFactory) {
    }
}
