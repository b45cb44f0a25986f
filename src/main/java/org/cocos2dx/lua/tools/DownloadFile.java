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

	private void dismissProgreaaDialog() {
		try {
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void downloadFile(final String url, final boolean forwardStart) {
		final String apkPath = context.getCacheDir().getAbsolutePath() + "/" + this.context.getPackageName() + ".apk";
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setTitle("更新");
		progressDialog.setMessage("下载");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(1);
		progressDialog.show();
		final File apkFile = new File(apkPath);

		if (apkFile.exists()) {
			apkFile.delete();
		}
		FileAsyncHttpResponseHandler fileHandler = new FileAsyncHttpResponseHandler(apkFile)
		{
			public final void onSuccess(int status, Header[] headers,
					File file) {
				DownloadFile.this.dismissProgreaaDialog();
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
				if (DownloadFile.this.context.getApplicationInfo().targetSdkVersion < 24)
				{
					Intent intent = new Intent("android.intent.action.VIEW");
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
				DownloadFile.this.dismissProgreaaDialog();
				error.printStackTrace();
			}

			public final void onProgress(long current, long total) {
				// 服务器没给长度时不显示进度
				if (total > 0)
					DownloadFile.this.progressDialog.setProgress((int)(current * 1.0D / total * 100.0D));
			}

			public final void onStart() {
				if (forwardStart) {
					super.onStart();
				}
			}
		};
		AsyncHttpClient client = new AsyncHttpClient();
		client.setMaxRetriesAndTimeout(5, 5000);
		client.get(url, fileHandler);
	}

	private String getFolderPath(String apkPath) {
		String str;
		int i = apkPath.lastIndexOf("/");
		if (i != -1) {
			str = apkPath.substring(0, i);
		}
		else {
			str = apkPath;
		}
		return str;
	}

	private void install(File apkFile) {
		if (Build.VERSION.SDK_INT >= 24) {
			startInstall(apkFile);
		}
		else {
			startInstall(apkFile);
		}
	}

	private void startInstall(File oldapkfile) {
		int i = 0;
		Intent intent = new Intent("android.intent.action.VIEW");
		Uri uri;
		if (Build.VERSION.SDK_INT < 24)
		{
			uri = Uri.fromFile(oldapkfile);
			i = Intent.FLAG_ACTIVITY_NEW_TASK;
		}
		else
		{
			i = 1;
			intent.setFlags(i);
			String auth = context.getPackageName() + ".cxxprovider";
			uri = FileProvider.getUriForFile(this.context, auth, oldapkfile);
		}
		intent.setFlags(i);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		this.context.startActivity(intent);
	}

}
