/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: a media source: the URI to read.
 */
package com.google.android.exoplayer2.h;

import android.net.Uri;

public class k {
    public final Uri uri;

    public k(Uri uri) {
        this.uri = uri;
    }
}
