/*
 * Integer codes for a button's pointer state: idle, hovered or clicked.
 */
package com.garritix.mahjong.status;

public interface ButtonStatus {
	public static final int NONE = 0;
	public static final int MOVEOVER = 1;
	public static final int CLICK = 2;
}
