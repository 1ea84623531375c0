/*
 * Loads and caches game bitmaps and strings from Android Resources through the res field, which
 * must be set before any getter runs. Bitmaps are cached per instance in bmPool, keyed only by
 * resource id. Looked-up strings go into the static CACHE_STRING, which all instances share. Tile,
 * wind, point and arrow lookups turn game values into resource ids through PaiInfo maps or fixed
 * switches, then reuse that cache; createButtonBitmaps fills the static button bitmaps from two
 * drawables.
 */
package com.garritix.mahjong;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garritix.mahjong.engine.PaiInfo;

import java.util.HashMap;

import play.games.mahjong.pp7.R;

/**
 *  resource management
 */

public class ResourcePool {
	
	public static Bitmap BTN_170_39 ;
	public static Bitmap BTN_DISABLE_170_39;
	public static Bitmap BTN_120_36;
	public static Bitmap BTN_DISABLE_120_36;
	
	public final static String BTN_CLOSE   = "X";
	
	//bitmap pool
	private HashMap<Integer, Bitmap> bmPool = new HashMap();

	public final static HashMap<Integer, String> CACHE_STRING = new HashMap(); 

	public final static int CENTER_WIDTH = 128;     //for countdown background
	public final static int CENTER_HEIGHT = 128;
	
	/**
	 * Only the widths are non-final, so other code may change them at run time.
	 */
	public static int BTN_SMALL_WIDTH  = 120;
	public final static int BTN_SMALL_HEIGHT = 38;
	
	public static int BTN_BIG_WIDTH    = 170;
	public final static int BTN_BIG_HEIGHT= 40;
	
	public final static int DESIGN_HEAD_WIDTH = 120;  //identity the head size
	public final static int DESIGN_HEAD_HEIGHT = 120;
	
	public final static int DESIGN_BODY_WIDTH = 150;  //identity the body size
	public final static int DESIGN_BODY_HEIGHT = 150;	
	
	public static String STR_FAN;
	public static String ZHUANG;
	public static String ZHUANG_ABBR;
	
	public Resources res ;
	
	/**
	 *  get the scaled bitmap, cached by id
	 */
	public Bitmap getScaleBitmapById(int id, int w, int h) {
		// The pool key ignores w and h, so the first call for an id fixes the cached size. For
		// example, a call for 64x64 made after one for 32x32 still returns the 32x32 bitmap, and
		// getBitmapById returns that scaled copy too.
		Bitmap bm = bmPool.get(id);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(res, id);
			bm = Utils.createScaledBitmap(bm,w,h, true);
			bmPool.put(id, bm);
		}
		return bm;
	}
	
	/**
	 *  get the fixed size bitmap 
	 */
	public Bitmap getFixedBitmapById(int id, int w, int h) {
		Bitmap bm = bmPool.get(id);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(res, id);
			// Same cache rule as getScaleBitmapById, but scaling goes straight through
			// Bitmap.createScaledBitmap to exactly w by h, with filtering.
			bm = Bitmap.createScaledBitmap(bm,w,h, true);
			bmPool.put(id, bm);
		}
		return bm;
	}
	
	
	public Bitmap getBitmapById(int id) {
		Bitmap bm = bmPool.get(id);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(res, id);
			bmPool.put(id, bm);
		}
		return bm;
	}
	
	public Bitmap getBackground() {
		int id = R.drawable.noise;
		Bitmap bm = bmPool.get(id);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(res, id);
			bmPool.put(id, bm);
		}
		return bm;
	}
	
	public void createButtonBitmaps() {
		Bitmap backBitmap = getBitmapById(R.drawable.btn_back);
		Bitmap backDisabledBitmap = getBitmapById(R.drawable.btn_back_disabled);
		BTN_170_39 = Utils.createScaledBitmap(backBitmap, 170, 39);
		BTN_DISABLE_170_39 = Utils.createScaledBitmap(backDisabledBitmap, 170, 39);
		// The small buttons are derived from the 170x39 results rather than from the drawables,
		// and are shrunk to 120x36 before the Utils pass.
		BTN_120_36 = Utils.createScaledBitmap(Bitmap.createScaledBitmap(BTN_170_39, 120, 36, true), 120, 36);
		BTN_DISABLE_120_36 = Utils.createScaledBitmap(Bitmap.createScaledBitmap(BTN_DISABLE_170_39, 120, 36, true), 120, 36);
	}
	
	public Bitmap[] getMahjonggBitmapById(int pai) {
		Bitmap[] bmArray = new Bitmap[3];
		// Each PAI_INDEX_MAP_ID entry holds at least four ids: indices 0 to 2 are the tile's
		// bitmaps, and index 3 is its sound, read by getMahjonggSoundIdById.
		Integer[] ids = PaiInfo.PAI_INDEX_MAP_ID.get(pai);
		if(ids != null){
			bmArray[0] = getBitmapById(ids[0]);
			bmArray[1] = getBitmapById(ids[1]);
			bmArray[2] = getBitmapById(ids[2]);
		}else{
			Utils.error_log("getMahjonggBitmapById: not found: "+pai, null);
			bmArray = null;
		}
		return bmArray;
	}
	public int getMahjonggSoundIdById(int pai) {
		// Stays -1 when pai has no map entry; the miss is logged.
		int soundId = -1;
		Integer[] ids = PaiInfo.PAI_INDEX_MAP_ID.get(pai);
		if(ids != null){
			soundId = ids[3];
		}else{
			Utils.error_log("getMahjonggSoundIdById: not found: "+pai, null);
		}
		return soundId;
	}
	
	public String getStringFengById(int feng) {
		// feng must be a key of FENG_STRING_MAP_ID, because a missing key yields null and unboxing
		// it into int throws NullPointerException.
		int id = PaiInfo.FENG_STRING_MAP_ID.get(feng);
		return res.getString(id);
	}
	
	public String getStringById(int id) {
		return res.getString(id);
	}
	
	public String getStringByIdFromCache(int id) {
		String retval = CACHE_STRING.get(id);
		if( retval == null ){
			retval = getStringById(id);
			CACHE_STRING.put(id, retval);
		}
		return retval;
	}
	
	/**
	 *   int feng is a key of PaiInfo.PAI_FENG_MAP_ID
	 */
	public Bitmap getBitmapByFeng(int feng) {
		Integer id = PaiInfo.PAI_FENG_MAP_ID.get(feng);
		if(id!=null)
			return getBitmapById(id);
		return null;
	}
	
	public Bitmap getBitmapByPoint(int point, boolean bigOne) {
		Bitmap bm=null;
		if( bigOne ){
			// Big bitmaps come through the id map and the cache, with the same unboxing rule for a
			// missing point. Small ones are bitmaps already held in PaiInfo, so only points 1 to 6
			// give a result; any other point ends as null and is logged.
			bm = getBitmapById(PaiInfo.POINT_MAP_ID.get(point));
		}else{
			switch(point){
			case 1:
				bm = PaiInfo.BITMAP_POINT1;
				break;
			case 2:
				bm = PaiInfo.BITMAP_POINT2;
				break;
			case 3:
				bm = PaiInfo.BITMAP_POINT3;
				break;
			case 4:
				bm = PaiInfo.BITMAP_POINT4;
				break;
			case 5:
				bm = PaiInfo.BITMAP_POINT5;
				break;
			case 6:
				bm = PaiInfo.BITMAP_POINT6;
				break;
			default :
			}
		}
		if( bm == null )
			Utils.error_log("getBitmapByPoint: wrong point: "+point+" big:" + bigOne, null);
		return bm;
	}
	
	public Bitmap getArrowBitmapByLocation(int direction) {
		Bitmap retval = null;
		// Only directions 0 to 3 map to an arrow; any other value returns null without logging.
		switch( direction ){
		case 0:
			retval = getBitmapById(R.drawable.arrow0);
			break;
		case 1:
			retval = getBitmapById(R.drawable.arrow1);
			break;
		case 2:
			retval = getBitmapById(R.drawable.arrow2);
			break;
		case 3:
			retval = getBitmapById(R.drawable.arrow3);
			break;
		}
		return retval;
	}
}
