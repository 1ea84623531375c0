/*
 * Holds fourteen static help-page slots, h00 to h13, matching ids MIN_HELP_ID 0 to MAX_HELP_ID 13,
 * and a draw entry point taking one of those ids.
 */
package com.garritix.mahjong.status;

import android.graphics.Canvas;

 public class HelpDescription{
    
	public static final int MIN_HELP_ID = 0;
	public static final int MAX_HELP_ID = 13;
	public static HelpDescription h00, h01, h02, h03;
	public static HelpDescription h04, h05, h06, h07;
	public static HelpDescription h08, h09, h10, h11;
	public static HelpDescription h12, h13;
	
	// No help page draws anything yet
	public static void draw(int id, Canvas canvas) {
		switch(id) {
			case 0:
				break;
			case 1:
				break;
		}
	}
}
