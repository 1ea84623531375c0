package com.garritix.mahjong.status;

import com.garritix.mahjong.engine.PaiInfo;

import java.util.ArrayList;

public interface PaiStyle {

	/**
	 * One scoring rule: given the hand, the melds and the concealed gangs, it returns the Fan that
	 * applies, or null.
	 */
	public Fan calcFan(ArrayList<PaiInfo> paiInHand, ArrayList<PaiInfo> paiOutHand, ArrayList<PaiInfo> paiGangInvisible);

}
