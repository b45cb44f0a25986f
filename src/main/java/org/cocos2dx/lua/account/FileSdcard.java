/*
 * Keeps a registration count in a file named info, under a com.cxx directory on external storage.
 * A background read starts when the class loads, and readRegisterCount falls back to a synchronous
 * read if that has not finished. A count written by writeRegisterCount takes precedence over any
 * read that completes later.
 */
package org.cocos2dx.lua.account;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileSdcard {
	private static final String ACCOUNT_COUNT_FILE = "info";
	private static final String CXX_DIR = "/com.cxx/";
	/**
	 * Stays 0 until a saved value parses or a new value is written.
	 */
	private static int count;
	// 已读到保存的注册次数, 或已写入更新的次数
	private static boolean countKnown;
	// 后台读取已保存的注册次数
	static {
		// Runs the file read off the calling thread and hands the text to setSavedCount from
		// onPostExecute.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				return readFile(ACCOUNT_COUNT_FILE);
			}
			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				setSavedCount(s);
			}
		}.execute();

	}
	// 读到的次数不覆盖已知的次数
	private static synchronized void setSavedCount(String s) {
		// readFile appends a newline to every line, so the text is trimmed before parsing; "3\n"
		// becomes 3.
		if (!countKnown && !TextUtils.isEmpty(s)){
			try {
				count = Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Set even when the text is empty or not a number, so a failed read is not retried and the
		// count stays as it was.
		countKnown = true;
	}
	/**
	 * Returns the file's lines, each followed by "\n". It returns an empty string when storage is
	 * not mounted, the file is missing or reading throws.
	 */
	public static String readFile(String filename){
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
			return "";
		}
				
		String pathName = Environment.getExternalStorageDirectory().getPath() + CXX_DIR;
			
		String res = "";
		File file = new File(pathName,filename);
				
		if(!file.exists()){
			Log.i("cxx","file error---------");
			return "";			
		}
		try{			
			FileInputStream input = new FileInputStream(file);		
			InputStreamReader is = new InputStreamReader(input);
			BufferedReader bfreader = new BufferedReader(is);
				
			String line = "";
			while((line = bfreader.readLine()) != null){
				res += line + "\n";
			}
			Log.i("cxx","----------------cxx" + res);
			input.close();
			return res;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return "";
	}

	public static synchronized int readRegisterCount(){
		// 后台还没读完时, 在这里读
		if (!countKnown) {
			// Reads on the caller's thread under the class lock. A background result arriving
			// later is ignored because countKnown is then true.
			setSavedCount(readFile(ACCOUNT_COUNT_FILE));
		}
		return count;
	}

	public static void writeFile(String data, String filename) {		
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Log.i("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		
		try{
			String pathName = Environment.getExternalStorageDirectory().getPath() + CXX_DIR;
			File path = new File(pathName);
			File file = new File(pathName + filename);
			
			if( !path.exists()) {
				Log.i("cxx", "Create the path:" + pathName);
				path.mkdirs();
			}
			if( !file.exists()) {
				Log.i("cxx", "Create the file:" + filename);
				file.createNewFile();
			}
			
			// Empty data still creates the directory and an empty file if they are absent, but it
			// leaves an existing file's contents unchanged.
			if(null == data || data.length() <=0)
				return;
			// Opening without append truncates, so the file holds only the newest data.
			FileOutputStream stream = new FileOutputStream(file);
			byte [] bytes = data.getBytes();
			stream.write(bytes);
			stream.close();

		
		}catch(Exception e){
			Log.e("TestFile", "Error on writeFilToSD.");
			e.printStackTrace();
		}
	}

	public static void writeRegisterCount(final int  value) {
		synchronized (FileSdcard.class) {
			// Memory is updated under the lock first, so readRegisterCount returns the new value
			// at once while the file write finishes on its own thread.
			count = value;
			countKnown = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				writeFile(String.valueOf(value), ACCOUNT_COUNT_FILE);
			}
		}).start();

	}
}
