/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: a metadata output.
 */
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
