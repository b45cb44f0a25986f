/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the HLS media source and its factory.
 */
package com.google.android.exoplayer2.h.x;

import android.net.Uri;

import com.google.android.exoplayer2.h.k;
import com.google.android.exoplayer2.k.g;

public final class j {
    public static final class b_2 {
        public b_2(g.a_2 dataSourceFactory) {
        }

        public k a(Uri uri) {
            return new k(uri);
        }
    }
}
