/*
 * Checks what outlives one Host by building a second Host on the same application files. Scores
 * won in a hand must reach settings.ini, and the copy left after stop must restore them once
 * settings.ini is deleted. Error messages must reach err.log, and a replaced avatar must be saved
 * as head and body files, reloaded at start and removed by a menu reset. The fifth menu item must
 * start an ACTION_VIEW intent.
 */
package com.garritix.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.garritix.mahjong.engine.PaiInfo;
import com.garritix.mahjong.status.ButtonKind;
import com.garritix.mahjong.status.GameStatus;
import com.garritix.mahjong.status.MainMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** What outlives a hand: scores in settings.ini (and its .bak), err.log, and the avatars from the media stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KeptTest {
	/**
	 * The files directory here is shared by every Host built within one test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Yields "" for a missing file, so waitFor can poll before the first write.
	 */
	private String read(String name) {
		try {
			File f = app.getFileStreamPath(name);
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void scoresSurviveARestartAndTheBackupIsUsed() {
		Host host = new Host();
		MahjongThread t = host.thread();
		host.tap(t.menuItems.get(0).rectMenu);
		host.waitFor(() -> t.status == GameStatus.PLAY);
		// The hand is swapped under the thread's monitor, the same one Host.button takes.
		synchronized (t) {
			ArrayList<PaiInfo> hand = new ArrayList<PaiInfo>();
			int copy = 0;
			// Tile id is type*4 plus a copy cycling 0..3, so repeats stay distinct: the three 19s
			// sit at indexes 6, 7 and 8 and get ids 78, 79 and 76. The tiles make three runs, a
			// pong and a pair.
			for (int type : new int[]{0, 1, 2, 13, 14, 15, 19, 19, 19, 22, 23, 24, 8, 8}) {
				hand.add(new PaiInfo(type * 4 + copy++ % 4));
			}
			t.players[0].paiInHand = hand;
		}
		host.tap(t.handRect(0));
		host.tap(host.button(ButtonKind.HU));
		// Read right after the HU tap, before any save, so they are the values the files must
		// hold.
		int total = t.players[0].totalScore;
		int lost = t.players[1].totalScore;
		assertTrue(total > 0);
		// The save runs in the background, so the winner's total is polled for; stop afterwards
		// leaves the .bak holding the loser's score too.
		host.waitFor(() -> read("settings.ini").contains("player0.score=" + total));
		host.stop();
		assertTrue(read("settings.ini.bak").contains("player1.score=" + lost));

		host = new Host();
		assertEquals(total, host.thread().players[0].totalScore);
		host.stop();

		// Without settings.ini, the totals checked next can only come from settings.ini.bak.
		app.deleteFile("settings.ini");
		host = new Host();
		assertEquals(total, host.thread().players[0].totalScore);
		assertEquals(lost, host.thread().players[1].totalScore);
		// The log is written asynchronously, hence the poll.
		Utils.error_log("kept error", null);
		host.waitFor(() -> read("err.log").contains("kept error"));
		host.stop();
	}

	@Test
	public void avatarsAndTheAdItemComeFromTheMediaServer() {
		Host host = new Host();
		final MahjongThread t = host.thread();
		// The fifth item arrives after start, so its count is waited for.
		host.waitFor(() -> t.menuItems.size() == 5);
		MainMenuItem ad = t.menuItems.get(4);
		assertEquals("More Games", ad.text);
		host.tap(ad.rectMenu);
		Intent view = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://media.tileapp.example/more/en.html", view.getDataString());

		host.tap(t.menuItems.get(0).rectMenu);
		host.waitFor(() -> t.status == GameStatus.PLAY);
		Bitmap left = t.headCache.get(1);
		Bitmap top = t.headCache.get(2);
		// Pixel (60,60) of seat 1's starting avatar; the later checks compare against this colour.
		assertEquals(0xFFA5D6A7, left.getPixel(60, 60));
		// The long press shows a ProgressDialog at once; the wait ends when seat 1's cached bitmap
		// is a new object and the dialog has closed.
		host.longPress(MahjongThread.HEAD_RECTS[1]);
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		host.waitFor(() -> t.headCache.get(1) != left && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(t.headCache.get(1).getPixel(60, 60) != 0xFFA5D6A7);
		// Only seat 1 changes: seat 2 keeps the same bitmap and gets no head2.jpg.
		assertEquals(top, t.headCache.get(2));
		assertTrue(app.getFileStreamPath("head1.jpg").exists());
		assertTrue(app.getFileStreamPath("body1.jpg").exists());
		assertFalse(app.getFileStreamPath("head2.jpg").exists());

		host.stop();

		// the saved picture is loaded at start; reset puts the default back
		host = new Host();
		MahjongThread again = host.thread();
		assertTrue(again.headCache.get(1).getPixel(60, 60) != 0xFFA5D6A7);
		// The third menu item deletes head1.jpg and restores the starting picture.
		host.tap(again.menuItems.get(2).rectMenu);
		host.waitFor(() -> !app.getFileStreamPath("head1.jpg").exists() && again.headCache.get(1).getPixel(60, 60) == 0xFFA5D6A7);
		host.stop();
	}
}
