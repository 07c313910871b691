/*
 * Integer tags numbered 99 through 130, one per name, and no two fields share a value. The fields
 * are static but not final, so they are not compile-time constants: they cannot serve as switch
 * case labels, and any code may reassign them at run time.
 */
package com.talsanor.browser.config;

/**
 * 
 * @ClassName: CommonDBType
 * @Description:数据库缓存类型标记
 * 
 */
public class CommonDBType {

	public static int TYPE_OF_USER_DATA = 99;
	public static int TYPE_OF_HOME_DATA = 100;
	public static int TYPE_OF_HISTORY_DATA = 101;
	public static int TYPE_OF_DOWNLAOD_DATA = 102;
	public static int TYPE_OF_FILTER_URL_DATA = 103;
	// 我的游戏
	public static int TYPE_MY_GAME = 104;

	public static int TYPE_OF_FILTER_SHARE_URL_DATA = 105;
	
	public static int TYPE_OF_NEARBY_PEPOLE_DATA =106;
	
	public static int TYPE_OF_OTHER_USER_DATA = 107;
	
	//收藏游戏列表
	public static int TYPE_FAV_GAME = 108;
	
	public static int TYPE_ROOM_NEARBY = 109;
	
	public static int TYPE_ROOM_REC = 110;
	
	//用户通知
	public static int USER_NOTIFICATION =111;
	//关注
	public static int USER_FOLLOWS=112;
	
	public static int USER_FANS=113;
	
	public static int USER_COLLECTION=114;
	public static int GAME_PLATFORM=115;
	public static int PF_GAMES=116;
	
	public static int CREATED_COL=117;
	
	public static int HOME_CATEGORY=118;
	//分类游戏
	public static int CG_GAME=119;
	//UserMainPage info
	public static int USER_PAGE_DATE=120;
	
	public static int SINGLE_ALBUM_CONTENT=121;
	
	public static int USER_CONTACT_REGISTED =122;
	public static int USER_CONTACT_UNREGISTED =123;
	
	public static int  HOME_GAME_DATA =124;
	
	public static int WEIXIN_FRIENDS=125;
	public static int QQ_FRIENDS=126;

	//HOME_SQUARE_BANNERS
	public static int HOME_SQUARE_BANNERS=127;
	public static int HOME_SQUARE_RECOMMEND=128;
	public static int HOME_SQUARE_POPULAR=129;
	
	/**
	 * The highest tag so far; every value from 99 to 130 is already taken, so a new tag that must
	 * stay distinct can take 131.
	 */
	public static int HOME_SQUARE_CATEGORY=130;
}
