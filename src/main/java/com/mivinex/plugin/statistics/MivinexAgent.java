/*
 * Static facade of a usage-statistics agent: public methods mostly wrap a request in a runnable
 * handed to TaskExecutor, and package-level helpers build JSON payloads and post them to
 * StatisticsConfig.SERVER_URL plus a path. Every payload is a message object whose DATA array
 * holds one record, and when posting fails or is skipped, the first DATA record is handed to
 * LogWriter for local caching. Shared static state holds the session id, timing fields, lazily
 * cached device values and the preferences object. startAgent does its one-time setup per process,
 * guarded by initialized: period receiver, started and bound MivinexService, and optional location
 * updates.
 */
package com.mivinex.plugin.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mivinex.lvban.AppUtils;
import com.mivinex.plugin.statistics.common.CrashHandler;
import com.mivinex.plugin.statistics.common.DeviceUtil;
import com.mivinex.plugin.statistics.common.DigestUtil;
import com.mivinex.plugin.statistics.common.FileUploadThread;
import com.mivinex.plugin.statistics.common.JsonHttpClient;
import com.mivinex.plugin.statistics.common.LocationHelper;
import com.mivinex.plugin.statistics.common.LogTypeE;
import com.mivinex.plugin.statistics.common.StatisticsConfig;
import com.mivinex.lvban.common.tcpt.util.TaskExecutor;
import com.mivinex.plugin.statistics.logfile.CacheSender;
import com.mivinex.plugin.statistics.logfile.LogWriter;
import com.mivinex.plugin.statistics.message.ConfigMessage;
import com.mivinex.plugin.statistics.message.CustomMessage;
import com.mivinex.plugin.statistics.message.DetailMessage;
import com.mivinex.plugin.statistics.message.DeviceInfoMessage;
import com.mivinex.plugin.statistics.message.EventMessage;
import com.mivinex.plugin.statistics.message.ResultInfo;
import com.mivinex.plugin.statistics.message.UploadConfig;
import com.mivinex.plugin.statistics.receiver.PeriodReceiver;
import com.mivinex.plugin.statistics.service.ServiceBinder;
import com.mivinex.plugin.statistics.service.MivinexService;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MivinexAgent{

	/**
	 * Created once in the static initializer; its constructor starts the worker HandlerThread
	 * behind workHandler.
	 */
	private static MivinexAgent instance = null;

	private static String packageName = null;
	private static String imsi = null;
	static PeriodReceiver periodReceiver = null;
	private static String osVersion = null;
	/**
	 * Zero means not yet loaded, so getAppVersionCode asks DeviceUtil again whenever the stored
	 * code is still 0.
	 */
	private static int appVersionCode = 0;
	private static String deviceKey = null;
	static LocationHelper locationHelper = null;

	/**
	 * Application context stored by loadSessionTimeout, which ignores a null context.
	 */
	static Context appContext = null;
	/**
	 * Set true by updateOnlineConfig only after a successful post whose response parsed without an
	 * exception.
	 */
	static boolean configLoaded = false;
	/**
	 * Guards the one-time registration in startAgent; it is set only after the receiver, service
	 * and location setup have run.
	 */
	static boolean initialized = false;
	/**
	 * Written by onPause on the caller's thread; beginSession compares the current time with it to
	 * decide whether the session expired.
	 */
	static long lastPauseTime = 0L;
	static long sessionStartTime = 0L;
	static long sessionEndTime = 0L;
	/**
	 * Timeout in milliseconds, loaded from preferences or online config; a non-positive value is
	 * always replaced by StatisticsConfig.DEFAULT_SESSION_MILLIS.
	 */
	static long sessionTimeout = 0L;
	static long resumeTime = 0L;
	static long pauseTime = 0L;
	/**
	 * Kept as a string; for example, a resume at 1000 and a pause at 6000 give "5000".
	 */
	static String duration = null;
	/**
	 * Digest of the device key plus the current millis, or null when no device key is available.
	 */
	static  String sessionId = null;
	static  String operatorPoi = null;
	private static Handler workHandler = null;

	/**
	 * Cached by the first getPreferences call, so the package name of that first context fixes the
	 * file for the whole process.
	 */
	static SharedPreferences settings = null;
	static LocationListener locationListener = null;

	static  ServiceBinder serviceHelper=null;
	/**
	 * Passed to bindService in startAgent.
	 */
	static ServiceConnection serviceConnection=null;

	private MivinexAgent() {
		
		// The looper thread receives delayed work such as the UpdateInfoRunnable posted by
		// checkUpdate, so that work runs off the caller's thread.
		HandlerThread thread=new HandlerThread("MivinexAgent");
		thread.start();
		workHandler = new Handler(thread.getLooper());
		
	}
	static {

		// Runs when the class is loaded, so the worker thread exists before any static method is
		// used.
		if (instance == null) {
			instance = new MivinexAgent();
		}
		locationListener = new LocationUpdateListener();
		serviceHelper=null;
		serviceConnection=new StatisticsServiceConnection();
	}
	
	/**
	 * Replaces the process-wide default uncaught-exception handler with CrashHandler, after
	 * initialising it with the application context.
	 */
	public static void init(Context context){
		CrashHandler crashHandler = CrashHandler.getInstance();  
		crashHandler.init(context.getApplicationContext());
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);  
	}

	/**
	 * Returns at once; the counts are processed by LocationReportRunnable on TaskExecutor.
	 */
	public static void reportCount(Context context,int startCount,int endCount){
		LocationReportRunnable  command=new LocationReportRunnable(context,startCount,endCount);
		TaskExecutor.execute(command);
	}

	/**
	 * Posts only when DeviceUtil.getNetworkType returns 0 and a network is available; otherwise,
	 * or when the server reports failure, the first DATA record is queued for LogWriter. An
	 * exception thrown by the post itself is printed, and the record is not cached. msg must hold
	 * a DATA array with at least one object, or nothing is stored.
	 */
	public static void sendLog(Context context, LogTypeE logType, String location,
			JSONObject msg) {

		if(DeviceUtil.getNetworkType(context)==0 && AppUtils.isNetworkAvailable(context)){

			try{
				String u=StatisticsConfig.SERVER_URL+location;
				ResultInfo resultInfo= JsonHttpClient.post(u, msg.toString());
				if(!resultInfo.success){
					// 发送失败时写入本地缓存
					try {						
						// Only the first DATA record is cached, without the surrounding message
						// envelope.
						JSONArray data = (JSONArray) msg.get("DATA"); 
						msg=(JSONObject) data.get(0);
						sendLogAsync(logType,msg, context);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			try {						
				JSONArray data = (JSONArray) msg.get("DATA"); 
				msg=(JSONObject) data.get(0);
				sendLogAsync(logType, msg,context);
			} catch (Exception  e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void trackPage(Context context,String eventId){
		EventNameRunnable command = new EventNameRunnable(context,eventId);
		TaskExecutor.execute(command);
	}
	
	/**
	 * @param context
	 * @param eventName
	 * @param duration
	 */
	public static void reportOprDetail(Context context,String eventName,
			long startTime, long duration){
		EventRecordRunnable command=new EventRecordRunnable(context,eventName,startTime,duration);
		TaskExecutor.execute(command);
	}
	
	/**
	 * 键值数据上报(key-value)
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setUserData(Context context,String key,String value){		
		KeyValueRunnable  command=new KeyValueRunnable(context,key,value);
		TaskExecutor.execute(command);
	}

	/**
	 * 事件上报，含标签，事件id
	 * @param context
	 * @param eventId
	 * @param label
	 * @param acc
	 */
	public static void reportEvent(Context context, String eventId,String label, int acc) {
		
		// Unlike the other public report methods, this one builds and posts on the calling thread,
		// so the call blocks for the HTTP request.
		JSONObject msg = buildEventObject(context, label, eventId, acc);
		sendLog(context, LogTypeE.EVENT_INFO,"/statistics/event.json",msg);
	}
	
	/**
	 * 计费
	 * @param context
	 * @param pCode
	 * @param orderId
	 * @param succ
	 */
	public static void reportPayStep(Context context,String pCode,
			String orderId,int succ,String appId,String payCode,long payTime){
		EventDetailRunnable  command=new EventDetailRunnable(context,pCode,orderId,succ,appId,payCode,payTime);
		TaskExecutor.execute(command);
	}
	
	/**
	 * LogWriter runs on TaskExecutor, so the caller does not wait for the cache write.
	 */
	private static void sendLogAsync(LogTypeE logType, JSONObject msg, Context context) {
			LogWriter logWriter=new LogWriter(context, msg, logType);
			TaskExecutor.execute(logWriter);
	}

	/**
	 * act is stored as EID and label as LBL, with TM taken at build time; reportEvent passes label
	 * before eventId to match this order.
	 */
	private static JSONObject buildEventObject(Context context, String label,String act, int acc) {

		JSONArray data = new JSONArray();
		JSONObject msg = new JSONObject();
		try {
			msg.put("IMSI", getImsi(context));
			msg.put("OPOI", DeviceUtil.getOperatorPoi(context));
			msg.put("LBL", label);
			msg.put("EID", act);
			msg.put("TM", System.currentTimeMillis());
			msg.put("ACC", acc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data.put(msg);

		EventMessage message = new EventMessage(context);
		message.setData(data);

		return message.toJson();
	}


	/**
	 * Reads session_millis_time, which defaults to "30000" when unset; the stored value must parse
	 * as a long, then StatisticsStartRunnable is queued.
	 */
	public static void loadSessionTimeout(Context context) {
		
		if (context != null) {
			appContext = context.getApplicationContext();
			String timeout = getPreferences(appContext).getString(
					"session_millis_time", "30000");
			// For example, a stored "0" parses to 0 and is replaced by the default below.
			sessionTimeout =Long.valueOf(timeout);
			if (sessionTimeout <= 0) {
				sessionTimeout = StatisticsConfig.DEFAULT_SESSION_MILLIS;
			}

			StatisticsStartRunnable command = new StatisticsStartRunnable();
			TaskExecutor.execute(command);
		}
	}
	
	public static void endPage(Context context,String endPath) {
		
		PathRunnable  command=new PathRunnable(context,endPath);
		TaskExecutor.execute(command);
	}

	static void sendOprDetail(Context context, String opoi, long startMillis, long durationMillis) {
		JSONObject msg = buildOprDetailObject(context, opoi, startMillis, durationMillis);
		sendLog(context, LogTypeE.OPR_DETAIL_INFO, "/statistics/oprdetail.json", msg);
	}

	/**
	 * Follows the same post-or-cache flow as sendLog, but with the fixed paystep path.
	 */
	static void sendPayStep(Context context,String pCode,
			String orderId,int succ,String appId,String payCode,long payTime) {
		JSONObject msg = buildPayStepObject(context, pCode, orderId, succ, appId, payCode, payTime);
		if(DeviceUtil.getNetworkType(context)==0 && AppUtils.isNetworkAvailable(context)){
			try{
				String u=StatisticsConfig.SERVER_URL+"/statistics/paystep.json";
				ResultInfo resultInfo= JsonHttpClient.post(u, msg.toString());
				if(!resultInfo.success){
					try {
						JSONArray data = (JSONArray) msg.get("DATA");
						sendLogAsync(LogTypeE.INIT_INFO, (JSONObject) data.get(0), context);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			try {
				JSONArray data = (JSONArray) msg.get("DATA");
				sendLogAsync(LogTypeE.INIT_INFO, (JSONObject) data.get(0), context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * An empty key or value writes nothing and returns false; commit writes synchronously and its
	 * result is returned.
	 */
	public static boolean saveSetting(Context context, String key, String value){
		boolean success = false;

		if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
			SharedPreferences.Editor editor = getPreferences(context).edit();
			success = editor.putString(key, value).commit();

		}

		return success;
	}

	/**
	 * SET is derived as start plus duration; for example, start 1000 and duration 250 give SET
	 * 1250. SID is sent as an empty string.
	 */
	static JSONObject buildOprDetailObject(Context context,String opoi,
			 long sessionStartTime,long duration ) {

		JSONArray data = new JSONArray();
		JSONObject msg = new JSONObject();
		// DRT 持续时间, SST 会话开始时间, SET 会话结束时间
		try {
			msg.put("DRT", duration);
			msg.put("IMSI", getImsi(context));
			String sessionID="";
			msg.put("SID", sessionID);
			msg.put("OPOI", opoi);
			msg.put("SST", sessionStartTime);
			msg.put("SET", sessionStartTime+duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data.put(msg);

		DetailMessage message = new DetailMessage(context);
		message.setData(data);

		return message.toJson();
	}
	
	/**
	 * The record is wrapped in CustomMessage with code 3852, whereas buildInitObject uses 3841.
	 */
	static JSONObject buildPayStepObject(Context context,String pCode,
			String orderId,int succ,String appId,String payCode,long payTime) {

		JSONArray data = new JSONArray();
		JSONObject msg = new JSONObject();
		try {
			msg.put("PNAME", pCode);
			msg.put("SUID", orderId);
			msg.put("STEP", succ);
			msg.put("FLOWID", appId);
			
			msg.put("PAY_CID", payCode);
			msg.put("IMEI", DeviceUtil.getImsi(context));
			msg.put("TM", payTime);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.put(msg);

		CustomMessage message = new CustomMessage(context, (short) 3852);
		message.setData(data);

		return message.toJson();
	}

	/**
	 * 子线程启动后台发送文件程序
	 * @param context
	 */
	public static void startUploadThread(Context context){
		// A null context starts nothing; each call starts a new CacheSender, and as a daemon it
		// does not keep the process alive.
		if(context != null){
			CacheSender thread=new CacheSender(context.getApplicationContext());
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * A null filename is passed on; uploadFile never passes a null filename.
	 */
	static void uploadAll(Context context, String logtype) {
		uploadInBackground(context, logtype, null);
	}

	static void uploadFile(Context context, String logtype, String filename) {
		// An empty filename is ignored rather than treated as upload-all.
		if (!TextUtils.isEmpty(filename)) {
			uploadInBackground(context, logtype, filename);
		}
	}
	
	public static void onResume(Context context){
		SessionStartRunnable  command=new SessionStartRunnable(context);
		TaskExecutor.execute(command);
	}
	//后台上传
	static void uploadInBackground(Context context, String logtype,
			String filename) {
		// Each call starts a separate FileUploadThread, which gets the cached device key as its
		// secret; any exception during setup is printed and swallowed.
		try {
			String secret = getDeviceKey(context);
			FileUploadThread uploadThread = new FileUploadThread(context, secret, logtype, filename);
			uploadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Posts on the caller's thread and returns a code. It is -2 with no network or an unparsable
	 * response, and -1 for a failed post, RC other than "0", or an absent, empty or non-numeric
	 * UPT. Otherwise it is the UPT value. For UPT 1, DATA is read into an UploadConfig and
	 * UpdateInfoRunnable is posted to the worker handler after 500 ms; the method still returns 1
	 * if reading DATA throws.
	 */
	static int checkUpdate(final Context context, String clientId) {
		int check_update=-1;
		JSONObject jsonObject = new DeviceInfoMessage(context).toJson();

		if(AppUtils.isNetworkAvailable(context)){
			String u=StatisticsConfig.SERVER_URL+"/statistics/update.json";
			ResultInfo resultInfo= JsonHttpClient.post(u, jsonObject.toString());

			if (resultInfo.success) {						
				try {
					JSONObject resultObj=new JSONObject(resultInfo.message);
					// getString throws when RC is missing, which lands in the outer catch and
					// yields -2.
					if ("0".equals(resultObj.getString("RC"))) {
						// UPT 为 1 时有更新包
						if(resultObj.has("UPT")){
							String temp = resultObj.optString("UPT");
							if(!TextUtils.isEmpty(temp)){
								if(TextUtils.isDigitsOnly(temp)){
									check_update=Integer.valueOf(temp);
									switch(check_update){
									case 0:
										
										break;
									case 1:										
										try {
											JSONObject jsonData=resultObj.getJSONObject("DATA");

											UploadConfig info=new UploadConfig();
											info.url=jsonData.getString("SVN");
											info.appId=jsonData.getString("UUL");
											info.type=jsonData.optInt("FSZ");
											info.name=jsonData.optString("UPTM");
											// Any non-zero IFU counts as enabled.
											info.enabled=jsonData.getInt("IFU")!=0;
											info.token=jsonData.getString("UPD");
											info.channel = clientId;

											UpdateInfoRunnable command=new UpdateInfoRunnable(context,info);
											//执行延时操作
											getHandler().postDelayed(command, 500);

										} catch (JSONException e1) {
											e1.printStackTrace();
										}

										break;
									}
								}else{
									check_update=-1;
								}
							}else{
								check_update=-1;
							}
						}
					} else {
						check_update=-1;
					}

				} catch (JSONException e) {
					check_update=-2;
					e.printStackTrace();
				}
			}else{
				check_update=-1;	
			}
		}else{
			check_update=-2;
		}
		return check_update;
	}

	public static void reportBoot(Context context) {
		StartupRunnable command = new StartupRunnable(context);
		TaskExecutor.execute(command);
	}

	/**
	 * Blocks the caller until UpdateVersionTask completes on TaskExecutor; interruption or a
	 * failed task yields -1.
	 */
	public static int queryStatus(final Context context) {
		int check_update=-1;
		UpdateVersionTask logWriter=new UpdateVersionTask(context);
		FutureTask<Integer> future1 = new FutureTask<Integer>(logWriter);
		// 提交到线程池执行
		TaskExecutor.execute(future1);
		try {
			check_update=future1.get();
		} catch (InterruptedException e1) {
			check_update=-1;
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			check_update=-1;
			e1.printStackTrace();
		}
		return check_update;
	}

	/**
	 * Synchronized lazy creation; the constructor normally has already created the handler, so
	 * this only covers a null field.
	 */
	synchronized static Handler getHandler(){
		if(workHandler==null){
			HandlerThread thread=new HandlerThread("MivinexAgent");
			thread.start();
			workHandler = new Handler(thread.getLooper());
			
		}return workHandler;
	}

	/**
	 * An empty key returns null without touching preferences.
	 */
	static String getSetting(Context context, String key) {
		if(!TextUtils.isEmpty(key)){
			return getPreferences(context).getString(key, null);
		}
			return null;
	}
	


	/**
	 * 获取更新内容，同步等待结果
	 * @param context
	 * @return
	 */
	public static UploadConfig getUpdateInfo(Context context){
		// Blocks until UpdateInfoTask finishes; returns null if interrupted or if the task threw.
		UploadConfig info=null;
		
		UpdateInfoTask  logWriter=new UpdateInfoTask(context);
		FutureTask<UploadConfig> future = new FutureTask<UploadConfig>(logWriter);

		// 提交到线程池执行
		TaskExecutor.execute(future);
		try {
			info=future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	/**
	 * Mode 0 is Context.MODE_PRIVATE; contexts passed after the first call are ignored once
	 * settings is cached.
	 */
	public static synchronized SharedPreferences getPreferences(Context context) {
		if (settings == null) {
			settings = context.getSharedPreferences(
					"mivinex_agent_online_setting_" + getPackageName(context), 0);

		}
		return settings;
	}

	/**
	 * The init report is queued on every call until init_flag equals "true" exactly; reportInit
	 * checks the flag again, ignoring case.
	 */
	static void startAgent(Context context) {
		String initFlag = getSetting(context, "init_flag");
		if (initFlag == null || !initFlag.equals("true")) {
			TaskExecutor.execute(new InitReportRunnable(context));
		}
		if (!initialized) {
			periodReceiver = new PeriodReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.mivinex.plugin.statistics.period");
			context.registerReceiver(periodReceiver, filter);
			// The service is started before binding; a started service keeps running after it is
			// unbound until it is stopped.
			Intent startIntent = new Intent(context.getApplicationContext(), MivinexService.class);
			context.getApplicationContext().startService(startIntent);
			Intent bindIntent = new Intent(context.getApplicationContext(), MivinexService.class);
			context.getApplicationContext().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			getPreferences(context);
			String autoLocation = getSetting(context, "auto_location_open");
			// 未配置时默认开启定位
			if ((autoLocation == null || autoLocation.equals("true")) && locationHelper == null) {
				locationHelper = LocationHelper.getInstance(context);
				locationHelper.requestLocationUpdates(locationListener);
			}
			initialized = true;
		}
	}

	/**
	 * A new session id is made when none exists or the pause lasted longer than sessionTimeout.
	 * With a 30000 timeout and a pause at 100000, resuming at 125000 keeps the id, while resuming
	 * at 140000 makes a new one. Start and resume times are reset on every call either way.
	 */
	static void beginSession(Context context) {
		String poi = null;
		if (TextUtils.isEmpty(poi)) {
			operatorPoi = DeviceUtil.getOperatorPoi(context);
		} else {
			operatorPoi = poi;
		}
		try {
			// 无会话或已超时时生成新的会话ID
			if (sessionId == null || System.currentTimeMillis() - lastPauseTime > sessionTimeout) {
				String newSessionId = null;
				String key = getDeviceKey(context);
				if (key != null) {
					String now = String.valueOf(System.currentTimeMillis());
					newSessionId = DigestUtil.digest(key + now);
				}
				// When the device key is null, sessionId becomes null, so the next beginSession
				// tries again.
				sessionId = newSessionId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sessionStartTime = System.currentTimeMillis();
		resumeTime = System.currentTimeMillis();
	}

	/**
	 * Duration runs from the latest resumeTime, and the record is sent through sendLog on the
	 * calling thread.
	 */
	static void endSession(Context context) {
		sessionEndTime = System.currentTimeMillis();
		pauseTime = System.currentTimeMillis();
		duration = String.valueOf(pauseTime - resumeTime);
		JSONObject msg = buildSessionObject(context);
		sendLog(context, LogTypeE.OPR_DETAIL_INFO, "/statistics/oprdetail.json", msg);
	}

	/**
	 * Sends the stored config version, screen size and app version. On success, it saves CVER and
	 * every non-empty DATA entry into preferences. A session_millis_time entry also updates
	 * sessionTimeout immediately, and the launcher image URLs go to LauncherImageLoader.
	 */
	static void updateOnlineConfig(Context context) {
		String fgUrl = null;
		ConfigMessage message = new ConfigMessage(context);
		WindowManager winMgr = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		winMgr.getDefaultDisplay().getMetrics(metrics);
		JSONObject msg = null;
		try {
			msg = new JSONObject();
			msg.put("IMSI", getImsi(context));
			msg.put("CVER", Long.valueOf(getPreferences(context).getString("config_ver_no", "0")));
			// Resolution is formatted as width x height, for example "1080x1920".
			msg.put("RSL", metrics.widthPixels+"x"+metrics.heightPixels);
			msg.put("AV", DeviceUtil.getAppVersionName(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray data = new JSONArray();
		data.put(msg);
		message.setData(data);
		String body = message.toJson().toString();
		if (AppUtils.isNetworkAvailable(context)) {
			ResultInfo resultInfo = JsonHttpClient.post(StatisticsConfig.SERVER_URL + "/statistics/config.json", body);
			try {
				if (resultInfo.success) {
					JSONObject resultObj = new JSONObject(resultInfo.message);
					// getJSONObject throws when DATA is missing; the catch below then leaves
					// configLoaded false.
					JSONObject config = resultObj.getJSONObject("DATA");
					if (config != null) {
						if (resultObj.has("CVER")) {
							String version = resultObj.getString("CVER");
							if (!TextUtils.isEmpty(version)) {
								getPreferences(context).edit().putString("config_ver_no", version).commit();
							}
						}
						// 逐项保存在线配置
						Iterator<String> keys = config.keys();
						String bgUrl = null;
						while (keys.hasNext()) {
							String key = keys.next();
							String value = config.getString(key);
							if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
								if (key.equals("uninstall_url_key")) {
									value = value.replace("\\/", "/");
								}
								// The assignment inside the condition updates sessionTimeout for
								// any numeric value, and only a non-positive result is replaced by
								// the default. The raw value, for example "0", is still saved
								// below. Non-numeric values leave the timeout unchanged.
								if (key.equals("session_millis_time") && TextUtils.isDigitsOnly(value)
										&& (sessionTimeout = Long.valueOf(value)) <= 0L) {
									sessionTimeout = StatisticsConfig.DEFAULT_SESSION_MILLIS;
								}
								if (key.equals("launcher_bg_url")) {
									bgUrl = value;
								} else if (key.equals("launcher_fg_url")) {
									fgUrl = value;
								}
								// Each key is committed separately, so an exception on a later key
								// keeps the earlier ones.
								getPreferences(context).edit().putString(key, value).commit();
							}
						}
						// Either URL may still be null when the server did not send that key.
						LauncherImageLoader loader = LauncherImageLoader.getInstance();
						if (loader != null) {
							loader.load(fgUrl);
							loader.load(bgUrl);
						}
					}
					configLoaded = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Skipped once init_flag is "true" in any case. Unlike sendLog, posting needs only
	 * isNetworkAvailable, and a failed or skipped post caches the first DATA record.
	 */
	static void reportInit(Context context) {
		if (!"true".equalsIgnoreCase(getSetting(context, "init_flag"))) {
			JSONObject msg = buildInitObject(context);
			if (AppUtils.isNetworkAvailable(context)) {
				try {
					String u = StatisticsConfig.SERVER_URL + "/statistics/init.json";
					if (!JsonHttpClient.post(u, msg.toString()).success) {
						try {
							JSONArray data = (JSONArray) msg.get("DATA");
							sendLogAsync(LogTypeE.INIT_INFO, (JSONObject) data.get(0), context);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONArray data = (JSONArray) msg.get("DATA");
					sendLogAsync(LogTypeE.INIT_INFO, (JSONObject) data.get(0), context);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * lastPauseTime is recorded synchronously before the end runnable is queued, so an immediate
	 * onResume already sees it.
	 */
	public static void onPause(Context context) {
		lastPauseTime = System.currentTimeMillis();
		SessionEndRunnable command = new SessionEndRunnable(context);
		TaskExecutor.execute(command);
	}

	/**
	 * Reads the statics set by beginSession and endSession; DRT here is the duration string, not a
	 * long.
	 */
	static JSONObject buildSessionObject(Context context) {

		JSONArray data = new JSONArray();
		JSONObject msg = new JSONObject();
		// DRT 持续时间, SID 会话ID, SST 会话开始时间, SET 会话结束时间
		try {
			msg.put("DRT", duration);
			msg.put("IMSI", getImsi(context));
			msg.put("SID", sessionId);
			msg.put("OPOI", operatorPoi);
			msg.put("SST", sessionStartTime);
			msg.put("SET", sessionEndTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data.put(msg);

		DetailMessage message = new DetailMessage(context);
		message.setData(data);

		return message.toJson();
	}
	
	
	
	/**
	 * getDeviceId throws SecurityException without the phone-state permission. That exception is
	 * caught below, and every field after the failing one is left out of the record.
	 */
	static JSONObject buildInitObject(Context context) {


		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		WindowManager winMgr = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		winMgr.getDefaultDisplay().getMetrics(metrics);

		JSONArray data = new JSONArray();
		JSONObject msg = new JSONObject();
		try {
			msg.put("CT", 0);
			msg.put("OSV", getOsVersion(context));
			msg.put("LANG", Locale.getDefault().getLanguage());
			// A null device id is sent as an empty string.
			msg.put("DID", tm.getDeviceId()==null?"":tm.getDeviceId());
			String clientId;
			if (context == null) {
				clientId = null;
			} else {
				// 渠道号优先取已保存的值
				SharedPreferences preferences = context.getSharedPreferences(
						"mivinex_agent_online_setting_" + DeviceUtil.getPackageName(context), 0);
				clientId = preferences.getString("channel_id_key", null);
				if (TextUtils.isEmpty(clientId)) {
					clientId = DeviceUtil.getChannelId(context);
					preferences.edit().putString("channel_id_key", clientId).commit();
				}
			}

			msg.put("CID",clientId);
			msg.put("RSL", metrics.widthPixels+"x"+metrics.heightPixels);
			msg.put("PT",tm.getPhoneType());
			msg.put("IMSI", getImsi(context));
			// Manufacturer and product are joined with no separator.
			msg.put("DEVN",Build.MANUFACTURER+Build.PRODUCT);
			msg.put("UDEVN",Build.MODEL);
			msg.put("AV", DeviceUtil.getAppVersionName(context));
			msg.put("AVC", getAppVersionCode(context));
			msg.put("CTY", Locale.getDefault().getCountry());
			msg.put("PKG", getPackageName(context));
			msg.put("TM", System.currentTimeMillis());
			msg.put("SDKV", StatisticsConfig.SDK_VERSION);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		data.put(msg);

		CustomMessage message = new CustomMessage(context, (short) 3841);
		message.setData(data);

		return message.toJson();
	}
	
	/**
	 * The package name is cached for the process on first use.
	 */
	private static synchronized String getPackageName(Context context) {
		if (packageName == null) {
			packageName = DeviceUtil.getPackageName(context);
		}
		return packageName;
	}

	private static synchronized int getAppVersionCode(Context context) {
		if(appVersionCode==0)
		{
			appVersionCode = DeviceUtil.getAppVersionCode(context);
		}
		return appVersionCode;
	}
	
	private static synchronized String getOsVersion(Context context) {
		if (osVersion == null) {
			osVersion = DeviceUtil.getOsVersion(context);
		}
		return osVersion;
	}
	
	/**
	 * A null result is not cached, so DeviceUtil is asked again on the next call.
	 */
	static synchronized String getImsi(Context context) {
		if (imsi == null) {
			imsi = DeviceUtil.getImsi(context);
			
		}
		return imsi;
	}
	
	/**
	 * The cached key feeds the session id digest and the upload secret; a null key is retried on
	 * each call.
	 */
	static synchronized String getDeviceKey(Context context) {
		if (deviceKey == null) {
			deviceKey = DeviceUtil.getDeviceKey(context);
			
		}
		return deviceKey;
	}
}
