/*
 * Lists the current account's blocked contacts from the local blacklist table through a cursor
 * adapter and lets the user unblock them. A SyncBlackListTask started in onCreate fetches the list
 * for the account, and onResume reloads the cursor. Unblock requests go through the connection
 * manager with this activity as callback; replies arrive on another thread, are matched to their
 * contact through pendingItems by sequence, and are forwarded to the handler as code 10 (arg1 is
 * the return code) or 11 (exception), with the contact as obj.
 */
package com.mivinex.lvban.module.userinfo;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.tcpt.net.ConnectionCallback;
import com.mivinex.lvban.common.tcpt.net.object.ExceptionMessage;
import com.mivinex.lvban.common.tcpt.net.object.ResponseMessage;
import com.mivinex.lvban.common.tcpt.packet.SetBlackListData;
import com.mivinex.lvban.database.BlacklistDbHelper;
import com.mivinex.lvban.database.ContactDbHelper;
import com.mivinex.lvban.database.MessageDao;
import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.module.chat.BlockedContact;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BlackListActivity extends Activity implements View.OnClickListener,
	AdapterView.OnItemClickListener, ConnectionCallback {
	
	/**
	 * The adapter binds the cursor's "name" column to the nickname text view.
	 */
	private static final String[] fromColumns = new String[] {"name"};
	private static final int[] toViews = new int[] {ViewIds.tv_nickname};
	
    private TextView titleText;
    private ImageButton backButton;
    private ListView listView;
    private View emptyView;
    
    private BlackListAdapter adapter;
    
    ProgressBar progressBar;
    
    ImageFetcher imageFetcher;
    BlacklistDbHelper blackListDao;
    ContactDbHelper relationDao;
    private MessageDao historyDao;
    
    Cursor cursor;
    
    MainModel connectionManager;
    Account account;

    /**
     * Maps the sequence returned by sendPacket to the contact it concerns; every access
     * synchronizes on the map itself because callbacks run off the UI thread.
     */
    HashMap<Long, BlockedContact> pendingItems = new HashMap<Long, BlockedContact>();
    
    /**
     * Row index of the last tapped item.
     */
    int position;
    
    private Handler handler = new BlackListHandler(this);
    
    /**
     * Does nothing without an account; otherwise it queries fresh rows, swaps them into the
     * adapter and closes the replaced cursor so only the newest one stays open.
     */
    final void refreshList(){
    	if(account != null){
	    	cursor = blackListDao.queryFirstByColumn("attach_user_id", account.userId);
	        Cursor oldCursor = adapter.swapCursor(cursor);
	        if(oldCursor != null && oldCursor.isClosed() == false){
	        	oldCursor.close();
	        }
	        adapter.notifyDataSetChanged();
    	}
    }

    /**
     * Drops the blacklist row and sets the contact's block state to 0, keeping both tables
     * consistent after an unblock.
     */
    static void updateLocalRelation(BlackListActivity activity, BlockedContact item) {
    	activity.blackListDao.deleteContact(item.userId, item.attachUserId);
    	activity.relationDao.setBlockState(item.userId, item.attachUserId, 0);
    }

    static void sendRelationRequest(BlackListActivity activity, BlockedContact item) {
    	if (item != null) {
    		SetBlackListData packet = new SetBlackListData();
    		packet.setSrcUid(item.attachUserId);
    		packet.setDesUid(item.userId);
    		packet.setType(1);
    		// held while sending: the reply (on another thread) waits until the item is stored
    		synchronized (activity.pendingItems) {
    		// Sending inside the lock means a reply for this sequence cannot read the map until
    		// the item has been put in.
    		long sequence = activity.connectionManager.sendPacket(packet, activity);
    		// a sequence of 0 means the request was not sent
    		if (sequence != 0L) {
    			activity.progressBar.setVisibility(View.VISIBLE);
    			activity.pendingItems.put(sequence, item);
    		}
    		}
    	}
    }

	@Override
	public final void onException(ExceptionMessage message) {
		// The callback's timestamp carries the request sequence; an unknown sequence yields a null
		// contact in the message.
		long sequence = message.getTimestamp();
		BlockedContact msg;
		synchronized (pendingItems) {
			msg = pendingItems.get(sequence);
		}
		Message mm = handler.obtainMessage(11, 0, 0, msg);
		handler.sendMessage(mm);
		// The entry is removed after the message is queued, on failure and success alike, so each
		// sequence is handled once.
		synchronized (pendingItems) {
			pendingItems.remove(sequence);
		}
	}

	@Override
	public final void onResult(ResponseMessage message) {
		long sequence = message.getTimestamp();
		BlockedContact msg;
		synchronized (pendingItems) {
			msg = pendingItems.get(sequence);
		}
		// Code 10 with the server's return code as arg1 and the pending contact as obj.
		Message mm = handler.obtainMessage(10, message.getReturnCode(), 0, msg);
		handler.sendMessage(mm);
		synchronized (pendingItems) {
			pendingItems.remove(sequence);
		}
	}

	@Override
	public void onClick(View v) {
        if(v.getId() == ViewIds.title_imbtn_left){
        	finish();
        }
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_blacklist);

        titleText = (TextView)findViewById(ViewIds.title_text);
        titleText.setText("黑名单管理");
        backButton = (ImageButton)findViewById(ViewIds.title_imbtn_left);
        backButton.setImageResource(DrawableResources.selector_title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar)findViewById(ViewIds.title_progress);
        backButton.setOnClickListener(this);
        
        listView = (ListView)findViewById(ViewIds.ls_contacts);
        listView.setOnItemClickListener(this);
        emptyView = findViewById(ViewIds.ly_empty);
        listView.setEmptyView(emptyView);
        
        // The account may be null; then no sync runs and refreshList leaves the list empty.
        connectionManager = MainModel.getInstance(getApplicationContext());
		account = connectionManager.getCurrentAccount();
		blackListDao = new BlacklistDbHelper(getApplicationContext());
	    relationDao = new ContactDbHelper(getApplicationContext());
	    historyDao = new MessageDao(getApplicationContext());

		// The cursor is still null here; the first real cursor is swapped in by refreshList during
		// onResume.
		adapter = new BlackListAdapter(this, getApplicationContext(), LayoutIds.item_blacklist, cursor, fromColumns, toViews);
        listView.setAdapter(adapter);
        imageFetcher = ImageFetcher.getInstance(getApplicationContext());
        listView.setOnScrollListener(new BlackListScrollListener(this));
        adapter.setActionListener(new BlackListMenuListener(this));
        
        if(account != null){
			new SyncBlackListTask(this).execute(new Long[] { account.userId });
		}
	}
	
	@Override
	protected void onDestroy() {
    	if(imageFetcher != null){
    		imageFetcher.release();
    	}
    	backButton.setOnClickListener(null);
    	// Closes the cursor last handed to the adapter, the one refreshList has not already
    	// closed.
    	if(cursor != null && cursor.isClosed() == false){
    		cursor.close();
    	}
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.position = position;
		// Tapping a row toggles its action layer between visible and gone; rows without a holder
		// tag are ignored.
		BlackListViewHolder holder = (BlackListViewHolder) view.getTag();
		if (holder != null) {
			if (holder.opLayer.getVisibility() == View.GONE) {
				holder.opLayer.setVisibility(View.VISIBLE);
			} else {
				holder.opLayer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		imageFetcher.resume();
		// Requeries on every resume so changes made elsewhere show up.
		refreshList();
		MobclickAgent.onResume(this);
	    MivinexAgent.onResume(this);
	}
}
