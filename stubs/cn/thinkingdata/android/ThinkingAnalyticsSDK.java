/*
 * Stand-in for the ThinkingData analytics service: it keeps the settings it is given and sends
 * nothing.
 */
package cn.thinkingdata.android;

import android.content.Context;

public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK instance;
    private static boolean trackLog;

    public final String appId;
    public final String serverUrl;
    public int autoTrack;
    public boolean tracking;

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /**
     * Only stores the flag, which nothing reads, so no log is written, whereas the real SDK logs
     * its tracking.
     */
    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new ThinkingAnalyticsSDK(appId, serverUrl);
        }
        return instance;
    }

    public void enableAutoTrack(int eventTypes) {
        autoTrack = eventTypes;
    }

    public void enableTracking(boolean enabled) {
        tracking = enabled;
    }
}
