/*
 * Declares saving and loading of a Player array under a profile name.
 */
package com.garritix.mahjong;

import com.garritix.mahjong.engine.Player;

public class MahjongStore {
	
	public void savePlayer(String profileName, Player[] players){
		
	}
	
	public Player [] loadPlayer(String profileName){
		return null;
	}

}
