/*
 * Static helpers for the game: open a URL in an outside app, open the in-app web view, broadcast a
 * string to a named action, apply an orientation passed in an activity's intent, and raise an exit
 * flag.
 */
package com.util.luajava;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class Utils {
    /**
     * Returns "succ" once startActivity returns, or "fail" if parsing or launching throws, for
     * example when no app can handle the URL.
     */
    public static String openURL(String url) {
        String result = "fail";
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            UnityPlayer.currentActivity.startActivity(intent);
            result = "succ";
        }
        catch (Exception ex)
        {
        }
        return result;
    }

    public static void openWebView(String url){
        UnityPlayerActivity.loadWebViewUrl(url);
    }

    public static void NotifyToCocos(String param)
    {
        Intent intent = new Intent("com.cxx.u3d.call.cocos");
        intent.putExtra("param", param);
        UnityPlayer.currentActivity.sendBroadcast(intent);
    }

    public static void UpdateActivityOrientation(Activity act) {
        Intent intent = act.getIntent();
        // Only a targetori extra other than UNSPECIFIED changes the orientation, and a value equal
        // to the current one is not requested again.
        int targetori = intent.getIntExtra("targetori", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (targetori == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return;
        }

        int nowori = act.getRequestedOrientation();
        if (nowori == targetori) {
            return;
        }

        act.setRequestedOrientation(targetori);
    }

    public static boolean Exiting = false;
    public static void ExitCall(String param){
        Exiting = true;
    }
}
