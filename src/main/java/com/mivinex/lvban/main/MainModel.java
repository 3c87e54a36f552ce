/*
 * Process-wide singleton that links the screens to the background LvbanService. It binds the
 * service through MainServiceConnection and registers itself as the service's result and notify
 * callback. It then routes each reply to the ConnectionCallback that sendPacket stored for that
 * request. Service calls are guarded by isBound, which the connection sets, so they do nothing
 * until binding completes. It also caches the logged-in Account and SNS info and loads users and
 * plans through their managers with a remote refresh. It keeps the current home and main
 * activities, so registering a new one finishes the old one.
 */
package com.mivinex.lvban.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.auth.AuthManager;
import com.mivinex.lvban.auth.SNSInfo;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.client.TcptClient;
import com.mivinex.lvban.common.tcpt.net.ChatUpdateListener;
import com.mivinex.lvban.common.tcpt.net.ConnectionCallback;
import com.mivinex.lvban.common.tcpt.net.ServerConfig;
import com.mivinex.lvban.common.tcpt.net.object.ExceptionMessage;
import com.mivinex.lvban.common.tcpt.net.object.NotifyMessage;
import com.mivinex.lvban.common.tcpt.net.object.ResponseMessage;
import com.mivinex.lvban.common.tcpt.packet.PacketData;
import com.mivinex.lvban.common.widget.WebActivity;
import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.lvban.module.match.MatchManager;
import com.mivinex.lvban.module.plan.PlanInfo;
import com.mivinex.lvban.module.plan.PlanManager;
import com.mivinex.lvban.module.userinfo.UserInfo;
import com.mivinex.lvban.module.userinfo.UserInfoManager;
import com.mivinex.lvban.service.LocalBinder;
import com.mivinex.lvban.service.LvbanService;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public final class MainModel implements ConnectionCallback, ChatUpdateListener {
	
	/**
	 * Created lazily on the first sendPacket call and reused after that.
	 */
	private TcptClient sender;
    /**
     * Binder of the bound service, written by MainServiceConnection; it is null whenever isBound
     * is false.
     */
    LocalBinder service;
    private CallbackRegistry callbackRegistry;
    private Account account;
    private SNSInfo snsInfo;
    private PlanInfo currentPlan;
    private Context appContext;
    /**
     * While true, consumePendingPlan hands out currentPlan once and clears the flag; logout also
     * resets it.
     */
    private boolean planPending;
    /**
     * Receives notifies 262, 261 and 515 first; secondaryListener gets them only when this one is
     * set.
     */
    private ChatUpdateListener packetListener;
    private ChatUpdateListener secondaryListener;
    private HomeActivity homeActivity ;
    private MainActivity mainActivity;
    private ServiceConnection serviceConnection;
    /**
     * Package-private so that MainServiceConnection can set it; every use of service in this class
     * is guarded by it.
     */
    boolean isBound;
	
	private static MainModel instance;

	
	/**
	 * Keeps only the application context so the singleton never holds an Activity; one service
	 * connection is built here and reused by every bind attempt.
	 */
	private MainModel(Context context) {
		isBound = false;
		service = null;
		account = null;
		snsInfo = null;
		currentPlan = null;
		packetListener = null;
		secondaryListener = null;
		planPending = false;
		homeActivity = null;
		mainActivity = null;
		serviceConnection = new MainServiceConnection(this);
		appContext = context.getApplicationContext();
		callbackRegistry = new CallbackRegistry();
	}

	/**
	 * 获取单例对象.
	 * @param context
	 * @return
	 */
	public synchronized static MainModel getInstance(Context context) {
		// Synchronized so that two threads cannot create two instances; the context passed on
		// later calls is ignored.
		if (instance == null) {
			instance = new MainModel(context);
		}
		return instance;
	}
	
	/**
	 * 启动主页.
	 * @param activity
	 */
	public static void startMainActivity(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity forward and finishes the activities above it,
		// and the calling activity is finished too.
		activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		activity.finish();
	}

	/**
	 * 打开网页.
	 * @param activity
	 * @param url 网页地址
	 * @param feedback 是否为反馈页
	 */
	public void openWebPage(Activity activity, String url, boolean feedback) {
		// The intent is built from the application context but started from the caller's activity,
		// so the page opens in that activity's task.
		Intent intent = new Intent(appContext, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("feedback", feedback);
		activity.startActivity(intent);
	}

	/**
	 * 获取当前用户信息.
	 * @return
	 */
	public Account getCurrentAccount() {
		// Loaded from AuthManager on first use and cached until logout clears it.
		if (account == null) {
			account = AuthManager.getInstance(appContext).loadAccount();
		}
		return account;
	}
	
	/**
	 * 获取社交账号信息.
	 * @return
	 */
    public SNSInfo getSnsInfo() {
		return snsInfo;
	}
    
    /**
     * 设置自动刷新匹配
     * @param enabled 设置是否可用
     */
	public void setMatchEnabled(boolean enabled) {
		MatchManager.getInstance(appContext).setRefreshing(enabled);
	}
	
	/**
	 * 设置手机号并返回用户信息.
	 * @param phone
	 * @return
	 */
	public Account getAccountByPhone(String phone) {
		if (account == null) {
			account = AuthManager.getInstance(appContext).loadAccount();
		}
		// Writes the phone onto the cached Account object itself, so later getCurrentAccount calls
		// see the new value.
		account.phone = phone;
		return account;
	}
	
	/**
	 * 根据计划Id获取计划详情
	 * @param myRoom
	 * @return
	 */
	public PlanInfo getPlanById(long myRoom) {
		return PlanManager.getInstance(appContext).loadPlan(myRoom);
	}
	
	/**
	 * 获取本地的用户信息
	 * @return
	 */
	public UserInfo getSelfUserInfo() {
		return UserInfoManager.getInstance(appContext).getCurrentUser();
	}
	
	/**
	 * 已绑定服务时把两个参数交给服务.
	 * @param first
	 * @param second
	 */
	public void sendParams(String first, String second) {
		// Before the service is bound the values are dropped, not queued.
		if (isBound) {
			service.updateAccount(first, second);
		}
	}
	
	/**
	 * 加载用户信息, 获取失败时返回本地记录.
	 * @param id
	 * @return
	 */
	public UserInfo loadUserInfo(long id) throws ClientProtocolException, IOException, IllegalAccessException {
		UserInfoManager userInfoManager = UserInfoManager
				.getInstance(this.appContext);
		UserInfo cachedUser = userInfoManager.getUser(id);
		// The cached user's profile version is passed to fetchUser, or 0 when there is no local record.
		int profileVersion = 0;
		if (cachedUser != null)
			profileVersion = cachedUser.profileVersion;
		// A non-null fetch result replaces the local record. On a null result the cached user,
		// which may also be null, is returned. Example: a cached profileVersion of 3 is sent, and
		// a null reply gives back that version-3 record.
		UserInfo freshUser = userInfoManager.fetchUser(id, profileVersion);
		if (freshUser != null)
			userInfoManager.saveUser(freshUser);
		else
			freshUser = cachedUser;
		return freshUser;
	}
	
	/**
	 * Shared by all threads through the lock on nextSequence.
	 */
	private static long lastSequence = 0L;

	/** The time in ms, above the last one given: packets sent within one ms keep their own replies. */
	private static synchronized long nextSequence() {
		// Example: last 1000 and clock 1000 gives 1001; last 1000 and clock 1005 gives 1005.
		lastSequence = Math.max(System.currentTimeMillis(), lastSequence + 1);
		return lastSequence;
	}

	/**
	 * 发送消息
	 * @param packet 数据包
	 * @param listener 回调结果
	 * @return
	 */
	public long sendPacket(PacketData packet, ConnectionCallback listener) {
		// Stays 0 when packet is null, and then nothing is sent or registered.
		long timestamp = 0L;
		if (sender == null)
			sender = new TcptClient();
		if (packet != null) {
			// Binding is asynchronous, so on the first call registerServiceListeners usually finds
			// isBound false and does nothing. MainServiceConnection registers the listeners once
			// binding completes.
			bindLvbanService();
			registerServiceListeners();
			com.mivinex.lvban.common.logging.Logger.debug("MainModel", "-------->send:"
					+ packet.toJsonObject().toString());
			// The callback is keyed by the timestamp that send returns; onResult and onException
			// look it up by the timestamp on the reply. A null listener is not stored. It is stored
			// before the send, which may fail at once on a pool thread.
			if (packet.getSequence() <= 0)
				packet.setSequence(nextSequence());
			callbackRegistry.putCallback(packet.getSequence(), listener);
			timestamp = sender.send(packet);
		}
		return timestamp;
	}
	
	/**
	 * 保存计划信息.
	 * 
	 * @param plan
	 */
	public void savePlan(PlanInfo plan) {
		PlanManager.getInstance(appContext).savePlan(plan);
		// Saving any plan also turns off automatic match refreshing.
		setMatchEnabled(false);
	}
	
	/**
	 * 加载计划信息
	 * @return
	 */
	public PlanInfo loadPlan(long id) throws ClientProtocolException, IOException, IllegalAccessException {
		PlanManager pm = PlanManager.getInstance(appContext);
		PlanInfo currentPlan = pm.loadPlan(id);
		int version = 0;
		if(currentPlan !=null ){
			version=currentPlan.version;
		}
		RemoteApi remoteApi = RemoteApi.getInstance();
		// The local plan's version is sent to getJourney. A non-null remote plan is saved and
		// returned. A null result overwrites the local variable, so null is returned even when a
		// local plan exists.
		if ((currentPlan = remoteApi.getJourney(id,version)) != null) {
			savePlan(currentPlan);
		}
		return currentPlan;
	}
	
	/**
	 * 注销当前用户.
	 * @param id
	 */
	public void logout(long id) {
		com.mivinex.lvban.common.logging.Logger.logDebug("MainModel", "logout start userId:"
				+ id);
		if (isBound) {
			// Reconnecting is switched off in the service before its TCP connection is closed.
			service.setConnectionEnabled(false);
			service.closeTcpConnection();
		}
		
		// The service's sid is passed only while bound; otherwise AuthManager receives null.
		AuthManager.getInstance(appContext).logout(id, isBound ? service.getSid() : null);
		
		// Cached session state is cleared after the server logout, so the next getCurrentAccount
		// reloads from AuthManager.
		account = null;
		snsInfo =null;
		currentPlan = null;
		planPending = false;
		com.mivinex.lvban.common.logging.Logger.logDebug("MainModel",
				"logout end closeConnect finish");
	}
	
	/**
	 * 显示警告框.
	 */
	public void showAlert() {
		Intent intent = new Intent(appContext, AlertActivity.class);
		// NEW_TASK is required because the activity is started from the application context and
		// not from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}
	
	/**
	 * 用户认证判断.
	 * @return
	 */
	public final int authStart() {
		
        AuthManager manager = AuthManager.getInstance(appContext);
        
        int state = manager.checkLogin();
        
        // On state 0 the manager's account is cached and the service listeners are registered. Any
        // other state turns the service connection off. In both cases the state is returned
        // unchanged.
        if(state == 0){
        	
        	saveLoginInfo(manager.account,null,null);
        	
        	registerServiceListeners();
        	
        }else{
        	
        	setConnectionEnabled(false);
        	
        }
        Logger.logDebug("MainModel", (new StringBuilder("authStart ret:")).append(state).toString());
        return state;
	}
	
	/**
	 * 根据用户纪录返回客户端用户等级.
	 * @return
	 */
	public synchronized int getUserLevel() {
		// The level is the local user record's profileVersion. It stays 0 when no account is
		// cached or no local record exists. A missing record triggers loadUserInfo, whose errors
		// are only printed.
		int level = 0;
		UserInfoManager userInfoManager = UserInfoManager
				.getInstance(this.appContext);
		if (account != null) {
			UserInfo userInfo = userInfoManager.getUser(account.userId);
			if (userInfo == null) {
				try {
					this.loadUserInfo(account.userId);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			if (userInfo != null)
				level = userInfo.profileVersion;
		}
		return level;
	}
	
	/**
	 * 完成并销毁homeActivity
	 */
	public void finishHomeActivity() {
		if (this.homeActivity != null) {
			com.mivinex.lvban.common.logging.Logger.debug("MainModel",
					"finishHomeActivity:" + this.homeActivity.toString());
			// The activity is finished before the reference is dropped, so at most one
			// HomeActivity is ever tracked.
			this.homeActivity.finish();
			this.homeActivity = null;
		}
	}
	
	/**
	 * 完成并销毁MainActivity
	 */
	public void finishMainActivity() {
		if (this.mainActivity != null) {
			this.mainActivity.finish();
			this.mainActivity = null;
		}
	}
	
	/**
	 * 启动HomeActivity
	 * @param activity
	 */
	public void startHomeActivity(Activity activity) {
		Intent homeIntent = new Intent(appContext, HomeActivity.class);
		// CLEAR_TASK together with NEW_TASK replaces the whole task with HomeActivity; after that
		// every notification of the app is cancelled.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(homeIntent);
		activity.finish();
		((NotificationManager) appContext
				.getSystemService(appContext.NOTIFICATION_SERVICE))
				.cancelAll();
	}
	
    /**
     * 保存登陆状态.
     * @param account
     * @param snsInfo
     * @param user
     */
    public void saveLoginInfo(Account account,SNSInfo snsInfo,UserInfo user) {
    	// Null arguments leave the cached values in place, so a caller can update one piece at a
    	// time.
    	if (account != null)
			this.account = account;
		if (snsInfo != null)
			this.snsInfo = snsInfo;
		if (user != null) {
			UserInfoManager.getInstance(appContext).saveUser(user);
		}
    }
    
    /**
     * 是否允许连接服务器
     * @param enabled
     */
	public void setConnectionEnabled(boolean enabled) {
		if (isBound)
			service.setConnectionEnabled(enabled);
	}
	
    /**
     * 设置次级Callback.
     * @param callback
     */
	public void setSecondaryListener(ChatUpdateListener callback) {
		secondaryListener = callback;
	}
	
	/**
	 * 设置主Callback.
	 * @param l
	 */
	public void setPacketListener(ChatUpdateListener l) {
		packetListener = l;
	}
	
	/**
	 * 设置homeActivity
	 * @param activity
	 */
	public void setHomeActivity(HomeActivity activity) {
		// The activity must not be null, because its toString is logged below. Any HomeActivity
		// tracked before is finished first.
		finishHomeActivity();
		this.homeActivity = activity;
		com.mivinex.lvban.common.logging.Logger.debug("MainModel",
				"setHomeActivity:" + this.homeActivity.toString());
	}
	
	/**
	 * 设置MainActivity
	 * @param activity
	 */
	public void setMainActivity(MainActivity activity) {
		finishMainActivity();
		this.mainActivity = activity;
	}
	
	/**
	 * 获取计划
	 * @return
	 */
	public PlanInfo consumePendingPlan() {
		// Returns the plan at most once per setting of the flag; later calls get null.
		if (planPending) {
			planPending = false;
			return currentPlan;
		}
		return null;
	}

    /**
      * 绑定服务.
     */
    public final void bindLvbanService() {
        Logger.logDebug("MainModel", (new StringBuilder("bindService isBind:")).append(isBound).toString());
        // Skipped while bound. BIND_AUTO_CREATE starts the service if needed, and
        // MainServiceConnection reports when binding completes.
        if(!isBound) {
            Intent intent = new Intent(appContext, LvbanService.class);
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 发起注册服务请求.
     */
    public final void registerServiceListeners() {
        if(isBound) {
            // Makes this model both the static result callback and the notify listener of
            // LocalBinder, then enables the connection.
            LocalBinder.setCallback(this);
            LocalBinder.setNotify(this);
            service.setConnectionEnabled(true);
        }
    }
    
    public final boolean isServiceReady() {
        // Returns false while the service is not bound.
        return isBound ? service.checkReLogin() : false;
    }

    public final void setServiceFlag(boolean enabled) {
        if (isBound) {
            LocalBinder.setChatActiveTag(enabled);
        }
    }

    public final void setupConnect(ServerConfig config, Account account, SNSInfo snsInfo) {
        Logger.logDebug("MainModel", (new StringBuilder("setupConnect mIsBind:")).append(isBound).append(",config:").append(config != null ? config.toString() : "").toString());
        // Needs a bound service and a non-null config. This model receives both the results and
        // the notifications of the new connection.
        if (isBound && config != null) {
            service.initTcpConnection(config, this, this);
            service.saveAccount(account, snsInfo);
        }
    }


    public final void setServiceActive(boolean active) {
        if (isBound)
            service.setMessagePush(active);
    }

    @Override
    public final void onException(ExceptionMessage exception) {
        Logger.logDebug("MainModel", (new StringBuilder("<--------onException:")).append(exception.toString()).toString());
        long timestamp = exception.getTimestamp();
        // The reply's timestamp is the registry key. The callback is removed after it runs, so a
        // request is answered only once, and replies with no stored callback are dropped.
        ConnectionCallback callback = callbackRegistry.getCallback(timestamp);
        if(callback != null) {
            callback.onException(exception);
            callbackRegistry.removeCallback(timestamp);
        }
    }

    @Override
    public final void onNotify(NotifyMessage notify) {
        Logger.logDebug("MainModel", (new StringBuilder("<--------onNotify:")).append(notify.toString()).toString());
        // 1546 shows the alert, and 262, 261 and 515 go to the chat listeners, or to ChatModel
        // when no packet listener is set; other ids are only logged.
        if(notify.getFid() == 1546) {
            showAlert();
            
        } else if ((notify.getFid() == 262)
				|| (notify.getFid() == 261)
				|| (notify.getFid() == 515)) {
			if (packetListener != null) {
				packetListener.onNotify(notify);
				if (secondaryListener != null) {
					secondaryListener.onNotify(notify);
				}
			} else
				ChatModel.handleServiceNotify(notify, appContext);
		}
	}

	@Override
	public final void onResult(ResponseMessage result) {
		Logger.logDebug("MainModel", "<--------onResult:" + result.toString());
		long timestamp = result.getTimestamp();
		// Looked up and removed as in onException, so once a result or an exception has reached
		// the callback, a later reply with that timestamp finds nothing.
		ConnectionCallback callback = callbackRegistry.getCallback(timestamp);
		if (callback != null) {
			callback.onResult(result);
			callbackRegistry.removeCallback(timestamp);
		}
	}

}
