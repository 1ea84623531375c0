package com.garritix.mahjong;

/**
 * Callback pair around closing a view; both calls receive the same which value.
 */
public interface ConfirmListener {

	/**
	 * Called before the view is closed.
	 */
	public boolean beforeClose(int which);
	
	/**
	 * Called after the view is closed.
	 */
	public boolean afterClose(int which);
}
