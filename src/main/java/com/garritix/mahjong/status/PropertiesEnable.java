/*
 * Contract for objects that read and write their state through a HashMap and report a prefix
 * string.
 */
package com.garritix.mahjong.status;

import java.util.HashMap;

public interface PropertiesEnable {
	public void readFromProperties(HashMap p);
	public void writeToProperties(HashMap p);
	
	public String getPrefix();
}
