/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the bandwidth meter.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
