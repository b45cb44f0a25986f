/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: a data source and its factory.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
