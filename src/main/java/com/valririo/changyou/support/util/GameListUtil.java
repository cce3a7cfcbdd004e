/*
 * Keeps one process-wide game list, loaded from the private file named gameList or, when that
 * cache is empty, requested from the server for the default account. With the default handler both
 * paths end in parseGame, which reads the resultData array, drops two excluded game ids and
 * rebuilds a name-to-GameInfo map used by getGameInfoFromName. init must run first because it
 * stores the Context and creates the map; getGameList returns null until a parse has succeeded.
 */
package com.valririo.changyou.support.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.def.GameInfo;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.response.StatusResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListUtil {

	private List<GameInfo> gameList;
	
	private Map<String, GameInfo> gameListMap;		

	private Context context;

	/**
	 * volatile makes the double-checked locking in getInstance safe, so no thread sees a partly
	 * constructed instance.
	 */
	private static volatile GameListUtil instance;

	public static GameListUtil getInstance(){
		if(instance == null){
			synchronized (GameListUtil.class) {
				if(instance == null){
					instance = new GameListUtil();
				}
			}
		}
		return instance;
	}

	private void getGameList(JsonHttpResponseHandler handler){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		Account account =  DefaultAccountList.getInstance().getDefaultAccount();
		// With no default account no request is sent, the handler is never called and the current
		// list stays unchanged.
		if(account != null){
			params.put("userID", account.getUserId());
			HttpReqClient.post(Contants.SERVICEID_GET_GAME_LIST, params, handler);
		}
	}

	public void init(Context context,JsonHttpResponseHandler handler){
		this.context = context;
		String strGames = new FileUtil(this.context).read("gameList");
		// Creating the map here lets getGameInfoFromName return null instead of failing before any
		// parse has run.
		if(gameListMap == null)gameListMap = new HashMap<String,GameInfo>();
		if(StringUtil.isEmptyAndBlank(strGames)){//游戏信息为空,跟网络请求
			getGameList(handler);
		}else{
			parseGame(strGames);
		}
	}

	public void init(Context context){
		this.context = context;
		init(context,new JsonHandlerResult());
	}

	private void filterGames(List<GameInfo> gameInfoList){
		if(gameList == null){
			gameList = new ArrayList<GameInfo>();
		}else{
			gameList.clear();
		}
		for(GameInfo game:gameInfoList){
			String gameId = game.getGameId();
			// Ids are compared as strings; games with id "301" or "261" are skipped, and the list
			// was cleared above, so each parse replaces the previous result.
			if("301".equals(gameId) || "261".equals(gameId)){//过滤指定游戏
				continue;
			}
			gameList.add(game);
		}
	}
	public void parseGame(String strGames) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(strGames);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Malformed JSON leaves jo null and a missing resultData leaves array null; in both cases
		// the previous list and map are kept.
		JSONArray array = jo == null ? null : jo.optJSONArray("resultData");
		if(jo != null && array != null){
			Type type = new TypeToken<List<GameInfo>>() {}.getType();
			List<GameInfo> gameInfoList= new Gson().fromJson(array.toString(), type);
			filterGames(gameInfoList);
			initGameListMap();
		}
	}

	public List<GameInfo> getGameList(){
		return gameList;
	}
	
	private void initGameListMap(){
		if(gameListMap == null){
			gameListMap = new HashMap<String, GameInfo>();
		}else{
			gameListMap.clear();
		}
		for(GameInfo info:gameList){
			// Keyed by game name, so when two games share a name the later one overwrites the
			// earlier.
			gameListMap.put(info.getGameName(), info);
		}
	}
	
	public GameInfo getGameInfoFromName(String name) {
		return gameListMap.get(name);
	}

	private class JsonHandlerResult extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(JSONObject response) {
			Contants.getLogUtilInstance().d(response.toString());
			try {
				// The response's "return" field is itself a JSON string, parsed again here into
				// the object handed on.
				onGetSuccessJson(new JSONObject(response.getString("return")));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		
		public void onGetSuccessJson(JSONObject response) {
			Contants.getLogUtilInstance().e(response.toString());
			StatusResponse resp = new Gson().fromJson(response.toString(), StatusResponse.class);
			// The whole inner object goes to parseGame, which picks out its resultData array.
			if (resp.isSuccess()) {
				//请求游戏列表成功,解析游戏列表信息
				parseGame(response.toString());
			}

		}


	}

}
