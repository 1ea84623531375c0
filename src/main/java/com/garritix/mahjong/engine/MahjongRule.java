package com.garritix.mahjong.engine;

import com.garritix.mahjong.status.Fan;

import java.util.ArrayList;

public interface MahjongRule {
	/**
	 * Interface constants are implicitly public static final, so implementers use BASE_SCORE and
	 * FAN_SCORE unqualified.
	 */
	static final int BASE_SCORE = 100;
	static final int FAN_SCORE = 100;

	public ArrayList<Fan> generateFan(Player player,
			ArrayList<Player> dealerList, int dice, PaiInfo suspect,
			Player suspectPlayer, boolean isSelfHu, boolean isTheLeastPai);

	public int convertFanToScore(int fan);

	public boolean isUnorderHu(Player player,PaiInfo pai);

	public int totalFanForList(ArrayList<Fan> fanList);
}
