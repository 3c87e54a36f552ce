/*
 * Builds JSON request bodies for the dating, messaging, contact, survey, game and award endpoints
 * and queues them on one shared Volley request queue. Each public method puts the user id and
 * call-specific fields into a JSONObject and tags it with a fixed FID through addFid. It then
 * hands the object to post, which logs it and enqueues a JsonObjectRequest. Replies arrive later
 * through the caller's listeners. The returned int only says whether the request was queued (0) or
 * dropped before sending (1). A single lazily created instance owns the queue and an ImageLoader
 * that shares it.
 */
package com.mivinex.lvban.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.date.DateInfo;

import org.json.JSONException;
import org.json.JSONObject;

//API客户端
public final class ApiClient {
	
	/**
	 * Lazily created singleton that stays null until the first getInstance call.
	 */
	private static ApiClient instance = null;
	/**
	 * Created once in the constructor and reused by every request and by imageLoader.
	 */
	private RequestQueue requestQueue = null;
	private ImageLoader imageLoader = null;
	
	/**
	 * Synchronized so that concurrent first calls cannot build two instances, each with its own
	 * queue. The context matters only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static synchronized ApiClient getInstance(Context context){
		if(instance == null){
			// Keeps the application context rather than the caller's, so the queue is tied to the
			// application's lifetime rather than to one screen.
			instance = new ApiClient(context.getApplicationContext());
		}
		return instance;
	}
	
	private ApiClient(Context context){
		// Volley.newRequestQueue also starts the queue, so requests added in post begin
		// dispatching without a separate start call.
		requestQueue = Volley.newRequestQueue(context);
		// Image fetches go through the same queue, with BitmapCache serving as the loader's
		// ImageCache.
		imageLoader = new ImageLoader(requestQueue,new BitmapCache());
	}
	
	
	/**
	 * JSONObject.put returns the same object, so callers that reassign the result keep one
	 * instance with FID added. A put failure surfaces as JSONException in the caller's catch
	 * block.
	 */
	private static JSONObject addFid(JSONObject json,int fid) throws JSONException{
		return json.put("FID", fid);
	}
	
	private void post(JSONObject json,String url,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		// Writes the URL and body only while Logger.enabled is true.
		Logger.debug("VolleyRequest", "==============post==============>\n"+url+"\n"+json);
		
        // With a non-null body this JsonObjectRequest constructor sends a POST. The listener or
        // errListener is invoked later on the main thread, never before this method returns.
        requestQueue.add(new JsonObjectRequest(url,json,listener,errListener));
    }

	
	/**
	 * 创建约会
	 */
	public final int createDating(long uid,int gender,DateInfo info,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		// Starts as failure, so a null info returns 1 without building or sending anything.
		int ret = 1;
		if(info != null){
			JSONObject json = null;
			try{
				json = new JSONObject();
				json.put("Uid", uid);
				// Date fields go in a nested Data object while Uid stays at the top level. Gender
				// comes from the argument, not from info.
				JSONObject _json = new JSONObject();
				_json.put("Title", info.title);
				_json.put("ThemeId", info.theme.id);
				_json.put("Type", info.type);
				_json.put("Time", info.time);
				_json.put("CityId", info.cityId);
				_json.put("Place", info.place);
				_json.put("PayType", info.payType);
				_json.put("Gender", gender);
				_json.put("Num", info.personCount);
				json.put("Data",_json);
				
				json = addFid(json, 2561);
				
			}catch(JSONException e){
				e.printStackTrace();
				json = null;
			}
			
			if(json != null){
				post(json,"http://api.server.example/doc/dating/create_dating.json", listener, errListener);
				// A value of 0 only means the request was queued; the server's answer arrives
				// through listener or errListener.
				ret = 0;
			}
		}
		return ret;
	}
	
	/**
	 * 约会主题列表
	 */
	public final int getThemes(long uid,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			
			json = addFid(json, 2562);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/dating/themes.json", listener, errListener);
			ret = 0;
		}
		
		return ret;
	}
	
	
	/**
	 * 约会消息列表
	 */
	public final int getDatingMessages(long uid,int type,long tms,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		// Unlike most methods here, this one starts as success; failure is set below when the body
		// or the endpoint is missing.
		int ret = 0;
		JSONObject json = null;
		String url = null;
		int fid = 0;
		// Maps type to its FID and endpoint: 1 selects pass, 2 request, 3 invite and 4 cancel
		// messages. Any other value leaves url null and fid at 0.
		switch(type){
		case 3:
			fid = 2570;
			url = "http://api.server.example/doc/dating/dating_invite_messages.json";
			break;
		case 4:
			fid = 2569;
			url = "http://api.server.example/doc/dating/dating_cancel_messages.json";
			break;
		case 1:
			fid = 2571;
			url = "http://api.server.example/doc/dating/dating_pass_messages.json";
			break;
		case 2:
			fid = 2572;
			url = "http://api.server.example/doc/dating/dating_request_messages.json";
			break;
		}
		
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("Tms", tms);
			
			json = addFid(json, fid);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		// An unmapped type such as 5 leaves url null, so TextUtils.isEmpty is true and 1 is
		// returned without posting, even though a body was built.
		if(json != null && !TextUtils.isEmpty(url)){
			post(json,url, listener, errListener);
		}else{
			ret = 1;
		}
		return ret;
	}
	
	/**
	 * 获得约会列表
	 */
	public final int getDatings(long uid,long tms,int[] filter,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 0;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("Tms", tms);
			JSONObject _json = new JSONObject();
			// filter is read without a null check, so it must be non-null. Any length other than 4
			// sends an empty Data object, which applies no filter at all.
			if(filter.length == 4){
				// A zero entry leaves that key out. For example, {0, 2, 0, 0} yields Data
				// {"Type":2}, so only Type is constrained.
				if(filter[0] != 0){
					_json.put("Gender", filter[0]);
				}
				if(filter[1] != 0){
					_json.put("Type", filter[1]);
				}
				if(filter[2] != 0){
					_json.put("PayType", filter[2]);
				}
				if(filter[3] != 0){
					_json.put("LocationType", filter[3]);
				}
				
			}
			json.put("Data", _json);
			
			json = addFid(json, 2563);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/dating/datings.json", listener, errListener);
		}else{
			ret = 1;
		}
		return ret;
	}
	
	
	/**
	 * 获得约会详情
	 */
	public final int getDatingDetail(long uid,long dateId,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("DateId", dateId);
			
			json = addFid(json, 2564);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/dating/dating_detail.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * 处理约会
	 */
	public final int dealDating(long uid,long dateId,int join,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("DateId", dateId);
			// Join is nested under Data, while DateId stays at the top level beside Uid.
			JSONObject _json = new JSONObject();
			_json.put("Join",join);
			
			json.put("Data",_json);
			
			json = addFid(json, 2565);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/dating/deal_dating.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	/**
	 * 获取消息
	 */
	public final int getMessages(long uid,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			
			json = addFid(json, 2573);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/dating/dating_messages.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	
	/**
	 * 获取约会心仪列表
	 */
	public final int getContacts(long uid,int type,long tms,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("Tms", tms);
			// Here type is sent as a field inside Data, whereas getDatingMessages uses type to
			// choose a different endpoint.
			JSONObject _json = new JSONObject();
			_json.put("Type",type);
			json.put("Data",_json);
			json = addFid(json, 2817);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/contact/contacts.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	/**
	 * 关注心仪
	 */
	public final int followContact(long uid,long followId,int follow,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("FollowId", followId);
			JSONObject _json = new JSONObject();
			_json.put("Follow",follow);
			json.put("Data",_json);
			
			json = addFid(json, 2818);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/contact/contact_follow.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	
	
	/**
	 * 通过约会
	 */
	public final int passDating(long uid,long passId,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("PassId", passId);
			
			json = addFid(json, 2567);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/dating/dating_pass.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	
	/**
	 * 邀请约会
	 */
	public final int inviteDating(long uid,long inviteId,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("InviteId", inviteId);
			
			json = addFid(json, 2568);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/dating/dating_invite.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	
	
	/**
	 * 取消约会
	 */
	public final int cancelDating(long uid,long dateId,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("DateId", dateId);
			
			json = addFid(json, 2566);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/dating/cancel_dating.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	
	
	/**
	 * 问卷主题
	 */
	public final int getSurveyThemes(long uid,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			
			json = addFid(json, 3073);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/survey/survey_theme.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	
	
	
	
	/**
	 * 游戏列表
	 */
	public final int getGames(long uid,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			// Type is fixed at 2 at the top level, so callers cannot choose it; getGameInfo sends
			// the same fixed value.
			json.put("Type", 2);
			
			json = addFid(json, 3329);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/game/games.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	
	
	/**
	 * 游戏详情
	 */
	public final int getGameInfo(long uid,long gameId,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("GameId", gameId);
			json.put("Type", 2);
			
			json = addFid(json, 3330);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/game/game_info.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	
	
	
	/**
	 * 游戏下载请求
	 */
	public final int requestGameDownload(long uid,long gameId,int gender,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("GameId", gameId);
			json.put("Gender", gender);
			// ClientType is always 2, whatever the caller passes.
			json.put("ClientType", 2);
			
			json = addFid(json, 3331);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/game/download_request.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	
	/**
	 * 奖励结果
	 */
	public final int requestAwards(long uid,long msgId,Response.Listener<JSONObject> listener,Response.ErrorListener errListener){
		int ret = 1;
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("Uid", uid);
			json.put("MsgId", msgId);
			
			json = addFid(json, 3332);
			
		}catch(JSONException e){
			e.printStackTrace();
			json = null;
		}
		
		if(json != null){
			post(json,"http://api.server.example/doc/account/request_awards.json", listener, errListener);
			ret = 0;
		}
		return ret;
	}
	
	
	/**
	 * Returns the loader built in the constructor, so image fetches and API requests share this
	 * client's single queue.
	 */
	public final ImageLoader getImageLoader(){
		return imageLoader;
	}
	
}
