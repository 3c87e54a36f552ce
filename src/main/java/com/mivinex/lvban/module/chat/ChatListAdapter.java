/*
 * Binds chat-session cursor rows into swipeable list rows. newView wraps the inflated row layout
 * in a SlideView, and bindView reads each row's columns to fill a cached ChatViewHolder. bindView
 * also chooses which slide buttons show and applies overrides for particular user ids. The
 * listeners and the image fetcher are kept in fields and read while binding, so their setters
 * should be called before rows are shown. The combined strangers row takes its text from a
 * separately supplied StrangerInfo rather than from the cursor.
 */
package com.mivinex.lvban.module.chat;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.TimeFormatter;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.widget.OnButtonClickListener;
import com.mivinex.lvban.common.widget.OnStateChangeListener;
import com.mivinex.lvban.common.widget.SlideView;

public final class ChatListAdapter extends SimpleCursorAdapter {
	
	private int layoutRes;
	private LayoutInflater inflater;
	/**
	 * Once enterEditMode sets this, nothing in this class clears it; it decides whether bindView
	 * shows any slide buttons.
	 */
	private boolean editMode = false;
	private View.OnClickListener itemClickListener;
	private ImageFetcher imageFetcher;
	private OnButtonClickListener longClickListener;
	private OnStateChangeListener moreListener;
	private StrangerInfo strangerInfo;
	
	public ChatListAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to) {
		// FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor for content changes,
		// which arrive through onContentChanged.
		super(context, layout, c, from, to,
				FLAG_REGISTER_CONTENT_OBSERVER);
		layoutRes = layout;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void enterEditMode() {
		editMode = true;
	}

	public void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public void setImageFetcher(ImageFetcher fetcher) {
		imageFetcher = fetcher;
	}

	public void setLongClickListener(OnButtonClickListener listener) {
		longClickListener = listener;
	}

	public void setMoreListener(OnStateChangeListener listener) {
		moreListener = listener;
	}

	public void setStrangerInfo(StrangerInfo strangerInfo) {
		this.strangerInfo = strangerInfo;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The superclass fills the from/to column-to-view mapping first, so any view set again
		// below ends up with this method's value.
		super.bindView(view, context, cursor);
		ChatViewHolder holder = (ChatViewHolder) view.getTag();
		// The holder is built once per row view and kept in its tag, so recycled views skip the
		// findViewById lookups.
		if (holder == null) {
			holder = new ChatViewHolder(this);
			holder.photo = (ImageView) view.findViewById(ViewIds.iv_photo);
			holder.photoForeground = (ImageView)view.findViewById(ViewIds.iv_photo_fg);
			holder.timeView = (TextView) view.findViewById(ViewIds.tv_time);
			holder.nicknameView = (TextView) view.findViewById(ViewIds.tv_nickname);
			holder.messageView = (TextView) view.findViewById(ViewIds.tv_message);
			holder.countView = (TextView) view.findViewById(ViewIds.tv_count);
			view.setTag(holder);
		}

		int columnIndex = cursor.getColumnIndex("head_img");
		String imgUrl = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndex("msg_time");
		long msgTime = cursor.getLong(columnIndex);
		columnIndex = cursor.getColumnIndex("msg_type");
		int msgType = cursor.getInt(columnIndex);
		columnIndex = cursor.getColumnIndex("top_time");
		long topTime = cursor.getLong(columnIndex);
		columnIndex = cursor.getColumnIndex("public");
		int isPublic = cursor.getInt(columnIndex);
		String message = null;
		// Types 1 and 2 get fixed placeholder text instead of content; any other type leaves
		// message null, which clears the message view.
		switch (msgType) {
		case 0:
			columnIndex = cursor.getColumnIndex("msg_content");
			message = cursor.getString(columnIndex);
			break;
		case 1:
			message = "[图片]";
			break;
		case 2:
			message = "[语音]";
			break;
		default:
			break;
		}
		if (imageFetcher != null)
			imageFetcher.loadImage(imgUrl, holder.photo, 2);
		columnIndex = cursor.getColumnIndex("user_id");
		long userId = cursor.getLong(columnIndex);
		// The boxed Long tag is the form StrangersClickListener reads to find which user was
		// tapped.
		holder.photo.setTag(userId);
		holder.photo.setOnClickListener(itemClickListener);
		columnIndex = cursor.getColumnIndex("msg_new");
		int count = cursor.getInt(columnIndex);
		// Both branches set visibility so a recycled row never keeps the previous row's badge.
		if (count > 0) {
			holder.countView.setText(String.valueOf(count));
			holder.countView.setVisibility(View.VISIBLE);
		} else {
			holder.countView.setVisibility(View.GONE);
		}
		if (msgTime > 0) {
			holder.timeView.setText(TimeFormatter
					.formatRelativeDateTime(msgTime));
		} else {
			holder.timeView.setText("");
		}
		holder.messageView.setText(message);
		// Outside edit mode every row gets button mask 0, and the item id is set only in edit
		// mode.
		if (editMode) {
			// system accounts get fewer slide buttons
			if (userId == 1L) {
				((SlideView) view).setVisibleButtons(2 << 1);
			} else if (userId == 2L || userId == 4L) {
				((SlideView) view).setVisibleButtons(0);
			} else {
				// Masks work out as: user 1 gets 2 << 1 = 4; other users get 1 | 4 = 5 when
				// top_time is positive, otherwise 2 | 4 = 6.
				if (topTime > 0) {
					((SlideView) view).setVisibleButtons(1 | (2 << 1));
				} else {
					((SlideView) view).setVisibleButtons(2 | (2 << 1));
				}
			}
			((SlideView) view).setItemId(userId);
		} else {
			((SlideView) view).setVisibleButtons(0);
		}
		// id 4 is the combined strangers entry
		if (userId == 4L && strangerInfo != null) {
			// This runs after the generic text binding so the StrangerInfo values replace the
			// cursor's; with no unread count the message and time are blanked.
			holder.nicknameView.setText(strangerInfo.nickname);
			holder.messageView.setText(strangerInfo.message);
			holder.timeView.setText(TimeFormatter
					.formatRelativeDateTime(strangerInfo.msgTime));
			if (strangerInfo.unreadCount <= 0) {
				holder.messageView.setText("");
				holder.timeView.setText("");
			}
		} else {
			if (userId == 715146L && message != null) {
				holder.messageView.setText(message.replace("#", ""));
			}
		}
		// Each branch sets a foreground so a recycled row never keeps the previous overlay.
		if(isPublic == 1 || userId == 715146L || userId == 715194L || userId == 715181L){
			holder.photoForeground.setImageResource(DrawableResources.fg_photo_self);
		}else{
			holder.photoForeground.setImageResource(DrawableResources.fg_photo);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final SlideView slideView = new SlideView(context);
		// The content is wrapped because bindView casts every row view to SlideView.
		slideView.addContent(inflater.inflate(layoutRes, null));
		// Listeners are captured when the view is created; setting them later only affects rows
		// created afterwards.
		if (moreListener != null)
			slideView.setOnStateChangeListener(moreListener);
		slideView.setOnButtonClickListener(longClickListener);
		return slideView;
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}
}
