/*
 * Boots the MahjongChina activity under Robolectric, fires the surface callbacks itself at
 * 800x480, and returns only once the game thread shows the welcome menu. Tests then drive the game
 * through synthetic touches and keys, look up on-screen buttons under the thread's monitor, and
 * render frames by calling doDraw into a bitmap of the same size. Every MediaPlayer the app
 * creates is recorded in players, which both the create listener and played lock. stop fires
 * surfaceDestroyed, and the tests call it before building another Host.
 */
package com.garritix.mahjong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import play.games.mahjong.pp7.MahjongChina;
import play.games.mahjong.pp7.R;

/** Plays the host's part for MahjongChina: the surface (800x480), the media, taps and keys. */
public class Host {
	/** every MediaPlayer the app made */
	public final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	public final MahjongChina activity;
	public final MahjongView view;
	private final ShadowSurfaceView.FakeSurfaceHolder holder;

	public Host() {
		// Every data source reports a 600000 ms duration and no preparation delay, so the app's
		// players can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			synchronized (players) {
				players.add(shadow);
			}
		});
		// setup() carries the activity through create, start and resume before the view is looked
		// up.
		ActivityController<MahjongChina> controller = Robolectric.buildActivity(MahjongChina.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.mahjong);
		holder = shadowOf(view).getFakeSurfaceHolder();
		// Each registered callback gets surfaceCreated by hand, then the size change; 800x480 must
		// match the bitmap that screen() draws into.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 800, 480);
		// Blocks for up to 60 s, so a new Host either returns at WELCOME_MENU or fails with "timed
		// out".
		waitFor(() -> thread().status == com.garritix.mahjong.status.GameStatus.WELCOME_MENU);
	}

	/**
	 * True if any recorded player had resId as its source, whatever its playback state.
	 */
	public boolean played(int resId) {
		synchronized (players) {
			for (ShadowMediaPlayer p : players) {
				if (p.getSourceResId() == resId) {
					return true;
				}
			}
		}
		return false;
	}

	public MahjongThread thread() {
		return view.thread;
	}

	/**
	 * Polls every 20 ms of real time, running pending main-looper messages between checks, and
	 * fails after 60 s.
	 */
	public void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(0);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle, so anything posted by the change that met the condition has also run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a one-pointer event stamped with the current uptime and hands it straight to the
	 * view's onTouchEvent, then recycles it.
	 */
	private void touch(int action, float x, float y, long downTime) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.onTouchEvent(e);
		e.recycle();
	}

	/** the finger down on r; release(r, the time this gives) lifts it */
	public long press(Rect r) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), t);
		return t;
	}

	/**
	 * downTime must be the value press returned, so that the down and up belong to one gesture.
	 */
	public void release(Rect r, long downTime) {
		touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY(), downTime);
	}

	public void tap(Rect r) {
		release(r, press(r));
		// a second tap comes later than a double tap would
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * Advances the looper clock 1000 ms while the finger is down, so delayed work posted in that
	 * span runs before the up.
	 */
	public void longPress(Rect r) {
		long t = press(r);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		release(r, t);
	}

	/**
	 * Sends down, then up, through the activity, so its key handling sees both halves.
	 */
	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** the button of that kind now on the screen */
	public Rect button(int kind) {
		// The button list is scanned under the thread's monitor and the first match wins;
		// AssertionError if no button has that kind.
		synchronized (thread()) {
			for (MahjongThread.Button b : thread().buttons) {
				if (b.kind == kind) {
					return b.rect;
				}
			}
		}
		throw new AssertionError("no button " + kind);
	}

	/**
	 * Draws one frame synchronously on the calling thread, independent of the surface.
	 */
	public Bitmap screen() {
		Bitmap bm = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		thread().doDraw(new Canvas(bm));
		return bm;
	}

	/**
	 * Parent directories are made first; PNG is lossless, so the quality of 100 has no effect.
	 */
	public void saveScreen(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** the surface goes away, as when the activity leaves: the game thread is joined */
	public void stop() {
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceDestroyed(holder);
		}
	}
}
