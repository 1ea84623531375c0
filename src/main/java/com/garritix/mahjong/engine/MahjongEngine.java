package com.garritix.mahjong.engine;

import com.garritix.mahjong.status.PaiGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The static rules: groups, complete hands, claims and the computer players' discard.
 */
public class MahjongEngine {

	public static boolean samePai(PaiInfo p1, PaiInfo p2, PaiInfo p3) {
		return p1.samePai(p2) && p2.samePai(p3);
	}

	public static boolean isPongGroup(PaiInfo p1, PaiInfo p2, PaiInfo p3) {
		return samePai(p1, p2, p3);
	}

	/** three tiles of one suit in a run, in any order */
	public static boolean isChiGroup(PaiInfo p1, PaiInfo p2, PaiInfo p3) {
		if (p1.getPaiType() >= 3 || p1.getPaiType() != p2.getPaiType() || p2.getPaiType() != p3.getPaiType()) {
			return false;
		}
		int[] types = {p1.paiTypeIndex(), p2.paiTypeIndex(), p3.paiTypeIndex()};
		Arrays.sort(types);
		return types[1] == types[0] + 1 && types[2] == types[1] + 1;
	}

	public static boolean isAvailableGroup(PaiInfo p1, PaiInfo p2, PaiInfo p3) {
		return isPongGroup(p1, p2, p3) || isChiGroup(p1, p2, p3);
	}

	public static boolean isOneOrNine(PaiInfo pai) {
		int rank = pai.paiTypeIndex() % 9;
		return pai.getPaiType() < 3 && (rank == 0 || rank == 8);
	}

	public static boolean isFengPai(PaiInfo pai) {
		return pai.getPaiType() == 3;
	}

	public static boolean isJianPai(PaiInfo pai) {
		return pai.getPaiType() == 4;
	}

	public static int getPaiType(PaiInfo pai) {
		return pai.getPaiType();
	}

	/** one pair for each type that has two or more in the sorted list */
	public static ArrayList<PaiInfo[]> getTwinList(ArrayList<PaiInfo> sortedList) {
		ArrayList<PaiInfo[]> result = new ArrayList<PaiInfo[]>();
		for (int i = 0; i + 1 < sortedList.size(); i++) {
			PaiInfo p = sortedList.get(i);
			if (p.samePai(sortedList.get(i + 1))
					&& (result.isEmpty() || !result.get(result.size() - 1)[0].samePai(p))) {
				result.add(new PaiInfo[]{p, sortedList.get(i + 1)});
			}
		}
		return result;
	}

	/** the tiles whose paiIndex lies in fromIndex..toIndex */
	public static ArrayList<PaiInfo> getPaiFromList(ArrayList<PaiInfo> list, int fromIndex, int toIndex) {
		ArrayList<PaiInfo> result = new ArrayList<PaiInfo>();
		for (PaiInfo p : list) {
			if (p.paiIndex >= fromIndex && p.paiIndex <= toIndex) {
				result.add(p);
			}
		}
		return result;
	}

	public static int checkGroupType(PaiInfo[] group) {
		if (group.length >= 3) {
			return isAvailableGroup(group[0], group[1], group[2]) ? PaiGroup.GROUP_PAIR_FINISHED : PaiGroup.GROUP_SINGLE;
		}
		if (group.length == 2) {
			switch (group[0].distance(group[1])) {
			case 0:
				return PaiGroup.GROUP_PAIR_PONG;
			case 1:
				return isOneOrNine(group[0]) || isOneOrNine(group[1]) ? PaiGroup.GROUP_PAIR_SIDE : PaiGroup.GROUP_PAIR_DOUBLE_SIDE;
			case 2:
				return PaiGroup.GROUP_PAIR_MIDDLE;
			}
		}
		return PaiGroup.GROUP_SINGLE;
	}

	/** groups with a lower levelOut give up their tiles first */
	public static void calcStaticLevelOut(PaiGroup group) {
		switch (group.groupType) {
		case PaiGroup.GROUP_SINGLE:
			group.levelOut = group.groupPai.length == 1 ? 4 - group.groupPai[0].getSingleLevel() : 0;
			break;
		case PaiGroup.GROUP_PAIR_SIDE:
		case PaiGroup.GROUP_PAIR_MIDDLE:
			group.levelOut = 5;
			break;
		case PaiGroup.GROUP_PAIR_DOUBLE_SIDE:
			group.levelOut = 6;
			break;
		case PaiGroup.GROUP_PAIR_PONG:
			group.levelOut = 7;
			break;
		default:
			group.levelOut = 10;
		}
	}

	/** four groups and a pair (fewer groups beside melds) */
	public static boolean isCompleteHand(ArrayList<PaiInfo> tiles) {
		if (tiles.size() % 3 != 2) {
			return false;
		}
		int[] counts = new int[34];
		for (PaiInfo p : tiles) {
			counts[p.paiTypeIndex()]++;
		}
		for (int i = 0; i < 34; i++) {
			if (counts[i] >= 2) {
				counts[i] -= 2;
				boolean ok = formsGroups(counts, 0);
				counts[i] += 2;
				if (ok) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean formsGroups(int[] counts, int i) {
		while (i < 34 && counts[i] == 0) {
			i++;
		}
		if (i == 34) {
			return true;
		}
		if (counts[i] >= 3) {
			counts[i] -= 3;
			boolean ok = formsGroups(counts, i);
			counts[i] += 3;
			if (ok) {
				return true;
			}
		}
		if (i < 27 && i % 9 <= 6 && counts[i + 1] > 0 && counts[i + 2] > 0) {
			counts[i]--;
			counts[i + 1]--;
			counts[i + 2]--;
			boolean ok = formsGroups(counts, i);
			counts[i]++;
			counts[i + 1]++;
			counts[i + 2]++;
			return ok;
		}
		return false;
	}

	/** pai is a discard to claim, or null when the player's own hand already holds the drawn tile */
	public static boolean canHu(Player player, PaiInfo pai, MahjongRule rule) {
		ArrayList<PaiInfo> tiles = new ArrayList<PaiInfo>(player.paiInHand);
		if (pai != null) {
			tiles.add(pai);
		}
		return isCompleteHand(tiles) || rule.isUnorderHu(player, pai);
	}

	/** each choice is the two tiles of the hand that make a run with pai */
	public static ArrayList<PaiInfo[]> getChiOptions(ArrayList<PaiInfo> hand, PaiInfo pai) {
		ArrayList<PaiInfo[]> result = new ArrayList<PaiInfo[]>();
		if (pai.getPaiType() >= 3) {
			return result;
		}
		int type = pai.paiTypeIndex();
		int rank = type % 9;
		for (int start = Math.max(0, rank - 2); start <= Math.min(rank, 6); start++) {
			PaiInfo[] two = new PaiInfo[2];
			int found = 0;
			for (int r = start; r < start + 3; r++) {
				PaiInfo p = r == rank ? pai : findType(hand, type - rank + r);
				if (p == null) {
					break;
				}
				if (p != pai) {
					two[found++] = p;
				}
			}
			if (found == 2) {
				result.add(two);
			}
		}
		return result;
	}

	/** count tiles of the hand of pai's type (2 for a pong, 3 for a gang), or null */
	public static PaiInfo[] getSameTiles(ArrayList<PaiInfo> hand, PaiInfo pai, int count) {
		ArrayList<PaiInfo> same = new ArrayList<PaiInfo>();
		for (PaiInfo p : hand) {
			if (p != pai && p.samePai(pai) && same.size() < count) {
				same.add(p);
			}
		}
		return same.size() == count ? same.toArray(new PaiInfo[0]) : null;
	}

	/** the gangs a player may make on its own turn: four of a kind, or one tile added to a pong */
	public static ArrayList<PaiInfo[]> getGangOptions(Player player) {
		ArrayList<PaiInfo[]> result = new ArrayList<PaiInfo[]>();
		for (PaiInfo p : player.paiInHand) {
			PaiInfo[] three = getSameTiles(player.paiInHand, p, 3);
			if (three != null && findType(player.paiInHand, p.paiTypeIndex()) == p) {
				result.add(new PaiInfo[]{p, three[0], three[1], three[2]});
			} else if (findPong(player.paiOutHand, p) >= 0) {
				result.add(new PaiInfo[]{p});
			}
		}
		return result;
	}

	/**
	 * where a pong of pai's type starts in the melds, or -1; the melds are whole groups, so a fourth
	 * same tile is a gang only when the rest still reads as melds
	 */
	public static int findPong(ArrayList<PaiInfo> melds, PaiInfo pai) {
		for (int i = 0; i + 2 < melds.size(); ) {
			boolean three = samePai(melds.get(i), melds.get(i + 1), melds.get(i + 2));
			boolean four = isGangAt(melds, i) && readsAsMelds(melds, i + 4);
			if (three && !four && melds.get(i).samePai(pai)) {
				return i;
			}
			i += four ? 4 : 3;
		}
		return -1;
	}

	private static boolean isGangAt(ArrayList<PaiInfo> melds, int i) {
		return i + 3 < melds.size() && samePai(melds.get(i), melds.get(i + 1), melds.get(i + 2))
				&& melds.get(i + 3).samePai(melds.get(i));
	}

	/** whether the melds from i on are whole runs, pongs and gangs */
	private static boolean readsAsMelds(ArrayList<PaiInfo> melds, int i) {
		if (i + 2 >= melds.size()) {
			return i == melds.size();
		}
		return isAvailableGroup(melds.get(i), melds.get(i + 1), melds.get(i + 2))
				&& (readsAsMelds(melds, i + 3) || isGangAt(melds, i) && readsAsMelds(melds, i + 4));
	}

	private static PaiInfo findType(ArrayList<PaiInfo> list, int type) {
		for (PaiInfo p : list) {
			if (p.paiTypeIndex() == type) {
				return p;
			}
		}
		return null;
	}

	/**
	 * The computer's discard: the hand is split into PaiGroups (runs and pongs, then pairs, then two
	 * tiles waiting for a run, then singles), and the group with the lowest levelOut gives its best
	 * tile.
	 */
	public static PaiInfo chooseOutPai(ArrayList<PaiInfo> hand) {
		ArrayList<PaiInfo> rest = new ArrayList<PaiInfo>(hand);
		Collections.sort(rest);
		ArrayList<PaiGroup> groups = new ArrayList<PaiGroup>();
		takeGroups(rest, groups, 3, false);
		takeGroups(rest, groups, 2, true);
		takeGroups(rest, groups, 2, false);
		for (PaiInfo p : rest) {
			groups.add(new PaiGroup(p));
		}
		Collections.sort(groups);
		PaiGroup first = groups.get(0);
		int best = first.getBestOutPai();
		for (PaiInfo p : first.groupPai) {
			if (p.paiIndex == best) {
				return p;
			}
		}
		return first.groupPai[0];
	}

	private static void takeGroups(ArrayList<PaiInfo> rest, ArrayList<PaiGroup> groups, int size, boolean onlySameGroup) {
		while (rest.size() >= size) {
			Combination comb = new Combination(rest, onlySameGroup);
			comb.groupPaiSize = size;
			comb.combinationPaiGroup(new ArrayList<PaiInfo>(), 0, size);
			if (comb.resultForPaiGroup.isEmpty()) {
				return;
			}
			ArrayList<PaiGroup> taken = new ArrayList<PaiGroup>();
			taken.add(comb.resultForPaiGroup.get(0));
			for (int n = Math.min(comb.resultForPaiGroup.size(), rest.size() / size); n > 1; n--) {
				comb.combinationPaiGroupArray(new ArrayList<PaiGroup>(), 0, n);
				if (!comb.resultForPaiGroupArray.isEmpty()) {
					taken = comb.resultForPaiGroupArray.get(0);
					break;
				}
			}
			for (PaiGroup g : taken) {
				groups.add(g);
				rest.removeAll(Arrays.asList(g.groupPai));
			}
		}
	}
}
