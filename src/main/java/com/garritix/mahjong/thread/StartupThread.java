/*
 * Runs MahjongThread.initData once on its own thread, logging any exception instead of throwing
 * it.
 */
package com.garritix.mahjong.thread;

import com.garritix.mahjong.MahjongThread;
import com.garritix.mahjong.Utils;

/**
 * 初始化线程
 */
public class StartupThread extends Thread {

	private MahjongThread mjThread;

	public StartupThread(MahjongThread mjThread){
		this.mjThread = mjThread;
	}

	@Override
	public void run(){
		// The elapsed time is logged at the end whether or not initData succeeded.
		long t = System.currentTimeMillis();
		Utils.debug_log("StartupThread", "start...............");
		try{
			// 游戏数据初始化
			mjThread.initData();
		} catch(Exception e){
			Utils.error_log("StartupThread: init", e);
		}
		Utils.debug_log("StartupThread", "end............... time:" + (System.currentTimeMillis() - t));
	}
}
