/*
 * Contract for a scoring rule: derive a player's fan list from the table state, sum fans, convert
 * fans to score, and test for an unordered win.
 */
package com.garritix.mahjong.engine;

import com.garritix.mahjong.status.Fan;

import java.util.ArrayList;

public interface MahjongRule {
	static final int BASE_SCORE = 100;
	static final int FAN_SCORE = 100;

	public ArrayList<Fan> generateFan(Player player,
			ArrayList<Player> otherPlayers, int currentFengQuan, PaiInfo lastOutPai,
			Player lastOutPlayer, boolean saveToPlayer, boolean isLastGang);

	public int convertFanToScore(int fan);

	public boolean isUnorderHu(Player player,PaiInfo lastOutPai);

	public int totalFanForList(ArrayList<Fan> fanList);
}
