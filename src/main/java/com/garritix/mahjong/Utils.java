package com.garritix.mahjong;

import android.graphics.Bitmap;
import android.util.Log;

import com.garritix.mahjong.engine.PaiInfo;
import com.garritix.mahjong.thread.SaveThread;

import java.util.ArrayList;
import java.util.Stack;

public class Utils {

	private static final String TAG = "mahjong";

	/** the running SaveThread, which appends errors to err.log */
	public static SaveThread saveThread;

	public static void debug_log(String tag, String msg) {
		Log.d(TAG, tag + ": " + msg);
	}

	public static void error_log(String msg, Exception e) {
		Log.e(TAG, msg, e);
		SaveThread thread = saveThread;
		if (thread != null) {
			thread.addError(e == null ? msg : msg + ": " + e);
		}
	}

	/** w and h are the design's pixels; the bitmap gets the canvas' pixels for them */
	public static Bitmap createScaledBitmap(Bitmap bm, int w, int h, boolean filter) {
		if (MahjongThread.mCanvasWidth > 0 && MahjongThread.mCanvasHeight > 0) {
			w = Math.max(1, w * MahjongThread.mCanvasWidth / MahjongThread.DESIGN_WIDTH);
			h = Math.max(1, h * MahjongThread.mCanvasHeight / MahjongThread.DESIGN_HEIGHT);
		}
		return Bitmap.createScaledBitmap(bm, w, h, filter);
	}

	public static Bitmap createScaledBitmap(Bitmap bm, int w, int h) {
		return createScaledBitmap(bm, w, h, true);
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/** keeps a copy of the list as it was in backup (if any), then takes the tiles out of it */
	public static void removePaiList(ArrayList<PaiInfo> list, PaiInfo[] remove, Stack<ArrayList<PaiInfo>> backup) {
		if (backup != null) {
			backup.push(new ArrayList<PaiInfo>(list));
		}
		for (PaiInfo p : remove) {
			list.remove(p);
		}
	}
}
