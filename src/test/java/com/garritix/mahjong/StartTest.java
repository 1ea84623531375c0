/*
 * Starts the app through Host and checks the welcome menu, its strings, the live sound and save
 * threads, the background music and the drawn menu colour. The second test goes from PLAY to PAUSE
 * by losing focus and by the back key, and resumes by button and by message. From the welcome
 * menu, back opens a confirm box that can be closed, and the fourth item's confirm finishes the
 * activity. After that the game thread and both helper threads end, settings.ini.bak exists and
 * the background player is released.
 */
package com.garritix.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.garritix.mahjong.status.ButtonKind;
import com.garritix.mahjong.status.Fan;
import com.garritix.mahjong.status.GameStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import play.games.mahjong.pp7.MahjongChina;
import play.games.mahjong.pp7.R;

/** The app's start (the README's, which writes target/screen.png), pause, back and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheWelcomeMenu() throws Exception {
		Host host = new Host();
		MahjongThread t = host.thread();
		// Relative path, so the file lands under the working directory; saveScreen creates target
		// if needed.
		host.saveScreen(new File("target/screen.png"));
		assertEquals(GameStatus.WELCOME_MENU, t.status);
		assertEquals("New Game", t.menuItems.get(0).text);
		assertEquals("Chicken Hand", Fan.FAN_NAME_01);
		assertEquals("Banker", com.garritix.mahjong.ResourcePool.ZHUANG);
		assertEquals("You", t.players[0].name);
		assertTrue(t.soundThread.isAlive());
		assertTrue(t.saveThread.isAlive());
		assertTrue(host.played(R.raw.bg));
		// the menu is drawn: its first item's button colour where the item lies
		assertEquals(0xFFF9A825, host.screen().getPixel(t.menuItems.get(0).rectMenu.centerX(), t.menuItems.get(0).rectMenu.top + 3));
		host.stop();
	}

	@Test
	public void pauseBackAndExit() throws Exception {
		Host host = new Host();
		MahjongThread t = host.thread();
		host.tap(t.menuItems.get(0).rectMenu);
		host.waitFor(() -> t.status == GameStatus.PLAY);

		// Asserted with no wait: losing focus pauses synchronously.
		host.view.onWindowFocusChanged(false);
		assertEquals(GameStatus.PAUSE, t.status);
		host.tap(host.button(ButtonKind.CONTINUE_GAME));
		assertEquals(GameStatus.PLAY, t.status);

		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameStatus.PAUSE, t.status);
		// The resume message passes through the activity's handler, so the state change is waited
		// for.
		host.activity.sendAnyMessage(MahjongChina.MSG_RESUME_GAME);
		host.waitFor(() -> t.status == GameStatus.PLAY);

		host.key(KeyEvent.KEYCODE_BACK);
		host.tap(host.button(ButtonKind.RETURN_MENU));
		assertEquals(GameStatus.WELCOME_MENU, t.status);

		// On the welcome menu, back opens the confirm box rather than finishing.
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(t.confirmShown);
		host.tap(MahjongThread.CONFIRM_CLOSE_RECT);
		assertFalse(t.confirmShown);
		assertFalse(host.activity.isFinishing());

		host.tap(t.menuItems.get(3).rectMenu);
		assertTrue(t.confirmShown);
		host.tap(MahjongThread.CONFIRM_OK_RECT);
		assertTrue(host.activity.isFinishing());
		// Up to 10 s for the game thread to end once the activity finishes.
		t.join(10000);
		assertFalse(t.isAlive());
		assertFalse(t.soundThread.isAlive());
		assertFalse(t.saveThread.isAlive());
		assertTrue(host.activity.getFileStreamPath("settings.ini.bak").exists());
		// END is the state a released ShadowMediaPlayer reaches.
		for (ShadowMediaPlayer p : host.players) {
			if (p.getSourceResId() == R.raw.bg) {
				assertEquals(ShadowMediaPlayer.State.END, p.getState());
			}
		}
		host.stop();
	}
}
