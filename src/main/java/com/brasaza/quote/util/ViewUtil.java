/*
 * Distinct integer codes for the app's screens, from USER at -1 to SETTINGS at 7, so they can be
 * compared or used in switch statements.
 */
package com.brasaza.quote.util;

public class ViewUtil {
	
	public final static int USER = -1;
	
	public final static int HOME = 0;
	
	/**
	 * 消息中心
	 */
	public final static int MESSAGE = 1;
	
	/**
	 * 理赔服务
	 */
	public final static int CLAIMSERVING = 2;

	public final static int REGISTER = 3;
	
	public final static int LOGIN = 4;
	
	/**
	 * 用户反馈
	 */
	public final static int ADVISE = 5;
	
	/**
	 * 关于我们
	 */
	public final static int ANENT = 6;

	public final static int SETTINGS = 7;
	
}
