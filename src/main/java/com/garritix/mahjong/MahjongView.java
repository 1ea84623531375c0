/*
 * Hosts the game on a SurfaceView and ties its lifetime to the surface. Each surface creation
 * builds a fresh MahjongThread, its StartupThread and a gesture detector, and each destruction
 * stops and joins that thread. Surface size is published into static MahjongThread fields under
 * MahjongThread.sizeLock, which this view and the thread share. Touch and key input go to the
 * current thread and are ignored while none exists.
 */
package com.garritix.mahjong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garritix.mahjong.thread.StartupThread;

import play.games.mahjong.pp7.MahjongChina;

public class MahjongView extends SurfaceView implements SurfaceHolder.Callback {
	public MahjongThread thread;
	public StartupThread startupThread;
	
	public GestureDetector gestureScanner;
	public MahjongOnGestureListener gestureListerner;
	
	private Context context;
	public MahjongChina mainActivity = null;

	public MahjongView(Context context, AttributeSet attrs ) {
		super(context, attrs);
		Utils.debug_log("MahjongView", "enter...........................:" + context.getClass());
		this.context = context;
		// mainActivity stays null when any other Context inflates the view.
		if( context instanceof MahjongChina) 
			mainActivity = (MahjongChina) context;
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		setFocusable(true); // make sure we get key events
		
		Utils.debug_log("MahjongView", "end...........................");
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		synchronized (MahjongThread.sizeLock) {
			// Zero-width reports are ignored, so the last real size and the updatedSize flag stay
			// as they were.
			if(width!=0){
				MahjongThread.mCanvasWidth = width; 
				MahjongThread.mCanvasHeight = height;
				MahjongThread.updatedSize = true;
			}
		}
		Utils.debug_log("surfaceChanged", "setSurfaceSize: w:"+MahjongThread.mCanvasWidth + " h:"+MahjongThread.mCanvasHeight);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		
		Utils.debug_log("surfaceCreated", "enter");
		// The startup thread and gesture listener are wired to the new thread before
		// setRunning(true) and start().
		thread = new MahjongThread(holder, context, this);
		
		startupThread = new StartupThread(thread);
		thread.startupThread = startupThread;
		
		gestureListerner = new MahjongOnGestureListener();
		gestureListerner.thread = thread;
		
		gestureScanner = new GestureDetector(gestureListerner);
		
		Utils.debug_log("surfaceCreated", "start thread");
		thread.setRunning(true);
		thread.start();

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Utils.debug_log("surfaceDestroyed", "stop");
		synchronized(MahjongThread.sizeLock){
			// Cleared first, so updatedSize stays false until a later surfaceChanged reports a
			// real size.
			MahjongThread.updatedSize = false;
		}
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		if(thread!=null){
			boolean retry = true;
			thread.setRunning(false);
			// join is retried after each interruption, so this method returns only once the thread
			// has ended.
			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Only losing focus acts here; regaining focus does not resume the thread.
		if( thread != null )
			if( !hasWindowFocus )
				thread.pause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if( thread != null && event != null)
			return thread.onTouchEvent(event, gestureScanner);
		return false;
	}
	
	public boolean onKeyDown(int key, KeyEvent msg) {
		
		if( thread != null)
			return thread.onKeyDown(key, msg);
		
		return false;
	}
	
}
