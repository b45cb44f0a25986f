/*
 * Stand-in for ExoPlayer 2.x (not served), under the names the media player uses: the default data source factory.
 */
package com.google.android.exoplayer2.k;

import android.content.Context;

public final class n implements g.a_2 {
    public n(Context context, l bandwidthMeter, g.a_2 baseFactory) {
    }
}
