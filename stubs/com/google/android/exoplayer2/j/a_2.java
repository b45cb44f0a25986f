/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the adaptive track selection factory.
 */
package com.google.android.exoplayer2.j;

import com.google.android.exoplayer2.k.l;

public final class a_2 {
    public static final class a_3 implements f.a_2 {
        public a_3(l bandwidthMeter) {
        }
    }
}
