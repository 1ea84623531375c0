/*
 * Reads fields from org.json objects without throwing. Each safeGet helper wraps one getter in a
 * catch-all and returns a fallback (null, -1, false or the caller's default) when the key is
 * missing, the value has the wrong type, or the object itself is null. safeGetUserInfo chains
 * these helpers to copy the nested "user" object into a User, one field at a time.
 */
package com.garritix.mahjong;

import com.garritix.mahjong.status.User;

import org.json.JSONObject;

public class JsonUtils {
	
	public static String safeGetString(JSONObject obj,String key){
		String ret = null;
		try {
			ret = obj.getString(key);
		} catch (Exception  e) {}  
		
		return ret;
	}
	
	public static int safeGetInt(JSONObject obj,String key){
		int ret = -1;
		try {
			ret = obj.getInt(key);
		} catch (Exception  e) {}  
		
		return ret;
	}
	 
	public static boolean safeGetBoolean(JSONObject obj,String key){
		boolean ret = false;
		try {
			ret = obj.getBoolean(key);
		} catch (Exception  e) {}  
		
		return ret;
	}
	
	public static boolean safeGetBoolean(JSONObject obj,String key, boolean dft){
		boolean ret = dft;
		try {
			ret = obj.getBoolean(key);
		} catch (Exception  e) {}  
		
		return ret;
	}
	
	public static JSONObject safeGetObject(JSONObject obj,String key){
		JSONObject ret = null;
		try {
			ret = obj.getJSONObject(key);
		} catch (Exception  e) {}  
		
		return ret;
	}
	
	/**
	 * When "user" is absent, u is null and every helper call fails inside its own try. The result
	 * is then a User with id -1 and all string fields null, not an exception.
	 */
	public static User safeGetUserInfo(JSONObject obj){
		
		User info = new User();

		JSONObject u = JsonUtils.safeGetObject(obj, "user");
		
		info.id      = JsonUtils.safeGetInt(u, "id");

		info.board     = JsonUtils.safeGetString(u, "board");
		info.brand     = JsonUtils.safeGetString(u, "brand");
		
		info.build_id  = JsonUtils.safeGetString(u, "build_id");
		info.cell_id   = JsonUtils.safeGetString(u, "cell_id");
		info.device    = JsonUtils.safeGetString(u, "device");
		
		info.fingerprint  = JsonUtils.safeGetString(u, "fingerprint");
		info.host    	  = JsonUtils.safeGetString(u, "host");
		info.imei     	  = JsonUtils.safeGetString(u, "imei");
		
		info.model    = JsonUtils.safeGetString(u, "model");
		info.phone_number  	      			= JsonUtils.safeGetString(u, "phone_number");
		
		info.product    = JsonUtils.safeGetString(u, "product");
		info.tags       = JsonUtils.safeGetString(u, "tags");
		info.type     	= JsonUtils.safeGetString(u, "type");
		
		info.user     	= JsonUtils.safeGetString(u, "user");
		
		return info;
		
	}

}
