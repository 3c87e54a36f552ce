/*
 * Lists the current user's notification rows from FSNotifyProvider, newest first, through loader
 * 0x2 and NotifyCursorAdapter, and turns a tap into navigation to FSMainActivity. Depending on the
 * row type, a tap records a pending selection in FSModel for the main screen to pick up, marks the
 * row read, and for types 3 and 4 recounts unread rows into the chat session. onActivityCreated
 * sets currentUser before starting the loader, and onCreateLoader builds no loader without it.
 */
package com.mivinex.lvban.module.fs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.mivinex.lvban.ColorResIds;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.lvban.module.chat.ChatSession;
import com.mivinex.lvban.module.fs.db.FSNotifyProvider;
import com.mivinex.lvban.module.userinfo.UserInfo;

public final class FSNotifyFragment extends ListFragment implements LoaderManager.LoaderCallbacks {

    private final String[] projection = {"content", "type", "timestamp", "state", "like_id"};
    private final int[] toViewIds = {};
    NotifyCursorAdapter adapter;
    private FSModel fsModel;
    private UserInfo currentUser;
    private ChatModel chatModel;

    private void openMainActivity() {
        Intent intent = new Intent(getActivity(), FSMainActivity.class);
        startActivity(intent);
    }

    private void updateFsState(int type, long lid, long offset) {
        fsModel.setPendingSelection(type, lid, offset);
    }

    /**
     * Sets state to 1 on the row whose _id is given; onListItemClick passes the list item id.
     */
    private void markNotifyRead(long _id) {
        Uri updateUri = FSNotifyProvider.CONTENT_URI;
        StringBuilder selection = new StringBuilder();
        selection.append("_id=").append(_id);
        ContentValues values = new ContentValues();
        values.put("state", 1);
        ContentResolver resolver = getActivity().getContentResolver();
        resolver.update(updateUri, values, selection.toString(), null);
    }

    /**
     * Counts this user's state-0 rows into newCount on the chat session fetched with 2L and the
     * user id, then saves it. A null cursor counts as 0, and when no session is found nothing is
     * saved.
     */
    private void refreshNotifyCount(UserInfo currentUser) {
        if (currentUser != null) {
            ChatSession cs = chatModel.getContact(2L, currentUser.userId);
            if (cs != null) {
                Uri uri = FSNotifyProvider.CONTENT_URI;
                StringBuilder sb = new StringBuilder();
                sb.append("user_id=").append(currentUser.userId).append(" AND state=0");
                Cursor c = getActivity().getContentResolver().query(uri, new String[]{"_id"},
                        sb.toString(), null, null);
                if (c != null) {
                    cs.newCount = c.getCount();
                    c.close();
                } else {
                    cs.newCount = 0;
                }
                chatModel.saveContact(cs);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getActivity().getApplicationContext();
        fsModel = FSModel.getInstance(context);
        chatModel = ChatModel.getInstance(context);
        currentUser = fsModel.getUserInfo();
        adapter = new NotifyCursorAdapter(this, getActivity(), LayoutIds.item_fs_notify, projection, toViewIds);
        setListAdapter(adapter);
        ListView lv = getListView();
        lv.setDivider(getResources().getDrawable(ColorResIds.item_transparent));
        // The divider is 10 dp in pixels, truncated: density 1.5 gives 15 px, 2.625 gives 26 px.
        float density = getResources().getDisplayMetrics().density;
        int dividerHeight = (int) (10f * density);
        lv.setDividerHeight(dividerHeight);
        getListView().setSelector(getResources().getDrawable(ColorResIds.item_transparent));
        // setOverScrollMode exists only from API level 9.
        if (Build.VERSION.SDK_INT >= 9) {
            getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        getLoaderManager().initLoader(0x2, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Logger.info("FSNotifyActivity", "onCreateLoader");
        CursorLoader cursorLoader = null;
        // Gives null for other ids or when no user was loaded, so no query runs; the projection
        // comes from FSNotifyActivity, not this fragment's field.
        if (id == 0x2 && currentUser != null) {
            String selection = String.format("user_id=%d", currentUser.userId);
            Logger.debug("FSNotifyActivity", "onCreateLoader selection:" + selection);
            cursorLoader = new CursorLoader(getActivity(), FSNotifyProvider.CONTENT_URI, FSNotifyActivity.projection,
                    selection, null, "timestamp DESC");
        }
        return cursorLoader;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Logger.info("FSNotifyActivity", "Item clicked: " + position);
        // getItem returns the adapter's cursor moved to the position, so the reads below see the
        // clicked row.
        Cursor c = (Cursor) adapter.getItem(position);
        if (c != null) {
            int type = c.getInt(c.getColumnIndex("type"));
            long lid = c.getLong(c.getColumnIndex("like_id"));
            long offset = c.getLong(c.getColumnIndex("timestamp"));
            // Type 1 opens the main screen only while state is not 1 and never marks the row read.
            // Types 2 to 4 mark it read by the list item id, only 3 and 4 recount unread rows, and
            // other types do nothing.
            switch (type) {
                case 0x1:
                    int state = c.getInt(c.getColumnIndex("state"));
                    if (state != 1) {
                        updateFsState(0x1, lid, offset);
                        openMainActivity();
                    }
                    break;
                case 0x2:
                    updateFsState(0x2, lid, offset);
                    markNotifyRead(id);
                    openMainActivity();
                    break;
                case 0x3:
                    markNotifyRead(id);
                    openMainActivity();
                    refreshNotifyCount(currentUser);
                    break;
                case 0x4:
                    markNotifyRead(id);
                    openMainActivity();
                    refreshNotifyCount(currentUser);
                    break;
            }
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        Cursor data = (Cursor) o;
        Logger.info("FSNotifyActivity", "onLoadFinished");
        adapter.swapCursor(data);
        // The list is shown with animation only when the fragment is resumed; otherwise it appears
        // at once.
        if (isResumed())
            setListShown(true);
        else
            setListShownNoAnimation(true);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Logger.info("FSNotifyActivity", "onLoaderReset");
        // Drops the cursor so the adapter stops reading one the loader is about to close.
        adapter.swapCursor(null);
    }
}
