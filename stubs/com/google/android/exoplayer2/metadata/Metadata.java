/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: metadata (none is read here).
 */
package com.google.android.exoplayer2.metadata;

public final class Metadata {
}
