/*
 * Handles the confirm button of the plugin prompt. Action 0 installs the APK bundled in assets,
 * and any other action fetches the plugin from PLUGIN_DOWNLOAD_URL.
 */
package org.cocos2dx.lua.plugin;

import android.content.DialogInterface;

import org.cocos2dx.lua.tools.DownloadFile;
import org.cocos2dx.lua.tools.Tools;

class PluginInstallPromptClickListener implements DialogInterface.OnClickListener {
    final PluginInstallPrompt prompt;

    PluginInstallPromptClickListener(PluginInstallPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (prompt.action == 0) {

            //手动更新
            this.prompt.connection.installPluginApk();
        } else {

            // 使用浏览器下载
            if ("true".equals(HostPluginConnection.downloadWithBrowser)) {
                Tools.openBrowser(HostPluginConnection.PLUGIN_DOWNLOAD_URL);
            } else {
                // 使用代码下载
                new DownloadFile(this.prompt.connection.context).downloadFile(HostPluginConnection.PLUGIN_DOWNLOAD_URL, false);
            }
        }

    }
}
