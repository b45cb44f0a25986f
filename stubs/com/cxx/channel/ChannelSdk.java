/*
 * Stand-in for the channel's sign-in and billing service: nobody is signed in, and nothing is
 * paid. Only a test may set it to paid.
 */
package com.cxx.channel;

import android.content.Context;
import android.util.Log;

public class ChannelSdk {
    private static final String TAG = "ChannelSdk";
    static boolean paid = false;

    public static void init(Context context, String data) {
        Log.i(TAG, "init " + data);
    }

    /** The signed-in user's openid, or null when nobody is signed in. */
    public static String login(Context context) {
        return null;
    }

    public static boolean pay(Context context, String order) {
        Log.i(TAG, "pay " + order);
        return paid;
    }
}
