/*
 * Lists stranger contacts from ChatModel's contact cursor in a ChatListAdapter; tapping a row
 * opens the chat, and a long press opens a menu to clear history, blacklist or delete the contact.
 * Network and contact callbacks only post messages to a StrangersHandler, what 1 for a notify and
 * 2 for a contact update. The activity is ChatModel's stranger listener from onResume to onStop.
 * refreshContacts reloads the cursor on each resume and after a history clear and finishes the
 * activity once no contacts remain; the cursor field is shared by the click, menu and close paths,
 * and selectedPosition carries the long-pressed row to the menu handler.
 */
package com.mivinex.lvban.module.chat;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.tcpt.net.ChatUpdateListener;
import com.mivinex.lvban.common.tcpt.net.object.NotifyMessage;
import com.mivinex.lvban.common.widget.BaseDialog;

import java.util.HashMap;

public class StrangersActivity extends Activity
  implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ChatUpdateListener, StatusCallback
{
  private static final String[] NAME_FROM = { "name" };
  private static final int[] NAME_VIEW_IDS = { ViewIds.tv_nickname };
  private ImageButton backButton;
  private BaseDialog clearDialog;
  ChatModel contactManager;
  private ListView contactList;
  private ChatListAdapter contactAdapter;
  Cursor cursor;
  private BaseDialog deleteDialog;
  private ImageButton deleteButton;
  ImageFetcher imageFetcher;
  private ProgressBar progressBar;
  int selectedPosition;
  private TextView titleText;
  /**
   * Sessions of blacklist requests, keyed by the nonzero id that sendContactPacket returned.
   */
  HashMap<Long, ChatSession> pendingMessages = new HashMap();

  private Handler handler = new StrangersHandler(this);

  /**
   * The first call builds the adapter with the image fetcher and a click listener; later calls
   * swap in the new cursor and close the old one.
   */
  final synchronized void refreshContacts()
  {
    this.cursor = this.contactManager.getContactCursor();
    // With no contacts the cursor is closed, all contacts are cleared and the activity finishes;
    // finish only schedules closing, so the adapter code below still runs with the null or empty
    // cursor.
    if ((this.cursor == null) || (this.cursor.getCount() == 0))
    {
      if ((this.cursor != null) && (!this.cursor.isClosed()))
      {
        this.cursor.close();
        this.cursor = null;
      }
      this.contactManager.clearAllContacts();
      finish();
    }
    if (this.contactAdapter == null)
    {
      this.contactAdapter = new ChatListAdapter(getApplicationContext(), LayoutIds.item_contact_list, this.cursor, NAME_FROM, NAME_VIEW_IDS);
      this.contactAdapter.setImageFetcher(this.imageFetcher);
      this.contactAdapter.setItemClickListener(new StrangersClickListener(this));
      this.contactList.setAdapter(this.contactAdapter);
    }
    else
    {
      Cursor oldCursor = this.contactAdapter.swapCursor(this.cursor);
      if ((oldCursor != null) && (!oldCursor.isClosed()))
        oldCursor.close();
    }
    this.contactAdapter.notifyDataSetChanged();
  }

  /**
   * Opens the contact page only for a uid of zero or more that is not 2.
   */
  static void openUserInfo(StrangersActivity activity, long uid)
  {
    if ((uid >= 0L) && (uid != 2L))
      activity.contactManager.openContactPage(activity, uid);
  }

  public final void onContactUpdate(int paramInt, long paramLong)
  {
    // The int goes in arg1 and the boxed long in obj of a what-2 message.
    Message localMessage = this.handler.obtainMessage(2, paramInt, 0, Long.valueOf(paramLong));
    this.handler.sendMessage(localMessage);
  }

  public final void onNotify(NotifyMessage paramMessage)
  {
    // The notification content is not passed on; the handler only receives what 1.
    this.handler.sendEmptyMessage(1);
  }

  public void onClick(View paramView)
  {
    if (paramView.getId() == ViewIds.title_imbtn_left)
    {
      finish();
      return;
    }

    if (paramView.getId() == ViewIds.title_imbtn_right)
    {
      // The clear-all confirmation dialog is built once and reused.
      if (this.clearDialog == null)
      {
        ChatModel localChatModel = this.contactManager;
        this.clearDialog = com.mivinex.lvban.module.chat.ChatModel.showConfirmDialog(this, "你的所有打招呼记录将被全部清空，此操作不可恢复", new StrangersExitListener(this));
      }
      this.clearDialog.show();
    }
  }

  public boolean onContextItemSelected(MenuItem paramMenuItem)
  {
    ChatSession localChatSession;
    // Reads the row saved by onItemLongClick; the item ids match those added in
    // onCreateContextMenu.
    this.cursor.moveToPosition(this.selectedPosition);
    localChatSession = this.contactManager.cursorToContact(this.cursor);
    if (localChatSession != null)
    {
      switch (paramMenuItem.getItemId())
      {
      case 0:
        this.contactManager.deleteContactFiles(localChatSession.userId, localChatSession.attachUserId);
        // A session with unread messages also passes its newCount to updateContactType before the
        // list refreshes.
        if (localChatSession.newCount > 0)
          this.contactManager.updateContactType(localChatSession.attachUserId, localChatSession.newCount);
        refreshContacts();
        break;
      case 1:
        // userId 1 or accountType 1 is refused with a toast and nothing is changed.
        if ((localChatSession.userId == 1L) || (localChatSession.accountType == 1L))
          Toast.makeText(getApplicationContext(), "对不起，不能对官方账号进行操作", 0).show();
        else
        {
          long l = this.contactManager.sendContactPacket(localChatSession, this);
          // A zero id leaves nothing recorded as pending.
          if (l != 0L)
          {
            this.pendingMessages.put(Long.valueOf(l), localChatSession);
            break;
          }
        }
        break;

      case 2:
        // Same refusal rule as blacklisting.
        if ((localChatSession.userId == 1L) || (localChatSession.accountType == 1L))
        {
          Toast.makeText(getApplicationContext(), "对不起，不能对官方账号进行操作", 0).show();
        }
        else
        {
          if (this.deleteDialog == null)
          {
            ChatModel localChatModel = this.contactManager;
            this.deleteDialog = com.mivinex.lvban.module.chat.ChatModel.showConfirmDialog(this, "确定删除联系人？", new StrangersDeleteListener(this));
          }
          this.deleteDialog.show();
        }
        break;
      }
    }
    // Returns true for every item, handled or not.
    return true;
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(LayoutIds.fragment_chat_list);
    this.titleText = ((TextView)findViewById(ViewIds.title_text));
    this.titleText.setText("招呼");

    this.backButton = ((ImageButton)findViewById(ViewIds.title_imbtn_left));
    this.backButton.setImageResource(DrawableResources.selector_title_btn_back);
    this.backButton.setVisibility(0);
    this.deleteButton = ((ImageButton)findViewById(ViewIds.title_imbtn_right));
    this.deleteButton.setImageResource(DrawableResources.selector_title_btn_delete);
    this.deleteButton.setVisibility(0);
    this.progressBar = ((ProgressBar)findViewById(ViewIds.title_progress));
    this.contactManager = ChatModel.getInstance(getApplicationContext());
    this.imageFetcher = ImageFetcher.getInstance(getApplicationContext());
    this.contactList = ((ListView)findViewById(ViewIds.ls_contacts));
    this.contactList.setOnItemClickListener(this);
    this.contactList.setOnItemLongClickListener(this);
    // Makes a long press on a row open the menu built in onCreateContextMenu.
    this.contactList.setOnCreateContextMenuListener(this);
    this.contactList.setOnScrollListener(new StrangersScrollListener(this));
    this.backButton.setOnClickListener(this);
    this.deleteButton.setOnClickListener(this);
    ChatModel localChatModel = this.contactManager;
    com.mivinex.lvban.module.chat.ChatModel.notifyContactsRefresh(getApplicationContext());
  }

  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    paramContextMenu.setHeaderTitle("陌生人操作");
    paramContextMenu.add(0, 0, 0, "清空聊天记录");
    paramContextMenu.add(0, 1, 0, "加入黑名单");
    paramContextMenu.add(0, 2, 0, "删除联系人");
    super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
  }

  protected void onDestroy()
  {
    if ((this.cursor != null) && (!this.cursor.isClosed()))
      this.cursor.close();
    super.onDestroy();
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.cursor.moveToPosition(paramInt);
    ChatSession localChatSession = this.contactManager.cursorToContact(this.cursor);
    if (localChatSession != null)
      this.contactManager.openChat(this, localChatSession);
  }

  /**
   * Only records the position for onContextItemSelected; returning false leaves the press
   * unconsumed so the context menu still opens.
   */
  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.selectedPosition = paramInt;
    return false;
  }

  public void onResume()
  {
    super.onResume();
    // Reloads the list each time the activity returns to the foreground.
    refreshContacts();
    this.contactManager.setStrangerListener((ChatUpdateListener) this);
    this.imageFetcher.resume();
  }

  protected void onStop()
  {
    // Unregisters to pair with onResume, then dismisses any dialog still showing.
    this.contactManager.setStrangerListener((ChatUpdateListener) null);
    if ((this.clearDialog != null) && (this.clearDialog.isShowing()))
      this.clearDialog.dismiss();
    if ((this.deleteDialog != null) && (this.deleteDialog.isShowing()))
      this.deleteDialog.dismiss();
    super.onStop();
  }
}
