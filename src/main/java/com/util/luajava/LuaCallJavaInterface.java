/*
 * Collects the network type or device details and forwards them to Unity, each result tagged with
 * the caller's object name.
 */
package com.util.luajava;

import com.unity3d.player.UnityPlayer;

import cxx.mobi.tools.DeviceInfo;

import org.cocos2dx.lua.tools.Tools;

public class LuaCallJavaInterface {
    public static void SendMessage(String gameObjectName, String content) {
        // Name and content are joined with a fixed marker string, so both reach the single Unity
        // receiver as one argument.
        UnityPlayer.UnitySendMessage("Application", "JavaCallCSharp", gameObjectName + "a1B58553E49770843b" + content);
    }

    //获取网络类型
    public static void GetNewWorkType(String gameObjectName) {
        String iscanNetWork = Tools.GetNetworkType();
        SendMessage(gameObjectName, iscanNetWork);
    }

    public static void GetPhoneInfo(String gameObjectName) {
        String phoneinfo = DeviceInfo.deviceInfo.toJson();
        SendMessage(gameObjectName, phoneinfo);
    }


}
