/*
 * Describes one scoring item of a won hand as an id, a display name, a fan value and a flag.
 * Static tables give the fan values of the sixteen hand types and ids for those plus extra items
 * such as self-draw, seat wind, round wind and dragon bonuses, and convertIdToName maps an id to
 * the name string current at call time. The names start as built-in literals and are replaced from
 * app resources by initFanName, so it must run before names are read or Fan objects built if
 * localized text is wanted. A Fan keeps the name string it was given, so a later initFanName call
 * leaves existing objects unchanged.
 */
package com.garritix.mahjong.status;

import com.garritix.mahjong.ResourcePool;

import play.games.mahjong.pp7.R;

public class Fan {
	/*
	 * Fan value of each hand type
	 */
	public static final int FAN_01 = 0;
	public static final int FAN_02 = 1;
	public static final int FAN_03 = 2;
	/**
	 * Values repeat across hand types: FAN_03 and FAN_04 both score 2, FAN_07 to FAN_10 score 5
	 * and FAN_11 to FAN_16 score 6, so a value cannot be mapped back to its hand type; use the
	 * FAN_ID_ constants for identity.
	 */
	public static final int FAN_04 = 2;
	
	public static final int FAN_05 = 4;
	public static final int FAN_06 = 4;
	
	public static final int FAN_07 = 5;
	public static final int FAN_08 = 5;
	public static final int FAN_09 = 5;
	public static final int FAN_10 = 5;
	
	public static final int FAN_11 = 6;
	public static final int FAN_12 = 6;
	public static final int FAN_13 = 6;
	public static final int FAN_14 = 6;
	public static final int FAN_15 = 6;
	public static final int FAN_16 = 6;
	
	/**
	 * Has no FAN_ID_ counterpart of the same suffix; its id is FAN_ID_GANG_HU (26).
	 */
	public static final int FAN_GANG_HU = 3;
	
	//Each fan id
	public static final int FAN_ID_UNKNOWN = 0;
	/**
	 * Ids 1 to 16 follow FAN_01 to FAN_16 by number, and every id must stay distinct because each
	 * is a case label in convertIdToName; 0 and any unlisted id yield the unknown name.
	 */
	public static final int FAN_ID_01 = 1;
	public static final int FAN_ID_02 = 2;
	public static final int FAN_ID_03 = 3;
	public static final int FAN_ID_04 = 4;
	public static final int FAN_ID_05 = 5;
	public static final int FAN_ID_06 = 6;
	public static final int FAN_ID_07 = 7;
	public static final int FAN_ID_08 = 8;
	public static final int FAN_ID_09 = 9;
	public static final int FAN_ID_10 = 10;
	public static final int FAN_ID_11 = 11;
	public static final int FAN_ID_12 = 12;
	public static final int FAN_ID_13 = 13;
	public static final int FAN_ID_14 = 14;
	public static final int FAN_ID_15 = 15;
	public static final int FAN_ID_16 = 16;
	public static final int FAN_ID_REN = 17;
	public static final int FAN_ID_DI = 18;
	public static final int FAN_ID_TIAN = 19;
	public static final int FAN_ID_FENG_QUAN = 20;
	public static final int FAN_ID_FENG = 21;
	public static final int FAN_ID_ZIMO = 22;
	public static final int FAN_ID_JIAN_ZHONG = 23;
	public static final int FAN_ID_JIAN_FA = 24;
	public static final int FAN_ID_JIAN_BAI = 25;
	public static final int FAN_ID_GANG_HU = 26;
	
	/**
	 * Left non-final so initFanName can overwrite them with resource strings; these literals
	 * remain in use when no pool is supplied.
	 */
	public static String FAN_NAME_GANG_HU = "杠上开花";
	public static String FAN_NAME_TIAN = "天胡";
	public static String FAN_NAME_DI = "地胡";
	public static String FAN_NAME_REN = "人胡";
	public static String FAN_NAME_ZIMO = "自摸";
	public static String FAN_NAME_FENG = "风位";
	public static String FAN_NAME_FENG_QUAN = "风圈";
	public static String FAN_NAME_16 = "九莲宝灯";
	public static String FAN_NAME_15 = "十三幺";
	public static String FAN_NAME_14 = "大四喜";
	public static String FAN_NAME_13 = "大三元";	
	public static String FAN_NAME_12 = "清幺九";
	public static String FAN_NAME_11 = "字一色";
	public static String FAN_NAME_10 = "小四喜";
	public static String FAN_NAME_09 = "小三元";
	public static String FAN_NAME_08 = "混幺九";
	public static String FAN_NAME_07 = "清碰";
	public static String FAN_NAME_06 = "清一色";
	public static String FAN_NAME_05 = "混碰";
	public static String FAN_NAME_04 = "混一色";
	public static String FAN_NAME_03 = "碰碰胡";
	public static String FAN_NAME_02 = "平胡";
	public static String FAN_NAME_01 = "鸡胡";
	public static String FAN_NAME_UNKNOWN = "未知";
	public static String FAN_NAME_JIAN_BAI = "白";
	public static String FAN_NAME_JIAN_FA = "发";
	public static String FAN_NAME_JIAN_ZHONG = "中";
	/*
	 * detailed definition
	 * 
	 * FAN_01:鸡胡
	 * FAN_02:平胡
	 * FAN_03:碰碰胡
	 * FAN_04:混一色
	 * FAN_05:混碰
	 * FAN_06:清一色
	 * FAN_07:清碰
	 * FAN_08:混幺九
	 * FAN_09:小三元
	 * FAN_10:小四喜
	 * FAN_11:字一色
	 * FAN_12:清幺九
	 * FAN_13:大三元
	 * FAN_14:大四喜
	 * FAN_15:十三幺
	 * FAN_16:九莲宝灯
	 * 
	 * FAN_GANG_HU:杠上开花
	 * 
	 */
	public int id;
	/**
	 * Set once by a constructor: name is the string passed at that moment, id is meant to be a
	 * FAN_ID_ value and fan the score added for it.
	 */
	public String name;
	public int fan;
	
	public static final int FLAG_NEXT = 0;
	public static final int FLAG_LAST = 1;
	//Flag for a new add Fan in Game
	public int flag;
	
	/**
	 * Defaults flag to FLAG_NEXT; the four-argument constructor is the way to set FLAG_LAST.
	 */
	public Fan(int id, String name, int fan) {
		this.flag = FLAG_NEXT;
		this.id = id;
		this.name = name;
		this.fan = fan;
	}
	
	public Fan(int id, String name, int fan, int flag) {
		this.id = id;
		this.name = name;
		this.fan = fan;
		this.flag = flag;
	}
	
	/**
	 * Joins name, a colon, the fan value, a space and the shared ResourcePool.STR_FAN unit text;
	 * e.g. name X with fan 5 gives "X: 5 " followed by that text.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(name).append(": ").append(fan).append(" ").append(ResourcePool.STR_FAN);
		return buf.toString();
	}
	
	/**
	 * Same text as toString without the unit, e.g. "X: 5".
	 */
	public String toFanString() {
		StringBuffer buf = new StringBuffer();
		buf.append(name).append(": ").append(fan);
		return buf.toString();
	}
	
	// 31 is zhong, 32 is fa, anything else is bai
	public static int jianToFanId(Integer jianPaiTypeIndex) {
		// Each == unboxes the Integer, so a null argument throws NullPointerException instead of
		// reaching bai; e.g. 32 gives FAN_ID_JIAN_FA, while 33 or 0 gives FAN_ID_JIAN_BAI.
		return (jianPaiTypeIndex == 31 ? FAN_ID_JIAN_ZHONG : 
			(jianPaiTypeIndex == 32 ? FAN_ID_JIAN_FA : FAN_ID_JIAN_BAI));
	}
	
	/**
	 * Same 31/32/other mapping as jianToFanId, but returns the name field current at call time, so
	 * the result reflects initFanName once it has run.
	 */
	public static String jianToFanName(Integer jianPaiTypeIndex) {
		return (jianPaiTypeIndex == 31 ? FAN_NAME_JIAN_ZHONG : 
			(jianPaiTypeIndex == 32 ? FAN_NAME_JIAN_FA : FAN_NAME_JIAN_BAI));
	}
	
	/**
	 * Every id from 1 to 26 has its own case; reads the static name when called, so results change
	 * after initFanName.
	 */
	public static String convertIdToName(int id) {
        switch (id) {
            case FAN_ID_01:
                return FAN_NAME_01;
            case FAN_ID_02:
            		return FAN_NAME_02;
            case FAN_ID_03:
            		return FAN_NAME_03;
            case FAN_ID_04:
            		return FAN_NAME_04;                
            case FAN_ID_05:
            		return FAN_NAME_05;
            case FAN_ID_06:
            		return FAN_NAME_06;
            case FAN_ID_07:
            		return FAN_NAME_07;
            case FAN_ID_08:
            		return FAN_NAME_08;
            case FAN_ID_09:
            		return FAN_NAME_09;
            case FAN_ID_10:
            		return FAN_NAME_10;
            case FAN_ID_11:
            		return FAN_NAME_11;
            case FAN_ID_12:
            		return FAN_NAME_12;
            case FAN_ID_13:
            		return FAN_NAME_13;
            case FAN_ID_14:
            		return FAN_NAME_14;
            case FAN_ID_15:
            		return FAN_NAME_15;
            case FAN_ID_16:
            		return FAN_NAME_16;
            case FAN_ID_GANG_HU:
            		return FAN_NAME_GANG_HU; 
            case FAN_ID_ZIMO:
        			return FAN_NAME_ZIMO;
            case FAN_ID_FENG:
            		return FAN_NAME_FENG;
            case FAN_ID_FENG_QUAN:
            		return FAN_NAME_FENG_QUAN;
            case FAN_ID_TIAN:
            		return FAN_NAME_TIAN;
            case FAN_ID_DI:
            		return FAN_NAME_DI;
            case FAN_ID_REN:
            		return FAN_NAME_REN;
            case FAN_ID_JIAN_ZHONG:
            		return FAN_NAME_JIAN_ZHONG;
            case FAN_ID_JIAN_FA:
            		return FAN_NAME_JIAN_FA;
            case FAN_ID_JIAN_BAI:
            		return FAN_NAME_JIAN_BAI;
            case FAN_ID_UNKNOWN:
            default:
                return FAN_NAME_UNKNOWN;
        }
	}
	
	/**
	 * Overwrites every static name field from the pool; a null pool leaves all the built-in
	 * literals in place.
	 */
	public static void initFanName(ResourcePool pool) {
		if(pool != null) {
			FAN_NAME_16 = pool.getStringById(R.string.huname16);
			FAN_NAME_15 = pool.getStringById(R.string.huname15);
			FAN_NAME_14 = pool.getStringById(R.string.huname14);
			FAN_NAME_13 = pool.getStringById(R.string.huname13);
			FAN_NAME_12 = pool.getStringById(R.string.huname12);
			FAN_NAME_11 = pool.getStringById(R.string.huname11);
			FAN_NAME_10 = pool.getStringById(R.string.huname10);
			FAN_NAME_09 = pool.getStringById(R.string.huname09);
			FAN_NAME_08 = pool.getStringById(R.string.huname08);
			FAN_NAME_07 = pool.getStringById(R.string.huname07);
			FAN_NAME_06 = pool.getStringById(R.string.huname06);
			FAN_NAME_05 = pool.getStringById(R.string.huname05);
			FAN_NAME_04 = pool.getStringById(R.string.huname04);
			FAN_NAME_03 = pool.getStringById(R.string.huname03);
			FAN_NAME_02 = pool.getStringById(R.string.huname02);
			FAN_NAME_01 = pool.getStringById(R.string.huname01);
			FAN_NAME_GANG_HU = pool.getStringById(R.string.huname_gang);
			FAN_NAME_ZIMO = pool.getStringById(R.string.zimo);
			FAN_NAME_FENG = pool.getStringById(R.string.fengfan);
			FAN_NAME_FENG_QUAN = pool.getStringById(R.string.fengquanfan);
			FAN_NAME_TIAN = pool.getStringById(R.string.huname_tian);
			FAN_NAME_DI = pool.getStringById(R.string.huname_di);
			FAN_NAME_REN = pool.getStringById(R.string.huname_ren);
			FAN_NAME_UNKNOWN = pool.getStringById(R.string.unknowname);
			FAN_NAME_JIAN_BAI = pool.getStringById(R.string.baiban);
			FAN_NAME_JIAN_FA = pool.getStringById(R.string.facai);
			FAN_NAME_JIAN_ZHONG = pool.getStringById(R.string.hongzhong);
		}
	}
	
	/**
	 * Builds exactly the same text as toString.
	 */
	public String formatShowString() {
		StringBuffer buf = new StringBuffer();
		buf.append(name).append(": ").append(fan).append(" ").append(ResourcePool.STR_FAN);
		return buf.toString();
	}
}
