/*
 * Hosts the game's view and lets other threads act on the UI. A Handler bound to the main looper
 * receives the message codes below, resuming the view's game thread or closing the progress
 * dialog, and sendAnyMessage lets any thread post such a code. Key presses go to the view first.
 */
package play.games.mahjong.pp7;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.garritix.mahjong.MahjongView;

/**
 * The app's start: shows the game's view, whose surface runs MahjongThread.
 */
public class MahjongChina extends Activity {

	public static final int MSG_RESUME_GAME = 3;
	public static final int MSG_CLOSE_PROGRESS = 7;

	public static String MY_AD_UNIT_ID = "";

	private MahjongView mahjongView;
	private ProgressDialog progressDialog;

	/**
	 * Bound to the main looper, so messages sent from the game thread are handled on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESUME_GAME:
				// The view's thread may not exist yet, in which case the resume is dropped.
				if (mahjongView.thread != null) {
					mahjongView.thread.resumeGame();
				}
				break;
			case MSG_CLOSE_PROGRESS:
				// Clearing the field makes a second close message do nothing.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mahjongView = findViewById(R.id.mahjong);
	}

	public void sendAnyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/** shown while avatars download; MSG_CLOSE_PROGRESS closes it */
	public void showProgress() {
		// The dialog is created on the UI thread because this may be called from another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog = ProgressDialog.show(MahjongChina.this, null, getString(R.string.downloading));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The view gets the key first, and the activity's default handling runs only if the view
		// declines it.
		return mahjongView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
