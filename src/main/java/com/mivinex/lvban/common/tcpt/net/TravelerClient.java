/*
 * Process-wide client that runs the TCP connection lifecycle through static state and one lazy
 * singleton. start stores the context, config and listeners, turns auto_reconnect on and runs
 * portal on the pool; portal builds a fresh connector, receiver, listener and codec and hands them
 * to NettyConnector, setting sStarted only when the connector reports connected. restart keeps one
 * ReconnectThread calling portal while reconnection is allowed, and closeConnection, reconnect and
 * autoLogin tear the connection down and rebuild it. The profile_config preferences carry
 * auto_reconnect and re_login between these calls.
 */
package com.mivinex.lvban.common.tcpt.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.auth.SNSInfo;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.exception.NetworkException;
import com.mivinex.lvban.common.tcpt.net.object.NotifyMessage;
import com.mivinex.lvban.common.tcpt.net.protocol.MessageDecoder;
import com.mivinex.lvban.common.tcpt.net.protocol.MessageEncoder;
import com.mivinex.lvban.common.tcpt.util.SerialUtil;
import com.mivinex.lvban.common.tcpt.util.TaskExecutor;
import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.lvban.service.LvbanService;
import com.mivinex.plugin.statistics.common.DeviceUtil;
import com.mivinex.lvban.AppUtils;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.ClientProtocolException;

/**
 * 
 * TODO 通信客户端
 */
public final class TravelerClient {

    /**
     * Set by each send and cleared by ReconnectThread or release; when true, the next reconnect
     * round runs without back-off.
     */
    public static AtomicBoolean sReconnectNow = new AtomicBoolean(false); // 是否立刻重连
    public static ConnectionCallback sPacketListener = null; // 通用发包接口
    public static ChatUpdateListener sChatListener = null; // 聊天发包接口
    public static ClientCallback sInterfaceListener = null;
    /**
     * Together with sChatActive, decides whether notify messages go to sChatListener; when true,
     * reconnect slices are also shorter.
     */
    public static boolean sInterfaceActive = false;
    public static AtomicBoolean sStarted = new AtomicBoolean(false); // 是否已启动
    /**
     * Fixed once per process; ReconnectThread multiplies it by 1, 6 or 30 to get the back-off of a
     * round in seconds.
     */
    static int sReconnectBaseDelay = new Random().nextInt(11) + 5; // 重连基准等待时间[5,15]

    private static TravelerClient instance = null;
    /**
     * Keeps portal from overlapping itself and makes isReconnectionAllowed and reconnect refuse
     * while a connect is in progress.
     */
    private static AtomicBoolean initializing = new AtomicBoolean(false); // 是否正在初始化
    private static AtomicBoolean reconnecting = new AtomicBoolean(false); // 是否重连中
    private static final Object instanceLock = new Object();
    static final Object restartLock = new Object();
    /**
     * isReconnectionAllowed, reconnect, isServiceRunning and startLvbanService stop early while
     * this is null, and isNetworkAvailable then reports true.
     */
    private static android.content.Context appContext = null;

    public static ServerConfig sServerInfo = null; // 客户端配置信息类
    public static boolean sChatActive = true; // 聊天器是否打开且在最前面
    public static AtomicBoolean sNetworkActive = new AtomicBoolean(true); // 网络是否可用
    private Thread reconnectThread = null;

    /**
     * A new listener is created by each initConnection and given to the channel handler; release
     * clears it.
     */
    private ConnectionListener connection = null; /** 连接状态监听 */

    /**
     * Replaced by a new NIOConnection on every initConnection; isReconnectionAllowed reads a null
     * or unconnected connector as a reason to reconnect.
     */
    private Connection connector = null; /** nio连接接口 */
    private AtomicBoolean serviceStarting = new AtomicBoolean(false); // 是否服务正在启动

    private TravelerClient() {
        // avoid new instance out of the class.
    }

    /**
     * 实例的工厂方法
     * 
     * @return 单例
     */
    public static final TravelerClient getInstance() {
        Logger.verbose("NET", "TravelerClient-getInstance, start.");
        synchronized (instanceLock) {
            if (null == instance) {
                instance = new TravelerClient();
            }
        }
        return instance;
    }

    public static void start(android.content.Context context, ServerConfig serverConfig,
            ConnectionCallback iPacketListener,ChatUpdateListener iChatListener) {
        appContext = context.getApplicationContext();
        TravelerClient.sServerInfo = serverConfig;
        // Null listeners leave the previous ones in place, which autoLogin relies on when it calls
        // start with nulls.
        if (null != iPacketListener) {
            TravelerClient.sPacketListener = iPacketListener;
        }
        if (null != iChatListener) {
            TravelerClient.sChatListener = iChatListener;
        }

        SharedPreferences settings = appContext.getSharedPreferences("profile_config", 0);
        // auto_reconnect is forced on before the connect is attempted, so a start undoes an
        // earlier closeConnection with auto reconnect off.
        settings.edit().putBoolean("auto_reconnect", true).commit();

        // portal runs on the pool, so start returns before the connect finishes, and failures
        // there are only printed by PortalTask.
        TaskExecutor.execute(new PortalTask());
    }

    /**
     * 推送聊天消息
     * 
     * @param incomeMessage
     */
    public static void notifyChat(NotifyMessage incomeMessage) {
        ChatModel.handleServiceNotify(incomeMessage, appContext);
    }

    /**
     * notify the reconnect thread.
     */
    public static void notifyRestart() {
        Logger.verbose("NET", "TravelerClient-notifyRestart");
        try {
            // notifyAll wakes a ReconnectThread blocked in its slice wait; its remaining back-off
            // then drops by a full slice.
            synchronized (restartLock) {
                restartLock.notifyAll();
            }
        } catch (Exception e) {
            Logger.error("NET", "TravelerClient-notifyRestart, e : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void notifyChatOffline(NotifyMessage incomeMessage) {
        ChatModel.handleTransferNotify(incomeMessage, appContext);
    }

    public static boolean isNetworkAvailable() {
        boolean result = true;
        if (null != appContext) {
            result = AppUtils.isNetworkAvailable(appContext);
        }

        return result;
    }

    /**
     * check if reconnect the connection.
     * 
     * @return True or false.
     */
    final synchronized boolean isReconnectionAllowed() {
        boolean result = false;

        if (null != appContext) {
            SharedPreferences baseSettings = appContext.getSharedPreferences("profile_config", 0);
            boolean nAutoReconnect = baseSettings.getBoolean("auto_reconnect", true);

            Logger.verbose("NET", "TravelerClient-isReconnectionAllowed, connection is : " + connector
                    + ", nAutoReconnect : " + nAutoReconnect + " , isInitializing : " + initializing.get());

            // Allowed only when a context exists, auto_reconnect is on and no connect is in
            // progress, and then only if no connector has been built or the existing one is not
            // connected.
            if ((null == connector) && nAutoReconnect && !initializing.get()) {
                result = true;
            } else {
                if (!initializing.get() && (null != connector) && !connector.isConnected() && nAutoReconnect) {
                    result = true;
                }
                Logger.verbose("NET", "TravelerClient-isReconnectionAllowed, result : " + result);
            }
        }

        return result;
    }

    /**
     * TODO 创建连接
     * 
     */
    final synchronized void portal() throws NetworkException {
        Logger.verbose("NET", "TravelerClient-portal(), startedSuccess: " + sStarted + " , isInitializing : "
                + initializing);

        // Returns without doing anything when already started or when a connect is in progress;
        // initializing covers the whole attempt and is cleared in finally, so a failed attempt
        // does not block the next.
        if ((!sStarted.get()) && (!initializing.get())) {
            initializing.set(true);
            try {
                // 常规检测
                if (false == AppUtils.isNetworkAvailable(appContext)) {
                    Logger.warn("NET", "TravelerClient-portal, network is unactive.");
                    sStarted.set(false);
                    throw new NetworkException("network connection error.");
                }

                // socket连接
                initConnection();
            } catch (Exception e) {
                sStarted.set(false);
                // Rethrowing from a catch of Exception compiles because Java's precise rethrow
                // limits it to NetworkException and unchecked exceptions.
                throw e;
            } finally {
                initializing.set(false);
            }
        }
    }

    /**
     * 客户端环境释放
     */
    private synchronized void release() {
        // Resets every flag and drops the connector, listener and thread reference, so
        // isReconnectionAllowed sees no connector; the thread itself is not interrupted.
        Logger.info("NET", "TravelerClient-release");
        sReconnectNow.set(false);
        sStarted.set(false);
        initializing.set(false);
        reconnecting.set(false);
        reconnectThread = null;
        connection = null;
        connector = null;
    }

    /**
     * initialize connection.
     * 
     */
    private synchronized void initConnection() {
        Logger.info("NET", "TravelerClient-initConnection");
        // sStarted is cleared first and set again only if the new connector reports connected
        // after NettyConnector.init, which swallows connect errors.
        sStarted.set(false);

        // 创建nio连接
        connector = new NIOConnection(sServerInfo);

        MessageDecoder decoder = new MessageDecoder();
        // packet包处理类
        PacketReceiver packetHandler = new PacketReceiver(appContext);
        this.connection = new ReConnectionListener();
        TcpChannelHandler handler = new TcpChannelHandler(packetHandler, this.connection);
        // packet编码器
        MessageEncoder encoder = new MessageEncoder();

        try {
            // channel handler,with codec/session encapsulated.
            NettyConnector.getInstance().init(this.connector, handler, decoder, encoder);

        } catch (Exception e) {
            sStarted.set(false);
            throw e;
        }

        if (this.connector.isConnected()) {
            sStarted.set(true);
        }
    }

    /**
     * 外部主动触发重连
     */
    public final synchronized void restart(android.content.Context context) {
        // A context is taken only when none is stored yet; reconnect passes null here.
        if ((null != context) && (null == appContext)) {
            appContext = context.getApplicationContext();
        }
        Logger.verbose("NET", "TravelerClient-restart. ThreadNo : " + Thread.currentThread().getId());

        // At most one live ReconnectThread: a call while one is alive only logs, and a finished
        // thread is replaced by a new daemon one.
        if ((null != reconnectThread) && (reconnectThread.isAlive())) {
            Logger.verbose("NET", "TravelerClient-restart, return");
        } else {
            reconnectThread = new ReconnectThread(this);
            reconnectThread.setName("reconnectThread");
            reconnectThread.setDaemon(true);
            reconnectThread.start();
        }
    }

    /**
     * 连接管理
     * 
     * @param closeType
     *            关闭类型，2时标记需要重新登录
     * @param autoReconnect
     *            是否自动重连
     */
    public final synchronized boolean closeConnection(int closeType, boolean autoReconnect) {
        Logger.verbose("NET", "TravelerClient-closeConnection, autoReconnect : " + autoReconnect);

        sStarted.set(false);

        SharedPreferences baseSettings = appContext.getSharedPreferences("profile_config", 0);

        // auto_reconnect is stored from the argument, so closing with false stops ReconnectThread
        // at its next check until start turns it back on.
        baseSettings.edit().putBoolean("auto_reconnect", autoReconnect).commit();
        // Type 2 also stores re_login as true; other types leave it as it is.
        if (closeType == 2) {
            baseSettings.edit().putBoolean("re_login", true).commit();
        }

        // Closing the singleton removes the session and discards the transport holder, so the next
        // getInstance builds a new NettyConnector.
        NettyConnector.getInstance().close();

        // With auto reconnect kept on, the connector reference stays for isReconnectionAllowed;
        // otherwise release clears all state.
        if (!autoReconnect) {
            release();
        }
        return true;
    }

    /**
     * 重连
     * 
     * @return 是否断开连接
     */
    public final synchronized boolean reconnect() {
        boolean result = false;
        Logger.verbose("NET", "TravelerClient-reconnect.");
        // Returns false and does nothing when there is no context, a connect is running, another
        // reconnect is in progress or auto_reconnect is off; true means close and restart were
        // attempted.
        if ((null == appContext) || (initializing.get()) || (reconnecting.get())) {
            return result;
        }
        reconnecting.set(true);
        try {
            SharedPreferences baseSettings = appContext.getSharedPreferences("profile_config", 0);
            boolean bAutoReconnect = baseSettings.getBoolean("auto_reconnect", true);
            Logger.verbose("NET", "TravelerClient-reconnect(), startedSuccess : " + sStarted + ", bAutoReconnect : "
                    + bAutoReconnect);

            // 不允许自动重连时直接返回
            if (!bAutoReconnect) {
                return result;
            }

            // 断开连接
            this.closeConnection(1, true);

            try {
                // wait for release the connection resources.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // restart thread
            try {
                this.restart(null);
            } catch (Exception e) {
                e.printStackTrace();
                sStarted.set(false);
            }

        } finally {
            // reconnecting is cleared in finally, so an early return or an exception does not
            // block later reconnects.
            reconnecting.set(false);
        }
        result = true;
        return result;
    }

    // 检查后台服务是否在运行
    public final synchronized boolean isServiceRunning() {
        boolean result = false;

        if (null != appContext) {
            // Checks for the service by its full class name through DeviceUtil; false when no
            // context is stored.
            result = DeviceUtil.isServiceRunning(appContext, "com.mivinex.lvban.service.LvbanService");
        }

        return result;
    }

    // 网络可用时启动后台服务
    public final synchronized void startLvbanService() {

        // serviceStarting turns away a second caller while a start is in progress and is cleared
        // in finally; without network the method returns without starting anything.
        if ((null == appContext) || (serviceStarting.get())) {
            return;
        }

        serviceStarting.set(true);
        try {
            if (!AppUtils.isNetworkAvailable(appContext)) {
                return;
            }

            Intent serviceIntent = new Intent();
            serviceIntent.setClass(appContext.getApplicationContext(), LvbanService.class);

            appContext.getApplicationContext().startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            serviceStarting.set(false);
        }
    }

    // 用本地保存的账号重新登录，服务器地址变化时重建连接
    public final synchronized void autoLogin() {
        Logger.verbose("NET", "TravelerClient-autoLogin");

        // 自动登录
        SharedPreferences baseSettings = appContext.getSharedPreferences("profile_config", 0);
        // The saved account and SNS info are deserialized from preference strings; without an
        // account nothing happens, and the SNS info may stay null.
        String jauthor = baseSettings.getString("account", null);

        Account oauthor = null;
        if (false == TextUtils.isEmpty(jauthor)) {
            oauthor = (Account) SerialUtil.deserialize(jauthor);
        }

        String jsnsUserInfo = baseSettings.getString("sns_info", null);
        SNSInfo osnsUserInfo = null;
        if (false == TextUtils.isEmpty(jsnsUserInfo)) {
            osnsUserInfo = (SNSInfo) SerialUtil.deserialize(jsnsUserInfo);
        }

        if (null != oauthor) {
            Bundle bundle = null;
            try {
                bundle = RemoteApi.getInstance().login(oauthor, osnsUserInfo,
                        DeviceUtil.getImsi(appContext),
                        DeviceUtil.getClientInfo(appContext));
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Any login exception leaves the bundle null; the method goes on only when the bundle
            // has RC equal to 0.
            if ((null == bundle) || (!bundle.containsKey("RC")) || (0 != bundle.getInt("RC"))) {
                return;
            }

            // 更新登录后信息到本地
            String oldHost = baseSettings.getString("host", "");
            int oldPort = baseSettings.getInt("port", 0);
            // The new config takes its host from SIP, its port from SPT parsed as an integer, and
            // its sid from SID; a missing or non-numeric SPT throws NumberFormatException out of
            // autoLogin.
            sServerInfo = new ServerConfig();
            sServerInfo.setHost(bundle.getString("SIP"));
            sServerInfo.setPort(Integer.valueOf(bundle.getString("SPT")));
            sServerInfo.setSid(bundle.getString("SID"));

            // Reconnects only when no host was stored or the host or port differ; the same host
            // and port keep the current connection and also leave the saved sid unchanged.
            if (((!TextUtils.isEmpty(oldHost))
                    && ((!oldHost.equals(sServerInfo.getHost())) || (sServerInfo.getPort() != oldPort)))
                    || (TextUtils.isEmpty(oldHost))) {

                if (null != baseSettings) {
                    baseSettings.edit().putString("host", sServerInfo.getHost())
                            .putInt("port", sServerInfo.getPort())
                            .putString("sid", sServerInfo.getSid()).commit();
                }

                // 变更重连状态
                this.closeConnection(1, false);

                // 需要重连，自动重连服务端
                TravelerClient.start(appContext, sServerInfo, null, null);
            }
        }
    }

}
