/*
 * Runs the whole game on its own thread: about every 50 ms the loop rebuilds the scaled button
 * bitmaps after a size change, advances the game in update and paints the frame in doDraw, both
 * under this object's monitor. The touch and key handlers that change state take the same monitor,
 * so input never runs in the middle of a frame. initData runs on the StartupThread while the
 * splash shows and sets loaded last, which lets update move to the menu. A hand runs from
 * startHand, through deal after the dice time, then through turns of discard, claim, drawTile and
 * gang, until win ends it and continueGame starts the next one. Computer seats act from update
 * once nextActionTime passes; the person acts through buttons and tile taps. When the loop ends,
 * quit joins the helper threads and saves the settings.
 */
package com.garritix.mahjong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.garritix.mahjong.engine.GuangDongMahjong;
import com.garritix.mahjong.engine.MahjongEngine;
import com.garritix.mahjong.engine.MahjongRule;
import com.garritix.mahjong.engine.PaiInfo;
import com.garritix.mahjong.engine.Player;
import com.garritix.mahjong.status.ButtonKind;
import com.garritix.mahjong.status.ButtonStatus;
import com.garritix.mahjong.status.Fan;
import com.garritix.mahjong.status.GameStatus;
import com.garritix.mahjong.status.MainMenuItem;
import com.garritix.mahjong.thread.ChangeHeadThread;
import com.garritix.mahjong.thread.SaveThread;
import com.garritix.mahjong.thread.SoundThread;
import com.garritix.mahjong.thread.StartupThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import play.games.mahjong.pp7.R;

/**
 * The game: one person (seat 0, bottom) against three computer players (1 left, 2 top, 3 right).
 * Everything is laid out in the design's 800x480 pixels and scaled to the canvas.
 */
public class MahjongThread extends Thread {

	/**
	 * All rectangles and coordinates here are in this design space; doDraw scales them to the
	 * canvas, and designX/designY map touches back into it.
	 */
	public static final int DESIGN_WIDTH = 800;
	public static final int DESIGN_HEIGHT = 480;

	/**
	 * When this is true and loading has finished, the loop rebuilds the button bitmaps and then
	 * clears it.
	 */
	public static Boolean updatedSize = false;
	// Guards updatedSize and the canvas size; updatedSize itself is reassigned, so it cannot be the lock.
	public static final Object sizeLock = new Object();
	/**
	 * Canvas size in pixels. While it is zero, drawing is not scaled and touches are read as
	 * design coordinates.
	 */
	public static int mCanvasWidth;
	public static int mCanvasHeight;

	/**
	 * Menu ad texts and links for each language; setMenuAdTextToMenuItem picks one pair by the
	 * device locale.
	 */
	public static String AD_ZH_CN = "";
	public static String AD_ZH_TW = "";
	public static String AD_EN = "";
	public static String AD_JA = "";
	public static String AD_URL_ZH_CN = "";
	public static String AD_URL_ZH_TW = "";
	public static String AD_URL_EN = "";
	public static String AD_URL_JA = "";

	/**
	 * Ids carried by MainMenuItem and dispatched in pressMenu.
	 */
	static final int MENU_NEW_GAME = 0;
	static final int MENU_CHANGE_ALL = 1;
	static final int MENU_RESET_ALL = 2;
	static final int MENU_EXIT = 3;
	static final int MENU_AD = 4;

	/**
	 * Tells the confirm listener which control closed the dialog; only CONFIRM_OK stops the loop
	 * and finishes the activity.
	 */
	static final int CONFIRM_CLOSE = 0;
	static final int CONFIRM_OK = 1;

	/**
	 * FRAME_TIME is the sleep after each frame, AI_DELAY is how long a computer seat waits before
	 * acting, and DICE_TIME is how long SHUFFLE shows the dice before deal runs.
	 */
	private static final long FRAME_TIME = 50;
	private static final long AI_DELAY = 250;
	private static final long DICE_TIME = 1000;

	/**
	 * Default picture for each seat, used when that seat has no saved jpg.
	 */
	private static final int[] HEAD_IDS = {R.drawable.head0, R.drawable.head1, R.drawable.head2, R.drawable.head3};
	// by ButtonKind; MULTI_CHI and MULTI_GANG show their tiles
	private static final int[] BUTTON_TEXT_IDS = {R.string.btn_chi, R.string.btn_pong, R.string.btn_gang,
			R.string.btn_hu, R.string.btn_cancel, R.string.btn_continue, R.string.btn_continue_game,
			R.string.btn_return_menu, R.string.btn_exit_game, 0, R.string.btn_out, 0, R.string.btn_share};
	private static final int[] NAME_IDS = {R.string.name0, R.string.name1, R.string.name2, R.string.name3};
	/**
	 * Head boxes by seat: bottom-left for the person, top-left, top-right and bottom-right. They
	 * are used both for drawing and for long-press hits.
	 */
	static final Rect[] HEAD_RECTS = {new Rect(5, 355, 125, 475), new Rect(5, 5, 125, 125),
			new Rect(675, 5, 795, 125), new Rect(675, 355, 795, 475)};
	private static final Rect CENTER_RECT = new Rect(336, 150, 336 + ResourcePool.CENTER_WIDTH, 150 + ResourcePool.CENTER_HEIGHT);
	private static final Rect CONFIRM_RECT = new Rect(250, 160, 550, 320);
	static final Rect CONFIRM_CLOSE_RECT = new Rect(510, 165, 545, 200);
	static final Rect CONFIRM_OK_RECT = new Rect(340, 262, 340 + ResourcePool.BTN_SMALL_WIDTH, 262 + ResourcePool.BTN_SMALL_HEIGHT);

	/** a button drawn on the table: kind is a ButtonKind, arg picks a choice of MULTI_CHI/MULTI_GANG */
	static class Button {
		/**
		 * Indexes BUTTON_TEXT_IDS when no text is given, and is the case switched on in
		 * pressButton.
		 */
		int kind;
		/**
		 * For MULTI_CHI and MULTI_GANG, the index into choices of the option this button stands
		 * for.
		 */
		int arg;
		String text;
		/**
		 * A disabled button is drawn with the grey bitmap, and buttonAt ignores it.
		 */
		boolean enabled = true;
		/**
		 * MOVEOVER from onDown until the finger lifts or the gesture is cancelled.
		 */
		int status = ButtonStatus.NONE;
		/**
		 * Set by layoutButtons; every path that adds buttons lays them out before the next frame
		 * draws or hit-tests them.
		 */
		Rect rect;
	}

	public MahjongView mahjongView;
	public Context mContext;
	public StartupThread startupThread;
	/**
	 * Seat-keyed pictures for the head box and the result panel; replaceHeadBodyCache swaps
	 * entries in under the monitor.
	 */
	public HashMap<Integer, Bitmap> headCache = new HashMap<Integer, Bitmap>();
	public HashMap<Integer, Bitmap> bodyCache = new HashMap<Integer, Bitmap>();

	private SurfaceHolder mSurfaceHolder;
	/**
	 * Volatile because setRunning is called from other threads; the loop checks it once per frame.
	 */
	private volatile boolean mRun;
	/**
	 * Written last by initData on the startup thread; volatile so the loop thread sees it.
	 */
	volatile boolean loaded;

	ResourcePool pool;
	MahjongRule rule;
	/**
	 * Indexed by seat, 0 being the person.
	 */
	Player[] players = new Player[4];
	SoundThread soundThread;
	SaveThread saveThread;

	int status = GameStatus.SPLASH;
	/**
	 * Saved by pause and put back by resumeGame; while paused, doDraw still draws the table for
	 * statusBeforePause.
	 */
	private int statusBeforePause;
	private ArrayList<Button> buttonsBeforePause;
	ArrayList<MainMenuItem> menuItems = new ArrayList<MainMenuItem>();
	/**
	 * Link opened by the ad menu item; chosen together with its text.
	 */
	private String adUrl;
	ArrayList<Button> buttons = new ArrayList<Button>();
	/**
	 * While true, taps reach only the confirm controls and Back closes the dialog.
	 */
	boolean confirmShown;
	ConfirmListener confirmListener;

	/**
	 * Normal draws take from the front; gang replacements take from the back.
	 */
	ArrayList<PaiInfo> wall = new ArrayList<PaiInfo>();
	/**
	 * Seat of the dealer for this hand.
	 */
	int banker;
	/**
	 * Round wind from 0 to 3; bankerPasses counts how many times the dealer has moved, and every
	 * fourth move advances this wind.
	 */
	int fengQuan;
	private int bankerPasses;
	/**
	 * Only shown on screen; the deal does not use them.
	 */
	int dice1, dice2;
	/**
	 * When SHUFFLE began; update deals DICE_TIME after this.
	 */
	private long statusTime;
	private long nextActionTime;
	int currentPlayer;
	/**
	 * The latest discard. It stays in the discarder's paiOnTable until it is claimed or won on,
	 * and it is null once claimed.
	 */
	PaiInfo lastOutPai;
	/**
	 * -1 until the first discard of a hand.
	 */
	int lastOutPlayer = -1;
	// the current player's last tile was a gang's replacement
	boolean gangDraw;
	/**
	 * Index into the person's paiInHand, or -1 when no tile is picked.
	 */
	int selected = -1;
	/**
	 * Options from the last showChoices call; a MULTI button's arg indexes into this.
	 */
	private ArrayList<PaiInfo[]> choices;
	/**
	 * Null after a drawn hand, which resultLines and continueGame both test for.
	 */
	Player winner;
	int huType;
	private Random random = new Random();

	/**
	 * These paints are shared by the draw helpers, which reset their color, size and alignment
	 * before each use.
	 */
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint boxPaint = new Paint();

	public MahjongThread(SurfaceHolder holder, Context context, MahjongView view) {
		mSurfaceHolder = holder;
		mContext = context;
		mahjongView = view;
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(18);
		tilePaint.setColor(Color.BLACK);
		tilePaint.setFakeBoldText(true);
		tilePaint.setTextAlign(Paint.Align.CENTER);
		// Closing the confirm dialog with OK first stops the loop, and only then finishes the
		// activity.
		confirmListener = new ConfirmListener() {
			@Override
			public boolean beforeClose(int which) {
				if (which == CONFIRM_OK) {
					// the loop ends, and leaving it stops the other threads and saves
					setRunning(false);
				}
				// Returning true lets closeConfirm hide the dialog and call afterClose.
				return true;
			}

			@Override
			public boolean afterClose(int which) {
				// The activity may be absent, so only the loop stops in that case.
				if (which == CONFIRM_OK && mahjongView.mainActivity != null) {
					mahjongView.mainActivity.finish();
				}
				return true;
			}
		};
	}

	public void setRunning(boolean b) {
		mRun = b;
	}

	@Override
	public void run() {
		// Loading runs on the startup thread while this loop keeps drawing the splash.
		startupThread.start();
		while (mRun) {
			Canvas c = null;
			try {
				// Bitmaps are rebuilt only after loading, because pool exists only from then on;
				// otherwise the flag stays set for a later frame.
				synchronized (sizeLock) {
					if (updatedSize && loaded) {
						pool.createButtonBitmaps();
						updatedSize = false;
					}
				}
				// lockCanvas can return null while the surface is not ready; update still runs, so
				// game time keeps moving without drawing.
				c = mSurfaceHolder.lockCanvas(null);
				// Input handlers synchronize on this same object, so the state cannot change
				// between update and doDraw.
				synchronized (this) {
					update(System.currentTimeMillis());
					if (c != null) {
						doDraw(c);
					}
				}
			} catch (Exception e) {
				// An error skips the rest of the frame but not the loop, and the finally block
				// still posts any locked canvas.
				Utils.error_log("MahjongThread.run", e);
			} finally {
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
			try {
				// A fixed sleep, so one frame takes 50 ms plus the time spent updating and
				// drawing.
				sleep(FRAME_TIME);
			} catch (InterruptedException e) {
			}
		}
		// Runs once the loop ends, on this thread.
		quit();
	}

	/** loads everything; run by the StartupThread while the splash shows */
	public void initData() {
		// Order matters: pool comes first because everything below reads from it; players must
		// exist before loadSettings fills them; saveThread must exist because settings are read
		// through it.
		pool = new ResourcePool();
		pool.res = mContext.getResources();
		pool.createButtonBitmaps();
		// Dice-point pictures scaled to 24x24 for PaiInfo's use.
		PaiInfo.BITMAP_POINT1 = smallPoint(1);
		PaiInfo.BITMAP_POINT2 = smallPoint(2);
		PaiInfo.BITMAP_POINT3 = smallPoint(3);
		PaiInfo.BITMAP_POINT4 = smallPoint(4);
		PaiInfo.BITMAP_POINT5 = smallPoint(5);
		PaiInfo.BITMAP_POINT6 = smallPoint(6);
		Fan.initFanName(pool);
		ResourcePool.STR_FAN = pool.getStringById(R.string.str_fan);
		ResourcePool.ZHUANG = pool.getStringById(R.string.zhuang);
		ResourcePool.ZHUANG_ABBR = pool.getStringById(R.string.zhuang_abbr);
		rule = new GuangDongMahjong(pool);
		for (int i = 0; i < 4; i++) {
			players[i] = new Player(i, pool.getStringById(NAME_IDS[i]));
		}
		saveThread = new SaveThread(mContext);
		Utils.saveThread = saveThread;
		loadSettings();
		for (int i = 0; i < 4; i++) {
			loadHeadBody(i, headCache, bodyCache);
		}
		soundThread = new SoundThread(mContext);
		soundThread.start();
		saveThread.start();
		SoundThread.playBackSound(mContext);
		// The loop may be drawing menuItems at the same time, so the list is built under the
		// monitor.
		synchronized (this) {
			menuItems.add(new MainMenuItem(MENU_NEW_GAME, pool.getStringById(R.string.menu_new_game)));
			menuItems.add(new MainMenuItem(MENU_CHANGE_ALL, pool.getStringById(R.string.menu_change_all)));
			menuItems.add(new MainMenuItem(MENU_RESET_ALL, pool.getStringById(R.string.menu_reset_all)));
			menuItems.add(new MainMenuItem(MENU_EXIT, pool.getStringById(R.string.menu_exit)));
			layoutMenu();
		}
		new ChangeHeadThread(this, ChangeHeadThread.GET_INFO_ALL).start();
		// Set last, so the loop leaves the splash only after everything above is ready.
		loaded = true;
	}

	private Bitmap smallPoint(int point) {
		return Utils.createScaledBitmap(pool.getBitmapByPoint(point, true), 24, 24);
	}

	private void loadSettings() {
		// Parses key=value lines at the first '='. Lines with no '=', or with '=' first, are
		// skipped; "a=b=c" gives key "a" and value "b=c". With no saved file, the players keep
		// their defaults.
		HashMap map = new HashMap();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(saveThread.getSettingsInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					map.put(line.substring(0, eq), line.substring(eq + 1));
				}
			}
			reader.close();
			for (Player p : players) {
				p.readFromProperties(map);
			}
		} catch (FileNotFoundException e) {
			Utils.debug_log("loadSettings", "no saved settings");
		} catch (Exception e) {
			Utils.error_log("loadSettings", e);
		}
	}

	/**
	 * Every player writes its own keys into one shared map, which both quit and win pass to the
	 * save thread.
	 */
	private HashMap settingsMap() {
		HashMap map = new HashMap();
		for (Player p : players) {
			p.writeToProperties(map);
		}
		return map;
	}

	/** stops the other threads and music, and saves the settings with their backup */
	private void quit() {
		try {
			// The startup thread is joined first, so the threads it created exist before they are
			// stopped.
			startupThread.join();
			SoundThread.stopBackSound();
			if (soundThread != null) {
				soundThread.run = false;
				soundThread.join();
			}
			if (saveThread != null) {
				saveThread.run = false;
				saveThread.join();
				// Called after the save thread has been joined, so this last save happens on the
				// loop thread.
				saveThread.saveSettings(settingsMap(), true);
			}
		} catch (Exception e) {
			Utils.error_log("MahjongThread.quit", e);
		}
		// Cleared so Utils no longer reaches the stopped save thread.
		Utils.saveThread = null;
	}

	// ==================================================
	// avatars and the menu ad item
	// ==================================================
	private void loadHeadBody(int i, HashMap<Integer, Bitmap> heads, HashMap<Integer, Bitmap> bodies) {
		// Uses the saved jpg when there is one, or otherwise the seat's default picture scaled
		// both to head size and to body size.
		Bitmap head = readSavedBitmap("head" + i + ".jpg");
		Bitmap body = readSavedBitmap("body" + i + ".jpg");
		Bitmap dft = pool.getBitmapById(HEAD_IDS[i]);
		heads.put(i, head != null ? head : Utils.createScaledBitmap(dft, ResourcePool.DESIGN_HEAD_WIDTH, ResourcePool.DESIGN_HEAD_HEIGHT));
		bodies.put(i, body != null ? body : Utils.createScaledBitmap(dft, ResourcePool.DESIGN_BODY_WIDTH, ResourcePool.DESIGN_BODY_HEIGHT));
	}

	private Bitmap readSavedBitmap(String name) {
		File f = mContext.getFileStreamPath(name);
		// Null when the file is missing, and BitmapFactory also returns null for a file it cannot
		// decode; either way loadHeadBody falls back to the default.
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	/** the default pictures, with the saved ones removed */
	public void resetAllHeadBody(HashMap<Integer, Bitmap> heads, HashMap<Integer, Bitmap> bodies) {
		// Deleting the files first makes loadHeadBody fall back to the defaults. The result goes
		// into the given maps; it does not go into the caches.
		for (int i = 0; i < 4; i++) {
			mContext.deleteFile("head" + i + ".jpg");
			mContext.deleteFile("body" + i + ".jpg");
			loadHeadBody(i, heads, bodies);
		}
	}

	/**
	 * putAll replaces only the seats present in the given maps; other seats keep their current
	 * pictures.
	 */
	public synchronized void replaceHeadBodyCache(HashMap<Integer, Bitmap> heads, HashMap<Integer, Bitmap> bodies) {
		headCache.putAll(heads);
		bodyCache.putAll(bodies);
	}

	private void changeHead(int changeType) {
		if (mahjongView.mainActivity != null) {
			// The progress display is shown before the thread starts.
			mahjongView.mainActivity.showProgress();
		}
		new ChangeHeadThread(this, changeType).start();
	}

	/** shows the ad text for the device's language as the last menu item, none when it is empty */
	public synchronized void setMenuAdTextToMenuItem() {
		// zh_CN and zh_TW match language plus country, ja matches any country, and everything else
		// gets English; for example ja_JP gives Japanese and zh_HK gives English.
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage() + "_" + locale.getCountry();
		String text = AD_EN;
		adUrl = AD_URL_EN;
		if (lang.equals("zh_CN")) {
			text = AD_ZH_CN;
			adUrl = AD_URL_ZH_CN;
		} else if (lang.equals("zh_TW")) {
			text = AD_ZH_TW;
			adUrl = AD_URL_ZH_TW;
		} else if (locale.getLanguage().equals("ja")) {
			text = AD_JA;
			adUrl = AD_URL_JA;
		}
		// Walks backwards so removals do not shift the indices still to be visited; this leaves no
		// ad item before one may be added again.
		for (int i = menuItems.size() - 1; i >= 0; i--) {
			if (menuItems.get(i).menuId == MENU_AD) {
				menuItems.remove(i);
			}
		}
		if (Utils.isNotEmpty(text)) {
			menuItems.add(new MainMenuItem(MENU_AD, text));
		}
		// The item count may have changed, so the rectangles are rebuilt.
		layoutMenu();
	}

	private void layoutMenu() {
		// One centered column starting at y 150 with a 12 px gap; item i's top is 150 + i *
		// (BTN_BIG_HEIGHT + 12).
		int x = (DESIGN_WIDTH - ResourcePool.BTN_BIG_WIDTH) / 2;
		for (int i = 0; i < menuItems.size(); i++) {
			int y = 150 + i * (ResourcePool.BTN_BIG_HEIGHT + 12);
			menuItems.get(i).rectMenu = new Rect(x, y, x + ResourcePool.BTN_BIG_WIDTH, y + ResourcePool.BTN_BIG_HEIGHT);
		}
	}

	// ==================================================
	// a hand
	// ==================================================
	static int next(int seat) {
		// counter-clockwise: bottom, right, top, left
		return (seat + 3) % 4;
	}

	void newGame() {
		// Dealer, round wind and pass count are reset; totalScore is left as it is.
		banker = 0;
		fengQuan = 0;
		bankerPasses = 0;
		startHand();
	}

	void startHand() {
		wall.clear();
		// 136 new tiles, one for each index, freshly shuffled for every hand.
		for (int i = 0; i < 136; i++) {
			wall.add(new PaiInfo(i));
		}
		Collections.shuffle(wall, random);
		dice1 = random.nextInt(6) + 1;
		dice2 = random.nextInt(6) + 1;
		for (int i = 0; i < 4; i++) {
			Player p = players[i];
			p.paiInHand.clear();
			p.paiOutHand.clear();
			p.paiGangInvisible.clear();
			p.paiOnTable.clear();
			p.isFullPai = false;
			p.banker = i == banker ? 1 : 0;
			// The dealer gets wind 0 and later seats count up in turn order; with dealer 0, seat 3
			// gets (0-3+4)%4 = 1 and seat 1 gets 3.
			p.feng = (banker - i + 4) % 4;
			p.lastFanList = null;
			p.lastFan = 0;
			p.lastScore = 0;
		}
		winner = null;
		lastOutPai = null;
		lastOutPlayer = -1;
		selected = -1;
		gangDraw = false;
		buttons.clear();
		// update waits DICE_TIME in this status before dealing.
		status = GameStatus.SHUFFLE;
		statusTime = System.currentTimeMillis();
	}

	private void deal() {
		status = GameStatus.DEAL;
		// Thirteen rounds of one tile each from the front deal 52 tiles; with the dealer's extra
		// tile, 83 remain.
		for (int round = 0; round < 13; round++) {
			for (Player p : players) {
				p.paiInHand.add(wall.remove(0));
			}
		}
		for (Player p : players) {
			Collections.sort(p.paiInHand);
		}
		// Sorting first keeps the dealer's 14th tile last, where handRect sets it apart.
		players[banker].paiInHand.add(wall.remove(0));
		players[banker].isFullPai = true;
		currentPlayer = banker;
		status = GameStatus.PLAY;
		beginTurn();
	}

	private void update(long now) {
		// At most one transition happens per frame.
		if (status == GameStatus.SPLASH && loaded) {
			status = GameStatus.WELCOME_MENU;
		} else if (status == GameStatus.SHUFFLE && now - statusTime >= DICE_TIME) {
			deal();
		} else if (status == GameStatus.PLAY && currentPlayer != 0 && now >= nextActionTime) {
			computerTurn();
		}
	}

	private void beginTurn() {
		// Each new turn restarts the AI delay and clears the selection; the person's buttons are
		// rebuilt, and a computer's turn shows none.
		nextActionTime = System.currentTimeMillis() + AI_DELAY;
		selected = -1;
		if (currentPlayer == 0) {
			setTurnButtons();
		} else {
			buttons.clear();
		}
	}

	private void computerTurn() {
		Player p = players[currentPlayer];
		// A win or a gang is looked for only with a full hand; after a chi or pong isFullPai is
		// false, so the seat just discards.
		if (p.isFullPai) {
			if (MahjongEngine.canHu(p, null, rule)) {
				win(currentPlayer, GameStatus.HUTYPE_ZIMO);
				return;
			}
			ArrayList<PaiInfo[]> gangs = MahjongEngine.getGangOptions(p);
			if (!gangs.isEmpty()) {
				// The first gang option is taken; gang draws a replacement and begins a new turn,
				// so this seat acts again after the delay.
				gang(currentPlayer, gangs.get(0));
				return;
			}
		}
		discard(currentPlayer, MahjongEngine.chooseOutPai(p.paiInHand));
	}

	void discard(int seat, PaiInfo pai) {
		Player p = players[seat];
		// The remaining tiles are re-sorted, so the drawn tile takes its place in order.
		p.paiInHand.remove(pai);
		Collections.sort(p.paiInHand);
		p.isFullPai = false;
		p.paiOnTable.add(pai);
		lastOutPai = pai;
		lastOutPlayer = seat;
		gangDraw = false;
		selected = -1;
		soundThread.playSound(pool.getMahjonggSoundIdById(pai.paiTypeIndex()));
		// If the person could win on this discard, the computers' win check waits until the person
		// declines; otherwise computers may win at once.
		boolean personHu = seat != 0 && MahjongEngine.canHu(players[0], pai, rule);
		if (!personHu && computerHu()) {
			return;
		}
		// Only discards by others are offered to the person; the person's own discards go straight
		// to the computers.
		if (seat != 0 && offerClaims(personHu)) {
			return;
		}
		computerClaims();
	}

	/** the person's buttons on another's discard; false when none applies */
	private boolean offerClaims(boolean personHu) {
		// Three matching tiles offer both GANG and PONG. CHI is offered only when the person is
		// next after the discarder, that is, for seat 1's discards.
		ArrayList<PaiInfo> hand = players[0].paiInHand;
		buttons.clear();
		if (personHu) {
			addButton(ButtonKind.HU, 0, null);
		}
		if (MahjongEngine.getSameTiles(hand, lastOutPai, 3) != null) {
			addButton(ButtonKind.GANG, 0, null);
		}
		if (MahjongEngine.getSameTiles(hand, lastOutPai, 2) != null) {
			addButton(ButtonKind.PONG, 0, null);
		}
		if (next(lastOutPlayer) == 0 && !MahjongEngine.getChiOptions(hand, lastOutPai).isEmpty()) {
			addButton(ButtonKind.CHI, 0, null);
		}
		if (buttons.isEmpty()) {
			return false;
		}
		addButton(ButtonKind.CANCEL, 0, null);
		layoutButtons(360);
		// PLAY_CHOICE keeps update from running computer turns until a button is pressed.
		status = GameStatus.PLAY_CHOICE;
		return true;
	}

	private boolean computerHu() {
		// Seats are checked in turn order from the discarder, skipping the person; the closest
		// seat wins. For a discard by seat 0 the order is 3, 2, 1.
		for (int seat = next(lastOutPlayer); seat != lastOutPlayer; seat = next(seat)) {
			if (seat != 0 && MahjongEngine.canHu(players[seat], lastOutPai, rule)) {
				win(seat, GameStatus.HUTYPE_DIAN);
				return true;
			}
		}
		return false;
	}

	/** the computer players win, gang or pong on the discard; else the next player draws */
	private void computerClaims() {
		if (computerHu()) {
			return;
		}
		// Computers never chi; a gang is preferred to a pong, and the first seat in turn order
		// that can claim takes the tile.
		for (int seat = next(lastOutPlayer); seat != lastOutPlayer; seat = next(seat)) {
			if (seat == 0) {
				continue;
			}
			PaiInfo[] same = MahjongEngine.getSameTiles(players[seat].paiInHand, lastOutPai, 3);
			if (same == null) {
				same = MahjongEngine.getSameTiles(players[seat].paiInHand, lastOutPai, 2);
			}
			if (same != null) {
				claim(seat, same);
				return;
			}
		}
		// With no claim, the seat after the discarder draws from the front of the wall.
		currentPlayer = next(lastOutPlayer);
		drawTile(currentPlayer, false);
	}

	/** the discard joins two (chi, pong) or three (gang) tiles of the seat's hand as a meld */
	void claim(int seat, PaiInfo[] tiles) {
		Player p = players[seat];
		// The discard leaves the discarder's table; the melded tiles are sorted into paiOutHand.
		players[lastOutPlayer].paiOnTable.remove(lastOutPai);
		ArrayList<PaiInfo> meld = new ArrayList<PaiInfo>();
		Collections.addAll(meld, tiles);
		meld.add(lastOutPai);
		Collections.sort(meld);
		p.paiInHand.removeAll(meld);
		p.paiOutHand.addAll(meld);
		lastOutPai = null;
		// The turn jumps to the claimer and skips the seats in between.
		currentPlayer = seat;
		// A gang takes a replacement tile; after a chi or pong, isFullPai stays false, so no
		// self-drawn win or gang is offered before the discard.
		if (tiles.length == 3) {
			drawTile(seat, true);
		} else {
			status = GameStatus.PLAY;
			beginTurn();
		}
	}

	/** a concealed gang of four, or one tile added to a pong; then a replacement tile */
	void gang(int seat, PaiInfo[] option) {
		Player p = players[seat];
		p.paiInHand.removeAll(java.util.Arrays.asList(option));
		// Four tiles make a concealed gang. One tile is inserted right after the three pong tiles
		// that begin at the index findPong returns, so the four stay together.
		if (option.length == 4) {
			Collections.addAll(p.paiGangInvisible, option);
		} else {
			p.paiOutHand.add(MahjongEngine.findPong(p.paiOutHand, option[0]) + 3, option[0]);
		}
		Collections.sort(p.paiInHand);
		drawTile(seat, true);
	}

	private void drawTile(int seat, boolean replacement) {
		// An empty wall ends the hand with no winner.
		if (wall.isEmpty()) {
			win(-1, 0);
			return;
		}
		Player p = players[seat];
		p.paiInHand.add(replacement ? wall.remove(wall.size() - 1) : wall.remove(0));
		p.isFullPai = true;
		// Remembers a replacement draw so a self-drawn win can score it through the last argument
		// of generateFan.
		gangDraw = replacement;
		status = GameStatus.PLAY;
		beginTurn();
	}

	/** seat -1 ends the hand with no winner */
	void win(int seat, int type) {
		buttons.clear();
		// A drawn hand scores nothing for anyone.
		if (seat < 0) {
			for (Player p : players) {
				p.lastScore = 0;
			}
		} else {
			winner = players[seat];
			huType = type;
			ArrayList<Player> others = new ArrayList<Player>();
			for (Player p : players) {
				if (p != winner) {
					others.add(p);
				}
			}
			boolean ziMo = type == GameStatus.HUTYPE_ZIMO;
			Player from = ziMo ? null : players[lastOutPlayer];
			// A win on a discard passes the discard and the discarder; a self-drawn win passes
			// null for both.
			rule.generateFan(winner, others, fengQuan, ziMo ? null : lastOutPai, from, true, ziMo && gangDraw);
			if (!ziMo) {
				// The winning discard moves into the winner's hand so the opened hands show it.
				from.paiOnTable.remove(lastOutPai);
				winner.paiInHand.add(lastOutPai);
			}
		}
		status = GameStatus.PLAY_HU;
		addButton(ButtonKind.CONTINUE, 0, null);
		addButton(ButtonKind.RETURN_MENU, 0, null);
		addButton(ButtonKind.SHARE, 0, null);
		layoutButtons(362);
		// The settings are queued for saving after every hand.
		saveThread.addSettings(settingsMap());
	}

	void continueGame() {
		// The dealer keeps the seat after winning; after a draw or another seat's win it moves on.
		// For example, when bankerPasses goes from 3 to 4, 4 % 4 is 0 and the round wind advances.
		if (winner == null || winner.banker <= 0) {
			banker = next(banker);
			if (++bankerPasses % 4 == 0) {
				fengQuan = (fengQuan + 1) % 4;
			}
		}
		startHand();
	}

	ArrayList<String> resultLines() {
		// Shared by the result panel and the share text. A win on a discard names the discarder,
		// and each seat's line shows the hand's score, signed when positive, and the total.
		ArrayList<String> lines = new ArrayList<String>();
		if (winner == null) {
			lines.add(pool.getStringById(R.string.result_draw));
		} else {
			String how = huType == GameStatus.HUTYPE_ZIMO ? pool.getStringById(R.string.result_zimo)
					: pool.getStringById(R.string.result_dian) + " " + players[lastOutPlayer].name;
			lines.add(winner.name + ": " + pool.getStringById(R.string.btn_hu) + " (" + how + ")");
			for (Fan fan : winner.lastFanList) {
				lines.add(fan.formatShowString());
			}
			lines.add(pool.getStringById(R.string.result_total) + ": " + winner.lastFan + " " + ResourcePool.STR_FAN);
		}
		for (Player p : players) {
			lines.add(p.name + (p.banker > 0 ? " (" + ResourcePool.ZHUANG + ")" : "") + ": "
					+ (p.lastScore > 0 ? "+" : "") + p.lastScore + " / " + p.totalScore);
		}
		return lines;
	}

	// ==================================================
	// buttons
	// ==================================================
	private void addButton(int kind, int arg, String text) {
		Button b = new Button();
		b.kind = kind;
		b.arg = arg;
		// MULTI kinds always pass their tile text, so their zero entries in BUTTON_TEXT_IDS are
		// never looked up.
		b.text = text != null ? text : pool.getStringById(BUTTON_TEXT_IDS[kind]);
		buttons.add(b);
	}

	/** one row, centered */
	private void layoutButtons(int y) {
		int step = ResourcePool.BTN_SMALL_WIDTH + 10;
		// n buttons span n * step - 10 pixels, so this x puts the row in the center of the 800 px
		// width.
		int x = (DESIGN_WIDTH - buttons.size() * step + 10) / 2;
		for (Button b : buttons) {
			b.rect = new Rect(x, y, x + ResourcePool.BTN_SMALL_WIDTH, y + ResourcePool.BTN_SMALL_HEIGHT);
			x += step;
		}
	}

	/** the person's own turn: OUT once a tile is selected, GANG and HU when they apply */
	private void setTurnButtons() {
		// Called again whenever a tile is selected, so OUT becomes enabled once there is a
		// selection.
		Player me = players[0];
		buttons.clear();
		if (me.isFullPai && MahjongEngine.canHu(me, null, rule)) {
			addButton(ButtonKind.HU, 0, null);
		}
		if (me.isFullPai && !MahjongEngine.getGangOptions(me).isEmpty()) {
			addButton(ButtonKind.GANG, 0, null);
		}
		addButton(ButtonKind.OUT, 0, null);
		buttons.get(buttons.size() - 1).enabled = selected >= 0;
		layoutButtons(360);
	}

	private void showChoices(int kind, ArrayList<PaiInfo[]> options, PaiInfo with) {
		// Each button's text is the sorted tile names, with the discard added for chi, and its arg
		// is the option's index.
		choices = options;
		buttons.clear();
		for (int i = 0; i < options.size(); i++) {
			ArrayList<PaiInfo> tiles = new ArrayList<PaiInfo>();
			Collections.addAll(tiles, options.get(i));
			if (with != null) {
				tiles.add(with);
			}
			Collections.sort(tiles);
			StringBuilder text = new StringBuilder();
			for (PaiInfo p : tiles) {
				text.append(text.length() > 0 ? " " : "").append(p);
			}
			addButton(kind, i, text.toString());
		}
		addButton(ButtonKind.CANCEL, 0, null);
		layoutButtons(360);
	}

	private Button buttonAt(float x, float y) {
		// The first enabled button in list order whose rectangle holds the point wins.
		for (Button b : buttons) {
			if (b.enabled && b.rect.contains((int) x, (int) y)) {
				return b;
			}
		}
		return null;
	}

	private void pressButton(Button b) {
		Player me = players[0];
		switch (b.kind) {
		case ButtonKind.OUT:
			// OUT is enabled only while selected is at least 0.
			discard(0, me.paiInHand.get(selected));
			break;
		case ButtonKind.HU:
			// PLAY_CHOICE means the win is on someone's discard; otherwise it is self-drawn.
			win(0, status == GameStatus.PLAY_CHOICE ? GameStatus.HUTYPE_DIAN : GameStatus.HUTYPE_ZIMO);
			break;
		case ButtonKind.PONG:
			claim(0, MahjongEngine.getSameTiles(me.paiInHand, lastOutPai, 2));
			break;
		case ButtonKind.GANG:
			// During PLAY_CHOICE a gang claims the discard; on the person's own turn a single
			// option is taken at once, and more than one option shows a choice list.
			if (status == GameStatus.PLAY_CHOICE) {
				claim(0, MahjongEngine.getSameTiles(me.paiInHand, lastOutPai, 3));
			} else {
				ArrayList<PaiInfo[]> options = MahjongEngine.getGangOptions(me);
				if (options.size() == 1) {
					gang(0, options.get(0));
				} else {
					showChoices(ButtonKind.MULTI_GANG, options, null);
				}
			}
			break;
		case ButtonKind.CHI:
			ArrayList<PaiInfo[]> options = MahjongEngine.getChiOptions(me.paiInHand, lastOutPai);
			if (options.size() == 1) {
				claim(0, options.get(0));
			} else {
				showChoices(ButtonKind.MULTI_CHI, options, lastOutPai);
			}
			break;
		case ButtonKind.MULTI_CHI:
			claim(0, choices.get(b.arg));
			break;
		case ButtonKind.MULTI_GANG:
			gang(0, choices.get(b.arg));
			break;
		case ButtonKind.CANCEL:
			// showChoices does not change status, so Cancel on a chi choice list still declines
			// the discard entirely and lets the computers claim or the next seat draw.
			if (status == GameStatus.PLAY_CHOICE) {
				status = GameStatus.PLAY;
				computerClaims();
			} else {
				setTurnButtons();
			}
			break;
		case ButtonKind.CONTINUE:
			continueGame();
			break;
		case ButtonKind.CONTINUE_GAME:
			resumeGame();
			break;
		case ButtonKind.RETURN_MENU:
			// The hand is left as it is; the menu's New Game starts a fresh one.
			buttons.clear();
			status = GameStatus.WELCOME_MENU;
			break;
		case ButtonKind.EXIT_GAME:
			confirmShown = true;
			break;
		case ButtonKind.SHARE:
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// Sent as plain text through the system chooser, one result line per line.
			send.putExtra(Intent.EXTRA_TEXT, android.text.TextUtils.join("\n", resultLines()));
			startActivity(Intent.createChooser(send, pool.getStringById(R.string.share_title)));
			break;
		}
	}

	private void startActivity(Intent intent) {
		// NEW_TASK is needed when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	// ==================================================
	// pause and exit
	// ==================================================
	public synchronized void pause() {
		// Only statuses from SHUFFLE through PLAY_HU are paused. The hand's buttons are kept aside
		// and three pause buttons take their place.
		if (status >= GameStatus.SHUFFLE && status <= GameStatus.PLAY_HU) {
			statusBeforePause = status;
			buttonsBeforePause = buttons;
			buttons = new ArrayList<Button>();
			status = GameStatus.PAUSE;
			addButton(ButtonKind.CONTINUE_GAME, 0, null);
			addButton(ButtonKind.RETURN_MENU, 0, null);
			addButton(ButtonKind.EXIT_GAME, 0, null);
			layoutButtons(262);
		}
	}

	public synchronized void resumeGame() {
		if (status == GameStatus.PAUSE) {
			// Brings back both the status and the exact button list that pause put aside.
			status = statusBeforePause;
			buttons = buttonsBeforePause;
		}
	}

	private void closeConfirm(int which) {
		// beforeClose can keep the dialog open by returning false; afterClose runs only once it is
		// hidden.
		if (confirmListener.beforeClose(which)) {
			confirmShown = false;
			confirmListener.afterClose(which);
		}
	}

	// ==================================================
	// input
	// ==================================================
	public boolean onTouchEvent(MotionEvent event, GestureDetector detector) {
		// The detector calls onDown, onSingleTapUp and the other gesture methods; lifting or
		// cancelling clears every pressed highlight.
		boolean result = detector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			synchronized (this) {
				for (Button b : buttons) {
					b.status = ButtonStatus.NONE;
				}
			}
		}
		return result;
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Only Back is handled. It closes the confirm dialog, asks to exit from the menu, resumes
		// from pause, or otherwise pauses.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		synchronized (this) {
			if (confirmShown) {
				closeConfirm(CONFIRM_CLOSE);
			} else if (status == GameStatus.WELCOME_MENU) {
				confirmShown = true;
			} else if (status == GameStatus.PAUSE) {
				resumeGame();
			} else {
				pause();
			}
		}
		return true;
	}

	private float designX(MotionEvent e) {
		// For a canvas 1600 px wide, a touch at x 400 maps to 200.
		return mCanvasWidth > 0 ? e.getX() * DESIGN_WIDTH / mCanvasWidth : e.getX();
	}

	private float designY(MotionEvent e) {
		return mCanvasHeight > 0 ? e.getY() * DESIGN_HEIGHT / mCanvasHeight : e.getY();
	}

	public synchronized boolean onDown(MotionEvent e) {
		// Highlights the button under the finger until onTouchEvent clears it.
		Button b = buttonAt(designX(e), designY(e));
		if (b != null) {
			b.status = ButtonStatus.MOVEOVER;
		}
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/** a long press on a seat's head changes that seat's picture */
	public synchronized void onLongPress(MotionEvent e) {
		// Works only while a hand is in progress and no dialog shows; the head boxes do not
		// overlap, so at most one seat matches.
		if (status < GameStatus.SHUFFLE || status > GameStatus.PLAY_HU || confirmShown) {
			return;
		}
		for (int seat = 0; seat < 4; seat++) {
			if (HEAD_RECTS[seat].contains((int) designX(e), (int) designY(e))) {
				changeHead(ChangeHeadThread.CHANGE_BOTTOM + seat);
			}
		}
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public synchronized boolean onSingleTapUp(MotionEvent e) {
		float x = designX(e);
		float y = designY(e);
		// While the dialog shows, every tap goes to it and nothing else reacts.
		if (confirmShown) {
			if (CONFIRM_CLOSE_RECT.contains((int) x, (int) y)) {
				closeConfirm(CONFIRM_CLOSE);
			} else if (CONFIRM_OK_RECT.contains((int) x, (int) y)) {
				closeConfirm(CONFIRM_OK);
			}
			return true;
		}
		if (status == GameStatus.WELCOME_MENU) {
			for (MainMenuItem item : menuItems) {
				if (item.rectMenu.contains((int) x, (int) y)) {
					pressMenu(item.menuId);
					break;
				}
			}
			return true;
		}
		Button b = buttonAt(x, y);
		if (b != null) {
			pressButton(b);
		} else if (status == GameStatus.PLAY && currentPlayer == 0) {
			for (int i = 0; i < players[0].paiInHand.size(); i++) {
				if (handRect(i).contains((int) x, (int) y)) {
					if (i == selected) {
						discard(0, players[0].paiInHand.get(i));
					} else {
						selected = i;
						setTurnButtons();
					}
					break;
				}
			}
		}
		return true;
	}

	private void pressMenu(int menuId) {
		switch (menuId) {
		case MENU_NEW_GAME:
			newGame();
			break;
		case MENU_CHANGE_ALL:
			changeHead(ChangeHeadThread.CHANGE_ALL);
			break;
		case MENU_RESET_ALL:
			changeHead(ChangeHeadThread.RESET_ALL);
			break;
		case MENU_EXIT:
			confirmShown = true;
			break;
		case MENU_AD:
			// Opens the link chosen with the ad text.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)));
			break;
		}
	}

	/** where the person's tile i lies; the drawn tile stands apart, the selected one raised */
	Rect handRect(int i) {
		Player me = players[0];
		// Tiles are 37 px apart from x 135; a full hand's last tile moves 8 px right and a
		// selected tile rises 12 px. With 14 tiles, i = 13 gives 135 + 481 + 8 = 624.
		int x = 135 + i * 37 + (me.isFullPai && i == me.paiInHand.size() - 1 ? 8 : 0);
		int y = i == selected ? 408 : 420;
		return new Rect(x, y, x + 36, y + 50);
	}

	// ==================================================
	// drawing
	// ==================================================
	/** draws the screen; the canvas may be the surface's or a bitmap's */
	public synchronized void doDraw(Canvas canvas) {
		// The splash is drawn until loading ends; a paused game draws its table under the pause
		// panel, buttons go on top, and the confirm dialog dims everything.
		canvas.save();
		if (mCanvasWidth > 0 && mCanvasHeight > 0) {
			canvas.scale(mCanvasWidth / (float) DESIGN_WIDTH, mCanvasHeight / (float) DESIGN_HEIGHT);
		}
		if (!loaded || status == GameStatus.SPLASH) {
			canvas.drawColor(Color.rgb(27, 94, 32));
			textPaint.setTextSize(28);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mContext.getString(R.string.loading), DESIGN_WIDTH / 2, DESIGN_HEIGHT / 2, textPaint);
			canvas.restore();
			return;
		}
		drawBitmap(canvas, pool.getBackground(), 0, 0, DESIGN_WIDTH, DESIGN_HEIGHT);
		int shown = status == GameStatus.PAUSE ? statusBeforePause : status;
		if (shown == GameStatus.WELCOME_MENU) {
			drawMenu(canvas);
		} else {
			drawTable(canvas, shown);
		}
		if (status == GameStatus.PAUSE) {
			drawPanel(canvas, new Rect(200, 150, 600, 330));
			drawCenteredText(canvas, pool.getStringById(R.string.paused), 400, 210, 28, Color.WHITE);
		}
		for (Button b : buttons) {
			drawButton(canvas, b.rect, b.text, b.enabled, b.status);
		}
		if (confirmShown) {
			drawPanel(canvas, new Rect(0, 0, DESIGN_WIDTH, DESIGN_HEIGHT));
			drawPanel(canvas, CONFIRM_RECT, 0xF0303030);
			drawCenteredText(canvas, pool.getStringById(R.string.exit_confirm), 400, 225, 22, Color.WHITE);
			drawButton(canvas, CONFIRM_OK_RECT, pool.getStringById(R.string.btn_ok), true, ButtonStatus.NONE);
			drawButton(canvas, CONFIRM_CLOSE_RECT, ResourcePool.BTN_CLOSE, true, ButtonStatus.NONE);
		}
		canvas.restore();
	}

	private void drawMenu(Canvas canvas) {
		drawCenteredText(canvas, pool.getStringById(R.string.app_name), 400, 110, 44, Color.WHITE);
		for (MainMenuItem item : menuItems) {
			// Menu items use the large button bitmap stretched to their rectangle.
			drawBitmap(canvas, ResourcePool.BTN_170_39, item.rectMenu.left, item.rectMenu.top,
					item.rectMenu.width(), item.rectMenu.height());
			drawCenteredText(canvas, item.text, item.rectMenu.centerX(), item.rectMenu.centerY() + 7, 20, Color.BLACK);
		}
	}

	private void drawTable(Canvas canvas, int shown) {
		for (int seat = 0; seat < 4; seat++) {
			drawHead(canvas, seat);
			// Hands are drawn face up for everyone once the hand has ended.
			drawHand(canvas, seat, shown == GameStatus.PLAY_HU);
			drawDiscards(canvas, seat);
		}
		// While shuffling, only the large dice are drawn over the table.
		if (shown == GameStatus.SHUFFLE) {
			drawBitmap(canvas, pool.getBitmapByPoint(dice1, true), 328, 180, 64, 64);
			drawBitmap(canvas, pool.getBitmapByPoint(dice2, true), 408, 180, 64, 64);
			drawCenteredText(canvas, String.valueOf(dice1), 360, 222, 28, Color.BLACK);
			drawCenteredText(canvas, String.valueOf(dice2), 440, 222, 28, Color.BLACK);
			return;
		}
		drawPanel(canvas, CENTER_RECT);
		drawCenteredText(canvas, pool.getStringById(R.string.round_wind) + ": " + pool.getStringFengById(fengQuan),
				CENTER_RECT.centerX(), CENTER_RECT.top + 22, 16, Color.WHITE);
		// The number of tiles left in the wall.
		drawCenteredText(canvas, String.valueOf(wall.size()), CENTER_RECT.centerX(), CENTER_RECT.top + 62, 32, Color.WHITE);
		drawBitmap(canvas, pool.getBitmapByPoint(dice1, false), CENTER_RECT.left + 8, CENTER_RECT.bottom - 32, 24, 24);
		drawBitmap(canvas, pool.getBitmapByPoint(dice2, false), CENTER_RECT.left + 36, CENTER_RECT.bottom - 32, 24, 24);
		drawCenteredText(canvas, String.valueOf(dice1), CENTER_RECT.left + 20, CENTER_RECT.bottom - 14, 14, Color.BLACK);
		drawCenteredText(canvas, String.valueOf(dice2), CENTER_RECT.left + 48, CENTER_RECT.bottom - 14, 14, Color.BLACK);
		if (shown != GameStatus.PLAY_HU) {
			// Points at the seat whose turn it is.
			drawBitmap(canvas, pool.getArrowBitmapByLocation(currentPlayer), CENTER_RECT.right - 44, CENTER_RECT.bottom - 44, 32, 32);
		} else {
			drawResult(canvas);
		}
	}

	private void drawHead(Canvas canvas, int seat) {
		Rect r = HEAD_RECTS[seat];
		Player p = players[seat];
		drawBitmap(canvas, headCache.get(seat), r.left, r.top, r.width(), r.height());
		drawPanel(canvas, new Rect(r.left, r.bottom - 40, r.right, r.bottom));
		drawCenteredText(canvas, p.name, r.centerX(), r.bottom - 24, 15, Color.WHITE);
		drawCenteredText(canvas, String.valueOf(p.totalScore), r.centerX(), r.bottom - 6, 15, Color.YELLOW);
		// The seat's wind picture and name go at the top-left; the dealer gets a small
		// disabled-style badge.
		drawBitmap(canvas, pool.getBitmapByFeng(p.feng), r.left + 2, r.top + 2, 24, 24);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(15);
		textPaint.setColor(Color.BLACK);
		canvas.drawText(pool.getStringFengById(p.feng), r.left + 30, r.top + 20, textPaint);
		if (p.banker > 0) {
			drawButton(canvas, new Rect(r.right - 26, r.top + 2, r.right - 2, r.top + 26), ResourcePool.ZHUANG_ABBR, false, ButtonStatus.NONE);
		}
	}

	private void drawHand(Canvas canvas, int seat, boolean open) {
		Player p = players[seat];
		if (seat == 0) {
			for (int i = 0; i < p.paiInHand.size(); i++) {
				Rect r = handRect(i);
				drawPai(canvas, p.paiInHand.get(i), r.left, r.top, r.width(), r.height(), true);
			}
			// The person's melds, then concealed gangs, follow in smaller tiles 12 px after where
			// the next hand tile would sit.
			int x = handRect(p.paiInHand.size()).left + 12;
			for (PaiInfo pai : p.paiOutHand) {
				drawPai(canvas, pai, x, 434, 26, 36, true);
				x += 27;
			}
			for (PaiInfo pai : p.paiGangInvisible) {
				drawPai(canvas, pai, x, 434, 26, 36, true);
				x += 27;
			}
			return;
		}
		// Seats 1 and 3 stack tiles down a column 16 px apart from y 135, and seat 2 runs them
		// along the top 25 px apart.
		boolean side = seat != 2;
		int x = seat == 1 ? 10 : (seat == 3 ? 756 : 135);
		int y = side ? 135 : 10;
		int w = side ? 34 : 24;
		int h = side ? 15 : 34;
		int i = 0;
		for (PaiInfo pai : p.paiInHand) {
			drawPai(canvas, pai, side ? x : x + i * 25, side ? y + i * 16 : y, w, h, open);
			i++;
		}
		if (side) {
			// Side seats put melds in a column 40 px toward the center.
			x += seat == 1 ? 40 : -40;
			i = 0;
		} else {
			// The top seat leaves one slot's gap; with 13 tiles, its melds start at 135 + 14 * 25
			// = 485.
			i++;
		}
		for (PaiInfo pai : p.paiOutHand) {
			// Melds are always face up; concealed gangs are face up only when the hand is opened.
			drawPai(canvas, pai, side ? x : x + i * 25, side ? y + i * 16 : y, w, h, true);
			i++;
		}
		for (PaiInfo pai : p.paiGangInvisible) {
			drawPai(canvas, pai, side ? x : x + i * 25, side ? y + i * 16 : y, w, h, open);
			i++;
		}
	}

	private void drawDiscards(Canvas canvas, int seat) {
		int[] x0 = {216, 90, 216, 470};
		int[] y0 = {284, 150, 50, 150};
		// Rows hold 16 tiles for the top and bottom seats and 10 for the sides. For seat 1, tile
		// 12 lands at x 90 + 2 * 23 = 136 and y 150 + 31 = 181.
		int perRow = seat % 2 == 0 ? 16 : 10;
		ArrayList<PaiInfo> table = players[seat].paiOnTable;
		for (int j = 0; j < table.size(); j++) {
			int x = x0[seat] + (j % perRow) * 23;
			int y = y0[seat] + (j / perRow) * 31;
			// The newest discard gets a yellow box; the match is by identity with lastOutPai.
			if (table.get(j) == lastOutPai) {
				boxPaint.setColor(Color.YELLOW);
				canvas.drawRect(x - 2, y - 2, x + 24, y + 32, boxPaint);
			}
			drawPai(canvas, table.get(j), x, y, 22, 30, true);
		}
	}

	private void drawResult(Canvas canvas) {
		drawPanel(canvas, new Rect(150, 40, 650, 410));
		ArrayList<String> lines = resultLines();
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(17);
		for (int i = 0; i < lines.size(); i++) {
			canvas.drawText(lines.get(i), 170, 70 + i * 24, textPaint);
		}
		if (winner != null) {
			// The winner's location is used as the seat key into bodyCache.
			drawBitmap(canvas, bodyCache.get(winner.location), 480, 60, ResourcePool.DESIGN_BODY_WIDTH, ResourcePool.DESIGN_BODY_HEIGHT);
		}
	}

	private void drawPai(Canvas canvas, PaiInfo pai, int x, int y, int w, int h, boolean faceUp) {
		if (!faceUp) {
			drawBitmap(canvas, pool.getBitmapById(R.drawable.pai_back), x, y, w, h);
			return;
		}
		Bitmap[] bm = pool.getMahjonggBitmapById(pai.paiTypeIndex());
		// Tiles wider than tall use bitmap 2, tiles 50 px or taller use 0, and others use 1; so
		// 34x15 uses 2, 36x50 uses 0, and 22x30 uses 1.
		drawBitmap(canvas, bm[w > h ? 2 : (h >= 50 ? 0 : 1)], x, y, w, h);
		tilePaint.setTextSize(Math.min(w, h) * 0.5f);
		canvas.drawText(pai.toString(), x + w / 2f, y + h / 2f + Math.min(w, h) * 0.18f, tilePaint);
	}

	private void drawButton(Canvas canvas, Rect r, String text, boolean enabled, int buttonStatus) {
		// Rectangles wider than a small button use the large bitmaps.
		boolean big = r.width() > ResourcePool.BTN_SMALL_WIDTH;
		Bitmap bm = enabled ? (big ? ResourcePool.BTN_170_39 : ResourcePool.BTN_120_36)
				: (big ? ResourcePool.BTN_DISABLE_170_39 : ResourcePool.BTN_DISABLE_120_36);
		drawBitmap(canvas, bm, r.left, r.top, r.width(), r.height());
		if (buttonStatus == ButtonStatus.MOVEOVER) {
			boxPaint.setColor(0x66000000);
			canvas.drawRect(r, boxPaint);
		}
		// Text is at most 18 px and at most 0.7 of the button's height.
		drawCenteredText(canvas, text, r.centerX(), r.centerY() + 6, Math.min(18, r.height() * 0.7f), enabled ? Color.BLACK : Color.WHITE);
	}

	private void drawPanel(Canvas canvas, Rect r) {
		// Translucent black by default.
		drawPanel(canvas, r, 0xB0000000);
	}

	private void drawPanel(Canvas canvas, Rect r, int color) {
		boxPaint.setColor(color);
		canvas.drawRect(r, boxPaint);
	}

	private void drawCenteredText(Canvas canvas, String text, float x, float y, float size, int color) {
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(size);
		textPaint.setColor(color);
		canvas.drawText(text, x, y, textPaint);
	}

	private void drawBitmap(Canvas canvas, Bitmap bm, int x, int y, int w, int h) {
		// A missing bitmap, such as a seat not yet in a cache, is simply not drawn.
		if (bm != null) {
			canvas.drawBitmap(bm, null, new Rect(x, y, x + w, y + h), null);
		}
	}
}
