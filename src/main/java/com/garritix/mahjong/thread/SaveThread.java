/*
 * Persists settings and an error log on a background thread so callers never wait on file I/O.
 * Other threads queue settings maps and error strings, each list guarded by its own lock. Once a
 * second the loop saves only the most recently queued map to settings.ini and appends queued
 * errors to err.log. saveSettings can also write a settings.ini.bak copy, which
 * getSettingsInputStream reads when the main file is missing. Setting run to false ends the loop.
 */
package com.garritix.mahjong.thread;

import android.content.Context;

import com.garritix.mahjong.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SaveThread extends Thread {

	private Context mContext;
	/**
	 * Only the last map queued before a pass is saved.
	 */
	private ArrayList<HashMap> queue = new ArrayList<HashMap>();
	private ArrayList<String> errors = new ArrayList<String>();
	/**
	 * Volatile so that a write from another thread reaches the loop; the loop stops after
	 * finishing its current pass.
	 */
	public volatile boolean run = true;

	public SaveThread(Context context) {
		mContext = context;
	}

	public void addError(String err) {
		synchronized (errors) {
			errors.add(err);
		}
	}

	public void addSettings(HashMap settings) {
		synchronized (queue) {
			queue.add(settings);
		}
	}

	/**
	 * Overwrites settings.ini with one key=value line per entry, in HashMap iteration order,
	 * encoded as UTF-8. With withBackup the same text overwrites settings.ini.bak; the run loop
	 * passes false.
	 */
	public void saveSettings(HashMap settings, boolean withBackup) throws Exception {
		Utils.debug_log("SaveThread", "start saveSettings...............");
		FileOutputStream outStream = getSettingsOutputStream();
		StringBuffer buf = new StringBuffer();
		for (Object key : settings.keySet()) {
			Object value = settings.get(key);
			buf.append(key).append("=").append(value).append("\n");
		}
		String s = buf.toString();
		try {
			outStream.write(s.getBytes("UTF-8"));
			outStream.flush();
		} finally {
			outStream.close();
		}

		if(withBackup){
			// 备份
			outStream = getSettingsBackupOutputStream();
			try {
				outStream.write(s.getBytes("UTF-8"));
				outStream.flush();
			} finally {
				outStream.close();
			}

			Utils.debug_log("SaveThread", "save backup");
		}
	}

	public FileOutputStream getSettingsOutputStream() throws IOException, FileNotFoundException{
		String settingsFilename = "settings.ini";
		return mContext.openFileOutput(settingsFilename, Context.MODE_PRIVATE);
	}

	public FileOutputStream getSettingsBackupOutputStream() throws IOException, FileNotFoundException{
		String settingsBakFilename = "settings.ini.bak";
		return mContext.openFileOutput(settingsBakFilename, Context.MODE_PRIVATE);
	}

	public FileInputStream getSettingsInputStream() throws IOException, FileNotFoundException{
		String settingsFilename = "settings.ini";
		// Falls back to the backup only when the main file is missing and the backup exists. If
		// neither exists, openFileInput throws FileNotFoundException for settings.ini.
		File f = mContext.getFileStreamPath(settingsFilename);
		if (!f.exists()) {
			// 文件不存在，尝试备份文件
			File f1 = mContext.getFileStreamPath(settingsFilename + ".bak");
			if(f1.exists()){
				settingsFilename += ".bak";
			}
		}
		return mContext.openFileInput(settingsFilename);
	}

	@Override
	public void run() {
		while (run) {
			try {
				HashMap settings = null;
				synchronized (queue) {
					if (!queue.isEmpty()) {
						// Maps queued earlier within the same second are discarded.
						settings = queue.get(queue.size() - 1);
						queue.clear();
					}
					if (settings != null) {
						// The write happens under the queue lock, so addSettings callers block
						// until it finishes.
						saveSettings(settings, false);
					}
				}

				synchronized (errors) {
					if (!errors.isEmpty()) {
						// appendErrorMessage iterates errors, so it must run under this lock. It
						// catches its own exceptions, so the list is cleared and each message is
						// attempted only once.
						appendErrorMessage();
						errors.clear();
					}
				}

				sleep(1000);
			} catch (Exception e) {
				// A failed save is logged and the loop continues; its map was already cleared and
				// is not retried.
				Utils.error_log("SaveThread", e);
			}
		}
	}

	private void appendErrorMessage() throws UnsupportedEncodingException,
			IOException {
		try{
		// Appends rather than overwrites, with each line prefixed by the current date.
		FileOutputStream outStream = mContext.openFileOutput("err.log", Context.MODE_APPEND);
		try {
			for (String err : errors) {
				outStream.write((new Date() + " : " + err + "\n").getBytes("UTF-8"));
			}
		} finally {
			if(outStream != null){
				outStream.close();
			}
		}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
