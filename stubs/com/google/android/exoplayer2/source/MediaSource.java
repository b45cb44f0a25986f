/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: a media source: the URI to read.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class MediaSource {
    public final Uri uri;

    public MediaSource(Uri uri) {
        this.uri = uri;
    }
}
