/*
 * Posts and cancels system notifications for chat messages, stranger greetings and same-trip
 * contact matches through one shared instance. getInstance creates it on the first call, using the
 * application context. sendMsgNotification and sendContactNotification pick the text and the
 * activity to open, buildNotification assembles the notification, and isSilent reads per-user
 * quiet-hours preferences to decide whether sound is added. Regular messages, stranger greetings
 * and contact matches post under fixed ids 10, 12 and 11, so each kind replaces its own previous
 * notification. Public instance methods are synchronized on the instance.
 */
package com.mivinex.lvban.module.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.database.ContactDbHelper;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.module.date.DateMsgActivity;
import com.mivinex.lvban.module.fs.FSNotifyActivity;
import com.mivinex.lvban.module.match.ContactActivity;
import com.mivinex.lvban.module.relation.RelationActivity;

import java.util.Date;
import java.util.Locale;

public final class MsgNotificationHelper {
	private Context context;
	private NotificationManager notificationManager;
	private ContactDbHelper msgDao;
	private static MsgNotificationHelper instance = null;

	private MsgNotificationHelper(Context context) {
		// Keeping only the application context means the singleton does not hold on to whichever
		// activity first called getInstance.
		this.context = context.getApplicationContext();
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		msgDao = new ContactDbHelper(this.context);
	}

	/**
	 * Only the first caller's context is used; the context argument of later calls is ignored.
	 */
	public synchronized static MsgNotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MsgNotificationHelper(context);
		}

		return instance;
	}

	public synchronized void cancelAll() {
		notificationManager.cancelAll();
	}

	public synchronized void cancel(int id) {
		notificationManager.cancel(id);
	}


	/**
	 * Overload for non-stranger notifications; it passes isStranger as false.
	 */
	private Notification buildNotification(String title, String content,
			PendingIntent pendingIntent, boolean isSlient) {
		return buildNotification(title, content, pendingIntent, isSlient, false);
	}

	private Notification buildNotification(String title, String content,
			PendingIntent pendingIntent, boolean isSlient, boolean isStranger) {
		Logger.debug("MsgNtfHelper", "buildNtf slient:" + isSlient);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// Silent notifications get no default sound but still use the same icon, lights and tap
		// intent.
		if (!isSlient) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}

		if (isStranger) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), DrawableResources.logo_stranger);
			builder.setLargeIcon(bitmap);
			builder.setSmallIcon(DrawableResources.logo_stranger);
		} else {
			builder.setSmallIcon(DrawableResources.logo);
		}
		// Auto-cancel removes the notification once it is tapped; the light blinks 300 ms on and
		// 1200 ms off.
		builder.setAutoCancel(true);
		builder.setLights(0x4f, 300, 1200);
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setContentIntent(pendingIntent);
		return builder.build();
	}

	/**
	 * Quiet hours come from a SharedPreferences file named after the user id; a null context, user
	 * id 0 or a flag other than 1 all mean not silent.
	 */
	private static boolean isSilent(Context context, long userid) {
		if (context == null || userid == 0) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(String.valueOf(userid),
				Context.MODE_PRIVATE);
		int silentFlag = sp.getInt("flag_slient", 0);
		Logger.debug("MsgNtfHelper", "isSlient flag:" + silentFlag);
		if (silentFlag != 1) {
			return false;
		} else {
			int silentStart = sp.getInt("slient_start", 0);
			int silentLast = sp.getInt("slient_last", 0);
			Logger.debug("MsgNtfHelper", "isSlient start:" + silentStart + ",last"
					+ silentLast);
			// A duration of 24 hours or more is silent all day; otherwise the current hour is
			// taken from device time plus the app's time offset.
			if (silentLast >= 24) {
				return true;
			} else {
				Date date = new Date(System.currentTimeMillis()
						+ LvbanApp.getTimeOffset());
				int nowHour = date.getHours();
				Logger.debug("MsgNtfHelper", "isSlient now hour:" + nowHour);
				// Example with start 22 and duration 8: at hour 23 the first test passes (22 ≤ 23
				// < 30); at hour 3 it fails, but 30 > 24 and 3 < 6, so the wrapped test passes; at
				// hour 6 neither passes.
				if (nowHour >= silentStart && nowHour < silentStart + silentLast) {
					return true;
				} else if (silentStart + silentLast > 24
						&& nowHour < silentLast + silentStart - 24) {
					// the silent period wraps past midnight
					return true;
				}
			}
		}
		return false;
	}

	public synchronized void sendMsgNotification(ChatSession chatSession,
			long ccid, long userid) {
		if (chatSession == null) {
			Logger.warn("MsgNtfHelper", "sendMsgNtf illegal argument");
			return;
		}

		Notification notification;
		String title = "";
		String content = null;
		// A stranger greeting needs a stored contact for id 4 under this user; otherwise nothing
		// is posted.
		if (chatSession.stranger == 1) {
			if (msgDao.getContact(4L, userid) == null) {
				Logger.warn("MsgNtfHelper", "sendMsgNtf stranger info not found");
				return;
			}
			// The content pairs the sender's nickname with the message text or a fixed image or
			// voice phrase; other types leave content null.
			switch (chatSession.msgType) {
			case 0:
				content = String.format(Locale.getDefault(), "%s:%s",
						chatSession.nickname, chatSession.msgContent);
				break;
			case 1:
				content = String.format(Locale.getDefault(), "%s:%s",
						chatSession.nickname, " 发来一条图片消息");
				break;
			case 2:
				content = String.format(Locale.getDefault(), "%s:%s",
						chatSession.nickname, " 发来一条语音消息");
				break;
			default:
				break;
			}

			// The title uses the number of stranger summary rows; it stays empty when the cursor
			// is null or has no rows.
			Cursor cursor = msgDao.getStrangerSummaries(userid);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					title = String.format(Locale.getDefault(), "有%d人和你打招呼",
							cursor.getCount());
				}

				if (!cursor.isClosed())
					cursor.close();
			}

			Intent mIntent = new Intent(context, StrangersActivity.class);
			// Every notification here uses request code 3 with FLAG_CANCEL_CURRENT, so a new
			// PendingIntent for the same target replaces the earlier one and carries the latest
			// extras.
			PendingIntent mPendingIntent = PendingIntent.getActivity(context, 3,
					mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification = buildNotification(title, content, mPendingIntent,
					isSilent(context, userid), true);
			notificationManager.notify(12, notification);
		} else {
			// Messages under this ccid never produce a notification.
			if (ccid != 715146L) {
				boolean isCountAllUnread = true;
				// Example: counts {1,1} gives the nickname plus a message-kind phrase; {1,5} gives
				// the nickname and 5; {3,7} gives a summary with both numbers and keeps
				// isCountAllUnread true, so a tap opens MainActivity on the chat tab instead of
				// one conversation.
				int[] counts = msgDao.getUnreadStats(userid);
				if (counts[0] <= 1 && counts[1] <= 1) {
					isCountAllUnread = false;
					title = chatSession.nickname;
					switch (chatSession.msgType) {
					case 0:
						title += " 发来一条文字消息";
						break;
					case 1:
						title += " 发来一条图片消息";
						break;
					case 2:
						title += " 发来一条语音消息";
						break;
					default:
						break;
					}
				} else if (counts[0] <= 1) {
					title = String.format("%s 发来 %d 条消息", chatSession.nickname,
							counts[1]);
					isCountAllUnread = false;
				} else {
					title = String.format("%d个联系人发来 %d 条消息", counts[0], counts[1]);
				}

				PendingIntent mPendingIntent = null;
				if (isCountAllUnread) {
					Intent mIntent = new Intent(context, MainActivity.class);
					mIntent.putExtra("tab", "chat");
					mPendingIntent = PendingIntent.getActivity(context, 3,
							mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				} else {
					// With a single sender the tap target depends on ccid: three ids open
					// dedicated screens, and any other opens ChatActivity with cc_id and user_id.
					if (ccid == 2L) {
						Intent mIntent = new Intent(context,
								FSNotifyActivity.class);
						mPendingIntent = PendingIntent.getActivity(context, 3,
								mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					} else if (ccid == 715194L) {
						Intent mIntent = new Intent(context,
								DateMsgActivity.class);
						mIntent.putExtra("uid", userid);
						mPendingIntent = PendingIntent.getActivity(context, 3,
								mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					} else if (ccid == 715181L) {
						Intent mIntent = new Intent(context,
								RelationActivity.class);
						mIntent.putExtra("uid", userid);
						mIntent.putExtra("tab", "fan");
						mPendingIntent = PendingIntent.getActivity(context, 3,
								mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					} else {
						Intent mIntent = new Intent(context,
								ChatActivity.class);
						mIntent.putExtra("cc_id", ccid);
						mIntent.putExtra("user_id", userid);
						mPendingIntent = PendingIntent.getActivity(context, 3,
								mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					}
				}
				// The built summary becomes the content text, shown under a fixed heading.
				notification = buildNotification("收到新消息", title, mPendingIntent,
						isSilent(context, userid));
				notificationManager.notify(10, notification);
			}
		}
	}

	public synchronized void sendContactNotification(long msgId, long userid,
			int state, String name) {
		String title = "";
		// Only state 1 or 2 produces a notification; any other state returns early, and an empty
		// or null name leaves just the fixed prefix.
		if (state == 1) {
			if (!TextUtils.isEmpty(name)) {
				title = "与你同航班的用户 " + name;
			} else {
				title = "与你同航班的用户 " + "";
			}
		} else if (state == 2) {
			if (!TextUtils.isEmpty(name)) {
				title = "与你同车次的用户 " + name;
			} else {
				title = "与你同车次的用户 " + "";
			}
		} else {
			return;
		}

		Notification notification;
		Intent mIntent = new Intent(context.getApplicationContext(),
				ContactActivity.class);
		mIntent.putExtra("userId", userid);
		mIntent.putExtra("id", msgId);
		// ContactActivity receives the user id, the message id and a fixed type of 3.
		mIntent.putExtra("type", 3);
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, 3,
				mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification = buildNotification("新旅伴通知", title, mPendingIntent,
				isSilent(context, userid));
		notificationManager.notify(11, notification);
	}
}
