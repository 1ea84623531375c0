/*
 * Wraps one or more tiles as a group, classifying it with MahjongEngine.checkGroupType and scoring
 * it with MahjongEngine.calcStaticLevelOut during construction. Groups sort ascending by levelOut,
 * are equal when type and tile multiset match, and offer a discard candidate through
 * getBestOutPai. The array constructor stores the caller's array as is, so later edits to that
 * array or to the tiles change the group without recomputing its type or level.
 */
package com.garritix.mahjong.status;

import com.garritix.mahjong.engine.MahjongEngine;
import com.garritix.mahjong.engine.PaiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/*
 * PaiGroup is a smallest unit of a complete hu hand.
 */
public class PaiGroup implements Comparable<PaiGroup> {
	public static final int GROUP_SINGLE = 0;
	public static final int GROUP_PAIR_PONG = 1;
	public static final int GROUP_PAIR_SIDE = 2;
	public static final int GROUP_PAIR_DOUBLE_SIDE = 3;
	public static final int GROUP_PAIR_MIDDLE = 4;
	public static final int GROUP_PAIR_FINISHED = 5;
	
	public PaiInfo[] groupPai;
	public int groupType;
	public int paiType; // groupPai[0]'s paiType
	
	/*
	 * Static level calculated by MahjongEngine.calcStaticLevelOut,
	 * groups are ordered by it in compareTo.
	 */
	public int levelOut;
	//==================================================
	// Constructors
	//==================================================
    public PaiGroup(PaiInfo p1) {
    		// Each constructor sets groupPai and groupType and paiType before calcStaticLevelOut,
    		// because the engine receives this partly built object; keep that order.
    		groupPai = new PaiInfo[]{p1};
    		groupType = MahjongEngine.checkGroupType(groupPai);
    		paiType = MahjongEngine.getPaiType(p1);
    		calcStaticLevelOut();
    }
    
    public PaiGroup(PaiInfo p1, PaiInfo p2) {
    		groupPai = new PaiInfo[]{p1, p2};
    		groupType = MahjongEngine.checkGroupType(groupPai);
    		paiType = MahjongEngine.getPaiType(p1);
    		calcStaticLevelOut();
    }
    
    public PaiGroup(PaiInfo p1, PaiInfo p2, PaiInfo p3) {
    		groupPai = new PaiInfo[]{p1, p2, p3};
    		groupType = MahjongEngine.checkGroupType(groupPai);
    		paiType = MahjongEngine.getPaiType(p1);
    		calcStaticLevelOut();
    }
    
    public PaiGroup(PaiInfo[] group) {
    		groupPai = group;
    		groupType = MahjongEngine.checkGroupType(groupPai);
    		// group[0] needs a non-empty array, or this throws ArrayIndexOutOfBoundsException.
    		paiType = MahjongEngine.getPaiType(group[0]);
    		calcStaticLevelOut();
    }
    
    //==================================================
    // functions
    //==================================================
    public void calcStaticLevelOut() {
		MahjongEngine.calcStaticLevelOut(this);
	}

	@Override
	public int compareTo(PaiGroup another) {
		int result = 0;
		if(another != null) {
			// Difference of levels, e.g. 3 against 7 gives -4, so the lower level sorts first; a
			// null argument compares as equal (0).
			result = this.levelOut - another.levelOut ;
		}
		return result;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for(PaiInfo p : groupPai) {
			buf.append(p.paiIndex).append("=").append(PaiInfo.indexToString(p.paiIndex)).append(",");
		}
		buf.append(": groupType=").append(groupType)
			.append(" levelOut:").append(levelOut);
		return buf.toString();
	}

	/**
	 * Uses PaiInfo.equals rather than samePai, which equals below uses, so the two tests can
	 * disagree; a null groupPai gives false.
	 */
	public boolean contains(PaiInfo p) {
		boolean result = false;
		if(groupPai != null) {
			for(PaiInfo gp: groupPai) {
				if(gp.equals(p)) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}

	//return 0 for No out can be chosen
	public int getBestOutPai() {
		// A single returns its own tile; otherwise the tile with the highest getSingleLevel wins,
		// ties keep the first because only a strictly greater level replaces it, and if no level
		// is above 0 the result stays 0.
		int outpaiIndex = 0;
		switch(groupType) {
			case GROUP_SINGLE:
				outpaiIndex = groupPai[0].paiIndex;
				break;
			default:
			int bestLevel = 0;
			for(PaiInfo p : groupPai) {
				if(bestLevel < p.getSingleLevel()) {
					bestLevel = p.getSingleLevel();
					outpaiIndex = p.paiIndex;
				}
			}
			break;
		}
		return outpaiIndex;
	}
	
	public boolean isPairFinished(){
		return (groupType == GROUP_PAIR_FINISHED);
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o == null || !(o instanceof PaiGroup)) { 
		} else {
			PaiGroup target = (PaiGroup)o;
			// Types must match first; then for each own tile one samePai match is removed from a
			// copy of the other's tiles, so duplicates pair one-to-one and order is ignored, e.g.
			// [A,A,B] against [A,B,B] fails at the second A.
			result = (target.groupType == groupType);
			// Copied into an ArrayList because the list from Arrays.asList rejects remove, and so
			// removals never touch target.groupPai.
			List<PaiInfo> targetGroup = new ArrayList<PaiInfo>(Arrays.asList(target.groupPai));
			if(result && groupPai.length == targetGroup.size()) {
				Iterator<PaiInfo> itr = null;
				for(PaiInfo p : groupPai) {
					result = false;
					itr = targetGroup.iterator();
					while(itr.hasNext()) {
						PaiInfo tp = itr.next();
						if(tp.samePai(p)) {
							result = true; // keep result true
							itr.remove(); // remove the corresponding item,
							break;
						}
					}
					if(!result) {
						break;
					}
				}
			} else {
				result = false;
			}
		}
		return result;
	}
}
