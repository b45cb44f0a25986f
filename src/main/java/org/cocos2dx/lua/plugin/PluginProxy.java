/*
 * Static entry points for the Lua side. It stores the share and app identifiers and the plugin
 * settings, and holds the one HostPluginConnection that later calls are forwarded to. init or
 * init_newPlugin must run first, because the forwarding methods use connection without a null
 * check.
 */
package org.cocos2dx.lua.plugin;

import android.app.Activity;

import java.util.Hashtable;

import org.cocos2dx.lua.tools.ParseParamString;

public class PluginProxy {
    public static HostPluginConnection connection;

    private static String wx_app_id;
    private static String wx_mch_id;
    private static String wx_api_key;
    private static String wx_secret;
    private static String qq_app_id;

    public static String webpage_url;
    public static String shareTitle;
    public static String shareSummary;
    public static String hostPackageName;

    public final static int MIN_CLICK_DELAY_TIME = 3000;
    private static long lastClickTime = 0L;


    public static void init(Activity context, int mode, String wx_app_id, String wx_mch_id, String wx_api_key, String qq_app_id, String webpage_url,
                            String shareTitle, String shareSummary, String hostPackageName) {
        PluginProxy.wx_app_id = wx_app_id;
        PluginProxy.wx_mch_id = wx_mch_id;
        PluginProxy.wx_api_key = wx_api_key;
        PluginProxy.qq_app_id = qq_app_id;
        PluginProxy.webpage_url = webpage_url;

        PluginProxy.shareTitle = shareTitle;
        PluginProxy.shareSummary = shareSummary;
        PluginProxy.hostPackageName = hostPackageName;


        // The connection is created only once; later init calls update the stored fields but keep
        // the existing connection.
        if (connection == null)
            connection = new HostPluginConnection(context);
    }

    public static void init_ShareData(String data) {


    }

    public static void init_newPlugin(Activity context, String data) {
        if (data == null)
            return;
        // The data is split on ";" by ParseParamString into a key-value table, and a null result
        // is ignored.
        Hashtable<String, String> map = ParseParamString.parse(data, ";");
        if (map == null)
            return;
        /*
        *              {
                        "plugin_package_name";  插件的包名
                        "plugin_service_version";插件的对应本地版本（不是bn码）
                        "plugin_download_url";  插件的下载路径
                        "downloadWithBrowser";  使用流程或浏览器下载
                   }*/

        HostPluginConnection.PLUGIN_PACKAGE_NAME = map.get("plugin_package_name");
        // Throws NumberFormatException if the key is missing or not numeric, before any later
        // setting is applied and before a connection is created.
        HostPluginConnection.plugin_service_version = Integer.parseInt(map.get("plugin_service_version"));
        HostPluginConnection.PLUGIN_DOWNLOAD_URL = map.get("plugin_download_url");
        HostPluginConnection.downloadWithBrowser = map.get("downloadWithBrowser");


        // An existing connection keeps its last computed state until connectToPlugin runs again,
        // which payQmfWX does on each call.
        if (connection == null)
            connection = new HostPluginConnection(context);
    }

    public static void loginOutWx() {
        PluginProxy.connection.loginOutWx();
    }

    public static void loginToWx() {
    }


    public static void on_click_qmfwx(String payString) {
        PluginProxy.connection.payQmfWX(payString);
    }

    public static void on_click_wx(String packageStr, String appid, String sign,
                                   String partnerId, String payInfo, String packageValue) {
    }


    public static void shareWebPageToWX(String url, String title) {
    }
    public static void shareImgToWX(String title, String path) {
    }

    public static void shareWebPageToQQ(String url, String title) {
    }

    public static void shareImgToQQ(String title, String path) {
    }

    public static void setWxLoginResultCallback(int callbackId) {
        // Can be called repeatedly to swap the Lua callback; the receiver itself is registered
        // only on the first call.
        PluginProxy.connection.registerLoginResultReceiver(callbackId);
    }

    public static void setShareResultCallback(int callbackId) {
        PluginProxy.connection.registerShareResultReceiver(callbackId);
    }

}
