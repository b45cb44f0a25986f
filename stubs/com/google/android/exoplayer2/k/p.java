/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the HTTP data source factory.
 */
package com.google.android.exoplayer2.k;

public final class p implements g.a_2 {
    public p(String userAgent, l bandwidthMeter) {
    }
}
