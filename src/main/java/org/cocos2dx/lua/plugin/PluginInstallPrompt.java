/*
 * Runs on the UI thread to show the install-or-update dialog. Its state selects the message, and
 * the stored action is passed to the confirm-button listener.
 */
package org.cocos2dx.lua.plugin;

import android.app.AlertDialog;

class PluginInstallPrompt implements Runnable {
    final HostPluginConnection connection;
    final int action;
    final int state;

    PluginInstallPrompt(final HostPluginConnection connection, int state, int action) {
        this.connection = connection;
        this.state = state;
        this.action = action;
    }

    @Override
    public void run() {
        // 状态 0 表示插件未安装
        String str = state == 0 ?
                "为了更好地游戏体验，请安装游戏功能插件"
                : "为了更好地游戏体验，请更新游戏功能插件";


        new AlertDialog.Builder(connection.context)
                .setTitle("提示").setMessage(str)
                .setPositiveButton("确认", new PluginInstallPromptClickListener(this))
                .setNegativeButton("取消", null)
                .create().show();
    }
}
