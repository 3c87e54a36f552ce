/*
 * Shows the recent chat sessions from a cursor that ChatModel supplies, and sends taps, long-press
 * menu actions and slide-row buttons either to ChatModel operations or to other screens.
 * refreshContacts is the hub: onResume, the handler's messages and each delete or flag change call
 * it to fetch a new cursor and swap it into the adapter. A long-press stores the tapped session in
 * selectedItem, and the context menu and delete dialog act on that session. Blacklist requests are
 * recorded in pendingItems under the uid that sendContactPacket returns, so ChatListHandler can
 * match each later result to its session. The network callbacks pass their work to the handler and
 * do not touch views themselves.
 */
package com.mivinex.lvban.module.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.object.NotifyMessage;
import com.mivinex.lvban.common.tcpt.net.ChatUpdateListener;
import com.mivinex.lvban.common.widget.BaseDialog;
import com.mivinex.lvban.common.widget.ListViewCompat;
import com.mivinex.lvban.common.widget.OnButtonClickListener;
import com.mivinex.lvban.common.widget.OnStateChangeListener;
import com.mivinex.lvban.common.widget.SlideView;
import com.mivinex.lvban.module.date.DateMsgActivity;
import com.mivinex.lvban.module.fs.FSNotifyActivity;
import com.mivinex.lvban.module.fs.db.FSNotifyProvider;
import com.mivinex.lvban.module.relation.RelationActivity;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.util.HashMap;

/**
 * 首页聊天会话列表界面，管理所有聊天对象的列表界面，可以打开聊天界面跟指定的对象进行聊天，也可以删除对方，将对方加入黑名单。
 */
public class ChatListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ChatUpdateListener, OnButtonClickListener, OnStateChangeListener, StatusCallback {

    /**
     * Paired by index with CONTACT_VIEW_IDS, so the cursor's name column fills the nickname view
     * of each row.
     */
    private static final String[] CONTACT_NAME_COLUMNS = {
        "name"
    };
    private static final int[] CONTACT_VIEW_IDS = {
        ViewIds.tv_nickname
    };
    private TextView titleText;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ListViewCompat contactList;
    private ChatListAdapter contactAdapter;

    /**
     * The summary from getGreetingSummary, replaced on each refresh and passed to the adapter.
     */
    private StrangerInfo chatSession;
    /**
     * The cursor behind the adapter. The click handlers move it to the tapped position to read a
     * session, and onStop closes it.
     */
    private Cursor contactCursor;
    ImageFetcher imageFetcher;
    ChatModel chatManager;
    /**
     * The session picked by a long-press or by the slide delete button. The context menu and the
     * delete confirmation act on it.
     */
    ChatSession selectedItem;
    private int selectedPosition;
    private BaseDialog confirmDialog;
    /**
     * Blacklist requests still waiting for a result, keyed by the uid that sendContactPacket
     * returned. ChatListHandler removes each entry when its result arrives.
     */
    HashMap<Long, ChatSession> pendingItems = new HashMap<Long, ChatSession>();
    /**
     * Created with the fragment, so it uses the looper of the thread that builds the fragment.
     * onNotify and onContactUpdate post here so that refreshes and toasts run on that thread.
     */
    private Handler handler = new ChatListHandler(this);

    /**
     * 刷新联系人列表。
     */
    final synchronized void refreshContacts() {
        // When the summary reports no unread items, clearAllContacts runs before the recent cursor
        // is read, so the cursor is taken after the clear.
        chatSession = chatManager.getGreetingSummary();
        if (chatSession.unreadCount <= 0) {
            chatManager.clearAllContacts();
        }

        StrangerInfo strangerInfo = chatSession;
        contactCursor = chatManager.getRecentCursor();
        // The first refresh creates the adapter and wires its listeners. Later refreshes only swap
        // the cursor.
        if (contactAdapter == null) {
            contactAdapter = new ChatListAdapter(getActivity().getApplicationContext(), LayoutIds.item_contact_list, contactCursor, CONTACT_NAME_COLUMNS, CONTACT_VIEW_IDS);
            contactAdapter.setImageFetcher(imageFetcher);
            contactAdapter.setItemClickListener(new TagClickListener(this));
            contactAdapter.setMoreListener(this);
            contactAdapter.setLongClickListener(this);
            contactList.setAdapter(contactAdapter);
        } else {
            // swapCursor hands back the previous cursor, which is closed here to release it.
            // onStop may already have closed it, hence the isClosed check.
            Cursor cursor = contactAdapter.swapCursor(contactCursor);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Done on both paths, so the adapter has the newest summary before the redraw.
        contactAdapter.setStrangerInfo(strangerInfo);
        contactAdapter.enterEditMode();
        contactAdapter.notifyDataSetChanged();
    }

    private void setAudioMode(int mode) {
        // Only modes 1 and 2 do anything: each sets the matching speaker or earphone icon and
        // stores the mode through ChatModel. Any other value changes neither.
        if (mode == 1) {
            leftButton.setImageResource(DrawableResources.selector_img_chat_speeker);
            chatManager.setPlayMode((Context) getActivity(), mode);
        } else if (mode == 2) {
            leftButton.setImageResource(DrawableResources.selector_img_chat_earphone);
            chatManager.setPlayMode((Context) getActivity(), mode);
        }
    }

    /**
     * 打开指定联系人，速配通知（2）和打招呼（4）两个会话不在此处理。
     */
    static void openContact(ChatListFragment fragment, long uid) {
        // Negative uids are ignored as well.
        if (uid >= 0 && uid != 2 && uid != 4) {
            fragment.chatManager.openContactPage(fragment.getActivity(), uid);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both singletons are fetched here, before onCreateView reads the play mode from
        // chatManager.
        chatManager = ChatModel.getInstance(activity.getApplicationContext());
        imageFetcher = ImageFetcher.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.title_imbtn_left) {//听筒模式和免提模式切换
            // Toggles between the two modes, so 1 becomes 2 and 2 becomes 1. If the stored mode is
            // neither, the tap does nothing.
            if (chatManager.getPlayMode() == 1) {
                setAudioMode(2);
            } else if (chatManager.getPlayMode() == 2) {
                setAudioMode(1);
            }
        } else if (v.getId() == ViewIds.title_imbtn_right) {
            // Opens the relation screen for the signed-in user. Without user info the tap is
            // ignored.
            UserInfo userInfo = chatManager.getUserInfo();
            if (userInfo != null) {
                Intent intent = new Intent(getActivity(), RelationActivity.class);
                intent.putExtra("uid", userInfo.userId);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item ids match those added in onCreateContextMenu: 0 clears messages, 1 blacklists
        // and 2 asks to delete. The method returns true even when nothing is selected, so the
        // event is always consumed.
        if (selectedItem != null) {
            switch (item.getItemId()) {
                case 0:
                    if (selectedItem.userId == 2) {
                        // For user id 2, this also calls delete on FSNotifyProvider with no
                        // selection before removing the session files.
                        getActivity().getContentResolver().delete(FSNotifyProvider.CONTENT_URI, null, null);
                        chatManager.deleteContactFiles(selectedItem.userId, selectedItem.attachUserId);
                    } else if (selectedItem.userId == 4) {
                        // User id 4 uses clearAllContacts, the same call refreshContacts makes
                        // when the greeting summary has nothing unread.
                        chatManager.clearAllContacts();
                    } else {
                        chatManager.deleteContactFiles(selectedItem.userId, selectedItem.attachUserId);
                    }
                    refreshContacts();
                    break;
                case 1:
                    // An accountType of 1 is refused with a toast, and no request is sent.
                    if (selectedItem.accountType == 1) {
                        Toast.makeText(getActivity().getApplicationContext(), "对不起，不能对官方账号进行操作", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // A returned uid of 0 is not recorded, so ChatListHandler will drop any result
                    // for this session.
                    long uid = chatManager.sendContactPacket(selectedItem, this);
                    if (uid != 0) {
                        pendingItems.put(uid, selectedItem);
                    }
                    break;
                case 2:
                    showDeleteDialog();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("联系人操作");
        // User id 1 gets clear and delete but no blacklist. Ids 2 and 4 get only clear, and every
        // other id gets all three items.
        if (selectedItem.userId == 1) {
            menu.add(0, 0, 0, "清空消息");
            menu.add(0, 2, 0, "删除联系人");
        } else if (selectedItem.userId == 2) {//速配通知消息
            menu.add(0, 0, 0, "清空消息");
        } else if (selectedItem.userId == 4) {//打招呼消息
            menu.add(0, 0, 0, "清空消息");
        } else {
            menu.add(0, 0, 0, "清空消息");
            menu.add(0, 1, 0, "加入黑名单");
            menu.add(0, 2, 0, "删除联系人");
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutIds.fragment_chat_list, container, false);
        titleText = (TextView) contentView.findViewById(ViewIds.title_text);
        leftButton = (ImageButton) contentView.findViewById(ViewIds.title_imbtn_left);
        leftButton.setVisibility(View.VISIBLE);
        titleText.setText("消息");
        leftButton.setOnClickListener(this);

        rightButton = (ImageButton) contentView.findViewById(ViewIds.title_imbtn_right);
        rightButton.setImageResource(DrawableResources.selector_title_btn_friend);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        // Shows the stored play mode's icon on the left button. chatManager was set in onAttach.
        setAudioMode(chatManager.getPlayMode());
        contactList = (ListViewCompat) contentView.findViewById(ViewIds.ls_contacts);
        contactList.setOnItemClickListener(this);
        contactList.setOnItemLongClickListener(this);
        contactList.setOnCreateContextMenuListener(this);
        contactList.setOnScrollListener(new ScrollStateListener(this));
        // contactAdapter is null when the view is first created, so the list stays empty until
        // onResume calls refreshContacts. When the view is rebuilt later, the existing adapter is
        // attached again.
        contactList.setAdapter(contactAdapter);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        contactList.setOnItemClickListener(null);
        leftButton.setOnClickListener(null);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the session at the tapped position from the current cursor. If cursorToContact
        // returns null, the tap does nothing.
        contactCursor.moveToPosition(position);
        ChatSession contact = chatManager.cursorToContact(contactCursor);
        if (contact != null) {
            // Fixed user ids open their own screens instead of a chat: 2 the FS notify list, 4 the
            // strangers list, 715194 the date messages, 715181 the relation screen on its fan tab,
            // and 715146 the reward screen. The last three need user info and do nothing without
            // it.
            if (contact.userId == 2) {
                startActivity(new Intent(getActivity(), FSNotifyActivity.class));
            } else if (contact.userId == 4) {
                startActivity(new Intent(getActivity(), StrangersActivity.class));
            } else if (contact.userId == 715194) {
                UserInfo userInfo = chatManager.getUserInfo();
                if (userInfo != null) {
                    Intent intent = new Intent(getActivity(), DateMsgActivity.class);
                    intent.putExtra("uid", userInfo.userId);
                    startActivity(intent);
                }
            } else if (contact.userId == 715181) {
                UserInfo userInfo = chatManager.getUserInfo();
                if (userInfo != null) {
                    Intent intent = new Intent(getActivity(), RelationActivity.class);
                    intent.putExtra("uid", userInfo.userId);
                    intent.putExtra("tab", "fan");
                    startActivity(intent);
                }
            } else if (contact.userId == 715146) {
                UserInfo userInfo = chatManager.getUserInfo();
                if (userInfo != null) {
                    Intent intent = new Intent(getActivity(), RewardActivity.class);
                    intent.putExtra("uid", userInfo.userId);
                    startActivity(intent);
                }
            } else {
                // Any other id opens an ordinary chat with that session.
                chatManager.openChat(getActivity(), contact);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the session for the context menu. Returning true when it is null consumes the
        // long-press, so the list shows no menu. Returning false lets the list open the context
        // menu.
        selectedPosition = position;
        contactCursor.moveToPosition(selectedPosition);
        selectedItem = chatManager.cursorToContact(contactCursor);
        return selectedItem == null ? true : false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refreshed before the fragment registers as the listener. onStop unregisters
        // and closes the cursor, so each return to this screen needs a new cursor.
        refreshContacts();
        chatManager.setUploadListener(this);
        imageFetcher.resume();
    }

    @Override
    public void onStop() {
        chatManager.setUploadListener(null);
        // After this close the adapter keeps a closed cursor until the next onResume swaps in a
        // new one.
        if (contactCursor != null && !contactCursor.isClosed()) {
            contactCursor.close();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onStop();
    }

    private void showDeleteDialog() {
        // The dialog is built once, with a listener bound to this fragment, and is shown again on
        // later requests.
        if (confirmDialog == null) {
            confirmDialog = ChatModel.showConfirmDialog(getActivity(), "确定删除联系人？", new DeleteContactListener(this));
        }
        confirmDialog.show();
    }

    /**
     * 加入黑名单请求的结果回调，交给主线程处理
     */
    @Override
    public final void onContactUpdate(int type, long uid) {
        // Puts type in arg1 and the boxed uid in obj. ChatListHandler treats an arg1 of 0 as
        // success.
        Message msg = handler.obtainMessage(2, type, 0, uid);
        handler.sendMessage(msg);
    }

    /**
     * 收到消息后回调，刷新会话列表
     */
    @Override
    public final void onNotify(NotifyMessage packet) {
        // Message 1 makes the handler call refreshContacts.
        handler.sendEmptyMessage(1);
    }

    /**
     * The row whose slide buttons are open, tracked so that opening or pressing another row closes
     * it.
     */
    private SlideView openSlideView;

    @Override
    public final void onButtonClick(View v, int which) {
        Logger.debug("ChatListFragment", "onSlideBtnClick which:" + which + ",uid:" + v.getTag());
        // The button's view tag holds the session uid. A which of 2 sets the contact flag to true
        // and 1 sets it to false, each followed by a refresh. A which of 4 looks up the session
        // for the signed-in account and asks to delete it.
        if (which == 2) {
            chatManager.setContactFlag((Long) v.getTag(), true);
            refreshContacts();
        } else if (which == 1) {
            chatManager.setContactFlag((Long) v.getTag(), false);
            refreshContacts();
        } else if (which == 4) {
            Account account = chatManager.getAccount();
            if (account == null) {
                // With no account the method returns here, so the close of another open row below
                // is skipped too.
                return;
            }
            selectedItem = chatManager.getContact((Long) v.getTag(), account.userId);
            if (selectedItem != null) {
                showDeleteDialog();
            }
        }
        // Closes a different row that was left open when a button on another view is pressed.
        if (openSlideView != null && openSlideView != v) {
            openSlideView.close();
        }
    }

    @Override
    public final void onStateChanged(View v, int state) {
        // A different row that was open is closed first. State 2 then records v as the open row,
        // and any other state clears the record.
        if (openSlideView != null && openSlideView != v) {
            openSlideView.close();
        }
        if (state == 2) {
            openSlideView = (SlideView) v;
        } else {
            openSlideView = null;
        }
    }
}
