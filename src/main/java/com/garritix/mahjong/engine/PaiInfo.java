/*
 * Models one tile by a single number, paiIndex, and derives all else from it. Integer division by
 * four gives the type 0..33, from which the suit, rank, distance, single-tile level and short name
 * follow. The static block fills lookup tables keyed by type, seat wind and dice point with
 * drawable, string and raw resource ids. compareTo orders tiles by paiIndex, so in a sorted list
 * the copies of one type sit side by side, which getTwinList relies on.
 */
package com.garritix.mahjong.engine;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

import play.games.mahjong.pp7.R;

/**
 * One tile. paiIndex runs 0..135, four copies a type: wan 0-35, sou 36-71, tong 72-107,
 * feng 108-123 (east, south, west, north), jian 124-135 (zhong, fa, bai).
 */
public class PaiInfo implements Comparable<PaiInfo> {

	/** type (0..33) -> {hand bitmap, table bitmap, side bitmap, sound} */
	public static final HashMap<Integer, Integer[]> PAI_INDEX_MAP_ID = new HashMap<Integer, Integer[]>();
	/** feng (0..3) -> wind name */
	public static final HashMap<Integer, Integer> FENG_STRING_MAP_ID = new HashMap<Integer, Integer>();
	/** feng (0..3) -> wind marker */
	public static final HashMap<Integer, Integer> PAI_FENG_MAP_ID = new HashMap<Integer, Integer>();
	/** dice point (1..6) -> big dice */
	public static final HashMap<Integer, Integer> POINT_MAP_ID = new HashMap<Integer, Integer>();

	/** small dice, made at start from the big ones */
	public static Bitmap BITMAP_POINT1, BITMAP_POINT2, BITMAP_POINT3;
	/**
	 * The small dice are filled in at start; until then these fields stay null.
	 */
	public static Bitmap BITMAP_POINT4, BITMAP_POINT5, BITMAP_POINT6;

	/**
	 * Indexed by suit 0..2, which is type / 9 for types below 27.
	 */
	private static final String[] SUIT_NAMES = {"W", "S", "T"};
	/**
	 * Indexed by type - 27, so its seven entries cover types 27..33.
	 */
	private static final String[] ZI_NAMES = {"E", "S", "W", "N", "Z", "F", "B"};

	static {
		int[] bitmaps = {R.drawable.pai00, R.drawable.pai01, R.drawable.pai02, R.drawable.pai03,
				R.drawable.pai04, R.drawable.pai05, R.drawable.pai06, R.drawable.pai07, R.drawable.pai08,
				R.drawable.pai09, R.drawable.pai10, R.drawable.pai11, R.drawable.pai12, R.drawable.pai13,
				R.drawable.pai14, R.drawable.pai15, R.drawable.pai16, R.drawable.pai17, R.drawable.pai18,
				R.drawable.pai19, R.drawable.pai20, R.drawable.pai21, R.drawable.pai22, R.drawable.pai23,
				R.drawable.pai24, R.drawable.pai25, R.drawable.pai26, R.drawable.pai27, R.drawable.pai28,
				R.drawable.pai29, R.drawable.pai30, R.drawable.pai31, R.drawable.pai32, R.drawable.pai33};
		int[] sounds = {R.raw.pai00, R.raw.pai01, R.raw.pai02, R.raw.pai03, R.raw.pai04, R.raw.pai05,
				R.raw.pai06, R.raw.pai07, R.raw.pai08, R.raw.pai09, R.raw.pai10, R.raw.pai11, R.raw.pai12,
				R.raw.pai13, R.raw.pai14, R.raw.pai15, R.raw.pai16, R.raw.pai17, R.raw.pai18, R.raw.pai19,
				R.raw.pai20, R.raw.pai21, R.raw.pai22, R.raw.pai23, R.raw.pai24, R.raw.pai25, R.raw.pai26,
				R.raw.pai27, R.raw.pai28, R.raw.pai29, R.raw.pai30, R.raw.pai31, R.raw.pai32, R.raw.pai33};
		// Each of the 34 types uses the same drawable in all three bitmap slots, and the sound id
		// goes in slot 3, where the tests read it.
		for (int i = 0; i < 34; i++) {
			PAI_INDEX_MAP_ID.put(i, new Integer[]{bitmaps[i], bitmaps[i], bitmaps[i], sounds[i]});
		}
		int[] fengNames = {R.string.feng_east, R.string.feng_south, R.string.feng_west, R.string.feng_north};
		int[] fengBitmaps = {R.drawable.feng0, R.drawable.feng1, R.drawable.feng2, R.drawable.feng3};
		for (int i = 0; i < 4; i++) {
			FENG_STRING_MAP_ID.put(i, fengNames[i]);
			PAI_FENG_MAP_ID.put(i, fengBitmaps[i]);
		}
		int[] points = {R.drawable.point1, R.drawable.point2, R.drawable.point3,
				R.drawable.point4, R.drawable.point5, R.drawable.point6};
		for (int i = 0; i < 6; i++) {
			// Keys start at 1, so a dice value looks up its picture directly.
			POINT_MAP_ID.put(i + 1, points[i]);
		}
	}

	public int paiIndex;

	public PaiInfo(int paiIndex) {
		this.paiIndex = paiIndex;
	}

	public int paiTypeIndex() {
		// Four copies share a type; for example paiIndex 37 gives 37 / 4 = 9, the first sou.
		return paiIndex / 4;
	}

	/** 0 wan, 1 sou, 2 tong, 3 feng, 4 jian */
	public int getPaiType() {
		int type = paiTypeIndex();
		// For example type 20 gives 20 / 9 = 2 (tong), type 30 gives feng 3, and type 31 gives
		// jian 4.
		return type < 27 ? type / 9 : (type < 31 ? 3 : 4);
	}

	public boolean samePai(PaiInfo another) {
		// A null tile is never the same tile, so this returns false instead of throwing.
		return another != null && paiTypeIndex() == another.paiTypeIndex();
	}

	/** 0 for the same type, the rank gap within one suit, 9 for tiles that never join */
	public int distance(PaiInfo another) {
		if (samePai(another)) {
			return 0;
		}
		// Only suited tiles of one suit get a rank gap; for example types 2 and 4 give 2, which
		// checkGroupType reads as a middle wait.
		if (getPaiType() < 3 && getPaiType() == another.getPaiType()) {
			return Math.abs(paiTypeIndex() - another.paiTypeIndex());
		}
		return 9;
	}

	/** how readily the tile goes out alone: honours first, then terminals, then the rest */
	public int getSingleLevel() {
		// calcStaticLevelOut turns this into levelOut = 4 - level, so a lone honour gets 1 and
		// goes out before a lone terminal (2) or middle tile (3).
		if (getPaiType() >= 3) {
			return 3;
		}
		int rank = paiTypeIndex() % 9;
		return (rank == 0 || rank == 8) ? 2 : 1;
	}

	public static String indexToString(int paiIndex) {
		int type = paiIndex / 4;
		if (type < 27) {
			// For example type 13 gives rank 13 % 9 + 1 = 5 in suit 13 / 9 = 1, so "5S".
			return (type % 9 + 1) + SUIT_NAMES[type / 9];
		}
		return ZI_NAMES[type - 27];
	}

	public static ArrayList<Integer> getJianPaiTypeList() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(31);
		list.add(32);
		list.add(33);
		return list;
	}

	public static int getFengPaiTypeIndex(int feng) {
		// Winds 0..3 map to types 27..30.
		return 27 + feng;
	}

	@Override
	public int compareTo(PaiInfo another) {
		// paiIndex stays within 0..135, so the subtraction cannot overflow.
		return paiIndex - another.paiIndex;
	}

	@Override
	public String toString() {
		return indexToString(paiIndex);
	}
}
