/*
 * Fills the screen with the Unity player view and, on request, lays one web view over it. onCreate
 * also makes this activity Tools.activity, so the shared helpers act through it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.util.luajava.UnityWebView;

import org.cocos2dx.lua.tools.Tools;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    private UnityWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        Tools.activity = this;
    }

    /**
     * Shows the web view over the player, on the UI thread, and hands it the JSON request.
     */
    public static void loadWebViewUrl(final String param) {
        // Uses UnityPlayer.currentActivity, so that activity must be a UnityPlayerActivity when C#
        // calls this.
        final UnityPlayerActivity activity = (UnityPlayerActivity) UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The web view is created and added on the first request only; later requests
                // reuse it and only load into it.
                if (activity.mWebView == null) {
                    activity.mWebView = new UnityWebView(activity);
                    activity.mUnityPlayer.addView(activity.mWebView,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                activity.mWebView.loadWebViewUrl(param);
            }
        });
    }
}
