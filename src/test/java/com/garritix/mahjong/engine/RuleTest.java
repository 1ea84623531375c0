package com.garritix.mahjong.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garritix.mahjong.ResourcePool;
import com.garritix.mahjong.status.Fan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** GuangDongMahjong as the game makes it, on hands made here; tile types 0..33. */
@RunWith(RobolectricTestRunner.class)
public class RuleTest {
	private GuangDongMahjong rule;
	private Player winner, p1, p2, p3;
	private int[] copies = new int[34];

	@Before
	public void setUp() {
		ResourcePool pool = new ResourcePool();
		pool.res = RuntimeEnvironment.getApplication().getResources();
		Fan.initFanName(pool);
		rule = new GuangDongMahjong(pool);
		winner = new Player(0, "w");
		p1 = new Player(1, "a");
		p2 = new Player(2, "b");
		p3 = new Player(3, "c");
		for (Player p : new Player[]{winner, p1, p2, p3}) {
			// one discard each: no heavenly, earthly or human hand
			p.paiOnTable.add(tile(30));
		}
		p1.banker = 1;
	}

	private PaiInfo tile(int type) {
		return new PaiInfo(type * 4 + copies[type]++ % 4);
	}

	private ArrayList<PaiInfo> tiles(int... types) {
		ArrayList<PaiInfo> list = new ArrayList<PaiInfo>();
		for (int t : types) {
			list.add(tile(t));
		}
		return list;
	}

	private ArrayList<Fan> win(PaiInfo discard, Player from, boolean gang) {
		winner.isFullPai = discard == null;
		return rule.generateFan(winner, new ArrayList<Player>(Arrays.asList(p1, p2, p3)), 0, discard, from, true, gang);
	}

	private int[] ids(ArrayList<Fan> fans) {
		int[] ids = new int[fans.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = fans.get(i).id;
		}
		return ids;
	}

	private void assertScores(int w, int a, int b, int c) {
		assertArrayEquals(new int[]{w, a, b, c}, new int[]{winner.lastScore, p1.lastScore, p2.lastScore, p3.lastScore});
	}

	@Test
	public void chickenHandSelfDrawnIsPaidByAll() {
		winner.paiInHand = tiles(0, 1, 2, 13, 14, 15, 19, 19, 19, 22, 23, 24, 8, 8);
		ArrayList<Fan> fans = win(null, null, false);
		assertArrayEquals(new int[]{Fan.FAN_ID_01, Fan.FAN_ID_ZIMO}, ids(fans));
		assertTrue(fans.get(0).formatShowString().startsWith("Chicken Hand: 0 "));
		assertEquals(1, winner.lastFan);
		assertScores(900, -300, -300, -300);
		assertEquals(900, winner.totalScore);
		assertEquals(-300, p2.totalScore);
	}

	@Test
	public void allPongsOnADiscardIsPaidByTheDiscarder() {
		winner.paiInHand = tiles(0, 0, 0, 10, 10, 10, 20, 20, 20, 5, 5, 5, 25);
		ArrayList<Fan> fans = win(tile(25), p2, false);
		assertArrayEquals(new int[]{Fan.FAN_ID_03}, ids(fans));
		assertScores(500, 0, -500, 0);
		// an open gang of 7S before a pong of 9T
		winner.paiInHand = tiles(1, 1, 1, 21, 21, 21, 4);
		winner.paiOutHand = tiles(15, 15, 15, 15, 26, 26, 26);
		assertArrayEquals(new int[]{Fan.FAN_ID_03}, ids(win(tile(4), p2, false)));
		// four pongs melded, the hand holds just the pair
		winner.paiInHand = tiles(4);
		winner.paiOutHand = tiles(0, 0, 0, 10, 10, 10, 20, 20, 20, 24, 24, 24);
		assertArrayEquals(new int[]{Fan.FAN_ID_03}, ids(win(tile(4), p2, false)));
		// four pongs read first, then 5T 6T: the hand holds the run 4T 5T 6T
		winner.paiOutHand.clear();
		winner.paiInHand = tiles(0, 0, 0, 9, 9, 9, 20, 20, 20, 21, 21, 21, 22);
		assertArrayEquals(new int[]{Fan.FAN_ID_01}, ids(win(tile(23), p2, false)));
	}

	@Test
	public void meldsCountLikeTheHand() {
		// the hand starts with honours, the melds hold the suit
		winner.paiInHand = tiles(27, 27, 27, 31);
		winner.paiOutHand = tiles(0, 1, 2, 3, 4, 5, 6, 7, 8);
		assertArrayEquals(new int[]{Fan.FAN_ID_04, Fan.FAN_ID_FENG_QUAN}, ids(win(tile(31), p2, false)));
		// two chi melds that share a 3W are no pair
		winner.paiInHand = tiles(13, 14, 15, 20, 21, 22, 26);
		winner.paiOutHand = tiles(0, 1, 2, 2, 3, 4);
		assertArrayEquals(new int[]{Fan.FAN_ID_02}, ids(win(tile(26), p2, false)));
		// one dragon pong melded
		winner.paiInHand = tiles(32, 32, 32, 33, 0, 1, 2, 12, 13, 14, 33);
		winner.paiOutHand = tiles(31, 31, 31);
		assertArrayEquals(new int[]{Fan.FAN_ID_09}, ids(win(null, null, false)));
	}

	@Test
	public void oneSuitStopsTheScan() {
		winner.paiInHand = tiles(0, 1, 2, 0, 1, 2, 4, 5, 6, 6, 7, 8, 3, 3);
		assertArrayEquals(new int[]{Fan.FAN_ID_06}, ids(win(null, null, false)));
		assertEquals(4, winner.lastFan);
		assertScores(5100, -1700, -1700, -1700);
	}

	@Test
	public void nineGatesTakeAnyExtraTileOfTheSuit() {
		GuangDongMahjong.PAI_TYPE_INDEX_9_LIST.clear();
		rule = new GuangDongMahjong(new ResourcePool());
		for (int extra : new int[]{8, 4}) {
			copies = new int[34];
			winner.paiInHand = tiles(0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8);
			assertArrayEquals(new int[]{Fan.FAN_ID_16}, ids(win(tile(extra), p2, false)));
		}
		// the game builds a rule for each new surface
		new GuangDongMahjong(new ResourcePool());
		assertEquals(13, GuangDongMahjong.PAI_TYPE_INDEX_9_LIST.size());
	}

	@Test
	public void thirteenOrphansIsAnUnorderedWin() {
		winner.paiInHand = tiles(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33);
		PaiInfo last = tile(33);
		assertFalse(MahjongEngine.isCompleteHand(new ArrayList<PaiInfo>(winner.paiInHand) {{ add(last); }}));
		assertTrue(rule.isUnorderHu(winner, last));
		assertTrue(MahjongEngine.canHu(winner, last, rule));
		assertArrayEquals(new int[]{Fan.FAN_ID_15}, ids(win(last, p3, false)));
		assertScores(6500, 0, 0, -6500);
		winner.paiInHand = tiles(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 1);
		assertFalse(MahjongEngine.canHu(winner, tile(33), rule));
	}

	@Test
	public void winOnAGangReplacementCountsOnlyTheGang() {
		winner.paiInHand = tiles(0, 1, 2, 13, 14, 15, 22, 23, 24, 8, 8);
		winner.paiGangInvisible = tiles(19, 19, 19, 19);
		assertArrayEquals(new int[]{Fan.FAN_ID_GANG_HU}, ids(win(null, null, true)));
		assertEquals(3, winner.lastFan);
		assertScores(2700, -900, -900, -900);
	}

	@Test
	public void completeHandsNeedGroupsAndAPair() {
		assertTrue(MahjongEngine.isCompleteHand(tiles(0, 1, 2, 2, 3, 4, 27, 27, 27, 31, 31)));
		// runs only within a suit: 8W 9W 1S is no run
		assertFalse(MahjongEngine.isCompleteHand(tiles(7, 8, 9, 31, 31)));
		assertFalse(MahjongEngine.isCompleteHand(tiles(27, 28, 29, 31, 31)));
		assertFalse(MahjongEngine.isCompleteHand(tiles(0, 1, 2, 31)));
		// with melds beside it the hand is shorter
		assertTrue(MahjongEngine.isCompleteHand(tiles(5, 5)));
	}

	@Test
	public void claimsFollowTheTiles() {
		ArrayList<PaiInfo> hand = tiles(0, 1, 3, 4, 5, 5, 27, 27, 27);
		// 3W: 1-2-3 with 1W 2W, 2-3-4, 3-4-5
		ArrayList<PaiInfo[]> chi = MahjongEngine.getChiOptions(hand, tile(2));
		assertEquals(3, chi.size());
		assertEquals(0, chi.get(0)[0].paiTypeIndex());
		assertEquals(1, chi.get(0)[1].paiTypeIndex());
		assertEquals(1, MahjongEngine.getChiOptions(hand, tile(6)).size());
		assertTrue(MahjongEngine.getChiOptions(hand, tile(28)).isEmpty());
		assertTrue(MahjongEngine.getChiOptions(tiles(7, 8), tile(9)).isEmpty());
		assertEquals(2, MahjongEngine.getSameTiles(hand, tile(5), 2).length);
		assertNull(MahjongEngine.getSameTiles(hand, tile(5), 3));
		assertEquals(3, MahjongEngine.getSameTiles(hand, tile(27), 3).length);
	}

	@Test
	public void gangsAreFourOfAKindOrOneAddedToAPong() {
		Player p = new Player(0, "p");
		p.paiInHand = tiles(9, 9, 9, 9, 4, 20);
		// a pong of 5W, and three runs that each hold a 3S: no pong of 3S
		p.paiOutHand = tiles(4, 4, 4, 10, 11, 12, 11, 12, 13, 11, 12, 13);
		p.paiInHand.add(tile(11));
		ArrayList<PaiInfo[]> gangs = MahjongEngine.getGangOptions(p);
		assertEquals(2, gangs.size());
		assertEquals(4, gangs.get(0).length);
		assertEquals(4, gangs.get(1)[0].paiTypeIndex());
		assertEquals(0, MahjongEngine.findPong(p.paiOutHand, tile(4)));
		assertEquals(-1, MahjongEngine.findPong(p.paiOutHand, tile(11)));
		// a pong of 5W, then a run from 5W: no gang of 5W, and the pong of 9S after them
		p.paiOutHand = tiles(4, 4, 4, 4, 5, 6, 17, 17, 17);
		p.paiInHand = tiles(17, 20);
		gangs = MahjongEngine.getGangOptions(p);
		assertEquals(1, gangs.size());
		assertEquals(17, gangs.get(0)[0].paiTypeIndex());
		assertEquals(6, MahjongEngine.findPong(p.paiOutHand, tile(17)));
	}

	@Test
	public void theComputerGivesUpTheLoneHonourAndKeepsItsGroups() {
		ArrayList<PaiInfo> hand = tiles(0, 1, 2, 10, 11, 12, 20, 20, 24, 25, 33, 5, 7, 14);
		assertEquals(33, MahjongEngine.chooseOutPai(hand).paiTypeIndex());
		hand = tiles(0, 1, 2, 10, 11, 12, 20, 20, 24, 25, 5, 7, 17, 14);
		// a lone terminal before a lone middle tile, and before the partial runs
		assertEquals(17, MahjongEngine.chooseOutPai(hand).paiTypeIndex());
		// no lone tile: the edge wait 1W 2W gives its terminal, even as copy 0
		hand = tiles(10, 11, 12, 13, 14, 15, 20, 20, 25, 25, 22, 23, 1);
		hand.add(new PaiInfo(0));
		assertEquals(0, MahjongEngine.chooseOutPai(hand).paiIndex);
	}

	@Test
	public void combinationFindsGroupsWithoutSharingATile() {
		ArrayList<PaiInfo> list = tiles(0, 1, 2, 2, 3);
		Combination comb = new Combination(list, false);
		comb.combination(new ArrayList<PaiInfo>(), 0, 3);
		// 1-2-3 twice (two 3W), 2-3-4 twice
		assertEquals(4, comb.result.size());
		comb.groupPaiSize = 3;
		comb.combinationPaiGroup(new ArrayList<PaiInfo>(), 0, 3);
		assertEquals(2, comb.resultForPaiGroup.size());
		comb.combinationPaiGroupArray(new ArrayList<com.garritix.mahjong.status.PaiGroup>(), 0, 2);
		assertTrue(comb.resultForPaiGroupArray.isEmpty());
		comb.paiGroupList = comb.result;
		comb.groupListLen = comb.result.size();
		comb.combinationGroup(new ArrayList<PaiInfo[]>(), 0, 2);
		assertTrue(comb.resultForGroup.isEmpty());
		Combination pairs = new Combination(tiles(0, 2, 5, 6, 27), false);
		pairs.groupPaiSize = 2;
		pairs.combinationPaiGroup(new ArrayList<PaiInfo>(), 0, 2);
		// 1W-3W and 6W-7W; never 3W-6W, nor with the east wind
		assertEquals(2, pairs.resultForPaiGroup.size());
		pairs.combinationPaiGroupArray(new ArrayList<com.garritix.mahjong.status.PaiGroup>(), 0, 2);
		assertEquals(1, pairs.resultForPaiGroupArray.size());
		pairs.printPaiGroupArray();
	}
}
