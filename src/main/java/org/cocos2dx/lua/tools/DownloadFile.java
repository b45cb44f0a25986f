package org.cocos2dx.lua.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

public final class DownloadFile {
	private Context context;
	private ProgressDialog progressDialog = null;

	public DownloadFile(Context context) {
		this.context = context;
	}

	private void dismissProgressDialog() {
		try {
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void downloadFile(final String url, final boolean forwardStart) {
		// For package com.example.app the path is <cacheDir>/com.example.app.apk.
		final String apkPath = context.getCacheDir().getAbsolutePath() + "/" + this.context.getPackageName() + ".apk";
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setTitle("更新");
		progressDialog.setMessage("下载");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
		final File apkFile = new File(apkPath);

		// Removes any earlier download so the handler starts a fresh file.
		if (apkFile.exists()) {
			apkFile.delete();
		}
		FileAsyncHttpResponseHandler fileHandler = new FileAsyncHttpResponseHandler(apkFile)
		{
			public final void onSuccess(int status, Header[] headers,
					File file) {
				DownloadFile.this.dismissProgressDialog();
				// The cache directory is private, so the file gets mode 644 and its folder 755 for
				// the installer to read it. A failed chmod is only logged, and the install still
				// proceeds.
				String chmodFile = "chmod 644 " + apkPath;
				try {
					Process process = Runtime.getRuntime().exec(chmodFile);
					process.waitFor();
					process.destroy();
				}
				catch (IOException | InterruptedException ex) {
					ex.printStackTrace();
				}
				String folderPath = getFolderPath(apkPath);
				String chmodFolder = "chmod 755 " + folderPath;
				try {
					Process process = Runtime.getRuntime().exec(chmodFolder);
					process.waitFor();
					process.destroy();
				}
				catch (IOException | InterruptedException ex) {
					ex.printStackTrace();
				}
				// The check uses the app's targetSdkVersion, not the device's SDK level.
				if (DownloadFile.this.context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
					DownloadFile.this.context.startActivity(intent);
				}
				else
				{
					DownloadFile.this.install(apkFile);
				}
			}

			public final void onFailure(int status, Header[] headers, Throwable error, File file) {
				DownloadFile.this.dismissProgressDialog();
				error.printStackTrace();
			}

			// Example: current 512 and total 2048 give (512/2048)·100 = 25 percent.
			public final void onProgress(long current, long total) {
				// 服务器没给长度时不显示进度
				if (total > 0)
					DownloadFile.this.progressDialog.setProgress((int)(current * 1.0D / total * 100.0D));
			}

			public final void onStart() {
				// The base start callback runs only when forwardStart is true.
				if (forwardStart) {
					super.onStart();
				}
			}
		};
		AsyncHttpClient client = new AsyncHttpClient();
		// Allows up to 5 retries with a 5000 ms timeout.
		client.setMaxRetriesAndTimeout(5, 5000);
		client.get(url, fileHandler);
	}

	/**
	 * Returns everything before the last '/', so "/a/cache/x.apk" gives "/a/cache"; a path without
	 * '/' is returned unchanged.
	 */
	private String getFolderPath(String apkPath) {
		String folderPath;
		int index = apkPath.lastIndexOf("/");
		if (index != -1) {
			folderPath = apkPath.substring(0, index);
		}
		else {
			folderPath = apkPath;
		}
		return folderPath;
	}

	private void install(File apkFile) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			startInstall(apkFile);
		}
		else {
			startInstall(apkFile);
		}
	}

	private void startInstall(File apkFile) {
		int flags = 0;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			uri = Uri.fromFile(apkFile);
			flags = Intent.FLAG_ACTIVITY_NEW_TASK;
		}
		else
		{
			flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
			intent.setFlags(flags);
			// The authority is the package name plus ".cxxprovider" and must match a FileProvider
			// declared in the manifest whose paths cover the cache file, or getUriForFile throws.
			String auth = context.getPackageName() + ".cxxprovider";
			uri = FileProvider.getUriForFile(this.context, auth, apkFile);
		}
		intent.setFlags(flags);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		this.context.startActivity(intent);
	}

}
