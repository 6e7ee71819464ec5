package com.brasaza.quote.util;

/**
 * Screen identifiers: USER is -1 and the others run 0 through 7 without gaps.
 */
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
	 * 顾问
	 */
	public final static int ADVISE = 5;
	
	/**
	 * 邀请有礼/优惠汇
	 */
	public final static int RECOMMEND = 6;

	public final static int LBS = 7;
	
}
