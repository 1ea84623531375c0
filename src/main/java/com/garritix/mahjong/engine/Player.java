package com.garritix.mahjong.engine;

import com.garritix.mahjong.status.Fan;
import com.garritix.mahjong.status.PropertiesEnable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One seat: 0 bottom (the person), 1 left, 2 top, 3 right.
 */
public class Player implements PropertiesEnable {
	public int location;
	public String name;

	public ArrayList<PaiInfo> paiInHand = new ArrayList<PaiInfo>();
	// chi, pong and open gang, three or four tiles each
	public ArrayList<PaiInfo> paiOutHand = new ArrayList<PaiInfo>();
	public ArrayList<PaiInfo> paiGangInvisible = new ArrayList<PaiInfo>();
	// discards
	public ArrayList<PaiInfo> paiOnTable = new ArrayList<PaiInfo>();

	// holds a drawn tile, so a win now is self-drawn
	public boolean isFullPai;
	public int feng;
	// > 0 for the banker
	public int banker;

	public ArrayList<Fan> lastFanList;
	public int lastFan;
	public int lastScore;
	public int totalScore;

	public Player(int location, String name) {
		this.location = location;
		this.name = name;
	}

	public void setLastScore(int lastScore) {
		this.lastScore = lastScore;
		totalScore += lastScore;
	}

	@Override
	public void readFromProperties(HashMap p) {
		Object value = p.get(getPrefix() + "name");
		if (value != null) {
			name = value.toString();
		}
		value = p.get(getPrefix() + "score");
		if (value != null) {
			totalScore = Integer.parseInt(value.toString().trim());
		}
	}

	@Override
	public void writeToProperties(HashMap p) {
		p.put(getPrefix() + "name", name);
		p.put(getPrefix() + "score", totalScore);
	}

	@Override
	public String getPrefix() {
		return "player" + location + ".";
	}
}
