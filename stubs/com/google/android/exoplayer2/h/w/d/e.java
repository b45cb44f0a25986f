/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the DASH media source factory.
 */
package com.google.android.exoplayer2.h.w.d;

import android.net.Uri;

import com.google.android.exoplayer2.h.k;
import com.google.android.exoplayer2.h.w.g.a_2;
import com.google.android.exoplayer2.k.g;

public final class e {
    public e(a_2 chunkSourceFactory, g.a_2 manifestDataSourceFactory) {
    }

    public k a(Uri uri) {
        return new k(uri);
    }
}
