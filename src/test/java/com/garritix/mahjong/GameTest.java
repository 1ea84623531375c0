/*
 * Drives the game the way a user would, through a Host that taps screen rectangles of
 * MahjongThread and waits for its status. Each test starts a game by tapping the first menu item
 * and waiting for PLAY, then may rewrite hands and call the thread's methods inside a synchronized
 * block on the thread object before tapping on. Hands are built from type numbers by tiles(),
 * whose per-type counter gives each request a distinct copy. Assertions check buttons, melds, wall
 * size, scores and the result and share text.
 */
package com.garritix.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garritix.mahjong.engine.PaiInfo;
import com.garritix.mahjong.engine.Player;
import com.garritix.mahjong.status.ButtonKind;
import com.garritix.mahjong.status.ButtonStatus;
import com.garritix.mahjong.status.Fan;
import com.garritix.mahjong.status.GameStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Hands played from the menu by taps; hands are set by the test where a case needs them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private Host host;
	private MahjongThread t;
	/**
	 * Counts how many copies of each type tiles() has handed out; for example tiles(4, 4) gives
	 * paiIndex 16 and 17.
	 */
	private int[] copies = new int[34];

	@Before
	public void newGame() {
		host = new Host();
		t = host.thread();
		host.tap(t.menuItems.get(0).rectMenu);
		host.waitFor(() -> t.status == GameStatus.PLAY);
	}

	@After
	public void stop() {
		host.stop();
	}

	private ArrayList<PaiInfo> tiles(int... types) {
		ArrayList<PaiInfo> list = new ArrayList<PaiInfo>();
		for (int type : types) {
			// The modulo wraps after four copies, so a fifth request for one type reuses paiIndex
			// type * 4.
			list.add(new PaiInfo(type * 4 + copies[type]++ % 4));
		}
		return list;
	}

	/** computer hands that can neither win nor pong */
	private void quiet() {
		for (int seat = 1; seat < 4; seat++) {
			// Every type appears once in these hands, so no seat holds two of any tile to pong
			// with.
			t.players[seat].paiInHand = tiles(0, 2, 9, 11, 18, 20, 27, 28, 29, 30, 31, 32, 33);
		}
	}

	private List<Integer> kinds() {
		List<Integer> kinds = new ArrayList<Integer>();
		for (MahjongThread.Button b : t.buttons) {
			kinds.add(b.kind);
		}
		return kinds;
	}

	private void discardByTaps(int index) {
		// The first tap selects the tile and the second tap on the same tile discards it.
		host.tap(t.handRect(index));
		host.tap(t.handRect(index));
	}

	@Test
	public void aHandIsDealtAndPlayedByTapsToItsResult() {
		// The deal takes 14 tiles for the banker and 13 for each of the other three, 14 + 3 * 13 =
		// 53.
		assertEquals(136 - 53, t.wall.size());
		assertEquals(14, t.players[0].paiInHand.size());
		assertEquals(13, t.players[1].paiInHand.size());
		assertEquals(1, t.players[0].banker);
		assertEquals(3, t.players[1].feng);
		assertTrue(t.dice1 >= 1 && t.dice1 <= 6 && t.dice2 >= 1 && t.dice2 <= 6);

		PaiInfo first = t.players[0].paiInHand.get(0);
		host.tap(t.handRect(0));
		assertTrue(t.buttons.get(t.buttons.size() - 1).enabled);
		host.tap(host.button(ButtonKind.OUT));
		assertFalse(t.players[0].paiInHand.contains(first));
		// Slot 3 of the map entry is the tile's sound.
		int sound = PaiInfo.PAI_INDEX_MAP_ID.get(first.paiTypeIndex())[3];
		host.waitFor(() -> host.played(sound));

		// Plays the hand to its end: on each of the person's turns it discards the last tile, it
		// declines every claim, and waitFor returns once the game leaves PLAY or the turn comes
		// back to seat 0.
		while (t.status != GameStatus.PLAY_HU) {
			if (t.status == GameStatus.PLAY && t.currentPlayer == 0) {
				discardByTaps(t.players[0].paiInHand.size() - 1);
			} else if (t.status == GameStatus.PLAY_CHOICE) {
				host.tap(host.button(ButtonKind.CANCEL));
			}
			host.waitFor(() -> t.status != GameStatus.PLAY || t.currentPlayer == 0);
		}
		// every computer discard went to its table
		int out = 0;
		for (Player p : t.players) {
			out += p.paiOnTable.size();
		}
		assertTrue(out > 4);
		assertEquals(Arrays.asList(ButtonKind.CONTINUE, ButtonKind.RETURN_MENU, ButtonKind.SHARE), kinds());
	}

	@Test
	public void claimsOfferTheButtonsThatApply() {
		synchronized (t) {
			quiet();
			t.players[0].paiInHand = tiles(2, 3, 4, 4, 5, 6, 27, 28, 29, 30, 31, 32, 33);
			t.players[0].isFullPai = false;
			// the top player is not the one before: no chi
			t.discard(2, tiles(4).get(0));
		}
		// The hand holds two of type 4, so the discard of type 4 can be ponged.
		assertEquals(Arrays.asList(ButtonKind.PONG, ButtonKind.CANCEL), kinds());
		// Press and release are separate so the button's pressed state can be checked while it is
		// held.
		long down = host.press(host.button(ButtonKind.PONG));
		assertEquals(ButtonStatus.MOVEOVER, t.buttons.get(0).status);
		host.release(host.button(ButtonKind.PONG), down);
		assertEquals(3, t.players[0].paiOutHand.size());
		assertEquals(4, t.players[0].paiOutHand.get(2).paiTypeIndex());
		assertTrue(t.players[2].paiOnTable.isEmpty());
		assertEquals(0, t.currentPlayer);
		// After a pong the person must discard, and the OUT button stays disabled until a tile is
		// selected.
		assertEquals(Arrays.asList(ButtonKind.OUT), kinds());
		assertFalse(t.buttons.get(0).enabled);
		// drawn with BTN_DISABLE_120_36
		assertEquals(0xFF757575, host.screen().getPixel(t.buttons.get(0).rect.centerX(), t.buttons.get(0).rect.top + 3));

		synchronized (t) {
			t.players[0].paiInHand = tiles(2, 3, 4, 4, 5, 6, 27, 28, 29, 30, 31, 32, 33);
			t.players[0].paiOutHand.clear();
			// Seat 1 discards here, so chi is offered as well as pong.
			t.discard(1, tiles(4).get(0));
		}
		assertEquals(Arrays.asList(ButtonKind.PONG, ButtonKind.CHI, ButtonKind.CANCEL), kinds());
		host.tap(host.button(ButtonKind.CHI));
		// The discarded type 4 (5W) makes three runs with the hand: 3W-4W-5W, 4W-5W-6W and
		// 5W-6W-7W, one MULTI_CHI button each, in that order.
		assertEquals(Arrays.asList(ButtonKind.MULTI_CHI, ButtonKind.MULTI_CHI, ButtonKind.MULTI_CHI, ButtonKind.CANCEL), kinds());
		assertEquals("4W 5W 6W", t.buttons.get(1).text);
		host.tap(t.buttons.get(1).rect);
		assertEquals("[4W, 5W, 6W]", t.players[0].paiOutHand.toString());
		// 13 tiles less the two used in the chi leaves 11.
		assertEquals(11, t.players[0].paiInHand.size());
	}

	@Test
	public void aGangDrawsAReplacementFromTheWallsEnd() {
		PaiInfo last;
		synchronized (t) {
			quiet();
			t.players[0].paiInHand = tiles(4, 4, 4, 4, 5, 6, 27, 28, 29, 30, 31, 32, 33, 33);
			// The last tile of the wall is the one a gang draws as its replacement.
			last = t.wall.get(t.wall.size() - 1);
		}
		host.tap(t.handRect(13));
		host.tap(host.button(ButtonKind.GANG));
		// Four of type 4 in the hand make a concealed gang, kept apart from paiOutHand.
		assertEquals(4, t.players[0].paiGangInvisible.size());
		assertEquals(last, t.players[0].paiInHand.get(t.players[0].paiInHand.size() - 1));
		assertTrue(t.gangDraw);
		// One tile more than the deal is gone: the replacement.
		assertEquals(136 - 54, t.wall.size());
	}

	@Test
	public void thePersonWinsSelfDrawnAndTheRuleScoresIt() {
		synchronized (t) {
			quiet();
			// Three runs, a pong of type 19 and a pair of type 8 make a complete 14-tile hand.
			t.players[0].paiInHand = tiles(0, 1, 2, 13, 14, 15, 19, 19, 19, 22, 23, 24, 8, 8);
		}
		host.tap(t.handRect(0));
		// A complete hand on the person's own turn offers HU beside OUT.
		assertEquals(Arrays.asList(ButtonKind.HU, ButtonKind.OUT), kinds());
		host.tap(host.button(ButtonKind.HU));
		assertEquals(GameStatus.PLAY_HU, t.status);
		assertEquals(GameStatus.HUTYPE_ZIMO, t.huType);
		Player me = t.players[0];
		// the banker's first tile, nobody has played: the heavenly hand
		assertEquals(Fan.FAN_ID_TIAN, me.lastFanList.get(0).id);
		int score = t.rule.convertFanToScore(me.lastFan);
		// Self-drawn: each of the three others pays the score, so the winner gains three times it.
		assertEquals(3 * score, me.lastScore);
		assertEquals(-score, t.players[2].lastScore);
		List<String> lines = t.resultLines();
		assertTrue(lines.contains(me.lastFanList.get(0).formatShowString()));
		assertTrue(lines.contains("You (Banker): +" + 3 * score + " / " + me.totalScore));

		host.tap(host.button(ButtonKind.SHARE));
		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the result lines joined by newlines.
		assertEquals(String.join("\n", lines), send.getStringExtra(Intent.EXTRA_TEXT));

		host.tap(host.button(ButtonKind.CONTINUE));
		assertEquals(GameStatus.SHUFFLE, t.status);
		// The banker won, so the bank stays at seat 0.
		assertEquals(0, t.banker);
		host.waitFor(() -> t.status == GameStatus.PLAY);
		assertEquals(14, t.players[0].paiInHand.size());
	}

	@Test
	public void aComputerWinsOnTheDiscardAndTheBankerPasses() {
		synchronized (t) {
			quiet();
			// Seat 3 holds 13 tiles that a tile of type 8 completes, and the person's first tile
			// is that type.
			t.players[3].paiInHand = tiles(0, 1, 2, 13, 14, 15, 19, 19, 19, 22, 23, 24, 8);
			t.players[0].paiInHand = tiles(8, 27, 28, 29, 30, 31, 32, 33, 9, 11, 13, 20, 22, 25);
		}
		discardByTaps(0);
		assertEquals(t.players[3], t.winner);
		assertEquals(GameStatus.HUTYPE_DIAN, t.huType);
		int score = t.rule.convertFanToScore(t.winner.lastFan);
		assertEquals(score, t.players[3].lastScore);
		assertEquals(-score, t.players[0].lastScore);
		// On a win from a discard only the discarder pays.
		assertEquals(0, t.players[1].lastScore);
		assertEquals(14, t.players[3].paiInHand.size());

		host.tap(host.button(ButtonKind.CONTINUE));
		// The banker lost, so the bank passes to the winner, who then holds the first wind.
		assertEquals(3, t.banker);
		assertEquals(1, t.players[3].banker);
		assertEquals(0, t.players[3].feng);
	}

	@Test
	public void anEmptyWallEndsWithNoWinnerAndTheRoundWindMovesAfterFourBankers() {
		synchronized (t) {
			quiet();
			// With the wall empty, the person's discard ends the hand without another draw.
			t.wall.clear();
			t.players[0].paiInHand = tiles(3, 5, 7, 10, 12, 14, 16, 21, 23, 25, 27, 29, 31, 33);
		}
		PaiInfo out = t.players[0].paiInHand.get(0);
		discardByTaps(0);
		assertEquals(Arrays.asList(out), t.players[0].paiOnTable);
		assertEquals(GameStatus.PLAY_HU, t.status);
		assertNull(t.winner);
		assertEquals("No winner: the wall is empty", t.resultLines().get(0));
		synchronized (t) {
			// Called on the test thread while it holds the lock, with each call starting a new
			// hand.
			for (int i = 0; i < 3; i++) {
				t.continueGame();
				assertEquals(0, t.fengQuan);
			}
			t.continueGame();
			assertEquals(0, t.banker);
			assertEquals(1, t.fengQuan);
		}
	}
}
