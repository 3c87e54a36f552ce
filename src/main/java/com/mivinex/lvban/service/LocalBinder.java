/*
 * Exposes the service's connection controls to bound clients by saving account, session and push
 * settings into the "profile_config" preferences and by starting, restarting or closing the
 * TravelerClient connection through its static flags and singleton. Each method opens those
 * preferences on the shared service only when the field is still null. initTcpConnection writes
 * the host, port and sid that the service's loadConfig later reads back. setConnectionEnabled and
 * setMessagePush share a push key built from the saved account's userId, so the key names a
 * particular user only after an account has been saved.
 */
package com.mivinex.lvban.service;

import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;

import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.auth.SNSInfo;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.ChatUpdateListener;
import com.mivinex.lvban.common.tcpt.net.ConnectionCallback;
import com.mivinex.lvban.common.tcpt.net.ServerConfig;
import com.mivinex.lvban.common.tcpt.net.TravelerClient;
import com.mivinex.lvban.common.tcpt.util.SerialUtil;

/**
 * 绑定本地服务
 */
public final class LocalBinder extends Binder {
	
	/**
	 * Owning service; the methods below read and replace its preferences and tcpConfig fields
	 * directly.
	 */
	final LvbanService service;
	
	public LocalBinder(LvbanService service) {
		this.service = service;
	}

	/**
	 * 注册一个回调接口
	 */
	public static void setCallback(ConnectionCallback callback) {
		Logger.verbose("NET", "LvbanService-setCallback, callback : " + callback);
		// A null callback leaves the previously registered listener in place rather than clearing
		// it.
		if(callback != null)
			TravelerClient.sPacketListener = callback;
	}
	
	/**
	 * 注册一个更新消息的接口
	 */
	public static void setNotify(ChatUpdateListener notify) {
		Logger.verbose("NET", "LvbanService-setNotify, notify : " + notify);
		// As with setCallback, null keeps the earlier listener.
		if(notify != null)
			TravelerClient.sChatListener = notify;
	}
	
	/**
	 * 设置当前是否处在聊天界面的标志
	 */
	public static void setChatActiveTag(boolean isActive) {
		Logger.verbose("NET", "LvbanService-setChatActiveTag, isActive : " + isActive);
		// Only the shared static flag changes; nothing is stored in preferences.
		TravelerClient.sChatActive = isActive;
	}
	
	/**
	 * 设置是否活跃的标志
	 * 
	 * @param isActive 若真则开启tcp连接
	 */
	public final void setConnectionEnabled(boolean isActive){
		Logger.verbose("NET", "LvbanService-setActiveTag, isActive : " + isActive);
		TravelerClient.sInterfaceActive = isActive;
		if(service.preferences == null) {
			service.preferences = service.getSharedPreferences("profile_config", Context.MODE_PRIVATE);
		}
		
		if(service.preferences == null) {
			service.preferences = service.getSharedPreferences("profile_config", Context.MODE_PRIVATE);
		}
		
		// The push setting is stored per user. With no saved account, or one that deserializes to
		// null, userId stays -1 and the key becomes "-1message_push"; for userId 42 it is
		// "42message_push". A missing key counts as push open.
		String profile = service.preferences.getString("account", null);
		long userId = -1;
		if(!TextUtils.isEmpty(profile)) {
			Account mAccount = (Account) SerialUtil.deserialize(profile);
			if(mAccount != null) {
				userId = mAccount.userId;
			}
		}
		boolean isPushOpen = service.preferences.getBoolean(userId 
				+ "message_push", true);
		
		Logger.verbose("NET", "LvbanService-setActiveTag, pushOpen : " + isPushOpen);
		
		// When push is open (the default), this method only sets the flags and requests a restart;
		// it starts or closes the connection itself only when push has been turned off.
		if(isActive) {
			TravelerClient.sReconnectNow.set(true);
			TravelerClient.getInstance().notifyRestart();
			if(!isPushOpen) {
				service.loadConfig();
				// Starts only when the stored host and sid are non-empty and the port is positive,
				// the same test onCreate uses; with nothing saved, loadConfig yields an empty host
				// and port 0, so the start is skipped.
				if(service.tcpConfig != null && !TextUtils.isEmpty(service.tcpConfig.getHost())
						&& !TextUtils.isEmpty(service.tcpConfig.getSid())
						&& service.tcpConfig.getPort() > 0) {
					Logger.verbose("NET", "LvbanService-setActiveTag, initializtion.");
					TravelerClient.start(service.getApplicationContext(), service.tcpConfig,
							null, null);
				}
			}
		}else {
			if(!isPushOpen) {
				Logger.verbose("NET", "LvbanService-setActiveTag, closeConnection.");
				// These are the same arguments closeTcpConnection passes.
				TravelerClient.getInstance().closeConnection(0, false);
			}
		}
	}
	
	/**
	 * 清除本地保存的连接信息并关闭连接
	 * 
	 * @see TravelerClient#closeConnection(int, boolean)
	 */
	public final boolean closeTcpConnection() {
		Logger.verbose("NET", "LvbanService-LocalBinder-closeTcpConnection.");
		boolean closeComplete = false;
		try {
			// Stored account and connection details are cleared before closing, so a later
			// onCreate finds no host or sid and does not reconnect; any exception is printed and
			// the method returns false.
			service.clearProfile();
			closeComplete = TravelerClient.getInstance().closeConnection(0, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return closeComplete;
	}
	
	/**
	 * 将账号信息保存到本地
	 * 
	 * @see Account {@link SNSInfo}
	 */
	public final boolean saveAccount(Account account, SNSInfo sns){
		String accountStr = null;
		String snsStr = null;
		
		// A null account rejects the call without touching preferences; a null sns only skips the
		// sns_info entry and still returns true.
		if(account == null)
			return false;
		
		if(account != null)
			accountStr = SerialUtil.serialize(account);
		if(sns != null)
			snsStr = SerialUtil.serialize(sns);
		
		if(service.preferences == null) {
			service.preferences = service.getSharedPreferences("profile_config",
					Context.MODE_PRIVATE);
		}
		
		// Each value is committed synchronously in its own edit; a serialization that yields an
		// empty string is not written.
		if(!TextUtils.isEmpty(accountStr)) 
			service.preferences.edit().putString("account", accountStr).commit();
		if(!TextUtils.isEmpty(snsStr))
			service.preferences.edit().putString("sns_info", snsStr).commit();
		
		return true;
	}
	
	/**
	 * 初始化TCP连接,保存Tcp连接所需的信息
	 * 
	 * @param config  连接所需的主机地址、端口号和session id
	 * @return 启动连接出错时返回false,否则返回true
	 */
	public final boolean initTcpConnection(ServerConfig config,
			ConnectionCallback callback, ChatUpdateListener notify){
		Logger.verbose("NET", "LvbanService-LocalBinder-initTcpConnection.");
		boolean success = true;
		
		// A running connection is torn down first, which through clearProfile also removes the
		// saved account and sns_info; the thread then waits 500 ms before the new start.
		if(TravelerClient.sStarted.get()) {
			closeTcpConnection();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		try {
			service.tcpConfig = config;
			if(service.preferences == null) {
				service.preferences = service.getSharedPreferences("profile_config",
						Context.MODE_PRIVATE);
			}
			
			// Persisting host, port and sid lets onCreate and loadConfig rebuild the same config
			// after the service is recreated; re_login is reset to false, which checkReLogin then
			// reports. A null config throws here and the method returns false.
			service.preferences.edit()
				.putString("host", service.tcpConfig.getHost())
				.putInt("port", service.tcpConfig.getPort())
				.putString("sid", service.tcpConfig.getSid())
				.putBoolean("re_login", false)
				.commit();
			
			TravelerClient.start(service.getApplicationContext(),service.tcpConfig, callback, notify);
		}catch (Exception e) {
			e.printStackTrace();
			success = false;
			Logger.warn("NET", "LvbanService-LocalBinder-initTcpConnection Start tcp connection error.");
		}
		
		return success;
	}
	
	/**
	 * 更新本地账号信息
	 */
	public final boolean updateAccount(String account, String password){
		boolean success = false;
		// Returns false with no change when either value is empty; otherwise it returns true even
		// if no account was saved or rewriting it failed.
		if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
			success = true;
		}else{
			return success;
		}
		
		if(service.preferences == null) {
			service.preferences = service.getSharedPreferences("profile_config",
					Context.MODE_PRIVATE);
		}
		
		String account_obj = service.preferences.getString("account", null);
		if(!TextUtils.isEmpty(account_obj)) {
			String obj = null;
			try {
				// Only the account and password fields of the stored object are replaced; userId
				// is kept, so the per-user push key stays the same.
				Account info = (Account) SerialUtil.deserialize(account_obj);
				if(info != null) {
					info.account = account;
					info.password = password;
					obj = SerialUtil.serialize(info);
					if(!TextUtils.isEmpty(obj)) {
						if(service.preferences == null) {
							service.preferences = service.getSharedPreferences("profile_config",
									Context.MODE_PRIVATE);
						}
						
						if(!TextUtils.isEmpty(obj))
							service.preferences.edit().putString("account", obj).commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	/**
	 * 获取当前seesion id
	 */
	public final String getSid() {
		// Falls back to the preferences when no config is held; with nothing saved, the sid comes
		// back as an empty string.
		if(service.tcpConfig == null)
			service.loadConfig();
		return service.tcpConfig.getSid();
	}
	
	/**
	 * 设定消息推送标志位
	 * @param pushOpen 打开或者关闭消息推送
	 */
	public final void setMessagePush(boolean pushOpen) {
		if(service.preferences == null) {
			service.preferences = service.getSharedPreferences("profile_config",
					Context.MODE_PRIVATE);
		}
		
		if(service.preferences == null) {
			service.preferences = service.getSharedPreferences("profile_config",
					Context.MODE_PRIVATE);
		}
		
		String profile = service.preferences.getString("account", null);
		long userId = -1;
		if(!TextUtils.isEmpty(profile)) {
			Account mAccount = (Account) SerialUtil.deserialize(profile);
			if(mAccount != null) {
				userId = mAccount.userId;
			}
		}
		
		// Written under the same per-user key that setConnectionEnabled reads, so it applies to the
		// account saved at the time.
		service.preferences.edit().putBoolean(userId 
				+ "message_push", pushOpen).commit();
		
	}
	
	/**
	 * 查询本地保存的重新登录标志
	 */
	public final boolean checkReLogin() {
		if(service.preferences == null) {
			service.preferences = service.getSharedPreferences("profile_config",
					Context.MODE_PRIVATE);
		}
		// Defaults to false when the key was never written.
		boolean ret = service.preferences.getBoolean("re_login", false);
		Logger.verbose("NET", "LvbanService-LocalBinder-checkReLogin, isReLogin : " + ret);
		return ret;
	}
}
