/*
 * Connects the packet connection to the local chat database and the notification bar. Outgoing
 * messages leave through sendMsg, which records each one in pendingMessages under the packet id
 * that sendPacket returns. onResult and onException look that entry up by the reply's timestamp,
 * settle the message state, and then either hand the message to msgCallback or write it to the
 * database. Incoming notifications arrive through onNotify on the instance or through the static
 * handleServiceNotify, and are parsed, media-downloaded and word-filtered before
 * updateContactFromMsg stores them and a notification is posted. The rest maintains the contact
 * list: marking strangers, blocking, clearing records and deleting cached files.
 */
package com.mivinex.lvban.module.chat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.ChatUpdateListener;
import com.mivinex.lvban.common.tcpt.net.ConnectionCallback;
import com.mivinex.lvban.common.tcpt.net.object.ExceptionMessage;
import com.mivinex.lvban.common.tcpt.net.object.NotifyMessage;
import com.mivinex.lvban.common.tcpt.net.object.ResponseMessage;
import com.mivinex.lvban.common.tcpt.packet.CreateMessageData;
import com.mivinex.lvban.common.tcpt.packet.SetBlackListData;
import com.mivinex.lvban.common.widget.BaseDialog;
import com.mivinex.lvban.database.BlacklistDbHelper;
import com.mivinex.lvban.database.ContactDbHelper;
import com.mivinex.lvban.database.MatchDbHelper;
import com.mivinex.lvban.database.MessageDao;
import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.module.fs.FSLikeItem;
import com.mivinex.lvban.module.fs.db.FSFriendProvider;
import com.mivinex.lvban.module.fs.db.FSNotifyProvider;
import com.mivinex.lvban.module.match.ContactActivity;
import com.mivinex.lvban.module.match.MatchUserInfo;
import com.mivinex.lvban.module.prefs.PlaySettings;
import com.mivinex.lvban.module.userinfo.UserImageCache;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that the constructor registers as MainModel's packet listener, and that sendMsg and
 * sendContactPacket pass as the callback, so replies, exceptions and server notifications for chat
 * traffic are delivered here.
 */
public final class ChatModel implements ConnectionCallback, ChatUpdateListener {


	/** 系统账号ID，整理陌生人时跳过*/
    private static final long SPECIAL_NONE_ID = 715146;

	/**
	 * Created once by getInstance and built from the application context, so it holds no Activity.
	 */
	private static ChatModel instance = null;
    /**
     * Shared MainModel that sends packets, supplies the current account and receives the service
     * flag that setMsgCallback toggles.
     */
    private MainModel loginManager;
    /**
     * Static so that the static handlers, which may run without an instance, can reach it; each of
     * them initialises it lazily before use.
     */
    private static MsgNotificationHelper notifyManager;

    private ContactDbHelper contactDao;
    private MessageDao messageDao;
    private Context appContext;

    /**账户信息*/
    private Account account;
    /**播放模式*/
    private int playMode = 1;
    /**
     * The chat currently on screen, set by openChat or setCurrentContact; onNotify compares
     * incoming ids with it to route a message to msgCallback instead of the database.
     */
    private ChatSession currentContact;

    /**
     * When non-null, send results and messages for the open chat go to this handler; when null,
     * onResult writes results to the database itself.
     */
    private RequestHandler msgCallback = null;
    /**
     * Only one is held: each sendContactPacket call replaces it, and onResult calls it for every
     * reply with Fid 269.
     */
    private StatusCallback resultCallback = null;

    /**
     * Told with a null argument after a new message is stored in onNotify and after saveMsgBatch,
     * so a list screen can refresh.
     */
    private ChatUpdateListener uploadListener = null;
    /**
     * Told only when a stored incoming message belongs to a contact flagged as a stranger.
     */
    private ChatUpdateListener strangerListener = null;

    /**
     * Keyed by the packet id that sendPacket returns. Replies are looked up by getTimestamp(), so
     * a reply's timestamp must carry that same id. An entry stays here until onResult or
     * onException sees its id.
     */
    private HashMap<Long, ChatMessage> pendingMessages = new HashMap<>();
    /**
     * Receives BlockedContact rows from queueContactMessage.
     */
    private BlacklistDbHelper taskQueue;
    
    /**特征词过滤*/
    private static WordFilter audioManager;
    /**
     * Fallback source of user data when no contact row exists, used by findContact and
     * queueContactMessage.
     */
    private MatchDbHelper matchDao;

    /**
     * 获取单例
     */
    public static synchronized ChatModel getInstance(Context context) {
        // The check runs inside the synchronized method, so two callers racing on first use still
        // get a single instance.
        if (instance == null) {
            instance = new ChatModel(context.getApplicationContext());
        }

        return instance;
    }

    /**构造函数*/
    private ChatModel(Context context) {
        appContext = context.getApplicationContext();
        contactDao = new ContactDbHelper(appContext);
        messageDao = new MessageDao(appContext);
        matchDao = new MatchDbHelper(appContext);
        taskQueue = new BlacklistDbHelper(appContext);

        loginManager = MainModel.getInstance(appContext);
        // Registers this object with the shared MainModel so incoming notifications reach
        // onNotify.
        loginManager.setPacketListener(this);
        notifyManager = MsgNotificationHelper.getInstance(appContext);

        // Captured once here; most later methods fetch the account again from loginManager before
        // using it, so a login after construction is picked up there.
        account = loginManager.getCurrentAccount();
        if (account != null) {
        	// The preferences file is named after the account's user id, so each account keeps its
        	// own play mode; "play" falls back to 1 when it was never saved.
        	SharedPreferences prefs = context.getSharedPreferences(String.valueOf(account.userId), 0);
        	int playMode = prefs.getInt("play", 1);
        	this.playMode = playMode;
        }
    }

    /* ***************************网络和数据库操作********************************* */

    /**
     * 网络和数据库操作
     * 
     * @return 消息的状态
     */
    final int resolveUploadState(int rc, long id, ChatMessage msg) {
        // 0成功，2失败
        int state = 2;
        // A null message leaves the state at 2 and skips the upload.
        if (msg == null) {
            Logger.logError("ChatModel", "uploadMsgRes msg null");
        } else {
            // Only a zero return code from the send reply leads to an upload; any other code
            // reports failure straight away.
            if (rc == 0) {
            	File localFile = null;
            	// Type 1 uploads a scaled JPEG written from the original image; type 2 uploads the
            	// cached audio file; for any other type localFile stays null and is passed to
            	// uploadFile as it is.
            	if(msg.type == 1){
            		UserImageCache helper = new UserImageCache(appContext, msg.srcId,msg.destId);
            		localFile = helper.userOriginalFile(msg.content);
            		helper.saveScaledJpeg(appContext,localFile);
            	} else if(msg.type == 2){
            		AudioHelper helper = new AudioHelper(msg.srcId, msg.destId);
            		localFile = AudioHelper.fileOf(msg.content);
            		helper.release();
            	}
            	
                // 文件
                try {
                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("FID", String.valueOf(1548));
                    paramMap.put("FType", String.valueOf(1));
                    // msgid is the server message id parsed from the send reply, which ties the
                    // uploaded file to the message already created on the server.
                    paramMap.put("msgid", String.valueOf(id));
                    
                    // Success means uploadFile returned a non-empty string; an empty or null reply
                    // counts as failure (2).
                    state = TextUtils.isEmpty(RemoteApi.getInstance().uploadFile(paramMap, localFile ))  ? 2 : 0;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    state = 2;
                } catch (IOException e) {
                    e.printStackTrace();
                    state = 2;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    state = 2;
                }
            } else {
                state = 2;
            }

            Logger.logDebug("ChatModel", "uploadMsgRes msgState:" + state + ",msg:" + msg.content);

        }
        return state;
    }

    /* ***************************数据库操作********************************* */

    private static int playVoiceMsg(ChatMessage msg, int playType,Context context) {
    	// Returns 0 unless the message is text (type 0) from a source other than 1; then
    	// WordFilter.checkText decides, and callers treat a result of 1 as a filter hit. This
    	// class passes playType 1 for incoming and 2 for outgoing messages.
    	int state = 0;
    	if(msg.srcId != 1L && msg != null && msg.type == 0){
        	// Built lazily on first use and kept in a static field, so it is shared by the static
        	// and instance paths.
        	if(audioManager == null){
            	audioManager = WordFilter.getInstance(context);
            }
            state = audioManager.checkText(msg.content, playType);
    	}
    	return state;
	}

    /**
     * 对话框显示
     */
    static BaseDialog showConfirmDialog(Context context, String message,
			DialogInterface.OnClickListener listener) {
		// The dialog is returned without being shown, so the caller must show it; the negative
		// button has no listener.
		BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle("提示");
		dialog.setMessage(message).
		setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener)
			   .setButton(DialogInterface.BUTTON_NEGATIVE, "取消", null);
		return dialog;
	}

    /**
     * Synchronized on the class, so onNotify and handleServiceNotify cannot interleave the
     * read-modify-write of the same contact row and its unread count. Returns the updated contact,
     * or null if none could be found or fetched, in which case nothing about the message is
     * stored.
     */
    private static synchronized ChatSession updateContactFromMsg(Context context, ChatMessage msg) {
    	ChatSession contact = null;

        if (context != null && msg != null) {
        	ContactDbHelper cdh = new ContactDbHelper(context.getApplicationContext());
        	MessageDao mdh = new MessageDao(context.getApplicationContext());
        	
            // The key is (srcId, destId): the sender is the contact's user id and the receiving
            // account is the attached user.
            contact = cdh.getContact(msg.srcId, msg.destId);
            // 还未添加，从网络获取
            if (contact == null) {
                // A contact fetched from the server is new, so stranger is set to 1. Only such
                // contacts, or ones already flagged, can go to the stranger list.
                try {
                    // Any exception leaves contact null and is handled below by the null check.
                    contact = createContactFromServer(msg.srcId);
                    if(contact!=null)
                    contact.stranger = 1;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            // With no contact, the message itself is neither inserted nor shown in the list.
            if (contact == null) {
                Logger.warn("ChatModel", "queryContact can not find ChatContact id:" + msg.srcId);
            } else {
            	ChatSession strangers = null;

                // 陌生人消息
                if (contact.stranger == 1 && msg.stranger == 1) {
                    contact.stranger = 1;
                    
                    // 陌生人账户ID为4
                    strangers = cdh.getContact(4L, msg.destId);
                    // 还未添加陌生人账户
                    if (strangers == null) {
                    	// 从网络获取
                        try {
                            strangers = createContactFromServer(4L);
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    contact.stranger = 0;
                }

                // The contact row mirrors the latest message: its content, type and time, plus one
                // more unread.
                contact.attachUserId = msg.destId;
                contact.msgContent = msg.content;
                contact.msgType = msg.type;
                if (contact.msgType == 4) {
                    // 类型4按类型0处理
                    contact.msgType = 0;
                }
                // Uses the sender's timestamp, so the list is ordered by message time, not by
                // arrival time.
                contact.msgTime = msg.timestamp;
                // Incremented on the copy just read from the database and written back below, so
                // every stored message adds one unread.
                contact.newCount++;// 未读数加一

                // Notifications from source 2 that are FSLikeItem go to the FS notify provider
                // instead of the message table. SUBTYPE 2 also sets state 1 on the friend row with
                // the same like_id and attach_user_id.
                if (msg.srcId == 2L && msg instanceof FSLikeItem) {// 通知消息
                    FSLikeItem item = (FSLikeItem) msg;
                    ContentValues values = new ContentValues();
                    values.put("notify_id", item.msgId);
                    values.put("like_id", item.likeId);
                    values.put("user_id", item.userId);
                    values.put("src_id", item.srcId);
                    values.put("dest_id", item.destId);
                    values.put("type", item.subType);
                    values.put("content", item.content);
                    values.put("state", item.state);
                    values.put("timestamp", item.timestamp);

                    ContentResolver cr = context.getContentResolver();
                    // Each notification is inserted as a new row with its msgId as notify_id.
                    cr.insert(FSNotifyProvider.CONTENT_URI, values);

                    // 修改好友状态
                    if (item.subType == 2) {
                        values = new ContentValues();
                        values.put("state", 1);
                        StringBuilder builder = new StringBuilder();
                        builder.append("like_id=").append(item.likeId);
                        // The friend row is matched on the like id and the receiving user
                        // (destId).
                        builder.append(" AND attach_user_id=").append(item.destId);
                        int ret = cr.update(FSFriendProvider.CONTENT_URI, values, builder.toString(), null);

                        Logger.debug("ChatModel", "queryContact fs success update ret:" + ret + ",lid:" + item.likeId);
                    }
                } else {
                    // All other messages, including other items from source 2, go into the message
                    // table.
                    mdh.insert(mdh.toContentValues(msg));
                }

                // 更新或插入消息列表
                ContentValues values = cdh.toContentValues(contact);
                StringBuilder builder = new StringBuilder();
                builder.append("user_id=").append(contact.userId);
                builder.append(" AND attach_user_id=").append(contact.attachUserId);
                // Upsert: update the row keyed by user and attached user, and insert only when no
                // row matched. This is what creates a contact first fetched from the server.
                if (cdh.update(values, builder.toString(), null) == 0) {
                    cdh.insert(values);
                }

                // 是陌生人消息，插入陌生人消息列表中
                if (strangers != null) {
                    strangers.attachUserId = msg.destId;
                    // The summary preview names the sender, e.g. nickname "Kai" and content "hi"
                    // give "Kai:hi".
                    strangers.msgContent = String.format(Locale.getDefault(), "%s:%s", contact.nickname, contact.msgContent);
                    strangers.msgType = msg.type;
                    if (strangers.msgType == 4)
                        strangers.msgType = 0;
                    strangers.msgTime = msg.timestamp;
                    // The summary keeps its own unread counter, raised by one for each stranger
                    // message.
                    strangers.newCount++;
                    
                    values = cdh.toContentValues(strangers);
                    builder = new StringBuilder();
                    builder.append("user_id=").append(strangers.userId);
                    builder.append(" AND attach_user_id=").append(strangers.attachUserId);
                    if (cdh.update(values, builder.toString(), null) == 0) {
                        cdh.insert(values);
                    }
                }
            }
        }
        return contact;
    }
    
    /**
     * Posts a notification addressed by the contact's own userId and attachUserId, while
     * pushContactUpdate takes the ids explicitly.
     */
    static void notifyContactUpdate(Context context, ChatSession contact) {
        if (context != null && contact != null) {
            if (notifyManager == null)
                notifyManager = MsgNotificationHelper.getInstance(context);
            notifyManager.sendMsgNotification(contact, contact.userId, contact.attachUserId);
        }
    }
    
    /**
     * Static entry point that works without a ChatModel instance. Its order is filter, then
     * download, then store and notify.
     */
    public static void handleServiceNotify(NotifyMessage msg, Context context) {
        // 处理消息格式
        ChatMessage notify = ServerJson.parseChatMessage(msg.getObject());
        if (notify != null) {
            Logger.logDebug("ChatModel", "setNtfByService onNotify:" + msg.toString());
            // The message row belongs to the receiving account, so userId takes the destination
            // id.
            notify.userId = notify.destId;
            Context appContext = context.getApplicationContext();
            
            //过滤命中时标记为新消息
            if(playVoiceMsg(notify,1,context) == 1){
            	notify.remind = 1;
            }
            //下载消息内容
            if(downloadMsgContent(appContext,notify)){
                //返回最新的消息联系人对象
                ChatSession contact = updateContactFromMsg(context.getApplicationContext(), notify);
                if (contact != null) {
                    pushContactUpdate(contact, appContext, notify.srcId, notify.destId);
                }
            }
        }
    }

    /**
     * 推送消息通知
     */
    private static void pushContactUpdate(ChatSession contact, Context context, long srcId, long destId) {
        if (context != null && contact != null) {
            if (notifyManager == null)
                notifyManager = MsgNotificationHelper.getInstance(context);
            
            notifyManager.sendMsgNotification(contact, srcId, destId);
        }
    }

    /**
     * 建立联系人
     * 
     * @param userId
     *            用户的ID
     */
    private static ChatSession createContactFromServer(long userId) throws ClientProtocolException, IOException,
            IllegalAccessException {
        // Fills only nickname, head image and public flag from the summary info; the caller sets
        // the attached user and message fields. Network exceptions propagate, and every caller
        // here catches and logs them.
        UserInfo info = RemoteApi.getInstance().getSummaryInfo(userId);
        if (info != null) {
            ChatSession contact = new ChatSession();
            contact.userId = userId;
            contact.nickname = info.nickname;
            contact.headImg = info.headImg;
            contact.isPublic = info.isPublic;
            return contact;
        }
        return null;
    }

    /**
     * 取消通知
     */
    static void notifyContactsRefresh(Context context) {
        // Cancels the notification with id 12, whatever state the contacts are in.
        if (notifyManager == null)
            notifyManager = MsgNotificationHelper.getInstance(context);

        notifyManager.cancel(12);
    }

    /**
     * 取消通知
     */
    static void notifyContactCleared(Context context, ChatSession contact) {
        // The contact is only checked for null; none of its fields choose the notification, which
        // is always id 10.
        if (context != null && contact != null) {
            if (notifyManager == null)
                notifyManager = MsgNotificationHelper.getInstance(context);

            notifyManager.cancel(10);
        }
    }

    public static void handleTransferNotify(NotifyMessage msg, Context context) {
        if (msg != null) {
        	JSONObject json = msg.getObject();

            long srcId = 0;
            long destId = 0;

            String name = null;
            int type = 0;
            try {
                // SrcUid, DesUid and TranspType are required: a missing one throws JSONException,
                // which is logged, and then no notification is posted. NickName is optional and
                // stays null when absent.
                srcId = json.getLong("SrcUid"); // 发送方
                destId = json.getLong("DesUid");// 接收方

                type = json.getInt("TranspType");
                if (json.has("NickName")) {
                    name = json.getString("NickName"); // 昵称
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            if (notifyManager == null)
                notifyManager = MsgNotificationHelper.getInstance(context);

            notifyManager.sendContactNotification(srcId, destId, type, name);
        }
    }

    /**
     * Returns true for non-media messages without touching the network, false only for null input
     * or a failed download. For audio it rewrites content to the local path and sets the duration;
     * an image keeps its remote id in content.
     */
    private static boolean downloadMsgContent(Context context, ChatMessage msg) {
        if (context != null && msg != null) {
        	InputStream source = null;
            try {
                if (msg.type == 1) {
                    String remoteId = msg.content;
                    source = RemoteApi.getInstance().downloadStream(remoteId);
                    // The cache is keyed with destId first, the reverse of the sender-side order
                    // used in resolveUploadState, because here the local user is the receiver.
                    UserImageCache helper = new UserImageCache(context.getApplicationContext(), msg.destId, msg.srcId);
                    helper.saveUserThumbStream(source,msg.content);
                } else if (msg.type == 2) {
                    String remoteId = msg.content;
                    source = RemoteApi.getInstance().downloadStream(remoteId);
                    AudioHelper helper = new AudioHelper(msg.destId, msg.srcId);
                    String savePath = helper.cacheAudio(source,msg.content);
                    // When caching fails (null path), content keeps the remote id and the method
                    // still returns true.
                    if(savePath != null){
                    	// getDuration gives milliseconds and integer division floors it to
                    	// seconds, e.g. 2500 ms gives 2; anything under 1000 ms gives 0, which the
                    	// next line raises to 1.
                    	int duration = helper.getDuration(savePath)/1000;

                    	msg.duration = (duration <=0) ? 1 : duration;
                    	msg.content = savePath;
                    }
                    helper.release();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return false;
            } finally {
                // The download stream is closed on success and on every failure path; a close
                // error is only logged.
                if (source != null) {
                    try {
                    	source.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns 1 for a null message; otherwise the answer comes from the delete below, which also
     * removes the matching stored row when one exists.
     */
    final int isMsgNew(ChatMessage msg) {
        int res = 1;

        if (msg != null) {
            StringBuilder where = new StringBuilder();
            where.append("user_id=").append(msg.userId);
            where.append(" AND dest_id=").append(msg.destId);
            where.append(" AND src_id=").append(msg.srcId);
            where.append(" AND timestamp=").append(msg.timestamp);
            // 删除消息，有删除表示消息不是新消息
            int rows = messageDao.delete(where.toString(), null);
            if (rows != 0) {
            	res = 0;
            }
        }
        return res;
    }

    /**
     * 发送消息
     * @return 0成功，1失败
     */
    final int sendMsg(ChatMessage msg, int replace) {
        int rs = 1;

        if (msg != null) {
            // playType 2 marks the outgoing check. On a hit the message is never sent, yet it is
            // marked remind, given state 0 and reported as success (0).
            int status = playVoiceMsg(msg,2,appContext);
            
            if(status == 1){
            	msg.remind = 1;
            	msg.state = 0;
            	rs = 0;
            }else{
            	// 发送消息
                CreateMessageData pkt = new CreateMessageData();
                pkt.setContent(msg.content);
                pkt.setSrcUid(msg.srcId);// 自己id
                pkt.setDesUid(msg.destId);// 好友id
                pkt.setType(msg.type);
                // The timestamp goes out as the sequence number; the packet id returned below, not
                // this value, is what matches the reply.
                pkt.setSequence(msg.timestamp);
                pkt.setReply(replace);

                // stored under the lock with the send: the reply may come back (on another thread) before it returns
                long packetId;
                synchronized (pendingMessages) {
                    packetId = loginManager.sendPacket(pkt, this);
                    // A zero packet id means nothing was sent: the message is not tracked and the
                    // method returns 1.
                    if (packetId != 0) {
                        pendingMessages.put(packetId, msg);
                    }
                }

                if (packetId != 0) {
                    rs = 0;
                }
            }
        }
        return rs;
    }

    /**
     * 发送屏蔽设置请求
     */
    final long sendContactPacket(ChatSession contact, StatusCallback c) {
        // A null contact returns 1, which is not a packet id.
        long packetId;
        if (contact == null) {
            packetId = 1L;
        } else {
        	SetBlackListData data = new SetBlackListData();
            // Destination is the contact, source is the local user it is attached to; type 0 is
            // sent as is.
            data.setDesUid(contact.userId);
            data.setSrcUid(contact.attachUserId);
            data.setType(0);
            // Set before sending so that the reply, handled in onResult under Fid 269, finds it.
            resultCallback = c;

            packetId = loginManager.sendPacket(data, this);
        }
        return packetId;
    }

    public final ChatSession getSelfContact() {
        ChatSession contact = null;
        if (account == null) {
            contact = null;
        } else {
            // 先从数据库中查找自己的联系人消息
            contact = new ContactDbHelper(appContext).getContact(1L, account.userId);
            if (contact == null) {
                // 没有找到，再从网络中查找
                try {
                    contact = createContactFromServer(1L);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (contact != null) {
                    contact.attachUserId = account.userId;
                    ContentValues values = contactDao.toContentValues(contact);
                    StringBuilder where = new StringBuilder();
                    where.append("user_id=").append(contact.userId);
                    where.append(" AND attach_user_id=").append(contact.attachUserId);
                    int count = contactDao.update(values, where.toString(), null);
                    if (count == 0) {
                        contactDao.insert(values);
                    }
                }
            }
        }
        return contact;
    }
    
    public final ChatSession getContact(long userId, long attachId) {
        return contactDao.getContact(userId, attachId);
    }
    
    final ChatSession cursorToContact(Cursor cursor) {
        // Reads the row at the cursor's current position; the caller keeps ownership of the
        // cursor.
        return ContactDbHelper.fromCursor(cursor);
    }

    /**
     * 加载消息内容
     */
    final ArrayList<ChatMessage> loadMessages(ChatSession contact, long time) {
    	ArrayList<ChatMessage> msgArray = null;

        // A null contact yields null rather than an empty list, so callers must handle both.
        if (contact == null) {
            msgArray = null;
        } else {
            msgArray = new ArrayList<ChatMessage>();
            // 发送中超过1分钟就算失败
            long curTime = System.currentTimeMillis() + LvbanApp.getTimeOffset();
            Cursor cursor = messageDao.queryMessages(contact.attachUserId, contact.userId, contact.attachUserId, time);
            if (cursor != null) {
                Log.d("ChatModel", "------getMessageRecord count:" + cursor.getCount());
                // Walks from the last row back to the first, so the list is in reverse cursor
                // order.
                cursor.moveToLast();
                while (!cursor.isBeforeFirst()) {
                    ChatMessage msg = MessageDao.fromCursor(cursor);
                    if (msg != null) {
                        // A message still in state 1 (sending) after more than 60,000 ms is shown
                        // as failed (2), e.g. one sent 61 s ago. Only the in-memory copy changes;
                        // the database row keeps state 1.
                        if (msg.state == 1
                                && (curTime - msg.timestamp) > 60000L) {
                            msg.state = 2;
                        }
                        msgArray.add(msg);
                    }
                    cursor.moveToPrevious();
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return msgArray;
    }

    /**
     * 消息首页联系人消息更新
     */
    public final void refreshContactSummary(long userId) {
        Logger.debug("ChatModel", "adjustContact start");
        // Turns non-public contacts into strangers: each row not skipped and for which
        // messageDao.exists(id, userId) is false joins the list, its msg_new adds to the total,
        // and the first such row in cursor order supplies the preview.
        Cursor cursor = contactDao.getNonPublicContacts(userId);

        if (cursor == null) {
            Logger.debug("ChatModel", "cursor null");
        } else {
            boolean first = true;

            int unreadCount = 0;

            int msgType = 0;
            long msgTime = 0;
            String message = null;

            StringBuilder cidArray = new StringBuilder();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String name = null;
                String content = null;
                long id = cursor.getLong(cursor.getColumnIndex("user_id"));
                // 跳过系统账号
                if(id != 715194L && id != 715181L && id != SPECIAL_NONE_ID){
	                boolean exists = messageDao.exists(id,userId);
	                if (!exists) {
	                    cidArray.append(id).append(",");
	
	                    int number = cursor.getInt(cursor.getColumnIndex("msg_new"));
	                    unreadCount += number;
	                    
	                    if (first) {
	                        first = false;
	                        name = cursor.getString(cursor.getColumnIndex("name"));
	                        content = cursor.getString(cursor.getColumnIndex("msg_content"));
	                        
	                        msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
	                        msgTime = cursor.getLong(cursor.getColumnIndex("msg_time"));
	                        message = String.format(Locale.getDefault(), "%s:%s", name, content);
	                    }
	                }
                }
                cursor.moveToNext();
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

            // With no candidates the method returns before marking anything or touching the
            // summary row.
            if (cidArray.length() <= 0) {
                Logger.debug("ChatModel", "cidArray length <= 0");
                return;
            } else
                cidArray.delete(cidArray.length() - 1, cidArray.length());

            // 将这些联系人标为陌生人
            contactDao.markAsStrangers(cidArray.toString(),userId);

            Logger.debug("ChatModel", "cidArray:" + cidArray.toString());

            // Only when no summary row exists is one fetched and filled with these totals; an
            // existing summary row is left unchanged.
            ChatSession stranger = contactDao.getContact(4L, userId);

            if (stranger == null) { // 陌生人账户没有找到，再从网络中查找
                try {
                    stranger = createContactFromServer(4L);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (stranger != null) { // 更新陌生人账户信息
                	Logger.debug("ChatModel", "set stranger account");
                    stranger.attachUserId = userId;
                    stranger.msgContent = message;
                    stranger.msgType = msgType;
                    if (stranger.msgType == 4)
                        stranger.msgType = 0;
                    stranger.msgTime = msgTime;
                    // The sum of msg_new over the collected rows, e.g. rows with 2 and 3 unread
                    // give 5.
                    stranger.newCount = unreadCount;
                    ContentValues values = contactDao.toContentValues(stranger);
                    StringBuilder where = new StringBuilder();
                    where.append("user_id=").append(stranger.userId);
                    where.append(" AND attach_user_id=").append(stranger.attachUserId);
                    int count = contactDao.update(values, where.toString(), null);
                    if (count == 0) {
                        contactDao.insert(values);
                    }
                }
            }
        }

    }

    final void updateContactType(long friendId, int type) {
        // Passes straight through to decrementUnread with the same arguments.
        contactDao.decrementUnread(friendId,type);
    }

    final void setContactFlag(long id, boolean flag) {
        // Reloads the account; with no logged-in user nothing is pinned or unpinned.
        account = loginManager.getCurrentAccount();

        if (account != null) {
            contactDao.setPinned(id, account.userId,flag);
        }
    }

    final void openContactPage(Activity activity, long userId) {
    	// The result comes back to the activity's onActivityResult with request code 3; the userId
    	// extra is omitted when no account is loaded.
    	Intent intent = new Intent(activity.getApplicationContext(), ContactActivity.class);

        if (account != null) {
            intent.putExtra("userId", account.userId);
        }
        intent.putExtra("id", userId);
        intent.putExtra("type", 2);

        activity.startActivityForResult(intent, 3);
    }

    public final void openChat(Activity activity, ChatSession contact) {
    	
    	// ChatActivity gets its contact through currentContact, not through intent extras, so this
    	// field must be set before the start; a null contact opens nothing.
    	if(contact != null){
        	currentContact = contact;
            activity.startActivity(new Intent(activity.getApplicationContext(), ChatActivity.class));
    	}

    }

    public final void openMatchChat(Activity activity, MatchUserInfo user) {
    	ChatSession contact = null;
    	if(user != null){
    		contact = getContact(user.userId, user.attachUserId);
    	}

        // A stored contact is preferred; otherwise a session is built from the match info without
        // being saved.
        openChat(activity, (contact==null) ? new ChatSession(user) : contact);
    }

    /**
     * 保存播放模式
     */
    final void setPlayMode(Context context,int mode) {
        account = loginManager.getCurrentAccount();

        if (account != null) {
            // Only modes 1 and 2 are accepted; any other value is ignored and the current mode
            // stays.
            if (mode == 1) {
            	PlaySettings.savePlaySetting(context.getApplicationContext(),account.userId, mode);
            	this.playMode = mode;
            } else if (mode == 2) {
            	PlaySettings.savePlaySetting(context.getApplicationContext(),account.userId, mode);
                this.playMode = mode;
            }
        }
    }

    final void setUploadListener(ChatUpdateListener listener) {
        uploadListener = listener;
    }

    @Override
    public final void onException(ExceptionMessage msg) {
        // The reply's timestamp carries the packet id, so it is the key into pendingMessages.
        long ts = msg.getTimestamp();
        ChatMessage object;
        synchronized (pendingMessages) {
            object = pendingMessages.get(ts);
        }
        if (msgCallback != null) {
            // Reports state 2 with message id 0; the object may be null when the id was never
            // tracked. With no callback, nothing is written to the database here.
            msgCallback.replace(2, 0L, object);
        }

        synchronized (pendingMessages) {
            // Removed after the callback, so the entry stays readable while the callback runs.
            pendingMessages.remove(ts);
        }
    }

    @Override
    public final void onNotify(NotifyMessage msg) {
        ChatMessage notify = ServerJson.parseChatMessage(msg.getObject());
        if (notify != null) {
            Logger.logDebug("ChatModel", "onNotify:" + msg.toString());
            notify.userId = notify.destId;
            
        	// Media is downloaded first so content holds the local path; the download result is
        	// not checked.
        	downloadMsgContent(appContext,notify);
            
            //过滤命中时标记为新消息
            if(playVoiceMsg(notify,1,appContext) == 1){
            	notify.remind = 1;
            }
    
            // A message for the chat on screen goes to msgCallback.cancel and skips the contact
            // update, the database insert here and the notification.
            if (msgCallback != null && currentContact != null && notify.srcId == currentContact.userId
                    && notify.destId == currentContact.attachUserId) {
                msgCallback.cancel(notify);
            } else {
                // Other messages are stored, and a notification is posted, only when a contact is
                // found or fetched.
                ChatSession contact = updateContactFromMsg(appContext, notify);
                if (contact != null) {
                    pushContactUpdate(contact, appContext, notify.srcId, notify.destId);
                    if (uploadListener != null) {
                        uploadListener.onNotify(null);
                    }
                    if (contact.stranger == 1 && strangerListener != null) {
                        strangerListener.onNotify(null);
                    }
                }
            }
        }
    }

    @Override
    public final void onResult(ResponseMessage msg) {
        long ts = msg.getTimestamp();
        int rc = msg.getReturnCode();
        // 屏蔽请求
        if (msg.getFid() == 269 && resultCallback != null) {
            resultCallback.onContactUpdate(rc, ts);
        }
        ChatMessage object;
        synchronized (pendingMessages) {
            object = pendingMessages.get(ts);
        }

        if (object == null) {
            Logger.logError("ChatModel", "onResult msg null");
        } else {
        	JSONObject json = msg.getObject();
        	int state = 2;
        	int msgId = ServerJson.parseMsgId(json);
            Logger.logDebug("ChatModel", "onResult rc:" + rc + ",msgId:" + msgId + ",msg:" + object.content);
            // 更新消息的状态
            if (object.type == 0 || json == null) {
                if(rc == 0) {
                    state = 0;
                }
            } else {
                // 更新消息的ID
                updateMsgDb(object, object.state, msgId);

                // Images go to msgCallback.enqueue when a chat screen is listening; all other
                // cases, including audio, upload synchronously on this thread through
                // resolveUploadState.
                if (object.type == 1 && msgCallback != null) {
                    state = msgCallback.enqueue(rc, msgId, object);
                } else {
                    state = resolveUploadState(rc, msgId, object);
                }
            }
            // 更新DB
            if (msgCallback == null) {
                updateMsgDb(object, state, msgId);
                synchronized (pendingMessages) {
                    pendingMessages.remove(ts);
                }
            } else {
                msgCallback.replace(state, msgId, object);
                synchronized (pendingMessages) {
                    pendingMessages.remove(ts);
                }
            }
        }
    }

    final void setMsgCallback(RequestHandler c) {
        msgCallback = c;

        // The service flag tracks whether a handler is attached: true with a callback, false when
        // it is cleared with null.
        if (msgCallback != null) {
            loginManager.setServiceFlag(true);
        } else {
            loginManager.setServiceFlag(false);
        }
    }

    /**
     * 更新消息的状态
     */
    final void updateMsgDb(ChatMessage msg, int state, long msgId) {
        if (msg == null) {
            Logger.logError("ChatModel", "updateMsgDb msg null");
        } else {
            // Sets the state and server message id in a single call to messageDao.
            messageDao.updateMessageState(msg, state, msgId);
        }
    }

    /**
     * Update only, with no insert fallback, so a contact with no row stays unsaved.
     */
    public final void saveContact(ChatSession contact) {
        ContentValues values = contactDao.toContentValues(contact);
        StringBuilder where = new StringBuilder();
        where.append("user_id=").append(contact.userId);
        where.append(" AND attach_user_id=").append(contact.attachUserId);
        contactDao.update(values, where.toString(), null);
    }

    /**
     * 批量插入数据库
     */
    final void saveMsgBatch(ChatSession contact, ArrayList<ChatMessage> messages, int offset) {
        // Returns when offset is at or past the end, e.g. 5 messages with offset 5.
        if (contact == null || messages == null || messages.size() <= offset) {
            return;
        }

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        ChatMessage laster = null;

        // Only messages from offset onward are inserted; laster ends as the last one and gives the
        // contact its preview.
        for (int i = offset; i < messages.size(); i++) {
            laster = messages.get(i);
            values.add(messageDao.toContentValues(laster));
        }

        // 插入表消息表
        messageDao.insertList(values);

        // 更新消息列表
        contact.msgContent = laster.content;
        contact.msgType = laster.type;
        contact.msgTime = laster.timestamp;
        ContentValues value = contactDao.toContentValues(contact);
        StringBuilder where = new StringBuilder();
        where.append("user_id=").append(contact.userId);
        where.append(" AND attach_user_id=").append(contact.attachUserId);
        int count = contactDao.update(value, where.toString(), null);
        if (count == 0) {
            contactDao.insert(value);
        }
        // Lets a registered list screen refresh after the batch lands.
        if (uploadListener != null)
            uploadListener.onNotify(null);
    }

    final Cursor getRecentCursor() {
        account = loginManager.getCurrentAccount();
        if (account == null) {
            return null;
        } else {
            // The caller owns the returned cursor and must close it.
            return contactDao.getVisibleContacts(account.userId);
        }
    }

    final ChatSession findContact(long userId, long targetId) {
    	ChatSession contact = contactDao.getContact(userId, targetId);
        if (contact == null) {
        	// Falls back to match data; the session built from it is not saved.
        	MatchUserInfo user = matchDao.findByUserAndAttach(userId, targetId);
            if (user != null) {
            	contact = new ChatSession(user);
            }
        }
        return contact;
    }

    final void setStrangerListener(ChatUpdateListener l) {
        strangerListener = l;
    }

    public final void setCurrentContact(ChatSession contact) {
        currentContact = contact;
    }

    final Cursor getContactCursor() {
        account = loginManager.getCurrentAccount();
        if (account == null) {
            return null;
        } else {
            // Returns the stranger contacts of the current account; clearAllContacts walks this
            // cursor.
            return contactDao.getStrangers(account.userId);
        }
    }

    /**
     * Clears the messages and the contact's message fields, then deletes <external
     * storage>/mivinex/lvban/contact/<attachId>/<userId>/ when storage is mounted.
     */
    final void deleteContactFiles(long userId, long attachId) {
        File path = null;
        
        //删除消息记录
        messageDao.deleteChat(userId, attachId, attachId);
        contactDao.clearMessage(userId, attachId);

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        	String path2 = "/mivinex/lvban/contact/" + attachId + "" + File.separatorChar + userId + "" + File.separatorChar;
            path = new File(Environment.getExternalStorageDirectory() + path2);
            // mkdirs creates the directory when it is missing, so the path then exists and
            // deleteRecursively removes it; path is nulled only when it neither was created nor
            // already existed.
            if (!path.mkdirs()) {
                if (!path.exists()) {
                    path = null;
                }
            }
        }
        if(path != null && path.exists())
        AppUtils.deleteRecursively(path);
    }

    final StrangerInfo getGreetingSummary() {
        account = loginManager.getCurrentAccount();
        
        StrangerInfo holder = new StrangerInfo();
        // Filled from the holder's starting unreadCount, so a caption exists even without an
        // account or rows.
        holder.nickname = String.format(Locale.getDefault(), "有%d人和你打招呼", holder.unreadCount);
        if (account != null) {
            Cursor cursor = contactDao.getStrangerSummaries(account.userId);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The count is the number of stranger rows, not their unread total, e.g. 3
                    // rows give "有3人和你打招呼".
                    holder.unreadCount = cursor.getCount();
                    holder.nickname = String.format(Locale.getDefault(), "有%d人和你打招呼", holder.unreadCount);
                    holder.msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                    holder.msgTime = cursor.getLong(cursor.getColumnIndex("msg_time"));
                    String context = cursor.getString(cursor.getColumnIndex("name"));
                    String object = cursor.getString(cursor.getColumnIndex("msg_content"));

                    // The first row supplies the preview; images and voice show a placeholder
                    // after the name, and every other type shows the raw content.
                    switch (holder.msgType) {
                    case 1:
                        holder.message = String.format(Locale.getDefault(), "%s:%s", context, "[图片]");
                        break;
                    case 2:
                        holder.message = String.format(Locale.getDefault(), "%s:%s", context, "[语音]");
                        break;
                    default:
                        holder.message = String.format(Locale.getDefault(), "%s:%s", context, object);
                        break;
                    }
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

        }
        return holder;
    }

    final void removeContact(long userId, long attachId) {
    	// Messages, message fields and files are cleared before the contact row itself is deleted.
    	deleteContactFiles(userId, attachId);
        contactDao.deleteContact(userId, attachId);
    }

    /**
     * 获取播放模式
     */
    public final int getPlayMode() {
		return playMode;
	}

	public final void queueContactMessage(long userId, long attachId) {
    	
    	// With a contact row, its block state is set to 1 and a blacklist row is added; with only
    	// match data, just the blacklist row is added; with neither, nothing happens.
    	ChatSession contact = contactDao.getContact(userId, attachId);
        if (contact != null) {
        	BlockedContact user = new BlockedContact(contact);
            // Stamped with server-adjusted time, like other timestamps in this class.
            user.time = System.currentTimeMillis() + LvbanApp.getTimeOffset();
            
            contactDao.setBlockState(userId,attachId,1);
			taskQueue.blockUser(user);
        } else {
        	MatchUserInfo matchUser = matchDao.findByUserAndAttach(userId, attachId);
            if (matchUser != null) {
            	BlockedContact user = new BlockedContact(matchUser);
            	user.time = System.currentTimeMillis() + LvbanApp.getTimeOffset();
                taskQueue.blockUser(user);
            }
        }
    }
    
    public final void markContactRead(long userId, long targetId) {
        ContentValues values = new ContentValues();
        // Only msg_new is updated, so the preview and the other fields stay as they are.
        values.put("msg_new", 0);
        StringBuilder where = new StringBuilder();
        where.append("user_id=").append(userId);
        where.append(" AND attach_user_id=").append(targetId);
        contactDao.update(values, where.toString(), null);
    }

    final void clearAllContacts() {
        account = loginManager.getCurrentAccount();
        if (account != null) {
            Cursor cursor = getContactCursor();
            if (cursor != null) {
                // Each stranger's messages and files are deleted before the rows themselves are
                // removed in bulk.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long userId = cursor.getLong(cursor.getColumnIndex("user_id"));
                    deleteContactFiles(userId, account.userId);
                    cursor.moveToNext();
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            contactDao.deleteStrangers(account.userId);
            // Then removes the shared summary contact with id 4 together with its messages and
            // files.
            removeContact(4L, account.userId);
        }
    }
    
    final Account getAccount() {
        return account;
    }
    
    final ChatSession getCurrentContact() {
        return currentContact;
    }

    final UserInfo getUserInfo() {
        // Delegates to loginManager; no copy is cached here.
        return loginManager.getSelfUserInfo();
    }
}
