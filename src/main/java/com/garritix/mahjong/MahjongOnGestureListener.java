/*
 * Forwards each GestureDetector callback to the MahjongThread, and returns the thread's answer for
 * whether the event was consumed.
 */
package com.garritix.mahjong;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MahjongOnGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Must be assigned before the detector delivers events; MahjongView sets it in surfaceCreated
	 * before it builds the detector.
	 */
	public MahjongThread thread;
	
	@Override
	public boolean onDown(MotionEvent e) {
		return thread.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return thread.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		 thread.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return thread.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		thread.onShowPress(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return thread.onSingleTapUp(e);
	}
	
}
