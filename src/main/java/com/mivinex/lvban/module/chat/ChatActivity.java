/*
 * Drives a one-to-one chat screen. It finds the contact from the launching intent or from saved
 * state, loads stored messages into the in-memory list that MessageAdapter renders, and sends
 * text, image and voice messages through the ChatModel singleton. The messages list is shared with
 * callbacks and tasks, so changes to it go through messagesLock, and messageCount marks how many
 * leading entries are already persisted. Send results and upload progress arrive through the
 * RequestHandler methods, which hand work to ChatHandler as MSG_* codes. Lifecycle order matters:
 * onResume registers the message callback and builds the popups, onStop clears and releases them,
 * and onPause and onNewIntent persist before the list is replaced.
 */
package com.mivinex.lvban.module.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.ColorResIds;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.common.helper.HttpHelper;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.imagefetcher.ImageUtils;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.widget.BaseDialog;
import com.mivinex.lvban.common.widget.CautionDialog;
import com.mivinex.lvban.common.widget.ChatPopupMenu;
import com.mivinex.lvban.common.widget.LoadListener;
import com.mivinex.lvban.common.widget.PlusMenuPopup;
import com.mivinex.lvban.emotion.EmotionHelper;
import com.mivinex.lvban.emotion.adapter.EmotionAdapter;
import com.mivinex.lvban.emotion.view.ScrollLayout;
import com.mivinex.lvban.module.plan.PlanManager;
import com.mivinex.lvban.module.userinfo.EditActivity;
import com.mivinex.lvban.module.userinfo.ImageDetailActivity;
import com.mivinex.lvban.module.userinfo.UserImageCache;
import com.mivinex.lvban.module.userinfo.UserInfo;
import com.mivinex.plugin.statistics.MivinexAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

/**
 * 对话界面
 */
public class ChatActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemLongClickListener, LoadListener, StatusCallback, RequestHandler, Callback {

	private static final String TAG = "ChatActivity";

	/**
	 * Request code for picking a gallery image; onActivityResult reads the chosen file path from
	 * the returned content URI.
	 */
	static final int REQ_LOCAL_IMAGE = 2;

	/**
	 * Request code for the camera. The capture is written to photoFile, which onActivityResult
	 * then sends.
	 */
	static final int REQ_CAMERA_IMAGE = 1;

	private static final int DLG_CONTACT_DELETED = 12;

	/**
	 * Handler what-code posted by replace() with a MessageEntry for the matching list message.
	 */
	static final int MSG_PROFILE_COMPLETE = 1;

	/**
	 * Upload progress what-code: arg1 is the bytes written so far and arg2 the total.
	 */
	static final int MSG_PROGRESS = 4;

	/**
	 * Posted by onContactUpdate with the contact status in arg1.
	 */
	static final int MSG_CONTACT_UPDATE = 3;

	private static final int DLG_REPORT = 13;

	/**
	 * Context menu item ids. These share values with other constants, and onContextItemSelected
	 * matches some entries by those other names.
	 */
	private static final int MENU_MSG_COPY = 0;

	/**
	 * Shares the value 1 with REQ_CAMERA_IMAGE, which is the label onContextItemSelected matches
	 * for this entry.
	 */
	private static final int MENU_MSG_SAVE_IMG = 1;

	/**
	 * Used both as the context menu id for deleting a message and as the handler what-code that
	 * cancel() posts.
	 */
	private static final int MSG_OP_DELETE = 2;

	/**
	 * Ids 10 to 13 come from the contact popup menu and are dispatched in onSelected, after the
	 * plus-menu ids 0 to 2.
	 */
	private static final int MENU_CONTACT_CLEAR = 10;

	private static final int MENU_CONTACT_RVBLACK = 11;

	private static final int MENU_CONTACT_DELETE = 12;

	private static final int MENU_CONTACT_REPORT = 13;

	/**
	 * Intent and saved-state key holding contact.userId; PARAM_USER_ID holds contact.attachUserId.
	 */
	static final String PARAM_CC_ID = "cc_id";

	static final String PARAM_USER_ID = "user_id";

	/**
	 * Play mode set in onDestroy so audio is left on the speaker when the screen closes.
	 */
	private static final int PLAY_MODE_SPEAKER = 1;

	private static final String REPORT_GRABBED = "盗用他人资料";

	private static final String REPORT_OBSCENE = "色情信息";

	private static final String REPORT_IMPROPER = "个人资料不当";

	private static final String REPORT_ANNOYING = "骚扰信息";

	/**
	 * Static so the camera target path outlives this instance. It is also written to saved state
	 * under PARAM_PHOTO_PATH and cleared by deletePhotoFile.
	 */
	static File photoFile;

	/**
	 * The order here sets the item positions in the report dialog built by onCreateDialog.
	 */
	private static final String[] reportReasons = new String[] { REPORT_ANNOYING, REPORT_OBSCENE,
			REPORT_IMPROPER, REPORT_GRABBED };

	PowerManager powerManager;

	static final String PARAM_PHOTO_PATH = "photo_path";

	AudioHelper voiceRecorder;

	EmotionHelper emotionManager;

	private File recordFile;

	private ChatPopupMenu chatMenuPopup;

	private PlusMenuPopup plusMenuPopup;

	static final int MSG_LOAD_BEGIN = 6;
	
	AsyncTask loadTask;

	AsyncTask reportTask;

	/**
	 * Static per-conversation image store, replaced in initEmotions and cleared in
	 * releaseResources.
	 */
	static UserImageCache chatMediaStore;

	/**
	 * Display density, used to turn dp-sized values into pixels in setAmplitude and for
	 * emotionSpacing.
	 */
	private float density;

	private Vibrator vibrator;

	private TextView titleText;

	private ImageButton titleLeftButton;

	private ImageButton titleRightButton;

	private ProgressBar titleProgress;

	ListView messageList;

	private ImageButton inputSwitchButton;

	private ImageButton plusButton;

	private Button talkButton;

	private Button sendButton;

	EditText inputEdit;

	ProgressBar sendProgress;

	private View talkTipView;

	private ImageView talkIcon;

	private ImageView talkForeground;

	private TextView talkText;

	ChatModel chatManager;

	/**
	 * Conversation peer record: userId is the other side and attachUserId is the signed-in user,
	 * as createMessage uses them.
	 */
	ChatSession contact;

	UserInfo userProfile;

	private BaseDialog deleteDialog;

	BaseDialog reportDialog;

	MessageAdapter messageAdapter;

	/**
	 * Rendered by MessageAdapter. Entries from index messageCount on are not yet saved. The whole
	 * list is replaced in onResume and onNewIntent.
	 */
	ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();

	/**
	 * Both maps are keyed by long ids and emptied in onDestroy.
	 */
	HashMap<Long, TextView> msgViews = new HashMap<Long, TextView>();

	HashMap<Long, String> msgTexts = new HashMap<Long, String>();

	/**
	 * Set by onItemLongClick and read by the context menu callbacks.
	 */
	private ChatMessage longPressedMessage = null;

	/**
	 * Voice message whose animation is playing. It is set in startVoiceAnimation and cleared when
	 * playback or the animation stops.
	 */
	ChatMessage selectedMessage = null;

	AnimationDrawable voiceAnimation = null;

	/**
	 * Guards messages and messageCount, which the callback methods and tasks touch as well as the
	 * UI code.
	 */
	final Object messagesLock = new Object();

	/**
	 * 1 is text input with the send button and 2 is hold-to-talk voice input; see setInputMode.
	 */
	private int inputMode = 1;

	/**
	 * True from ACTION_DOWN to ACTION_UP on the talk button.
	 */
	boolean recording = false;

	/**当前正在播放语音消息*/
	boolean voiceActive = false;

	boolean loadingHistory = false;

	/**是否还有更多历史消息*/
	boolean hasMoreHistory = true;

	/**
	 * Passed to ChatModel.sendMsg. loadContact sets it to 1 for stranger contacts and onNewIntent
	 * resets it to 0.
	 */
	int sendFlag = 0;

	/**当前界面中消息的数量*/
	int messageCount = 0;

	/**
	 * Starts as 10 dp and is scaled to pixels in onCreate.
	 */
	private int emotionSpacing = 10;

	LinearLayout expressionTab = null;

	private ScrollLayout expressionPanel = null;

	private InputMethodManager inputMethodManager = null;

	/**
	 * Mirrors the visibility of expressionTab; each toggle changes both together.
	 */
	boolean expressionVisible = false;

	/**
	 * Receives the MSG_* codes posted from the callback methods.
	 */
	Handler handler = new ChatHandler(this);

	/**
	 * messageCount actually counts the leading list entries already persisted. persistNewMessages
	 * saves from this index, and loadMoreHistory adds the number of rows it prepends.
	 */
	void resetMessageCount() {
		messageCount = 0;
	}

	private void vibrate(long milliseconds) {
		if (vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}

	/**
	 * 删除光标前的一个字符，光标前是表情时删除整个表情
	 */
	static void deleteInputChar(EditText text) {
		int start = 0;
		if (!TextUtils.isEmpty(text.getText().toString())) {
			// Collects image spans from the start up to the cursor and takes the last one returned
			// as the candidate emotion before the cursor.
			ImageSpan[] spans = text.getText().getSpans(0, text.getSelectionEnd(), ImageSpan.class);
			int selectionStart = text.getSelectionStart();
			int selectionEnd = text.getSelectionEnd();
			int end;
			if (spans.length > 0) {
				ImageSpan lastSpan = spans[spans.length - 1];
				start = text.getText().getSpanStart(lastSpan);
				end = text.getText().getSpanEnd(lastSpan);
			} else {
				end = 0;
			}
			// If that span ends exactly at the cursor, the whole emotion is removed: a span over
			// 3..10 with the cursor at 10 deletes 3..10. Otherwise one character before the
			// selection start goes, along with any selection. With no spans end is 0, so a cursor
			// at 0 deletes the empty range 0..0.
			if (end == selectionEnd) {
				text.getText().delete(start, end);
			} else {
				text.getText().delete(selectionStart - 1, selectionEnd);
			}
		}
	}

	void startVoiceAnimation(TextView view, ChatMessage msg) {
		if (view != null && msg != null) {
			// Stops any earlier animation first, so only one voice bubble animates at a time.
			stopVoiceAnimation();
			selectedMessage = msg;
			// Picks the bubble side: 1 for messages from the peer and 0 for the user's own. Other
			// senders get no animation, though selectedMessage is still set.
			int side = -1;
			if (msg.srcId == contact.userId) {
				side = 1;
			} else if (msg.srcId == contact.attachUserId) {
				side = 0;
			}
			if (side == 0) {
				view.setCompoundDrawablesWithIntrinsicBounds(DrawableResources.anim_audio_left, 0, 0, 0);
				// The animation is the left compound drawable that was just set.
				Drawable drawable = view.getCompoundDrawables()[0];
				if (drawable instanceof AnimationDrawable) {
					AnimationDrawable animation = (AnimationDrawable)drawable;
					animation.start();
					voiceAnimation = animation;
				}
			} else if (side == 1) {
				view.setCompoundDrawablesWithIntrinsicBounds(DrawableResources.anim_audio_right, 0, 0, 0);
				Drawable drawable = view.getCompoundDrawables()[0];
				if (drawable instanceof AnimationDrawable) {
					AnimationDrawable animation = (AnimationDrawable)drawable;
					animation.start();
					voiceAnimation = animation;
				}
			}
		}
	}

	/**
	 * 发送消息（调用底层接口）
	 */
	int postMessage(ChatMessage msg) {
		// State 1 is set before sending and 2 marks a failed send. The adapter shows the message
		// immediately in either case.
		synchronized (messagesLock) {
			msg.state = 1;
			messages.add(msg);
		}

		// Forces the list to scroll to the newly added message.
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		messageAdapter.notifyDataSetChanged();
		// Sending a reply clears the stranger flag on the contact object.
		if (contact.stranger == 1) {
			contact.stranger = 0;
		}
		// Any nonzero return is treated as failure.
		int ret = chatManager.sendMsg(msg, sendFlag);
		Logger.logDebug(TAG, "postMessage:" + msg.content + ", ret:" + ret);
		if (ret != 0) {
			msg.state = 2;
		}
		return ret;
	}

	/**
	 * 设置输入模式
	 */
	private void setInputMode(int mode) {
		inputMode = mode;
		if (inputMode == 1) {
			// Text mode: hides the talk button, shows the edit box and send button, and swaps the
			// switcher icon to the talk image.
			talkButton.setVisibility(ListView.GONE);
			inputSwitchButton.setImageResource(DrawableResources.selector_btn_chat_talk);
			sendButton.setVisibility(ListView.VISIBLE);
			inputEdit.setVisibility(ListView.VISIBLE);
		} else if (inputMode == 2) {
			// Voice mode hides text input, drops focus and the keyboard, and closes the emotion
			// panel if it is open.
			sendButton.setVisibility(ListView.GONE);
			inputEdit.setVisibility(ListView.GONE);
			inputEdit.clearFocus();
			inputSwitchButton.setImageResource(DrawableResources.selector_btn_chat_key);
			talkButton.setVisibility(ListView.VISIBLE);
			hideKeyboard();
			if (expressionVisible) {
				expressionTab.setVisibility(View.GONE);
				expressionVisible = !expressionVisible;
			}
		}
	}

	void showImageDetail(ChatMessage msg) {
		// Passes the single image URL as a one-item album opened at position 0, with the type and
		// both ids as extras.
		ArrayList<String> album = new ArrayList<String>();
		album.add(msg.content);
		Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
		intent.putExtra("userId", contact.attachUserId);
		intent.putExtra("type", 2);
		intent.putExtra("contactId", contact.userId);
		intent.putExtra("album", album);
		intent.putExtra("position", 0);
		startActivityForResult(intent, 3);
	}

	/**
	 * 重新发送消息，已有消息id的图片和语音重新上传
	 */
	int repostMessage(ChatMessage msg) {
		// Stays 1 on paths that do not call sendMsg here: the task path and unknown types.
		int ret = 1;
		Logger.logDebug(TAG, "repostMessage msgId:" + msg.msgId + ",msg:" + msg.content);
		// Marked as sending again before the outcome is known.
		msg.state = 1;
		messageAdapter.notifyDataSetChanged();
		switch (msg.type) {
			// Type 0 is text and is resent directly.
			case 0:
				ret = chatManager.sendMsg(msg, sendFlag);
				Logger.logDebug(TAG, "repostMessage ret:" + ret);
				if (ret != 0) {
					msg.state = 2;
				}
				break;
			case 1:
			case 2:
				// Image or voice messages that already have a msgId are resent through
				// SendMessageTask. Without an id they are sent the same way as text.
				if (msg.msgId != 0) {
					loadTask = new SendMessageTask(this, msg).execute();
					break;
				}
				ret = chatManager.sendMsg(msg, sendFlag);
				Logger.logDebug(TAG, "repostMessage ret:" + ret);
				if (ret != 0) {
					msg.state = 2;
				}
				break;
			default:
				break;
		}
		return ret;
	}

	final ChatMessage createMessage(int type) {
		ChatMessage msg = new ChatMessage();
		msg.type = type;
		// The signed-in user is both owner and source, and the peer is the destination.
		msg.userId = contact.attachUserId;
		msg.srcId = contact.attachUserId;
		msg.destId = contact.userId;
		// The timestamp is local time corrected by the app's time offset. replace() later matches
		// messages on this value together with userId.
		msg.timestamp = System.currentTimeMillis() + LvbanApp.getTimeOffset();
		return msg;
	}

	static void deletePhotoFile() {
		if (photoFile != null) {
			photoFile.delete();
			photoFile = null;
		}
	}

	private void hideKeyboard() {
		// If no view has focus, getCurrentFocus returns null; the resulting exception is caught
		// and printed.
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			try {
				inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void setAmplitude(int amp) {
		ViewGroup.LayoutParams params = talkForeground.getLayoutParams();
		Logger.debug(TAG, "setAmplitude height:" + params.height);
		// Zero resets the overlay to its natural height.
		if (amp == 0) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			int max = 70;
			// Louder input gives a shorter overlay. The integer part is computed first: amp 40 at
			// density 2 gives (60*70)/100 = 42, and 42 times 2 is 84 px.
			params.height = (int)((100 - amp) * max / 100 * density);
		}
		talkForeground.setLayoutParams(params);
	}

	private void loadContact() {
		chatManager = ChatModel.getInstance(getApplicationContext());
		// A nonzero ccid from the intent selects a contact and records it as current. Otherwise
		// the contact already current in ChatModel is reused.
		long ccid = getIntent().getLongExtra(PARAM_CC_ID, 0);
		long uid = getIntent().getLongExtra(PARAM_USER_ID, 0);
		if (ccid != 0) {
			contact = chatManager.getContact(ccid, uid);
			chatManager.setCurrentContact(contact);
		} else {
			contact = chatManager.getCurrentContact();
		}
		if (contact != null) {
			// A contact that cannot be looked up again by its ids is treated as deleted, and the
			// caution dialog is shown.
			if (chatManager.getContact(contact.userId, contact.attachUserId) == null) {
				showDialog(DLG_CONTACT_DELETED);
			}
			// Opening the chat clears the unread count. For a stranger, updateContactType first
			// receives the count before it is zeroed.
			if (contact.newCount > 0) {
				if (contact.stranger == 1) {
					chatManager.updateContactType(contact.attachUserId, contact.newCount);
				}
				contact.newCount = 0;
				chatManager.saveContact(contact);
			}
			userProfile = chatManager.getUserInfo();
			// attachUserId is replaced by the signed-in profile's id, so new messages carry it.
			if (userProfile != null) {
				contact.attachUserId = userProfile.userId;
			}
			titleText.setText(contact.nickname);
			// Stranger conversations send with flag 1.
			if (contact.stranger == 1) {
				sendFlag = 1;
			}
		}
	}

	final void persistNewMessages() {
		synchronized (messagesLock) {
			// Saves only the entries added since the last save. With 12 messages and messageCount
			// 10, the list is passed with start index 10 and messageCount becomes 12.
			int current = messages.size();
			if (current > messageCount) {
				chatManager.saveMsgBatch(contact, messages, messageCount);
				messageCount = current;
			}
		}
	}

	void vibrateLong() {
		vibrate(300);
	}

	private void initEmotions() {
		// Releases the previous conversation's recorder, image store and emotions first, because
		// onNewIntent calls this again for a new contact.
		releaseResources();
		int playMode = chatManager.getPlayMode();
		// The recorder and image store are scoped to the pair of user ids.
		voiceRecorder = new AudioHelper(contact.attachUserId, contact.userId);
		voiceRecorder.setAudioMode(this, playMode);
		chatMediaStore = new UserImageCache(getApplicationContext(), contact.attachUserId, contact.userId);
		chatMediaStore.resetCache();
		emotionManager = EmotionHelper.getInstance(getApplicationContext());
		emotionManager.load();
		List emotions = emotionManager.getEmotions();
		// Splits the emotions into pages of 23, rounded up: 50 emotions give 50/23 = 2, plus one
		// page for the remainder 4, so 3 pages.
		int pages = (emotions.size() % 23) > 0 ? (emotions.size() /
				23 + 1) : emotions.size() / 23;
		expressionPanel.removeAllViews();

		for (int s = 0; s < pages; s++) {
			GridView gridView = new GridView(this);
			gridView.setNumColumns(8);
			gridView.setBackgroundColor(getResources().getColor(ColorResIds.item_gray));
			gridView.setVerticalSpacing(emotionSpacing);
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			gridView.setLayoutParams(params);
			gridView.setGravity(Gravity.CENTER);
			gridView.setPadding(emotionSpacing, emotionSpacing, emotionSpacing, 0);
			// Each page's adapter starts at offset s*23 into the shared emotion list.
			gridView.setAdapter(new EmotionAdapter(this, emotions, s * 23));
			// Over-scroll control is available from API 9.
			if (Build.VERSION.SDK_INT >= 9) {
				gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
			}
			expressionPanel.addView(gridView);
			gridView.setOnItemClickListener(new EmotionItemClickListener(this));
		}
	}

	private void releaseResources() {
		// Each field is nulled after release, so a repeated call skips it.
		if (voiceRecorder != null) {
			voiceRecorder.release();
			voiceRecorder = null;
		}
		if (chatMediaStore != null) {
			chatMediaStore.clearCache();
			chatMediaStore = null;
		}
		if (emotionManager != null) {
			emotionManager.clear();
			emotionManager = null;
		}
	}

	final void stopVoiceAnimation() {
		selectedMessage = null;
		// The adapter is refreshed only when a running animation was actually stopped.
		if (voiceAnimation != null && voiceAnimation.isRunning()) {
			voiceAnimation.stop();
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载更早的历史消息
	 */
	void loadMoreHistory() {
		// Uses the oldest loaded message's timestamp as the cutoff; a null first entry falls back
		// to 0.
		if (messages != null && messages.size() > 0) {
			synchronized (messagesLock) {
				ChatMessage first = messages.get(0);
				long lastTime;
				if (first != null) {
					lastTime = first.timestamp;
				} else {
					lastTime = 0;
				}
				Logger.debug(TAG, "------get more lasttime:" + lastTime);
				ArrayList<ChatMessage> list = chatManager.loadMessages(contact, lastTime);
				if (list != null && list.size() > 0) {
					// Normal transcript mode stops the list jumping to the bottom while older rows
					// are inserted.
					messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
					messages.addAll(0, list);
					// Prepended rows are already stored, so the persisted count grows by the same
					// amount and persistNewMessages still points at the unsaved tail.
					messageCount += list.size();
					if (messageAdapter != null) {
						messageAdapter.notifyDataSetChanged();
						// Selecting index list.size() keeps the previously first message at the
						// top: 20 loaded rows put the old first row at position 20.
						messageList.setSelection(list.size());
					}
				} else {
					Logger.debug(TAG, "------has no more");
					// An empty page ends paging for this contact until onNewIntent resets the
					// flag.
					hasMoreHistory = false;
				}
			}
			if (handler != null) {
				// Posted whether or not any rows were found.
				handler.sendEmptyMessage(MSG_LOAD_BEGIN);
			}
		}
	}

	ChatMessage createImageMessage() {
		return createMessage(1);
	}

	void showReportDialog() {
		// The confirm dialog is built once and reused.
		if (reportDialog == null) {
			reportDialog = ChatModel.showConfirmDialog(this, "举报操作将会提交你们近期的聊天记录作为审核资料？",
					new RetryListener(this));
		}
		reportDialog.show();
	}

	@Override
	public final int enqueue(int tag, final long uploadId, ChatMessage msg) {
		// Returns 2 for failure, including a null message and any case other than tag 0 with an
		// image message (type 1).
		if (msg == null) {
			Logger.logError(TAG, "onMsgUpload msg null");
			return 2;
		}
		int ret = 2;
		if (tag == 0 && msg.type == 1) {
			// The original image file is re-encoded as a scaled JPEG before upload.
			File file = chatMediaStore.userOriginalFile(msg.content);
			chatMediaStore.saveScaledJpeg(getApplicationContext(), file);
			// Form fields sent with the file; msgid carries the uploadId.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("FID", String.valueOf(1548));
			params.put("FType", String.valueOf(1));
			params.put("msgid", String.valueOf(uploadId));
			HttpPost request = HttpHelper.createMultipartPost("http://upload.example/upload/LBHttpUploadServlet", params,
					file);
			HttpURLConnection httpConnnection = null;
			BufferedOutputStream output = null;
			InputStream input = null;
			try {
				// The multipart entity is used only for its body and Content-Type. The whole body
				// is buffered in memory and sent through HttpURLConnection so progress can be
				// reported per chunk.
				HttpEntity entity = request.getEntity();
				long total = entity.getContentLength();
				ByteArrayOutputStream bos = new ByteArrayOutputStream(
						(int)entity.getContentLength());
				entity.writeTo(bos);
				byte[] bytes = bos.toByteArray();
				Header contentType = entity.getContentType();

				URL url = new URL("http://upload.example/upload/LBHttpUploadServlet");
				httpConnnection = (HttpURLConnection)url.openConnection();
				httpConnnection.setConnectTimeout(40000);
				httpConnnection.setReadTimeout(20000);
				httpConnnection.setDoOutput(true);
				httpConnnection.setDoInput(true);
				httpConnnection.setRequestMethod("POST");
				// Copying the entity's Content-Type keeps the multipart boundary in the header
				// matching the body.
				httpConnnection.setRequestProperty("Content-Type",
						contentType.getValue());
				httpConnnection.connect();

				int readed = 0;
				output = new BufferedOutputStream(httpConnnection.getOutputStream(),
						8192);

				// Writes in 8192-byte chunks and posts MSG_PROGRESS after each one. A 20000-byte
				// body goes out as 8192, 8192 and 3616 bytes, with progress 8192, 16384 and 20000.
				while (readed < total) {
					int len = Math.min(8192, (int)(total - readed));
					output.write(bytes, readed, len);
					readed += len;
					if (handler != null) {
						Message message = handler
								.obtainMessage(MSG_PROGRESS, readed, (int)total, msg);
						handler.sendMessage(message);
					}
				}
				output.flush();

				input = httpConnnection.getInputStream();
				StringBuffer sb = new StringBuffer();
				int data;
				// Each response byte becomes one char, so the body is read as single-byte text.
				while ((data = input.read()) != -1) {
					sb.append((char)data);
				}
				if (!TextUtils.isEmpty(sb.toString())) {
					Logger.debug(TAG, "<============recevie ret==============");
					Logger.debug(TAG, sb.toString());
					// Success (0) needs a non-empty response from which ServerJson extracts a
					// non-empty URL; anything else leaves 2.
					String url1 = ServerJson.parseUrl(sb.toString());
					if (!TextUtils.isEmpty(url1)) {
						ret = 0;
					}
				}
			} catch (ClientProtocolException e) {
				// Protocol and I/O errors are printed, and ret stays 2.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.flush();
						output.close();
						if (input != null) {
							input.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Once opened, the connection is disconnected whether or not the upload succeeded.
				if (httpConnnection != null) {
					httpConnnection.disconnect();
				}
			}
		}
		return ret;
	}

	@Override
	public final void onComplete() {
		// Playback finished: transcript scrolling is turned off so the refresh does not move the
		// list, and the playing state is cleared.
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		selectedMessage = null;
		voiceActive = false;
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onSelected(int id) {
		// Ids 0 to 2 come from the plus menu (emotion panel, gallery, camera) and 10 to 13 from
		// the contact menu.
		switch (id) {
			case 0:
				// Toggles the emotion panel, hides the keyboard and returns to text input.
				if (!expressionVisible) {
					expressionTab.setVisibility(View.VISIBLE);
					expressionVisible = !expressionVisible;
				} else {
					expressionTab.setVisibility(View.GONE);
					expressionVisible = !expressionVisible;
				}
				hideKeyboard();
				setInputMode(1);
				break;
			case 1:
				ImageUtils.pickImage(this, REQ_LOCAL_IMAGE);
				break;
			case 2:
				// The camera writes into a new file from the chat store. A null file means none
				// could be created, and a toast asks the user to check the SD card.
				photoFile = chatMediaStore.newUserImageFile();
				if (photoFile != null) {
					ImageUtils.takePhoto(this, REQ_CAMERA_IMAGE, Uri.fromFile(photoFile));
				} else {
					AppUtils.showToast(getApplicationContext(), "无法创建文件，请检查SD卡");
				}
				break;
			case MENU_CONTACT_CLEAR:
				// Deletes the conversation's stored files and empties the list under the lock,
				// resetting the persisted count to match.
				synchronized (messagesLock) {
					chatManager.deleteContactFiles(contact.userId, contact.attachUserId);
					messages.clear();
					messageCount = 0;
				}
				messageAdapter.notifyDataSetChanged();
				break;
			case MENU_CONTACT_RVBLACK:
				// Contacts with userId 1 or accountType 1 are official accounts, and contact
				// operations on them are refused.
				if (contact.userId == 1L || contact.accountType == 1L) {
					Toast.makeText(getApplicationContext(), "对不起，不能对官方账号进行操作", Toast.LENGTH_SHORT)
							.show();
				} else {
					// A nonzero session id means the request was issued, so the title spinner is
					// shown.
					long session = chatManager.sendContactPacket(contact, this);
					if (session != 0) {
						titleProgress.setVisibility(View.VISIBLE);
					}
					com.umeng.analytics.MobclickAgent.onEvent(this, "set_black_btn_click");
					MivinexAgent.trackPage(this, "set_black_btn_click");
				}
				break;
			case MENU_CONTACT_DELETE:
				if (contact.userId == 1L || contact.accountType == 1L) {
					Toast.makeText(getApplicationContext(), "对不起，不能对官方账号进行操作", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The delete confirmation is built once and reused.
					if (deleteDialog == null) {
						deleteDialog = ChatModel.showConfirmDialog(this, "确定删除联系人？",
								new ClearHistoryListener(this));
					}
					deleteDialog.show();
				}
				break;
			case MENU_CONTACT_REPORT:
				showDialog(DLG_REPORT);
				break;
			default:
				break;
		}
	}

	@Override
	public final void onContactUpdate(int status, long ccid) {
		// With a handler, the status goes to ChatHandler as arg1. Without one, a status of 0
		// queues the contact message directly under the lock.
		if (handler != null) {
			Message message = handler.obtainMessage(MSG_CONTACT_UPDATE, status, 0);
			handler.sendMessage(message);
		} else {
			if (status == 0) {
				synchronized (messagesLock) {
					chatManager.queueContactMessage(contact.userId, contact.attachUserId);
				}
			}
		}
	}

	@Override
	public final void cancel(ChatMessage msg) {
		// Removal is handed to the handler as MSG_OP_DELETE rather than done here.
		Message message = handler.obtainMessage(MSG_OP_DELETE, msg);
		handler.sendMessage(message);
	}

	@Override
	public final void replace(int tag, long contactId, ChatMessage msg) {
		if (msg != null) {
			boolean msgExists = false;
			synchronized (messagesLock) {
			// Matches by timestamp and userId, since a locally created message may not have a
			// msgId yet. Only the first match is posted.
			for (ChatMessage existing : messages) {
				if (existing.timestamp == msg.timestamp && existing.userId == msg.userId) {
					Message message = handler.obtainMessage(MSG_PROFILE_COMPLETE,
							new MessageEntry(this, existing, tag, contactId));
					handler.sendMessage(message);
					msgExists = true;
					break;
				}
			}
			}
			Logger.logDebug(TAG, "onMsgComplete msgExists:" + msgExists + ",state:" + tag + ",msg:"
					+ msg.content);
			// The database is updated whether or not the message is still in the list.
			chatManager.updateMsgDb(msg, tag, contactId);
		} else {
			Logger.logError(TAG, "onMsgComplete msg null");
		}
	}

	//=============================================================

	@Override
	protected void onActivityResult(int type, int status, Intent i) {
		// Re-registers the callback, because onStop cleared it while the picker or camera was in
		// front.
		chatManager.setMsgCallback((RequestHandler)this);
		if (status == RESULT_OK) {
            // The camera result is read from the static photoFile, not from the returned intent.
            if ((REQ_CAMERA_IMAGE == type) && (photoFile != null)) {
				new LocalImageTask(this, photoFile.getAbsolutePath()).execute();
            } else if (REQ_LOCAL_IMAGE == type) {
					Uri selectedImage = i.getData();
					// The file path comes from the MediaStore DATA column of the returned URI.
					Cursor cursor = getContentResolver().query(selectedImage,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							String picturePath = cursor.getString(0);
							new LocalImageTask(this, picturePath).execute();
						}
						if (!cursor.isClosed()) {
							cursor.close();
						}
					}
			}
		}
	}

	//=============================================================

	@Override
	public void onBackPressed() {
		// The first back press closes the emotion panel. Only with the panel hidden does back
		// leave the screen.
		plusMenuPopup.dismiss();
		if (expressionVisible) {
			expressionTab.setVisibility(View.GONE);
			expressionVisible = !expressionVisible;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_imbtn_left) {
			finish();
		} else if (v.getId() == ViewIds.title_imbtn_right) {
			if (chatMenuPopup != null) {
				chatMenuPopup.showAt(v);
			}
		} else if (v.getId() == ViewIds.imbtn_input_switcher) {
			if (inputMode == 1) {
				setInputMode(2);
			} else if (inputMode == 2) {
				setInputMode(1);
			}
		} else if (v.getId() == ViewIds.imbtn_input_plus) {
			if (plusMenuPopup != null) {
				plusMenuPopup.showAt(v);
			}
		} else if (v.getId() == ViewIds.btn_send) {
			// Blank or whitespace-only text is not sent. The trimmed text becomes the message, and
			// the box is cleared.
			String text = inputEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				ChatMessage message = createMessage(0);
				message.content = text;
				postMessage(message);
				inputEdit.getText().clear();
			}
		} else if (v.getId() == ViewIds.tv_message) {
			// Only messages from the official account (userId 1) react to taps. A marker in the
			// text opens profile editing or, when a current plan exists, plan editing.
			if (contact.userId == 1L) {
				Object message = v.getTag();
				if (message instanceof ChatMessage) {
					String text = ((ChatMessage)message).content;
					Logger.debug(TAG, "#onclick official text#:" + text);
					if (text.contains("#编辑资料#")) {
						startActivity(new Intent(this, EditActivity.class));
					} else if (text.contains("#修改行程#")) {
						PlanManager mInstance = PlanManager.getInstance(getApplicationContext());
						if (mInstance.getCurrentPlan() != null) {
							mInstance.editPlan(this);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// longPressedMessage comes from onItemLongClick; without it, menu picks are ignored. The
		// method returns true in every case.
		if (longPressedMessage != null) {
			switch (item.getItemId()) {
				case MENU_MSG_COPY:
					if (longPressedMessage.type == 0) {
						@SuppressWarnings("deprecation")
						android.text.ClipboardManager clipboardService = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
						clipboardService.setText(longPressedMessage.content);
					}
					break;
				// This label has value 1, the same id that onCreateContextMenu gives the
				// save-image entry.
				case REQ_CAMERA_IMAGE:
					if (longPressedMessage.type == 1) {
						String url = longPressedMessage.content;
						// Strips the small-image suffix to find the original file: "a_s.jpg"
						// becomes "a".
						if (url.endsWith("_s.jpg")) {
							url = url.replace("_s.jpg", "");
						}
						File file = chatMediaStore.userOriginalFile(url);
						if (file != null && file.exists()) {
							String path = ImageUtils.saveToGallery(getApplicationContext(), file.getAbsolutePath());
							if (!TextUtils.isEmpty(path)) {
								Toast.makeText(getApplicationContext(), "保存成功:" + path,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "原图不存在", Toast.LENGTH_SHORT)
									.show();
						}
					}
					break;
				case MSG_OP_DELETE:
					ChatMessage target = longPressedMessage;
					// Pending messages are persisted first so the target is in storage. It is
					// removed only if isMsgNew returns 0, and messageCount drops by one because
					// the removed entry was counted as persisted.
					persistNewMessages();
					if (chatManager.isMsgNew(target) == 0) {
						synchronized (messagesLock) {
							messages.remove(target);
							messageCount--;
						}
						messageAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), "删除消息操作失败", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				default:
					break;
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(LayoutIds.activity_chat);

		titleText = (TextView)findViewById(ViewIds.title_text);
		titleLeftButton = (ImageButton)findViewById(ViewIds.title_imbtn_left);
		titleLeftButton.setImageResource(DrawableResources.selector_title_btn_back);
		titleLeftButton.setVisibility(ImageButton.VISIBLE);
		titleRightButton = (ImageButton)findViewById(ViewIds.title_imbtn_right);
		titleRightButton.setImageResource(DrawableResources.selector_title_btn_more);
		titleRightButton.setVisibility(ImageButton.VISIBLE);
		titleProgress = (ProgressBar)findViewById(ViewIds.title_progress);
		titleLeftButton.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);

		messageList = (ListView)findViewById(ViewIds.ls_message);

		inputSwitchButton = (ImageButton)findViewById(ViewIds.imbtn_input_switcher);
		plusButton = (ImageButton)findViewById(ViewIds.imbtn_input_plus);
		talkButton = (Button)findViewById(ViewIds.btn_talk);
		sendButton = (Button)findViewById(ViewIds.btn_send);
		inputEdit = (EditText)findViewById(ViewIds.ed_message);
		sendProgress = (ProgressBar)findViewById(ViewIds.progress);

		messageList.setOnItemLongClickListener(this);
		messageList.setOnTouchListener(new PullDownListener(this));
		talkTipView = findViewById(ViewIds.ly_talk_tip);
		talkIcon = (ImageView)findViewById(ViewIds.iv_talk_icon);
		talkForeground = (ImageView)findViewById(ViewIds.iv_talk_fg);
		talkText = (TextView)findViewById(ViewIds.tv_talk);

		inputEdit.setOnTouchListener(new PanelTouchListener(this));

		expressionTab = (LinearLayout)this.findViewById(ViewIds.expression_tab);
		expressionPanel = (ScrollLayout)this.findViewById(ViewIds.expressions);

		// Density is read before emotionSpacing is scaled: 10 dp at density 1.5 becomes 15 px
		// after the int conversion of the compound assignment.
		density = this.getResources().getDisplayMetrics().density;
		emotionSpacing *= density;

		expressionPanel.notifyPageChanged();

		inputSwitchButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		talkButton.setOnTouchListener(this);

		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

		chatManager = ChatModel.getInstance(getApplicationContext());
		String photoPath = null;
		// Saved state restores the contact by the ids written in onSaveInstanceState. loadContact
		// then runs and still prefers a nonzero ccid from the intent.
		if (bundle != null) {
			long ccid = bundle.getLong(PARAM_CC_ID, 0);
			long uid = bundle.getLong(PARAM_USER_ID, 0);
			Logger.debug(TAG, "savedInstanceState contactId:" + ccid + ",uid:" + uid);
			if (ccid != 0) {
				contact = chatManager.findContact(ccid, uid);
				chatManager.setCurrentContact(contact);
				Logger.debug(TAG, "savedInstanceState contact:" + contact.toString());
			}
			photoPath = bundle.getString(PARAM_PHOTO_PATH);
		}

		// loadContact must run before initEmotions, which builds the recorder and image store from
		// the contact's ids.
		loadContact();
		initEmotions();
		// If the process was recreated while the camera was open, the static photoFile is gone.
		// The saved path rebuilds it, and an existing capture is sent.
		if (!TextUtils.isEmpty(photoPath) && photoFile == null) {
			photoFile = new File(photoPath);
			if (photoFile.exists()) {
				new LocalImageTask(this, photoFile.getAbsolutePath()).execute();
			}
		}

		messageAdapter = new MessageAdapter(this);
		messageList.setAdapter(messageAdapter);
		powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		
		// The initial message load runs in LoadStreamTask, which onStop cancels.
		loadTask = new LoadStreamTask(this).execute();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Text gets a copy entry, and images get a save entry only when the original file is on
		// disk. Every message gets a delete entry.
		if (longPressedMessage != null) {
			menu.setHeaderTitle("消息操作");
			switch (longPressedMessage.type) {
				case 0:
					menu.add(1, MENU_MSG_COPY, 0, "复制内容");
					break;
				case 1:
					String url = longPressedMessage.content;
					if (url.endsWith("_s.jpg")) {
						url = url.replace("_s.jpg", "");
					}
					File file = chatMediaStore.userOriginalFile(url);
					if (file != null && file.exists()) {
						menu.add(1, MENU_MSG_SAVE_IMG, 0, "保存图片");
					}
					break;
				default:
					break;
			}
			menu.add(1, MSG_OP_DELETE, 0, "删除消息");
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	//=============================================================

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			// Dialog ids for the legacy showDialog API; any other id returns null.
			case DLG_CONTACT_DELETED:
				CautionDialog chatError = new CautionDialog(this);
				dialog = chatError;
				break;
			case DLG_REPORT:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				dialog = builder.setTitle("举报该用户").setItems(reportReasons, new OptionClickListener(this))
						.create();
				break;
		}
		return dialog;
	}

	//=============================================================

	@Override
	protected void onDestroy() {
		// Speaker mode is restored before releaseResources nulls voiceRecorder.
		voiceRecorder.setAudioMode(this, PLAY_MODE_SPEAKER);
		releaseResources();

		msgViews.clear();
		msgTexts.clear();

		// Listeners are detached so the views stop referring to this activity.
		messageList.setOnItemLongClickListener(null);
		titleLeftButton.setOnClickListener(null);
		titleRightButton.setOnClickListener(null);
		inputSwitchButton.setOnClickListener(null);
		plusButton.setOnClickListener(null);
		sendButton.setOnClickListener(null);
		talkButton.setOnTouchListener(null);

		super.onDestroy();
	}

	//=============================================================

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		longPressedMessage = null;
		boolean handled = false;
		// A valid position records the message and returns false, leaving the long press
		// unconsumed. Out-of-range positions are consumed with no selection.
		if (position >= 0 && position < messages.size()) {
			longPressedMessage = messages.get(position);
			handled = false;
		} else {
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The current conversation's unsaved messages are written before the intent switches
		// contact.
		persistNewMessages();
		super.onNewIntent(intent);
		setIntent(intent);
		// Per-contact state is reset and a fresh list is built before the new contact loads.
		hasMoreHistory = true;
		sendFlag = 0;
		messages = new ArrayList<ChatMessage>();
		loadContact();
		initEmotions();
		loadTask = new LoadStreamTask(this).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persists unsaved messages each time the screen leaves the foreground.
		persistNewMessages();
		com.umeng.analytics.MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}

	//=============================================================

	@Override
	protected void onResume() {
		super.onResume();
		// Unsaved entries are written before the list is replaced by a full reload with cutoff 0.
		// After that, every entry counts as persisted.
		persistNewMessages();
		ArrayList<ChatMessage> list = chatManager.loadMessages(contact, 0);
		if (list != null) {
			synchronized (messagesLock) {
				messages = list;
				messageCount = messages.size();
			}
		}

		contact.newCount = 0;
		chatManager.setMsgCallback(this);

		// The popups are rebuilt on each resume because onStop releases them.
		plusMenuPopup = new PlusMenuPopup(getApplicationContext());
		plusMenuPopup.setOnMenuItemClickListener(this);

		chatMenuPopup = new ChatPopupMenu(getApplicationContext());
		chatMenuPopup.setOnMenuItemClickListener(this);
		// Opens scrolled to the newest message.
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
		chatManager.notifyContactCleared(this, contact);
		com.umeng.analytics.MobclickAgent.onResume(this);
		MivinexAgent.onResume(this);
	}

	//=============================================================

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match what onCreate reads back. The camera path is saved only while photoFile
		// is set.
		outState.putLong(PARAM_CC_ID, contact.userId);
		outState.putLong(PARAM_USER_ID, contact.attachUserId);
		
		if(photoFile != null){
			outState.putString(PARAM_PHOTO_PATH, photoFile.getAbsolutePath());
		}
	}

	//=============================================================

	@Override
	protected void onStop() {
		// Unregisters the callback so sends finishing later do not reach a stopped screen;
		// onActivityResult and onResume register it again.
		chatManager.setMsgCallback(null);
		if (plusMenuPopup != null) {
			plusMenuPopup.setOnMenuItemClickListener((com.mivinex.lvban.common.widget.LoadListener)null);
			plusMenuPopup.release();
			plusMenuPopup = null;
		}
		if (chatMenuPopup != null) {
			chatMenuPopup.setOnMenuItemClickListener((LoadListener)null);
			chatMenuPopup.dismiss();
			chatMenuPopup = null;
		}
		
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
		
		if(reportDialog != null && reportDialog.isShowing()){
			reportDialog.dismiss();
		}
		
		// Cancels whatever task loadTask holds, either the initial load or a resend, unless it is
		// already cancelled.
		if(loadTask != null && !loadTask.isCancelled()){
			loadTask.cancel(true);
			loadTask = null;
		}
		
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new press starts one recording: any playing voice is stopped, the tip shows the
			// recording state, and a PollThread is started for it.
			if (!recording) {
				recording = true;
				if (voiceActive) {
					voiceRecorder.stopPlaying();
					stopVoiceAnimation();
					voiceActive = false;
				}
				talkIcon.setImageResource(DrawableResources.img_isrecording);
				talkForeground.setVisibility(View.VISIBLE);
				talkText.setText(StringIds.chat_poptip_talk);
				talkText.setBackgroundResource(0);
				talkTipView.setVisibility(View.VISIBLE);
				recordFile = voiceRecorder.startRecording();
				vibrate(100);
				PollThread pollThread = new PollThread(this);
				pollThread.start();
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging above the button (negative y) switches the tip to the cancel state; moving
			// back restores the recording state.
			if (recording && event.getY() < 0) {
				setAmplitude(0);
				talkForeground.setVisibility(View.GONE);
				talkIcon.setImageResource(DrawableResources.img_round_arrow);
				talkText.setText(StringIds.chat_poptip_cancel);
				talkText.setBackgroundResource(DrawableResources.bg_text_red);
			} else if (recording) {
				talkIcon.setImageResource(DrawableResources.img_isrecording);
				talkForeground.setVisibility(View.VISIBLE);
				talkText.setText(StringIds.chat_poptip_talk);
				talkText.setBackgroundResource(0);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (recording) {
				recording = false;
				voiceRecorder.restartRecording();
			}
			talkTipView.setVisibility(View.GONE);
			Logger.debug(TAG, "onTouch y:" + event.getY());
			// Releasing above the button discards the recording file.
			if (event.getY() < 0) {
				if (recordFile != null) {
					recordFile.delete();
					recordFile = null;
				}
			} else {
				if (recordFile != null && recordFile.exists()) {
					ChatMessage message = createMessage(2);
					message.content = recordFile.getAbsolutePath();
					int duration = voiceRecorder.getDuration(message.content);
					// Recordings under 800 ms are rejected. Longer ones store whole seconds with a
					// minimum of 1: 900 ms gives 1 and 3200 ms gives 3.
					if (duration < 800) {
						Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
					} else {
						message.duration = (duration / 1000 > 0) ? duration / 1000 : 1;
						com.umeng.analytics.MobclickAgent.onEvent(this, "audio_record_btn_click");
						MivinexAgent.trackPage(this, "audio_record_btn_click");
						postMessage(message);
					}
				}
			}
		}
		// Returns false so the button's own touch handling still runs.
		return false;
	}
	
}
