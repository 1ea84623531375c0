/*
 * Enumerates fixed-size subsets of tiles, or of tile groups, by recursion over increasing indices.
 * Each finished subset goes through a MahjongEngine check or a distance test, and the ones that
 * pass are collected in public result lists. In the usual flow, combinationPaiGroup fills
 * resultForPaiGroup with distinct groups. combinationPaiGroupArray then picks sets of those groups
 * that share no paiIndex. The result lists build up across calls and are never cleared.
 */
package com.garritix.mahjong.engine;

import com.garritix.mahjong.status.PaiGroup;

import java.util.ArrayList;
import java.util.HashSet;

public class Combination {
	public ArrayList<PaiInfo> paiList;
	public ArrayList<PaiInfo[]> paiGroupList;
	/**
	 * Upper bound for combinationGroup's loops; the caller must set it no larger than
	 * paiGroupList.size().
	 */
	public int groupListLen;

	public ArrayList<PaiInfo[]> result = new ArrayList<PaiInfo[]>();

	public ArrayList<ArrayList<PaiInfo[]>> resultForGroup = new ArrayList<ArrayList<PaiInfo[]>>();

	public ArrayList<PaiGroup> resultForPaiGroup = new ArrayList<PaiGroup>();
	
	public ArrayList<ArrayList<PaiGroup>> resultForPaiGroupArray = new ArrayList<ArrayList<PaiGroup>>();
	
	public boolean onlySameGroup;
	public int groupPaiSize; // 3 or 2 tiles per group

	public Combination() {

	}

	public Combination(ArrayList<PaiInfo> paiList, boolean onlySameGroup) {
		this.paiList = paiList;
		this.onlySameGroup = onlySameGroup;
	}

	/**
	 * buf holds the picks so far, start keeps indices increasing so each subset appears once, and
	 * length counts the picks still to make. The leaf reads resultArr[0..2], so buf plus the final
	 * pick must hold at least three tiles. Example: with 4 tiles, combination(empty, 0, 3) yields
	 * {0,1,2}, {0,1,3}, {0,2,3} and {1,2,3}.
	 */
	public void combination(ArrayList<PaiInfo> buf, int start, int length) {
		PaiInfo pai;
		if (length == 1) {
			for (int i = start; i < paiList.size(); i++) {
				pai = paiList.get(i);
				ArrayList<PaiInfo> result = new ArrayList<PaiInfo>(buf);
				result.add(pai);
				PaiInfo[] resultArr = result.toArray(new PaiInfo[0]);
				// addToResult does not deduplicate, so equal tiles at different positions can
				// produce repeated triples.
				if (onlySameGroup) {
					if (MahjongEngine.samePai(resultArr[0], resultArr[1],
							resultArr[2]))
						addToResult(resultArr);
				} else {
					if (MahjongEngine.isAvailableGroup(resultArr[0],
							resultArr[1], resultArr[2]))
						addToResult(resultArr);
				}
			}
		}
		if (length > 1) {
			for (int i = start; i < paiList.size(); i++) {
				pai = paiList.get(i);
				ArrayList<PaiInfo> temp = new ArrayList<PaiInfo>(buf);
				temp.add(pai);
				combination(temp, i + 1, length - 1);
			}
		}

		return;
	}

	public void combinationGroup(ArrayList<PaiInfo[]> buf, int start, int length) {
		PaiInfo[] pai;
		if (length == 1) {
			for (int i = start; i < groupListLen; i++) {
				pai = paiGroupList.get(i);
				ArrayList<PaiInfo[]> result = new ArrayList<PaiInfo[]>(buf);
				result.add(pai);
				// Keeps only group sets in which no tile, identified by paiIndex, is used twice.
				if (noDuplicate(result))
					addToResultGroup(result);
			}
		}
		if (length > 1) {
			for (int i = start; i < groupListLen; i++) {
				pai = paiGroupList.get(i);
				ArrayList<PaiInfo[]> temp = new ArrayList<PaiInfo[]>(buf);
				temp.add(pai);
				combinationGroup(temp, i + 1, length - 1);
			}
		}
		return;
	}
	
	public void combinationPaiGroup(ArrayList<PaiInfo> buf, int start, int length) {
		PaiInfo pai;
		if (length == 1) {
			for (int i = start; i < paiList.size(); i++) {
				pai = paiList.get(i);
				ArrayList<PaiInfo> result = new ArrayList<PaiInfo>(buf);
				result.add(pai);
				PaiInfo[] resultArr = result.toArray(new PaiInfo[0]);
				// Any groupPaiSize other than 3 or 2 adds nothing.
				if (groupPaiSize == 3) {
					if (onlySameGroup) {
						if (MahjongEngine.samePai(resultArr[0], resultArr[1],
								resultArr[2]))
							addToResultPaiGroup(resultArr);
					} else {
						if (MahjongEngine.isAvailableGroup(resultArr[0],
								resultArr[1], resultArr[2]))
							addToResultPaiGroup(resultArr);
					}
				} else if (groupPaiSize == 2) {
					int dis = resultArr[0].distance(resultArr[1]);
					// Example: a pair at distance 0 passes only when onlySameGroup is true, and
					// distances 1 or 2 pass only when it is false.
					if ((onlySameGroup && dis == 0) || (onlySameGroup==false && (dis == 1 || dis == 2))) {
						addToResultPaiGroup(resultArr);
					}
				}
			}
		}
		if (length > 1) {
			for (int i = start; i < paiList.size(); i++) {
				pai = paiList.get(i);
				ArrayList<PaiInfo> temp = new ArrayList<PaiInfo>(buf);
				temp.add(pai);
				combinationPaiGroup(temp, i + 1, length - 1);
			}
		}

		return;
	}
	

	/**
	 * Deduplicates with PaiGroup.equals through a full linear scan, so each insert costs time
	 * proportional to the groups already stored.
	 */
	private void addToResultPaiGroup(PaiInfo[] resultArr) {
		PaiGroup paiGroup = new PaiGroup(resultArr);
		boolean found = false;
		for (PaiGroup pg : resultForPaiGroup) {
			if (pg.equals(paiGroup)) {
				found = true;
			}
		}
		if (!found)
			resultForPaiGroup.add(paiGroup);
	}
	
	
	/**
	 * Reads resultForPaiGroup, so it must run after combinationPaiGroup. Accepted sets are added
	 * without any check for duplicates.
	 */
	public void combinationPaiGroupArray(ArrayList<PaiGroup> buf, int start, int length) {
		PaiGroup pai;
		if(length == 1){
			for(int i=start;i<resultForPaiGroup.size();i++){
				pai = resultForPaiGroup.get(i);
				ArrayList<PaiGroup> result = new ArrayList<PaiGroup>(buf);
				result.add(pai);
				if(noDuplicateForPaiGroup(result))
					addToResultPaiGroupArray(result);
			}
		}
		if(length > 1){
			for(int i=start;i<resultForPaiGroup.size();i++){
				pai = resultForPaiGroup.get(i);
				ArrayList<PaiGroup> temp = new ArrayList<PaiGroup>(buf);
				temp.add(pai);
				combinationPaiGroupArray(temp, i+1, length-1);
			}
		}
		return;
	
	}

	private void addToResultPaiGroupArray(ArrayList<PaiGroup> result) {
		resultForPaiGroupArray.add(result);
	}

	/**
	 * Returns false at the first repeated paiIndex and returns true for an empty list.
	 */
	private boolean noDuplicateForPaiGroup(ArrayList<PaiGroup> rlt) {
		HashSet<Integer> set = new HashSet<Integer>();
		for (PaiGroup paiArr : rlt) {
			for (PaiInfo p : paiArr.groupPai) {
				if(set.contains(p.paiIndex)) return false;
				else set.add(p.paiIndex);
			}
		}
		return true;
	}

	
	private boolean noDuplicate(ArrayList<PaiInfo[]> rlt){
		HashSet<Integer> set = new HashSet<Integer>();
		for (PaiInfo[] paiArr : rlt) {
			for (PaiInfo p : paiArr) {
				if(set.contains(p.paiIndex)) return false;
				else set.add(p.paiIndex);
			}
		}
		return true;	
	}

	private void addToResultGroup(ArrayList<PaiInfo[]> result) {
		resultForGroup.add(result);
	}

	private void addToResult(PaiInfo[] resultArr) {
		result.add(resultArr);
	}

	/**
	 * Writes to stderr, one line per group set, with tiles separated by commas and groups by two
	 * spaces.
	 */
	public void printPaiGroupArray(){
		StringBuffer logbuf = new StringBuffer();
		for(ArrayList<PaiGroup> paiGroupArray:resultForPaiGroupArray){
			logbuf.append("\n");
			for(PaiGroup paiGroup:paiGroupArray){
				for(PaiInfo pai:paiGroup.groupPai){
					logbuf.append(pai).append(",");
				}
				logbuf.append("  ");
			}
		}
		System.err.println(logbuf);
	}
	
	
}
