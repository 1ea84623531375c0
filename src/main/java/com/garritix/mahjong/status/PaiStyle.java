package com.garritix.mahjong.status;

import com.garritix.mahjong.engine.PaiInfo;

import java.util.ArrayList;

public interface PaiStyle {

	/**
	 * One scoring rule: given the hand, meld and winning tiles, it returns the Fan that applies.
	 */
	public Fan calcFan(ArrayList<PaiInfo> handPai, ArrayList<PaiInfo> meldPais, ArrayList<PaiInfo> winPai);

}
