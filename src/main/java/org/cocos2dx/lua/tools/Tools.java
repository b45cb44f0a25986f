/*
 * Static helpers that work through one shared activity: looking up the network type and starting
 * other activities. Every method uses Tools.activity, so an activity's onCreate must have set it
 * before any of them is called.
 */
package org.cocos2dx.lua.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Tools {
    /** The activity in front, set by the game's and Unity's activities when they are created. */
    public static Activity activity;

    //获取网络类型: WIFI, MOBILE, NONE, 其余为系统给的类型名
    public static String GetNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both give "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Any other connected type, e.g. ethernet, is returned under the system's own type name.
        return info.getTypeName();
    }

    public static void goto_wx_Plugin(Intent intent) {
        activity.startActivity(intent);
    }

    public static void openBrowser(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
