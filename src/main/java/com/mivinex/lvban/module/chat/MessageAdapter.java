/*
 * Feeds the chat activity's messages list to a list view, building one row per message. Each row
 * uses one of two layouts, chosen by sender: messages whose srcId equals contact.userId get the
 * other-side layout and all others get the self layout. getItemViewType follows the same split, so
 * recycled rows keep matching. getView resets each reused view, then fills in the avatar, time
 * header, body by message type and send state. Shared state lives in the activity: msgViews and
 * msgTexts link image upload progress text to rows by timestamp, and selectedMessage marks the
 * voice message whose animation is running.
 */
package com.mivinex.lvban.module.chat;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.TimeFormatter;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;

/**
 * 消息显示适配器。
 */
final class MessageAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private ImageFetcher imageFetcher = null;

    final ChatActivity activity;

    /**
     * The adapter holds the activity for its whole life and reads all data through it, so it keeps
     * no list of its own.
     */
    public MessageAdapter(ChatActivity activity)
    {
        super();
        this.activity = activity;

        inflater = LayoutInflater.from(activity);
        // 初始化头像获取器。
        imageFetcher = ImageFetcher.getInstance(activity.getApplicationContext());
        // The fetcher is started before any row asks it for a contact avatar in getView.
        imageFetcher.start();
    }

    /**
     * 获取消息数。
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount()
    {
        // A messages list that is not set counts as empty, so no rows are shown.
        return activity.messages != null ? activity.messages.size() : 0;
    }

    /**
     * 获取指定位置的消息。
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position)
    {
        return activity.messages != null ? activity.messages.get(position) : null;
    }

    /**
     * 获取指定位置的消息 ID。
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position)
    {
        // The row position doubles as the id, so ids shift when messages are inserted before a
        // row.
        return position;
    }

    /**
     * 获取项目样式的数据。
     */
    @Override
    public final int getItemViewType(int position)
    {
        // Type 1 marks messages from contact.userId and type 0 those from contact.attachUserId. Any
        // other sender, or a position past the end, falls back to 0. getView must pick layouts by
        // the same rule so recycled views match.
        if (activity.messages != null && activity.messages.size() > position)
        {
            ChatMessage cm = activity.messages.get(position);
            if (cm.srcId == activity.contact.userId)
                return 1;
            else if (cm.srcId == activity.contact.attachUserId)
                return 0;
        }

        return 0;
    }

    /**
     * 获取项目样式的个数。
     */
    @Override
    public final int getViewTypeCount()
    {
        // Two types, matching the values 0 and 1 returned by getItemViewType.
        return 2;
    }

    /**
     * 获取指定位置的消息视图。
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder = null;
        ChatMessage message = (ChatMessage) activity.messages.get(position);
        ChatMessage previousMessage = null;
        // The previous message is fetched only to decide whether this row shows a time header.
        if (position > 0)
            previousMessage = (ChatMessage) activity.messages.get(position - 1);

        // type mirrors getItemViewType, 1 for the contact's messages and 0 otherwise. Later it
        // picks the avatar source, the reminder text and the direction of the voice icon.
        int type = 0;
        if (message.srcId == activity.contact.userId)
        {
            if (convertView == null)
            {
                view = inflater.inflate(LayoutIds.item_message_other, parent, false);
                holder = new ViewHolder(activity);
                holder.photo = (ImageView) view.findViewById(ViewIds.iv_photo);
                holder.message = (TextView) view.findViewById(ViewIds.tv_message);
                holder.messageImage = (ImageView) view.findViewById(ViewIds.iv_message);
                holder.warning = (ImageView) view.findViewById(ViewIds.iv_warning);
                holder.progress = (ProgressBar) view.findViewById(ViewIds.progress);
                holder.time = (TextView) view.findViewById(ViewIds.tv_time);
                holder.remind = (TextView) view.findViewById(ViewIds.tv_remind);
                // The holder is stored as the view's tag, so a recycled view skips the
                // findViewById lookups.
                view.setTag(holder);
            }
            else
                holder = (ViewHolder) view.getTag();

            type = 1;
        }
        else
        {
            if (convertView == null)
            {
                view = inflater.inflate(LayoutIds.item_message_self, parent, false);
                holder = new ViewHolder(activity);
                holder.photo = (ImageView) view.findViewById(ViewIds.iv_photo);
                holder.message = (TextView) view.findViewById(ViewIds.tv_message);
                holder.messageImage = (ImageView) view.findViewById(ViewIds.iv_message);
                holder.warning = (ImageView) view.findViewById(ViewIds.iv_warning);
                holder.progress = (ProgressBar) view.findViewById(ViewIds.progress);
                holder.time = (TextView) view.findViewById(ViewIds.tv_time);
                holder.remind = (TextView) view.findViewById(ViewIds.tv_remind);
                // Only the self layout has the overlay, progress bar and progress text shown while
                // an outgoing image is in progress.
                holder.messageForeground = (ImageView) view
                        .findViewById(ViewIds.iv_message_foreground);
                holder.imageProgressBar = (ProgressBar) view.findViewById(ViewIds.progress_image);
                holder.imageProgressText = (TextView) view.findViewById(ViewIds.tv_image_progress);
                view.setTag(holder);
            }
            else
                holder = (ViewHolder) view.getTag();

            // Hides upload progress left from an earlier use of this recycled row. The state check
            // below turns it back on when this message needs it.
            holder.messageForeground.setVisibility(View.GONE);
            holder.imageProgressBar.setVisibility(View.GONE);
            holder.imageProgressText.setVisibility(View.GONE);
            // Removes one map entry that still points at this text view. Progress updates for an
            // older message's timestamp then stop writing into a row that now shows a different
            // message.
            activity.msgViews.values().remove(holder.imageProgressText);

            type = 0;
        }

        // The reminder line and the avatar click are cleared first, because only some messages set
        // them again below.
        holder.remind.setVisibility(View.GONE);
        holder.photo.setOnClickListener(null);
        switch (type)
        {
            case 0:
                // The own avatar comes from the processed thumbnail in the shared media store,
                // keyed by the profile's headImg. When userProfile is null, the recycled image
                // stays as it is.
                if (activity.userProfile != null)
                    holder.photo.setImageDrawable(ChatActivity.chatMediaStore
                            .loadProcessedThumb(activity.userProfile.headImg));

                // remind equal to 1 shows the warning text on own messages and the reminder text
                // on received ones.
                if (message.remind == 1)
                {
                    holder.remind.setVisibility(View.VISIBLE);
                    holder.remind.setText(StringIds.chat_warning);
                }
                break;
            case 1:
                if (activity.contact != null)
                {
                    // The contact's avatar loads through the fetcher, and only these rows get a
                    // listener that opens the contact page.
                    imageFetcher.loadImage(activity.contact.headImg, holder.photo, 2);
                    holder.photo.setOnClickListener(new AvatarClickListener(this));
                }

                if (message.remind == 1)
                {
                    holder.remind.setVisibility(View.VISIBLE);
                    holder.remind.setText(StringIds.chat_remind);
                }
                break;
            default:
                break;
        }

        // Clears the text, image, tags and click listeners left from an earlier use, so the
        // message-type switch below turns on only what it needs.
        holder.message.setVisibility(View.GONE);
        holder.message.setTag(null);
        holder.message.setSingleLine(false);
        holder.messageImage.setVisibility(View.GONE);
        holder.messageImage.setTag(null);
        holder.message.setOnClickListener(null);
        holder.messageImage.setOnClickListener(null);

        // The first row always shows its time. Later rows show it only when the gap to the
        // previous message is more than 5 * 60 * 1000 = 300000. For example, with the previous
        // message at 1000000 and this one at 1400000, the gap of 400000 shows a header; at 1200000
        // the gap of 200000 hides it.
        if (previousMessage == null)
        {
            holder.time.setText(TimeFormatter.formatRelativeDateTime(message.timestamp));
            holder.time.setVisibility(View.VISIBLE);
        }
        else if (message.timestamp - previousMessage.timestamp > 5 * 60 * 1000)
        {
            holder.time.setText(TimeFormatter.formatRelativeDateTime(message.timestamp));
            holder.time.setVisibility(View.VISIBLE);
        }
        else
            holder.time.setVisibility(View.GONE);

        switch (message.type)
        {
            // Text message: the content goes through the emotion manager, and plain content is
            // used when that returns null.
            case 0:
                if (!TextUtils.isEmpty(message.content))
                {
                    SpannableString string = activity.emotionManager.toSpannable(message.content);
                    if (string != null)
                        holder.message.setText(string);
                    else
                        holder.message.setText(message.content);
                }
                holder.message.setVisibility(View.VISIBLE);
                // The message is set as the view's tag, so the activity's context menu and click
                // handling can tell which message was used.
                holder.message.setOnCreateContextMenuListener(activity);
                holder.message.setTag(message);
                holder.message.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // A tap on text reaches the activity's click handler only when the contact's
                // userId is 1.
                if (activity.contact.userId == 1)
                    holder.message.setOnClickListener(activity);
                break;

            case 1:
                // Image message: the content is passed to the media store to load the user
                // thumbnail, and a tap opens the full image.
                holder.messageImage.setImageDrawable(ChatActivity.chatMediaStore
                        .loadUserThumb(message.content));
                holder.messageImage.setVisibility(View.VISIBLE);
                holder.messageImage.setOnCreateContextMenuListener(activity);
                holder.messageImage.setTag(message);
                holder.messageImage.setOnClickListener(new ImageClickListener(this, message));
                break;

            case 2:
                // Voice message: the label is the duration plus a quote mark, then one full-width
                // space per unit of duration, so the bubble widens with length. For example,
                // duration 3 gives 3" followed by three spaces.
                StringBuilder sb = new StringBuilder();
                sb.append(message.duration).append('"');
                for (int i = 0; i < message.duration; i++)
                    sb.append("　"); // 插入全角空格。
                // The selected message keeps its playing animation when the row is bound again.
                // Other voice messages get a still icon, right-facing for the contact's messages
                // and left-facing for own ones.
                if (activity.selectedMessage == message)
                    activity.startVoiceAnimation(holder.message, message);
                else if (type == 1)
                    holder.message.setCompoundDrawablesWithIntrinsicBounds(
                            DrawableResources.img_voice_right, 0, 0, 0);
                else
                    holder.message.setCompoundDrawablesWithIntrinsicBounds(
                            DrawableResources.img_voice_left, 0, 0, 0);
                // The single-line setting keeps the padded label from wrapping.
                // setSingleLine(false) above undoes it when the row is reused for text.
                holder.message.setSingleLine(true);
                holder.message.setText(sb.toString());
                holder.message.setVisibility(View.VISIBLE);
                holder.message.setOnCreateContextMenuListener(activity);
                holder.message.setTag(message);

                holder.message.setOnClickListener(new VoiceClickListener(this, message));
                break;

            default:
                break;
        }

        // state 1 shows progress. An own image message shows the overlay and progress bar instead
        // of the small spinner, and registers its progress text in msgViews under the message
        // timestamp. Any text already cached in msgTexts for that timestamp is shown at once.
        if (message.state == 1)
        {
            if (type == 0 && message.type == 1)
            {
                holder.progress.setVisibility(View.GONE);
                holder.messageForeground.setVisibility(View.VISIBLE);
                holder.imageProgressBar.setVisibility(View.VISIBLE);
                activity.msgViews.put(message.timestamp, holder.imageProgressText);
                String tmp = (String) activity.msgTexts.get(message.timestamp);
                if (!TextUtils.isEmpty(tmp))
                {
                    holder.imageProgressText.setText(tmp);
                    holder.imageProgressText.setVisibility(View.VISIBLE);
                }
            }
            else
                holder.progress.setVisibility(View.VISIBLE);
        }
        else
            holder.progress.setVisibility(View.GONE);

        // state 2 shows the warning icon, and tapping it resends this message through the
        // activity.
        if (message.state == 2)
        {
            holder.warning.setVisibility(View.VISIBLE);
            holder.warning.setTag(message);
            holder.warning.setOnClickListener(new ResendClickListener(this, message));
        }
        else
            holder.warning.setVisibility(View.GONE);

        return view;
    }
}
