/*
 * Either refreshes ad settings from a remote JSON document or replaces the four seat portraits
 * with random downloaded photos, all on a background thread. The change type given to the
 * constructor picks the path in run. GET_INFO_ALL copies fields from this app's entry into static
 * fields on MahjongThread and MahjongChina, then returns. The photo types fill fresh head and body
 * maps keyed by seat 0 to 3 and pass them to MahjongThread.replaceHeadBodyCache; each new photo is
 * cropped, scaled and saved as JPEG files. Whenever the activity chain exists, the finally block
 * tells the activity to close the progress display and resume the game.
 */
package com.garritix.mahjong.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garritix.mahjong.MahjongThread;
import com.garritix.mahjong.ResourcePool;
import com.garritix.mahjong.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import play.games.mahjong.pp7.MahjongChina;

public class ChangeHeadThread extends Thread {

	/**
	 * In run, CHANGE_BOTTOM to CHANGE_RIGHT become seat indexes 0 to 3, RESET_ALL lets
	 * MahjongThread refill the maps, and GET_INFO_ALL fetches ad info instead of photos.
	 */
	public static final int CHANGE_ALL = 1;
	public static final int CHANGE_BOTTOM = 2;
	public static final int CHANGE_LEFT = 3;
	public static final int CHANGE_TOP = 4;
	public static final int CHANGE_RIGHT = 5;
	public static final int RESET_ALL = 6;
	public static final int GET_INFO_ALL = 7;

	private static final String PHOTOS_URL = "http://media.tileapp.example/img/";
	private static final String INFO_JSON_URL = "http://media.tileapp.example/info.json";
	private static final String PHOTOS_JSON_URL = "http://media.tileapp.example/photos.json";

	/**
	 * Shared game thread: holds the current head and body caches, the context used for file
	 * output, and the view and activity used to post messages.
	 */
	private MahjongThread mahjongThread;

	/**
	 * One of the constants above, fixed at construction.
	 */
	private int changeType;

	public ChangeHeadThread(MahjongThread mahjongThread, int changeType){
		this.mahjongThread = mahjongThread;
		this.changeType = changeType;
	}

	@Override
	public void run(){
		try {

			if(changeType == GET_INFO_ALL){
				// The package name of MahjongChina is the key under which this app's entry is
				// looked up in the info JSON.
				String packId = MahjongChina.class.getPackage().getName();

				String infoJson = downloadStringFromUrl(INFO_JSON_URL);
				if(infoJson != null){
					JSONObject jsonObj = new JSONObject(infoJson);
					if(jsonObj != null){
						JSONObject infoObj = jsonObj.optJSONObject(packId);
						if(infoObj != null){
							// Each field below is copied only when Utils.isNotEmpty accepts it, so
							// otherwise the current static value is kept; the ad unit id must also
							// differ from the current one and needs the activity chain to be
							// present.
							String adid = infoObj.optString("adid");
							if(Utils.isNotEmpty(adid) && !adid.equals(MahjongChina.MY_AD_UNIT_ID)
									&& mahjongThread != null && mahjongThread.mahjongView != null && mahjongThread.mahjongView.mainActivity != null){
								MahjongChina.MY_AD_UNIT_ID = adid;
							}

							String adurl_ja = infoObj.optString("adurl_ja");
							if(Utils.isNotEmpty(adurl_ja)){
								MahjongThread.AD_URL_JA = adurl_ja;
							}
							String adurl_en = infoObj.optString("adurl_en");
							if(Utils.isNotEmpty(adurl_en)){
								MahjongThread.AD_URL_EN = adurl_en;
							}
							String adurl_zh_cn = infoObj.optString("adurl_zh_cn");
							if(Utils.isNotEmpty(adurl_zh_cn)){
								MahjongThread.AD_URL_ZH_CN = adurl_zh_cn;
							}
							String adurl_zh_tw = infoObj.optString("adurl_zh_tw");
							if(Utils.isNotEmpty(adurl_zh_tw)){
								MahjongThread.AD_URL_ZH_TW = adurl_zh_tw;
							}

							String ad_zh_CN = infoObj.optString("ad_zh_CN");
							if(Utils.isNotEmpty(ad_zh_CN)){
								MahjongThread.AD_ZH_CN = ad_zh_CN;
							}
							String ad_zh_TW = infoObj.optString("ad_zh_TW");
							if(Utils.isNotEmpty(ad_zh_TW)){
								MahjongThread.AD_ZH_TW = ad_zh_TW;
							}
							String ad_en = infoObj.optString("ad_en");
							if(Utils.isNotEmpty(ad_en)){
								MahjongThread.AD_EN = ad_en;
							}
							String ad_ja = infoObj.optString("ad_ja");
							if(Utils.isNotEmpty(ad_ja)){
								MahjongThread.AD_JA = ad_ja;
							}

							// Refreshes the menu item text from the static ad fields just updated.
							if(mahjongThread != null){
								mahjongThread.setMenuAdTextToMenuItem();
							}
						}
					}
				}
				// Skips the photo path; the finally block still runs.
				return;
			}

			// Whatever these maps hold at the end replaces the game's caches, so a change type the
			// switch does not handle passes empty maps.
			HashMap<Integer, Bitmap> headCache = new HashMap<Integer, Bitmap>();
			HashMap<Integer, Bitmap> bodyCache = new HashMap<Integer, Bitmap>();
			// The photo index is fetched for every photo type, RESET_ALL included, though that
			// case does not read it.
			String photosJson = downloadStringFromUrl(PHOTOS_JSON_URL);
			JSONObject jsonObj = new JSONObject(photosJson);
			switch(changeType){
			case CHANGE_ALL:
				// Each seat gets its own random photo; a failed download throws before
				// replaceHeadBodyCache, so the old caches stay in place.
				for (int i = 0; i < 4; i++) {
					Bitmap[] headBodyBm = createHeadBodyFile(jsonObj, i);
					headCache.put(i, headBodyBm[0]);
					bodyCache.put(i, headBodyBm[1]);
				}
				break;
			case CHANGE_BOTTOM:
				downloadByType(headCache, bodyCache, jsonObj, 0);
				break;
			case CHANGE_LEFT:
				downloadByType(headCache, bodyCache, jsonObj, 1);
				break;
			case CHANGE_TOP:
				downloadByType(headCache, bodyCache, jsonObj, 2);
				break;
			case CHANGE_RIGHT:
				downloadByType(headCache, bodyCache, jsonObj, 3);
				break;
			case RESET_ALL:
				mahjongThread.resetAllHeadBody(headCache, bodyCache);
				break;
			}
			// 头像截取缓存替换
			mahjongThread.replaceHeadBodyCache(headCache, bodyCache);
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			// Runs after success, failure and the early return alike.
			if(isNotNullActivity()){
				mahjongThread.mahjongView.mainActivity.sendAnyMessage(MahjongChina.MSG_CLOSE_PROGRESS);
				mahjongThread.mahjongView.mainActivity.sendAnyMessage(MahjongChina.MSG_RESUME_GAME);
			}
		}
	}

	/**
	 * Builds a full four-seat set in which only seat loc gets a new photo and the other seats
	 * reuse the bitmaps in mahjongThread's caches. For example, loc 2 (CHANGE_TOP) downloads for
	 * index 2 and copies entries 0, 1 and 3 unchanged.
	 */
	public void downloadByType(HashMap<Integer, Bitmap> headCache, HashMap<Integer, Bitmap> bodyCache,JSONObject jsonObj, int loc) throws Exception {
		Utils.debug_log("downloadByType", "loc:" + loc + " ");
		for (int i = 0; i < 4; i++) {
			if(i == loc){
				// 头像截取
				Bitmap[] headBodyBm = createHeadBodyFile(jsonObj, loc);
				headCache.put(loc, headBodyBm[0]);
				bodyCache.put(loc, headBodyBm[1]);
			} else {
				// 沿用当前头像
				headCache.put(i, mahjongThread.headCache.get(i));
				bodyCache.put(i, mahjongThread.bodyCache.get(i));
			}
		}
	}

	/**
	 * Null checks along the chain from mahjongThread through mahjongView to mainActivity, needed
	 * before messages are posted.
	 */
	private boolean isNotNullActivity(){
		return mahjongThread != null && mahjongThread.mahjongView != null && mahjongThread.mahjongView.mainActivity != null;
	}

	/**
	 * Chooses a random set and image from the photo index, downloads it, and returns {head, body}.
	 * It also writes them as headN.jpg and bodyN.jpg, where N is index.
	 */
	private Bitmap[] createHeadBodyFile(JSONObject jsonObj, int index)
			throws Exception {
		// 取得一个随机的文件夹
		int maxSetId = jsonObj.length();
		Random rand = new Random();
		// setId is 0 to length-1, so the index must use keys img_0 up to img_(n-1) for its n keys;
		// a drawn key that is absent makes getJSONArray throw.
		int setId = rand.nextInt(maxSetId);
		JSONArray arr = jsonObj.getJSONArray("img_" + setId);
		int minImg = arr.getInt(0);
		// The array holds inclusive bounds of image numbers: for [3, 7], nextInt(5) yields 0 to 4,
		// giving imgIndex 3 to 7.
		int maxImg = arr.getInt(1);
		// 取得一个随机的图片
		int imgIndex = rand.nextInt(maxImg - minImg + 1) + minImg;
		String photoURL = PHOTOS_URL + setId + "/img_" + setId + "_" + imgIndex
				+ ".jpg";
		InputStream in = downloadFromUrl(photoURL);

		Bitmap bm = BitmapFactory.decodeStream(in);
		in.close();

		int width = bm.getWidth();
		int height = bm.getHeight();

		// 高宽相同进行裁切 , 左右裁切
		int resizeWidth = Math.min(width, height);
		int resizeHeight = resizeWidth;
		// Keeps the top-left square of side min(width, height). A 640x480 photo becomes its
		// leftmost 480x480; a portrait photo loses its bottom instead.
		Bitmap tranBitmap = Bitmap.createBitmap(bm, 0, 0, resizeWidth, resizeHeight);

		// 头像
		Bitmap headBm = Utils.createScaledBitmap(tranBitmap, ResourcePool.DESIGN_HEAD_WIDTH, ResourcePool.DESIGN_HEAD_HEIGHT, true);
		// 裸像
		Bitmap bodyBm = Utils.createScaledBitmap(tranBitmap, ResourcePool.DESIGN_BODY_WIDTH, ResourcePool.DESIGN_BODY_HEIGHT, true);

		// Saved in app-private storage, overwriting the previous files for this seat.
		writeBitmapToFile(headBm, "head" + index + ".jpg");
		writeBitmapToFile(bodyBm, "body" + index + ".jpg");
		return new Bitmap[]{headBm, bodyBm};
	}

	private void writeBitmapToFile(Bitmap bm, String filename) throws Exception{
		OutputStream out = mahjongThread.mContext.openFileOutput(filename, Context.MODE_PRIVATE);
		try {
			// JPEG quality 70; the stream is closed even if compress throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Returns the raw response body stream; the caller closes it, as createHeadBodyFile does after
	 * decoding.
	 */
	private InputStream downloadFromUrl(String url) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse resp = client.execute(get);
		return resp.getEntity().getContent();
	}

	private String downloadStringFromUrl(String url) throws Exception{
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse resp = client.execute(get);
		// Reads the whole response body as UTF-8 text.
		return EntityUtils.toString(resp.getEntity(), "UTF-8");
	}
}
