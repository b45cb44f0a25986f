/*
 * Links the game to a separately installed plugin app. It checks whether that package is installed
 * and at least plugin_service_version, and either sends it a pay intent or shows a prompt to
 * install the bundled APK or download a newer one. Result broadcasts from the plugin are forwarded
 * to Lua callbacks on the GL thread. pluginServiceState is refreshed on construction and before
 * each payment, and is set by the package-install receiver.
 */
package org.cocos2dx.lua.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.tools.ParseParamString;
import org.cocos2dx.lua.tools.Tools;

public class HostPluginConnection {
    private static final String TAG = "HostPluginConnection";

    private static final String SERVICE_FILTER = "com.cxx.plugin.service";
    private static final String WXLOGIN_ACTION = "com.cxx.ywyx.wxlogin";
    private static final String SHARE_ACTION = "com.cxx.ywyx.share";

    // 当前版本的插件bn码
    private static int LocalpluginVersion = 6;
    public static String downloadWithBrowser = "false";
    public static int plugin_service_version = 0;

    //插件状态标志
    private static final int PLUGIN_SERVICE_STATE_UNAVAILABLE = 0;
    private static final int PLUGIN_SERVICE_STATE_OLD = 1;
    private static final int PLUGIN_SERVICE_STATE_LASTEST = 2;
    private int pluginServiceState = PLUGIN_SERVICE_STATE_UNAVAILABLE;

    /**
     * Static, so every instance shares it. The value -1 means no callback, because callbackLuaFunc
     * ignores ids that are not positive.
     */
    private static int LoginResultCallBackId = -1;
    private static int shareResultCallBackId = -1;
    // 只注册一次, 之后只换回调
    private LoginResultReceiver loginResultReceiver;
    private ShareResultReceiver shareResultReceiver;

    //安装新Plugin
    public static String PLUGIN_PACKAGE_NAME = "com.cxx.and.yyddz";
    public static String PLUGIN_FILE_NAME = "CxxPluginB8.apk";
    public static String PLUGIN_ACTIVITE_PATH = "com.cxx.and.yyddz.WxPayActivity";
    public static String PLUGIN_DOWNLOAD_URL = "";

    private Timer timer = new Timer();
    private TimerTask timerTask;

    Activity context;

    public HostPluginConnection(Activity context) {
        this.context = context;
        connectToPlugin();
    }
    private void alertToInstallPlugin(int state, int action) {
        this.context.runOnUiThread(new PluginInstallPrompt(this, state, action));
    }

    public void payQmfWX(final String payString) {
        if (payString == null)
            return;
        // The parsed map is only a validity check; a null result aborts, and the raw string is
        // what gets sent.
        Hashtable<String, String> map = ParseParamString.parse(payString, ";");
        if (map == null)
            return;

        final int REQUEST_QMF_WX_PAY = 1001;
        Intent intent = new Intent();
        intent.setAction("com.yuwan.wx.pay.jf");
        intent.putExtra("params", payString);

        intent.putExtra("code", REQUEST_QMF_WX_PAY);
        // Restricting the intent to the plugin package means no other app can receive the payment
        // parameters.
        intent.setPackage(PLUGIN_PACKAGE_NAME);

        // Re-reads the installed state so a plugin installed since construction is seen.
        connectToPlugin();
        switch (pluginServiceState) {
            case PLUGIN_SERVICE_STATE_LASTEST:
                Tools.goto_wx_Plugin(intent);
                break;
            // For both old and missing plugins, the prompt action depends only on the version
            // comparison. A local version at or above the server version means the bundled APK is
            // enough (0); a lower one means downloading (1).
            case PLUGIN_SERVICE_STATE_OLD:
                if (LocalpluginVersion < plugin_service_version) {
                    alertToInstallPlugin(pluginServiceState, 1);
                } else if (LocalpluginVersion >= plugin_service_version) {
                    alertToInstallPlugin(pluginServiceState, 0);
                }
                break;
            case PLUGIN_SERVICE_STATE_UNAVAILABLE:
                if (LocalpluginVersion >= plugin_service_version) {
                    alertToInstallPlugin(pluginServiceState, 0);
                } else if (LocalpluginVersion < plugin_service_version) {
                    alertToInstallPlugin(pluginServiceState, 1);
                }
                break;
        }
    }

    public void loginOutWx() {

    }

    public void payByWX(String appId, String partnerId,
                        String prepayId, String nonceStr, String timeStamp, String packageValue,
                        String signValue, final String payInfo) {
    }

    public void loginWx(String appId, final String description) {

    }

    public void shareWebPageToWX(String appId, String description, String title, String webpageUrl, String summary,
                                 boolean bShareToFriendCircle, String params) {

    }

    public void shareImgToWX(String appId, String title, boolean bShareToCircle, String imgPath){

    }

    public void shareWebPageToQQ(String appId, String description, String title, String webpageUrl, String summary,
                                 boolean bShareToZone, String params) {
    }

    public void shareImgToQQ(String appId, String title, boolean bShareToZone, String imgPath){

    }



    private void connectToPlugin() {
        pluginServiceState= readPluginServiceState();

    }

    /**
     *  读取插件状态
     */
    private int readPluginServiceState(){
        // Any exception leaves whatever state had been found so far, which is UNAVAILABLE if the
        // plugin had not yet been seen.
        int state = PLUGIN_SERVICE_STATE_UNAVAILABLE;

        try {
            PackageManager manager = this.context.getPackageManager();
            List<PackageInfo> pkgList = manager.getInstalledPackages(0);
            for (int j = 0; j < pkgList.size(); j++) {
                PackageInfo packageInfo = pkgList.get(j);
                // The package name match ignores case. With plugin_service_version still at 0, any
                // installed version counts as latest.
                if (packageInfo.packageName.equalsIgnoreCase(PLUGIN_PACKAGE_NAME)) {
                    if (packageInfo.versionCode < plugin_service_version) {
                        //报旧版本的状态
                        state = PLUGIN_SERVICE_STATE_OLD;
                    } else {
                        state = PLUGIN_SERVICE_STATE_LASTEST;
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }


    private class LoginResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WXLOGIN_ACTION)) {
                String loginParam = intent.getStringExtra("loginParam");
                // The callback id is read at delivery time, so re-registering with a new id
                // redirects later results.
                callbackLuaFunc(LoginResultCallBackId, loginParam);
            }
        }

    }

    private class ShareResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SHARE_ACTION)) {
                String type = intent.getStringExtra("type");
                callbackLuaFunc(shareResultCallBackId, type);
            }
        }
    };

    private static void callbackLuaFunc(final int callbackId, final String param) {
        // Lua functions are called from the GL thread, so the callback is posted there instead of
        // running on the broadcast thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (callbackId > 0)
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, param);
            }
        });

    }

    /**
     * Every call updates the callback id, but the receiver is registered only on the first call,
     * so repeated calls never register duplicates.
     */
    public void registerLoginResultReceiver(int callbackId) {
        this.LoginResultCallBackId = callbackId;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXLOGIN_ACTION);
        if (loginResultReceiver == null) {
            loginResultReceiver = new LoginResultReceiver();
            registerPluginResultReceiver(loginResultReceiver, filter);
        }
    }

    public void registerShareResultReceiver(int callbackId) {
        this.shareResultCallBackId = callbackId;
        IntentFilter filter = new IntentFilter();
        filter.addAction(SHARE_ACTION);
        if (shareResultReceiver == null) {
            shareResultReceiver = new ShareResultReceiver();
            registerPluginResultReceiver(shareResultReceiver, filter);
        }
    }

    /**
     * 插件是另一个应用: 只收持有本应用签名权限的应用发来的结果
     */
    private void registerPluginResultReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A sender must hold this permission, named after the host package, for its broadcast to
        // be delivered.
        String permission = context.getPackageName() + ".permission.PLUGIN_RESULT";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the exported flag is passed explicitly, which lets broadcasts from the
            // separate plugin app reach this receiver.
            context.registerReceiver(receiver, filter, permission, null, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, permission, null);
        }
    }

//=========================================== 以下为安裝新插件的函數 =================================================

    /**
     * 拷贝安装文件到存储目录
     */
    final boolean installPluginApk() {
        // Copies the APK bundled in assets to the app's private files directory, then opens the
        // system installer on it. It returns false if copying or launching throws.
        try (InputStream is = this.context.getAssets().open(PLUGIN_FILE_NAME);
             FileOutputStream fos = context.openFileOutput(PLUGIN_FILE_NAME, Context.MODE_PRIVATE)) {
            File file = new File(this.context.getFilesDir(), PLUGIN_FILE_NAME);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            // The streams are flushed and closed before chmod and the installer launch, so the
            // whole APK is on disk first.
            fos.flush();
            fos.close();
            is.close();

            // 安装器只需读取文件, 穿过目录
            chmod("644", file.getAbsolutePath());
            chmod("711", getFolderPath(file.getAbsolutePath()));
            final int targetSdkVersion = this.context.getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion < Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://"
                        + file.getAbsolutePath()), "application/vnd.android.package-archive");
                this.context.startActivity(intent);
            } else {
                install(file);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private class PackageInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                    || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {

                // The data string has the form package:<name>; dropping the first 8 characters
                // removes "package:", giving for example com.cxx.and.yyddz.
                String packageName = intent.getDataString().substring(8);
                if (packageName.equals(PLUGIN_PACKAGE_NAME)) {
                     // Marked latest without checking versionCode, because any install or replace
                     // of the plugin package counts.
                     pluginServiceState = PLUGIN_SERVICE_STATE_LASTEST;
                }
            }
        }
    }

    /**
     * 匹配设备安装apk必须要添的filter
     */
    private void registerPluginInstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);// 监听添加
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: URIs, and a filter without this scheme would not match
        // them.
        filter.addDataScheme("package");
        PackageInstallReceiver receiver = new PackageInstallReceiver();
        this.context.registerReceiver(receiver, filter);
    }




    /**
     * 安装apk文件
     *
     * @param file 要安装的apk文件
     */
    private void install(File file) {
        startInstall(file);
    }

    private void startInstall(File file) {
        Uri uri = null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must be one declared for a FileProvider whose paths include the files
            // directory, or getUriForFile throws.
            String authority = this.context.getPackageName()+".cxxprovider";
            uri = FileProvider.getUriForFile(this.context, authority, file);
            // setFlags replaces rather than adds flags, so only read-URI permission is set here,
            // letting the installer open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri,
                "application/vnd.android.package-archive");
        this.context.startActivity(intent);

    }

    /**
     * 更改指定文件操作权限
     *
     * @param permission 权限参数，比如（777）
     * @param path       要设置的文件路径
     */
    private void chmod(String permission, String path) {
        try {
            // Runs the platform chmod through a shell command and waits for it. A failure is only
            // printed, and the exit status is not checked.
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(command);
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取下载的目录路径
     *
     * @param filePath 文件路径
     * @return 返回文件的存储目录
     */
    private String getFolderPath(String filePath) {
        String folderPath = "";
        int start = filePath.lastIndexOf("/");
        // Cuts at the last slash: /data/x/files/a.apk gives /data/x/files, and a path with no
        // slash is returned unchanged.
        folderPath = start != -1 ? filePath.substring(0, start) : filePath;
        return folderPath;
    }

}
