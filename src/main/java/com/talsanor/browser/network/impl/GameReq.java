/*
 * Builds and sends the game, tile and collection requests of the network layer. Each static method
 * starts from Const.getBasicParameters(), adds its own named fields, and passes a request code
 * string, the expected response class and the caller's callback to commonRequest inherited from
 * BaseNetworkReq. Every method is void, so results arrive only through the callback. Many methods
 * first store a Chinese label for their code in the shared LogHelper.requestType map, keyed by the
 * code parsed as an int, while others send without a label. Write operations expect BaseResp;
 * reads expect GameResp, NGameResp or one of the collection response types.
 */
package com.talsanor.browser.network.impl;

import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.DeviceResp;
import com.talsanor.browser.entity.FilterResp;
import com.talsanor.browser.entity.GameResp;
import com.talsanor.browser.entity.NearbyUserResp;
import com.talsanor.browser.entity.SearchResp;
import com.talsanor.browser.entity.game.NGameResp;
import com.talsanor.browser.entity.tile.CollectionInfoResp;
import com.talsanor.browser.entity.tile.CollectionResp;
import com.talsanor.browser.entity.tile.UserTile;
import com.talsanor.browser.network.BaseNetworkReq;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.ILoveGameParameters;
import com.talsanor.browser.network.RequestCallback;

import java.io.File;

/**
 * Every request code below is a decimal string, because the methods that log pass it through
 * Integer.parseInt; a non-numeric code would throw NumberFormatException before the request is
 * sent.
 */
public class GameReq extends BaseNetworkReq {
	/**
	 * 请求游戏分类下的游戏
	 */
	private static String REQUEST_CATEGORY_GAMES = "1001";
	/**
	 * 请求搜索
	 */
	private static String REQUEST_TYPE_SEARCH_DATA = "1002";
	/**
	 * 请求设备信息
	 */
	private static String REQUEST_TYPE_DEVICE_DATA = "1004";
	/**
	 * 请求用户玩过的游戏
	 */
	private static String REQUEST_TYPE_PLAY_GAME_DATA = "1005";
	/**
	 * 请求过滤器地址
	 */
	private static String REQUEST_TYPE_FILTER_URL_DATA = "1007";

	/**
	 * Code 1006, used by deleteMyGame, which registers no log label for it.
	 */
	private static String REQUEST_TYPE_DELETE_MY_GAME = "1006";
	// 游戏首页
	private static String REQUEST_TYPE_HOME_DATA = "1012";
	/**
	 * 请求附近
	 */
	private static String REQUEST_TYPE_NEARBY_DATA = "1013";
	/**
	 * 请求添加收藏的游戏
	 */
	private static String REQUEST_TYPE_ADD_FAVGAME_DATA = "1044";
	/**
	 * Used by removeFavGameData; unlike the add code 1044, no log label is ever stored for it.
	 */
	private static String REQUEST_TYPE_REMOVE_FAVGAME_DATA = "1045";
	/**
	 * Used by savePlaedGame to send a game id, without a log label.
	 */
	private static String REQUEST_TYPE_PALED_GAME = "1047";
	/**
	 * Used by requestGameInfo with a String id and a GameResp result; getGameInfo uses the
	 * separate code 1053 with a long id and NGameResp.
	 */
	private static String REQUEST_GAME_INFO = "1048";
	/**
	 * 请求首页
	 */
	private static String REQUEST_NEW_HOME_DATA = "1052";
	/**
	 * 游戏详情
	 */
	private static String REQUEST_GAME_INFO_DATA = "1053";
	/**
	 * 游戏平台
	 */
	private static String REQUEST_PLATFORM_DATA = "1054";
	/**
	 * 平台游戏
	 */
	private static String REQUEST_PLATFORM_GAME_DATA = "1055";
	/**
	 * 合辑
	 */
	private static String REQUEST_COLLECTION_DATA = "1056";
	/**
	 * 创建合辑
	 */
	private static String REQUEST_CREATE_COLLECTION = "1061";
	/**
	 * 删除合辑／内容
	 */
	private static String REQUEST_DEL_COLLECTION = "1062";
	// 放入合辑／放入首页
	private static String REQUEST_PUT_COLLECTION = "1063";
	/**
	 * 收藏合辑
	 */
	private static String REQUEST_FAV_COLLECTION = "1065";
	/**
	 * 移动合辑里的内容
	 */
	private static String REQUEST_MOVE_COLLECTION = "1064";
	/**
	 * 更新合辑的位置
	 */
	private static String REQUEST_UPDATE_COLLECTION = "1067";
	/**
	 * 获取合辑列表
	 */
	private static String REQUEST_COLLECTION_LIST_DATA = "1068";
	/**
	 * 获取游戏分类
	 */
	private static String REQUEST_REC_GAMES = "1070";
	/**
	 * 所有游戏分类
	 */
	private static String REQUEST_GAME_CATEGORY = "1072";
	// 新建网页书签
	private static String REQUEST_COL_WEBSITE = "1073";
	// 编辑合辑名字
	private static String REQUEST_EDIT_COLNAME = "1077";
	// 获取收藏游戏数据
	private static String REQUEST_ACCOUNT_FAV_DATA = "1087";
	// 更新合辑信息
	private static String REQUEST_UPDATE_ALBUM = "1088";
	// 1.2游戏广场
	private static String REQUEST_SQUARE_DATA = "1093";

	/**
	 * Sends the city under code 1012 (REQUEST_TYPE_HOME_DATA) and expects a GameResp; nothing is
	 * added beyond the basic set and city.
	 */
	public static void schWeatherData(String city,
			RequestCallback<GameResp> callBack) {
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("city", city);
		commonRequest(REQUEST_TYPE_HOME_DATA, GameResp.class, params, callBack);
	}

	/**
	 * The type field is fixed at 0 and count is the caller's page size, so searching "x" with
	 * count 20 sends wd=x, count=20, type=0.
	 */
	public static void schSearchData(String keywords, int count,
			RequestCallback<SearchResp> callBack) {
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("wd", keywords);
		params.put("count", count);
		params.put("type", 0);
		commonRequest(REQUEST_TYPE_SEARCH_DATA, SearchResp.class, params,
				callBack);
	}

	/**
	 * isMobile is read from Const.userCanSim at call time: true sends 1, false sends 0.
	 */
	public static void schDeviceData(RequestCallback<DeviceResp> callback) {
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("isMobile", Const.userCanSim ? 1 : 0);
		commonRequest(REQUEST_TYPE_DEVICE_DATA, DeviceResp.class, params,
				callback);
	}

	/**
	 * Paginated by prevID and count; each call rewrites the same label entry for code 1005, and
	 * SparseArray.put replaces rather than duplicates it.
	 */
	public static void schMyPlayGameData(long prevID, int count,
			RequestCallback<GameResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_TYPE_PLAY_GAME_DATA),
				"查询我玩过的游戏");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("prevID", prevID);
		params.put("count", count);
		commonRequest(REQUEST_TYPE_PLAY_GAME_DATA, GameResp.class, params,
				callback);
	}

	public static void schFilterUrlData(RequestCallback<FilterResp> callback) {
		ILoveGameParameters params = Const.getBasicParameters();
		commonRequest(REQUEST_TYPE_FILTER_URL_DATA, FilterResp.class, params,
				callback);
	}

	public static void deleteMyGame(long gameID,
			RequestCallback<BaseResp> callback) {
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("gameID", gameID);
		commonRequest(REQUEST_TYPE_DELETE_MY_GAME, BaseResp.class, params,
				callback);
	}

	/**
	 * The coordinates are sent as the given strings, and count is fixed at 500 whatever the caller
	 * needs.
	 */
	public static void getNearbyData(String latitude, String longitude,
			RequestCallback<NearbyUserResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_TYPE_NEARBY_DATA),
				"返回附近数据");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("count", 500);
		commonRequest(REQUEST_TYPE_NEARBY_DATA, NearbyUserResp.class, params,
				callback);
	}

	/**
	 * Takes the game id as a String, while removeFavGameData takes a long; both end up in the same
	 * gameID field.
	 */
	public static void addFavGameData(String gameID,
			RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(
				Integer.parseInt(REQUEST_TYPE_ADD_FAVGAME_DATA), "添加游戏收藏");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("gameID", gameID);
		commonRequest(REQUEST_TYPE_ADD_FAVGAME_DATA, BaseResp.class, params,
				callback);
	}

	public static void removeFavGameData(long gameID,
			RequestCallback<BaseResp> callback) {
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("gameID", gameID);
		commonRequest(REQUEST_TYPE_REMOVE_FAVGAME_DATA, BaseResp.class,
				params, callback);
	}

	public static void savePlaedGame(long gameID,
			RequestCallback<BaseResp> callback) {
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("gameID", gameID);
		commonRequest(REQUEST_TYPE_PALED_GAME, BaseResp.class, params,
				callback);
	}

	public static void requestGameInfo(String gameID,
			RequestCallback<GameResp> callback) {
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("gameID", gameID);
		commonRequest(REQUEST_GAME_INFO, GameResp.class, params, callback);
	}

	/**
	 * name and content are sent as given, and only a BaseResp comes back through the callback.
	 */
	public static void createNewCollection(String name, String content,
			final RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(
				Integer.parseInt(REQUEST_CREATE_COLLECTION), "创建新的合辑");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("name", name);
		params.put("content", content);
		commonRequest(REQUEST_CREATE_COLLECTION, BaseResp.class, params,
				callback);
	}

	/**
	 * userID is added only when non-zero, so passing 0 sends just albumID and content; all three
	 * storeCollection overloads store the same label for code 1063.
	 */
	public static void storeCollection(long localAlbumID, String colloction,
			long userID, final RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_PUT_COLLECTION),
				"放入合辑/放入首页");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("albumID", localAlbumID);
		params.put("content", colloction);
		if (userID != 0) {
			params.put("userID", userID);
		}
		commonRequest(REQUEST_PUT_COLLECTION, BaseResp.class, params, callback);
	}

	/**
	 * Overload with no userID at all: sends only albumID and content under code 1063.
	 */
	public static void storeCollection(long localAlbumID, String colloction,
			final RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_PUT_COLLECTION),
				"放入合辑/放入首页");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("albumID", localAlbumID);
		params.put("content", colloction);
		commonRequest(REQUEST_PUT_COLLECTION, BaseResp.class, params, callback);
	}

	/**
	 * Like the first overload, userID is skipped when 0, but compilationsID is always added, even
	 * when it is 0.
	 */
	public static void storeCollection(long localAlbumID, long compilationsID,
			long userID, String content, final RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_PUT_COLLECTION),
				"放入合辑/放入首页");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("albumID", localAlbumID);
		params.put("content", content);
		if (userID != 0) {
			params.put("userID", userID);
		}
		params.put("compilationsID", compilationsID);
		commonRequest(REQUEST_PUT_COLLECTION, BaseResp.class, params, callback);
	}

	/**
	 * Sends a plain web page entry under code 1073; name travels in the title field and type is
	 * passed through unchanged.
	 */
	public static void colWebsite(long albumID, String name, String url,
			int type, final RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_COL_WEBSITE),
				"放入合辑/放入首页,纯网页类型");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("albumID", albumID);
		params.put("title", name);
		params.put("type", type);
		params.put("url", url);
		commonRequest(REQUEST_COL_WEBSITE, BaseResp.class, params, callback);
	}

	/**
	 * 删除合辑或单个内容
	 * 
	 * @param content
	 * @param callback
	 */
	public static void deleteCollection(String content,
			final RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_DEL_COLLECTION),
				"删除合辑或取消收藏单个内容");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("content", content);
		commonRequest(REQUEST_DEL_COLLECTION, BaseResp.class, params, callback);
	}

	/**
	 * 更新合辑或收藏游戏位置
	 * 
	 * @param pos
	 * @param callback
	 */
	public static void updateCPos(String pos,
			final RequestCallback<BaseResp> callback) {
		// The caller's position string travels in the content field.
		LogHelper.requestType.put(Integer.parseInt(REQUEST_UPDATE_COLLECTION),
				"更新合辑的位置");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("content", pos);
		commonRequest(REQUEST_UPDATE_COLLECTION, BaseResp.class, params,
				callback);
	}

	/**
	 * 收藏合辑
	 * 
	 * @param content
	 * @param callback
	 */
	public static void updateCollectionPos(long compilationsID, String content,
			final RequestCallback<BaseResp> callback) {
		// Sends code 1065 (REQUEST_FAV_COLLECTION), with compilationsID carried in the albumID
		// field and no log label stored.
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("albumID", compilationsID);
		params.put("content", content);
		commonRequest(REQUEST_FAV_COLLECTION, BaseResp.class, params, callback);
	}

	/**
	 * 获取合辑里的内容
	 * 
	 * @param albumID
	 * @param callback
	 */
	public static void getCollectionContent(long albumID,
			final RequestCallback<CollectionInfoResp> callback) {
		// The label stored for code 1056 describes fetching a tile's contents; the reply is parsed
		// as CollectionInfoResp.
		LogHelper.requestType.put(Integer.parseInt(REQUEST_COLLECTION_DATA),
				"获取方块里的内容");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("albumID", albumID);
		commonRequest(REQUEST_COLLECTION_DATA, CollectionInfoResp.class,
				params, callback);
	}

	/**
	 * 获取用户合辑
	 * 
	 * @param uid
	 * @param callback
	 */
	public static void getUserCollections(long uid,
			final RequestCallback<CollectionResp> callback) {
		// Uses code 1052 and asks for BaseResp.INFINITE_COUNT items rather than a page size, keyed
		// by the given userID.
		LogHelper.requestType.put(Integer.parseInt(REQUEST_NEW_HOME_DATA),
				"获取用户首页的方块");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("userID", uid);
		params.put("count", BaseResp.INFINITE_COUNT);
		commonRequest(REQUEST_NEW_HOME_DATA, CollectionResp.class, params,
				callback);
	}

	/**
	 * Only the basic parameters are sent; no id or paging fields.
	 */
	public static void getGamePlatform(final RequestCallback<NGameResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_PLATFORM_DATA),
				"游戏平台列表");
		ILoveGameParameters params = Const.getBasicParameters();
		commonRequest(REQUEST_PLATFORM_DATA, NGameResp.class, params, callback);
	}

	/**
	 * 获取平台游戏
	 * 
	 * @param pfID
	 * @param callback
	 */
	public static void getPFGames(long gameID, long pfID,
			RequestCallback<NGameResp> callback) {
		// Sends both gameID and platformID with BaseResp.DEFAULT_COUNT, and stores no log label
		// for code 1055.
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("gameID", gameID);
		params.put("platformID", pfID);
		params.put("count", BaseResp.DEFAULT_COUNT);
		commonRequest(REQUEST_PLATFORM_GAME_DATA, NGameResp.class, params,
				callback);
	}

	/**
	 * 获取游戏详情
	 * 
	 * @param gameID
	 * @param callback
	 */
	public static void getGameInfo(long gameID,
			RequestCallback<NGameResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_GAME_INFO_DATA),
				"获取游戏详情");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("gameID", gameID);
		commonRequest(REQUEST_GAME_INFO_DATA, NGameResp.class, params, callback);
	}

	/**
	 * 获取我的合辑列表
	 * 
	 * @param albumID
	 * @param callback
	 */
	public static void getUserCols(long albumID,
			final RequestCallback<UserTile> callback) {
		// albumID selects the list, count is BaseResp.INFINITE_COUNT, and the reply is parsed
		// directly as UserTile.
		LogHelper.requestType.put(
				Integer.parseInt(REQUEST_COLLECTION_LIST_DATA), "获取我的合辑列表");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("albumID", albumID);
		params.put("count", BaseResp.INFINITE_COUNT);
		commonRequest(REQUEST_COLLECTION_LIST_DATA, UserTile.class, params,
				callback);
	}

	/**
	 * 获取所有游戏分类
	 * 
	 * @param callback
	 */
	public static void getGameCategory(long prevID,
			RequestCallback<NGameResp> callback) {
		// This overload pages through code 1072 from prevID with INFINITE_COUNT and stores no
		// label; the callback-only overload below uses code 1070 instead.
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("prevID", prevID);
		params.put("count", BaseResp.INFINITE_COUNT);
		commonRequest(REQUEST_GAME_CATEGORY, NGameResp.class, params, callback);
	}

	/**
	 * 获取游戏分类
	 * 
	 * @param callback
	 */
	public static void getGameCategory(final RequestCallback<NGameResp> callback) {
		// Sends code 1070 (REQUEST_REC_GAMES) with only the basic parameters.
		LogHelper.requestType.put(Integer.parseInt(REQUEST_REC_GAMES),
				"获取游戏分类 ");
		ILoveGameParameters params = Const.getBasicParameters();
		commonRequest(REQUEST_REC_GAMES, NGameResp.class, params, callback);
	}

	/**
	 * 获取分类下所有游戏
	 * 
	 * @param categoryID
	 * @param callback
	 */
	public static void getCategoryGames(long prevID, long categoryID,
			RequestCallback<NGameResp> callback) {
		// Pages by prevID within categoryID using BaseResp.DEFAULT_COUNT.
		LogHelper.requestType.put(Integer.parseInt(REQUEST_CATEGORY_GAMES),
				"获取游戏分类下的游戏");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("prevID", prevID);
		params.put("categoryID", categoryID);
		params.put("count", BaseResp.DEFAULT_COUNT);
		commonRequest(REQUEST_CATEGORY_GAMES, NGameResp.class, params, callback);
	}

	/**
	 * 编辑合辑名称
	 * 
	 * @param name
	 * @param albumID
	 * @param callback
	 */
	public static void editColName(String name, long albumID,
			RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_EDIT_COLNAME),
				"编辑合辑名称");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("name", name);
		params.put("albumID", albumID);
		commonRequest(REQUEST_EDIT_COLNAME, BaseResp.class, params, callback);
	}

	public static void deleteContentFromAlbum(String content, long albumID,
			RequestCallback<BaseResp> callback) {
		// Removal from an album is sent under code 1064 (REQUEST_MOVE_COLLECTION), and the label
		// stored for 1064 is the deletion text.
		LogHelper.requestType.put(Integer.parseInt(REQUEST_MOVE_COLLECTION),
				"删除合辑中的内容");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("albumID", albumID);
		params.put("content", content);
		commonRequest(REQUEST_MOVE_COLLECTION, BaseResp.class, params, callback);
	}

	/**
	 * 获取首页下方的收藏夹游戏
	 * 
	 * @param callback
	 */
	public static void getHomeFavData(RequestCallback<CollectionResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_ACCOUNT_FAV_DATA),
				"获取首页收藏的游戏数据");

		ILoveGameParameters params = Const.getBasicParameters();
		// prevID is fixed at 0 and count at INFINITE_COUNT, so every call starts from the first
		// item and asks for everything in one request.
		params.put("prevID", 0);
		params.put("count", BaseResp.INFINITE_COUNT);
		commonRequest(REQUEST_ACCOUNT_FAV_DATA, CollectionResp.class, params,
				callback);
	}

	/**
	 * 更新合辑信息
	 * 
	 * @param urlID
	 * @param path
	 *            上传文件的本地地址
	 * @param fileName
	 * @param callback
	 */
	public static void updateAlbumInfo(int urlID, String path, String fileName,
			RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_UPDATE_ALBUM),
				"更新合辑信息");
		ILoveGameParameters params = Const.getBasicParameters();
		// A null path puts null as the file value instead of a File; a non-null path is wrapped in
		// a File, which does not check that the file exists.
		params.put("urlID", urlID);
		params.put("file", path != null ? new File(path) : null);
		params.put("fileName", fileName);
		commonRequest(REQUEST_UPDATE_ALBUM, BaseResp.class, params, callback);
	}

	/**
	 * 1.2游戏广场
	 * 
	 * @param type
	 *            广场数据类型，为 2 时一次取全部
	 * @param prevID
	 * @param callback
	 */
	public static void requestSquare(int type, long prevID,
			RequestCallback<NGameResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_SQUARE_DATA),
				"1.2首页广场里的数据");
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("type", type);
		params.put("prevID", prevID);
		// Type 2 asks for BaseResp.INFINITE_COUNT; any other type, e.g. 1, asks for
		// BaseResp.DEFAULT_COUNT, and prevID continues the page.
		if (type == 2) {
			params.put("count", BaseResp.INFINITE_COUNT);
		} else {
			params.put("count", BaseResp.DEFAULT_COUNT);
		}
		commonRequest(REQUEST_SQUARE_DATA, NGameResp.class, params, callback);
	}

}
