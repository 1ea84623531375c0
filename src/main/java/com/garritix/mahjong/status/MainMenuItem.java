/*
 * One main-menu entry: an id, its label text and a rectangle the constructor leaves null.
 */
package com.garritix.mahjong.status;

import android.graphics.Rect;

public class MainMenuItem {
	public int menuId;
	public String text;
	public Rect rectMenu;
	
	public MainMenuItem(int id, String str) {
		menuId = id;
		text = str;
	}

}
