/*
 * Tests PluginProxy, through which the game pays, logs in and shares via a separate plugin app.
 * init stores the plugin's package, required version and download settings in
 * HostPluginConnection. Paying starts an installed plugin that is new enough; otherwise it
 * prompts, then installs from the assets, downloads, or opens the browser. Each test builds a
 * ThirdActivity and a local HTTP server on a free port serving the plugin APK; installPlugin
 * registers a PackageInfo as the installed plugin. The static PluginProxy.connection and
 * FileProvider's root cache are reset before every test.
 */
package org.cocos2dx.lua.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.cocos2dx.lua.thirdsdk.ThirdActivity;
import org.cocos2dx.lua.thirdsdk.ThirdActivityTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PluginProxyTest {
    /**
     * Body served as the plugin download; the download test checks that the saved file holds
     * exactly these bytes.
     */
    private static final byte[] APK = "downloaded plugin".getBytes();
    private ThirdActivity activity;
    private HttpServer server;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(ThirdActivity.class).setup().get();
        // Clears the static connection so each test's first init connects anew;
        // initSetsThePluginAndConnectsOnce depends on this.
        PluginProxy.connection = null;
        // FileProvider keeps its roots across tests, while each test gets its own data dir
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Port 0 lets the system choose a free port, which init reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugin.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Builds init's key=value string; requiredVersion is compared with the installed plugin's
     * versionCode.
     */
    private void init(int requiredVersion, boolean browser) {
        PluginProxy.init_newPlugin(activity, "plugin_package_name=com.cxx.and.yyddz;plugin_service_version=" + requiredVersion
                + ";plugin_download_url=http://127.0.0.1:" + server.getAddress().getPort() + "/plugin.apk;downloadWithBrowser=" + browser);
    }

    private void installPlugin(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.cxx.and.yyddz";
        info.versionCode = versionCode;
        // Registers the package with the shadow package manager, so version checks see this
        // versionCode.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Pays, and confirms the prompt that shows; returns its message. */
    private String payAndConfirm() {
        // Paying with no suitable plugin installed posts a prompt instead of starting the plugin.
        PluginProxy.on_click_qmfwx("orderId=1;price=6");
        shadowOf(Looper.getMainLooper()).idle();
        // The latest alert dialog is the prompt that paying just showed.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so work started by the confirm, such as a request to start an installer, is
        // recorded before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(prompt).getMessage().toString();
    }

    @Test
    public void initSetsThePluginAndConnectsOnce() {
        init(5, true);
        HostPluginConnection connection = PluginProxy.connection;
        // A second init replaces every setting but keeps the first connection object.
        init(7, false);

        assertSame(connection, PluginProxy.connection);
        assertEquals("com.cxx.and.yyddz", HostPluginConnection.PLUGIN_PACKAGE_NAME);
        assertEquals(7, HostPluginConnection.plugin_service_version);
        assertEquals("false", HostPluginConnection.downloadWithBrowser);
        assertTrue(HostPluginConnection.PLUGIN_DOWNLOAD_URL.endsWith("/plugin.apk"));
    }

    @Test
    public void payStartsTheInstalledPlugin() {
        // Installed version 6 meets the required 6, so paying starts the plugin directly, with no
        // prompt.
        installPlugin(6);
        init(6, false);
        PluginProxy.on_click_qmfwx("orderId=1;price=6");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yuwan.wx.pay.jf", intent.getAction());
        assertEquals("com.cxx.and.yyddz", intent.getPackage());
        // The pay string passes through unchanged as the "params" extra.
        assertEquals("orderId=1;price=6", intent.getStringExtra("params"));
        assertEquals(1001, intent.getIntExtra("code", 0));
    }

    @Test
    public void missingPluginIsInstalledFromTheAssets() throws Exception {
        // With no plugin installed and version 6 required, the plugin bundled in the assets is
        // installed.
        init(6, false);
        assertEquals("为了更好地游戏体验，请安装游戏功能插件", payAndConfirm());

        File copy = new File(activity.getFilesDir(), "CxxPluginB8.apk");
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.cxx.base.cxxprovider/files/CxxPluginB8.apk", installer.getDataString());
        // getPackageArchiveInfo parses the copy, so the copy must be a complete APK of the plugin
        // package.
        assertEquals("com.cxx.and.yyddz", activity.getPackageManager().getPackageArchiveInfo(copy.getPath(), 0).packageName);
        // the installer may read the copy, and no other app may change it or list the folder
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(copy.toPath())));
        assertEquals("rwx--x--x", PosixFilePermissions.toString(Files.getPosixFilePermissions(copy.getParentFile().toPath())));
    }

    @Test
    public void oldPluginAsksForAnUpdate() {
        // Installed version 3 is below the required 5, so the prompt asks for an update instead of
        // an install.
        installPlugin(3);
        init(5, false);
        assertEquals("为了更好地游戏体验，请更新游戏功能插件", payAndConfirm());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newerPluginOpensTheBrowserWhenAsked() {
        // With version 8 required the plugin is not taken from the assets;
        // downloadWithBrowser=true hands the download URL to the browser.
        init(8, true);
        payAndConfirm();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(HostPluginConnection.PLUGIN_DOWNLOAD_URL, browser.getDataString());
    }

    private Intent waitForStartedActivity(Dialog progress) throws InterruptedException {
        // Waits up to 100 × 50 ms, about 5 s, for the progress dialog to close, running
        // main-thread work each time; returns null if nothing was started.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newerPluginIsDownloadedThenInstalled() throws Exception {
        init(8, false);
        payAndConfirm();
        // Confirming opens a progress dialog, which stays up while the download runs away from the
        // main thread.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Intent installer = waitForStartedActivity(progress);
        // The download is saved as com.cxx.base.apk in the cache dir and handed to the installer
        // through the FileProvider.
        assertEquals("content://com.cxx.base.cxxprovider/cache/com.cxx.base.apk", installer.getDataString());
        File apk = new File(activity.getCacheDir(), "com.cxx.base.apk");
        assertEquals("downloaded plugin", new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void failedDownloadClosesTheDialog() throws Exception {
        // Without this context the server answers 404, so the download fails.
        server.removeContext("/plugin.apk");
        init(8, false);
        payAndConfirm();
        Dialog progress = ShadowDialog.getLatestDialog();

        // A failed download starts no installer, yet still closes the progress dialog.
        assertEquals(null, waitForStartedActivity(progress));
        assertFalse(progress.isShowing());
    }

    @Test
    public void loginAndShareBroadcastsReachTheirLuaFunctionsOnlyFromThePlugin() {
        init(6, false);
        // 21 and 22 are Lua function handles; the Lua log shows each call as "function N <-
        // value".
        PluginProxy.setWxLoginResultCallback(21);
        PluginProxy.setShareResultCallback(22);
        // a sender without the plugin's permission is not heard
        activity.sendBroadcast(new Intent("com.cxx.ywyx.wxlogin").putExtra("loginParam", "code=forged"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ThirdActivityTest.logged("Lua").contains("function 21 <- code=forged"));

        // Once the plugin's result permission is granted, the same broadcasts reach the receivers,
        // so senders without it go unheard.
        shadowOf(activity.getApplication()).grantPermissions("com.cxx.base.permission.PLUGIN_RESULT");
        activity.sendBroadcast(new Intent("com.cxx.ywyx.wxlogin").putExtra("loginParam", "code=abc"));
        // The login result is taken from the "loginParam" extra and the share result from "type".
        activity.sendBroadcast(new Intent("com.cxx.ywyx.share").putExtra("type", "ok"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ThirdActivityTest.logged("Lua").contains("function 21 <- code=abc"));
        assertTrue(ThirdActivityTest.logged("Lua").contains("function 22 <- ok"));
    }

    @Test
    public void pluginEntryActivityFinishesAtOnce() {
        // create() alone is enough, because the activity calls finish() during onCreate.
        assertTrue(Robolectric.buildActivity(PluginEntryActivity.class).create().get().isFinishing());
    }
}
