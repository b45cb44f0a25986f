/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the DASH chunk source factory.
 */
package com.google.android.exoplayer2.h.w.g;

import com.google.android.exoplayer2.k.g;

public final class a_2 {
    public a_2(g.a_2 dataSourceFactory) {
    }
}
