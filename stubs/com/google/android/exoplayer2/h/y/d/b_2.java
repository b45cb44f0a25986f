/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the SmoothStreaming media source factory.
 */
package com.google.android.exoplayer2.h.y.d;

import android.net.Uri;

import com.google.android.exoplayer2.h.k;
import com.google.android.exoplayer2.h.y.a_2.a_3;
import com.google.android.exoplayer2.k.g;

public final class b_2 {
    public b_2(a_3 chunkSourceFactory, g.a_2 manifestDataSourceFactory) {
    }

    public k a(Uri uri) {
        return new k(uri);
    }
}
