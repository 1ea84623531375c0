/*
 * Integer codes naming each on-screen button, from meld and win actions to menu, continue, exit
 * and share choices; NONE is -1, so every real button code is zero or above.
 */
package com.garritix.mahjong.status;

public interface ButtonKind {
	public static final int NONE = -1;
	public static final int CHI = 0;
	public static final int PONG = 1;
	public static final int GANG = 2;
	public static final int HU = 3;
	public static final int CANCEL = 4;
	
	public static final int CONTINUE = 5;
	public static final int CONTINUE_GAME = 6;
	public static final int RETURN_MENU = 7;
	
	public static final int EXIT_GAME = 8;
	public static final int MULTI_CHI = 9;
	public static final int OUT = 10;
	public static final int MULTI_GANG = 11;
	public static final int SHARE = 12;
}
