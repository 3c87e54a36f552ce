/*
 * Lists reward messages for the user id from the uid extra, through a cursor from
 * MessageDao.queryLastMessage shown by RewardAdapter. A tap on a reward button whose tag is a Long
 * message id sends an award request through ApiClient with response and error listeners, and the
 * busy flag blocks further requests until clearBusy resets it. updateRewardState writes a new
 * state into the message row and reloads the cursor, and onNewIntent reloads for the new intent's
 * user.
 */
package com.mivinex.lvban.module.chat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.helper.ApiClient;
import com.mivinex.lvban.database.BaseDao;
import com.mivinex.lvban.database.MessageDao;

public class RewardActivity extends Activity
  implements View.OnClickListener
{
  public static final Integer TYPE_21 = Integer.valueOf(21);
  public static final Integer TYPE_22 = Integer.valueOf(22);
  public static final Integer TYPE_23 = Integer.valueOf(23);
  public static final Integer TYPE_24 = Integer.valueOf(24);
  public static final Integer TYPE_25 = Integer.valueOf(25);
  public static final Integer TYPE_26 = Integer.valueOf(26);
  static final String[] PROJECTION = { "subtype", "state", "content", "timestamp", "msg_id" };
  static final int[] REWARD_VIEW_IDS = { ViewIds.iv_reward, ViewIds.btn_reward, ViewIds.tv_reward_title, ViewIds.tv_reward_content };
  static final int[] REWARD_ICON_IDS = { DrawableResources.icon_reward_box, DrawableResources.icon_reward_heard, DrawableResources.icon_reward_list, DrawableResources.icon_reward_money, DrawableResources.icon_reward_game, DrawableResources.icon_reward_recharge };
  private ImageButton backButton;
  private Cursor cursor;
  MessageDao database;
  private RewardAdapter rewardAdapter;
  private ListView rewardList;
  private ApiClient rewardService;
  private TextView titleText;
  long userId;
  private LayoutInflater inflater;
  boolean busy = false;

  /**
   * Resets busy so the next reward tap can send a request again.
   */
  static void clearBusy(RewardActivity activity)
  {
    activity.busy = false;
  }

  /**
   * Sets the state column on rows matching both msg_id and this activity's userId, e.g. msgId 7
   * and userId 42 give msg_id=7 AND user_id=42, then reloads the list.
   */
  static void updateRewardState(RewardActivity activity, long msgId, int state)
  {
    ContentValues values = new ContentValues();
    values.put("state", Integer.valueOf(state));
    StringBuilder builder = new StringBuilder();
    builder.append("msg_id=").append(msgId).append(" AND user_id=").append(activity.userId);
    ((BaseDao) activity.database).update(values, builder.toString(), null);
    activity.reloadCursor();
  }

  /**
   * The user id is 0 when the extra is missing. After loading, the contact is marked read in
   * ChatModel and notification 10 is cancelled.
   */
  private void loadRewards()
  {
    this.userId = getIntent().getLongExtra("uid", 0L);
    reloadCursor();
    ChatModel.getInstance(getApplicationContext()).markContactRead(715146L, this.userId);
    MsgNotificationHelper.getInstance(getApplicationContext()).cancel(10);
  }

  /**
   * Needs rewardAdapter, so it works only after onCreate. The old cursor is closed unless it is
   * the same object as the new one or already closed.
   */
  final void reloadCursor()
  {
    this.cursor = this.database.queryLastMessage(this.userId);
    Cursor oldCursor = this.rewardAdapter.swapCursor(this.cursor);
    if ((oldCursor != null) && (oldCursor != this.cursor) && (!oldCursor.isClosed()))
      oldCursor.close();
  }

  public void onClick(View paramView)
  {
    if (paramView.getId() == ViewIds.title_imbtn_left)
    {
      finish();
      return;
    }

    // Ignores taps that are not on a reward button, lack a Long message id tag, or come while a
    // request is pending.
    if ((paramView.getId() != ViewIds.btn_reward) || (!(paramView.getTag() instanceof Long)) || (this.busy))
    {
        return;
    }
      
    // Set before the request goes out so a second tap cannot send a duplicate.
    this.busy = true;
    long l = ((Long)paramView.getTag()).longValue();
    this.rewardService.requestAwards(this.userId, l, new RewardResponseListener(this, l), new RewardErrorListener(this));
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(LayoutIds.activity_reward);
    this.titleText = ((TextView)findViewById(ViewIds.title_text));
    this.titleText.setText("钱袋小秘书");

    this.backButton = ((ImageButton)findViewById(ViewIds.title_imbtn_left));
    this.backButton.setImageResource(DrawableResources.selector_title_btn_back);
    this.backButton.setVisibility(0);
    this.backButton.setOnClickListener(this);
    this.rewardList = ((ListView)findViewById(ViewIds.ls_reward));
    this.inflater = LayoutInflater.from(this);

    this.rewardService = com.mivinex.lvban.common.helper.ApiClient.getInstance(getApplicationContext());
    this.database = new MessageDao(getApplicationContext());
    // The adapter is created before loadRewards because reloadCursor swaps cursors into it.
    this.rewardAdapter = new RewardAdapter(this, this);
    this.rewardList.setAdapter(this.rewardAdapter);
    loadRewards();
  }

  protected void onDestroy()
  {
    // Closes the last cursor; earlier ones were closed as they were swapped out.
    if ((this.cursor != null) && (!this.cursor.isClosed()))
      this.cursor.close();
    super.onDestroy();
  }

  protected void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    // setIntent makes loadRewards read the uid of the new intent rather than the first one.
    setIntent(paramIntent);
    loadRewards();
  }
}
