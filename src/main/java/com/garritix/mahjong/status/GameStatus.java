/*
 * Integer codes for the game's screen and play phases, numbered in order; FIRST equals SPLASH (0)
 * and LAST equals EXIT (16), so a range check from FIRST to LAST inclusive covers every code,
 * including the win-type codes 14 and 15.
 */
package com.garritix.mahjong.status;

public interface GameStatus {
	//From first to last: FIRST -> LAST
	public static final int FIRST = 0;
	public static final int SPLASH = 0;
	public static final int WELCOME_MENU = 1;
	public static final int SHUFFLE = 2;
	public static final int DEAL = 3;
	public static final int ARRANGE = 4;
	
	public static final int PLAY = 5;
	public static final int PLAY_CHOICE = 6;
	public static final int PLAY_OUT = 7;
	public static final int PLAY_GET_NEXT = 8;
	
	public static final int PLAY_GET_CHI = 9;
	public static final int PLAY_GET_PONG = 10;
	public static final int PLAY_GET_GANG = 11;
	
    public static final int PLAY_HU = 12;
    public static final int PAUSE = 13;
	public static final int HUTYPE_ZIMO = 14;
	public static final int HUTYPE_DIAN = 15;
	
	public static final int LAST = 16;
	public static final int EXIT = 16;
}
