package com.mivinex.lvban.module.plan;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.tcpt.net.ConnectionCallback;
import com.mivinex.lvban.common.tcpt.net.object.ExceptionMessage;
import com.mivinex.lvban.common.tcpt.net.object.ResponseMessage;
import com.mivinex.lvban.common.tcpt.packet.EditPlanData;
import com.mivinex.lvban.database.PlanDao;
import com.mivinex.lvban.database.RegionDao;
import com.mivinex.lvban.main.MainModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The users' travel plans, kept in the plan table (one row per user), their editor and their
 * submission to the server (TCP EditPlan).
 */
public final class PlanManager implements ConnectionCallback {

	private static PlanManager instance;
	private final Context appContext;
	private final PlanDao planDao;
	private final RegionDao regionDao;
	/** Submitted plans waiting for their reply, by packet timestamp. */
	private final Map<Long, PlanCallback> pendingRequests = new HashMap<Long, PlanCallback>();

	private PlanManager(Context context) {
		appContext = context.getApplicationContext();
		planDao = new PlanDao(appContext);
		regionDao = new RegionDao(appContext);
	}

	public static synchronized PlanManager getInstance(Context context) {
		if (instance == null) {
			instance = new PlanManager(context);
		}
		return instance;
	}

	/**
	 * The stored plan of the user, or null.
	 */
	public PlanInfo loadPlan(long userId) {
		Cursor cursor = planDao.queryFirstByColumn(PlanDao.FD_USER_ID, userId);
		if (cursor == null) {
			return null;
		}
		PlanInfo plan = new PlanInfo();
		plan.createTime = cursor.getLong(cursor.getColumnIndex(PlanDao.FD_PLAN_ID));
		plan.userId = cursor.getLong(cursor.getColumnIndex(PlanDao.FD_USER_ID));
		plan.type = cursor.getInt(cursor.getColumnIndex(PlanDao.FD_TYPE));
		plan.destId = cursor.getLong(cursor.getColumnIndex(PlanDao.FD_DEST_ID));
		plan.destName = cursor.getString(cursor.getColumnIndex(PlanDao.FD_DEST_NAME));
		plan.srcId = cursor.getLong(cursor.getColumnIndex(PlanDao.FD_SRC_ID));
		plan.srcName = cursor.getString(cursor.getColumnIndex(PlanDao.FD_SRC_NAME));
		plan.arriveTime = cursor.getString(cursor.getColumnIndex(PlanDao.FD_ARRIVE_TIME));
		plan.leaveTime = cursor.getString(cursor.getColumnIndex(PlanDao.FD_LEAVE_TIME));
		plan.transpType = cursor.getInt(cursor.getColumnIndex(PlanDao.FD_TRANSP_TYPE));
		plan.transpNum = cursor.getString(cursor.getColumnIndex(PlanDao.FD_TRANSP_NUM));
		plan.note = cursor.getString(cursor.getColumnIndex(PlanDao.FD_NOTE));
		plan.state = cursor.getInt(cursor.getColumnIndex(PlanDao.FD_STATE));
		plan.enableDate = cursor.getInt(cursor.getColumnIndex(PlanDao.FD_ENABLE_DATE));
		plan.settle = cursor.getInt(cursor.getColumnIndex(PlanDao.FD_SETTLE));
		plan.timestamp = cursor.getLong(cursor.getColumnIndex(PlanDao.FD_TIMESTAMP));
		plan.version = cursor.getInt(cursor.getColumnIndex(PlanDao.FD_VERSION));
		cursor.close();
		return plan;
	}

	/**
	 * The stored plan of the signed-in user, or null.
	 */
	public PlanInfo getCurrentPlan() {
		Account account = MainModel.getInstance(appContext).getCurrentAccount();
		return account == null ? null : loadPlan(account.userId);
	}

	/**
	 * Stores the plan as the user's one row. Plans from the server carry only region ids; their
	 * names are filled in from the region table.
	 */
	public void savePlan(PlanInfo plan) {
		if (TextUtils.isEmpty(plan.destName) && plan.destId > 0) {
			plan.destName = regionDao.getRegionName(plan.destId);
		}
		if (TextUtils.isEmpty(plan.srcName) && plan.srcId > 0) {
			plan.srcName = regionDao.getRegionName(plan.srcId);
		}
		ContentValues values = planDao.toContentValues(plan);
		if (planDao.update(values, PlanDao.FD_USER_ID + "=?",
				new String[] { String.valueOf(plan.userId) }) <= 0) {
			planDao.insert(values);
		}
	}

	/**
	 * Opens the editor for a new plan of the given type (1 stay, 2 goto).
	 */
	public void startEdit(Fragment fragment, long userId, int type) {
		fragment.startActivity(editIntent(fragment.getActivity(), 2, userId, type));
	}

	/**
	 * Opens the editor on the current plan.
	 */
	public void editPlan(Fragment fragment) {
		fragment.startActivity(currentPlanIntent(fragment.getActivity()));
	}

	public void editPlan(Activity activity) {
		activity.startActivity(currentPlanIntent(activity));
	}

	private Intent currentPlanIntent(Context context) {
		Account account = MainModel.getInstance(appContext).getCurrentAccount();
		PlanInfo plan = getCurrentPlan();
		return editIntent(context, 3, account == null ? 0 : account.userId, plan == null ? 0 : plan.type);
	}

	private static Intent editIntent(Context context, int cmd, long userId, int type) {
		Intent intent = new Intent(context, PlanActivity.class);
		intent.putExtra("cmd", cmd);
		intent.putExtra("user_id", userId);
		intent.putExtra("type", type);
		return intent;
	}

	/**
	 * Sends the plan to the server. editFlag is 1 when an existing plan was edited, else 0.
	 * Returns 0 when the packet was sent (the callback then hears (1, version, null) or (2, 0,
	 * reason)), 1 when nothing was sent.
	 */
	public int submitPlan(PlanInfo plan, int editFlag, PlanCallback callback) {
		if (plan == null) {
			return 1;
		}
		MainModel model = MainModel.getInstance(appContext);
		if (plan.userId <= 0) {
			Account account = model.getCurrentAccount();
			if (account == null) {
				return 1;
			}
			plan.userId = account.userId;
		}
		EditPlanData data = new EditPlanData();
		data.setType(editFlag);
		data.setUid(plan.userId);
		data.setDesUid(plan.destId);
		data.setSrcUid(plan.srcId);
		data.setStartTime(plan.arriveTime);
		data.setEndTime(plan.leaveTime);
		data.setPType(plan.type);
		data.setTType(plan.transpType);
		data.setTCode(plan.transpNum);
		data.setNote(plan.note);
		data.setMFlag(plan.enableDate);
		data.setPermanent(plan.settle);
		synchronized (pendingRequests) {
			long timestamp = model.sendPacket(data, this);
			if (timestamp == 0L) {
				return 1;
			}
			pendingRequests.put(timestamp, callback);
		}
		return 0;
	}

	private PlanCallback takeCallback(long timestamp) {
		synchronized (pendingRequests) {
			return pendingRequests.remove(timestamp);
		}
	}

	@Override
	public void onException(ExceptionMessage msg) {
		PlanCallback callback = takeCallback(msg.getTimestamp());
		if (callback != null) {
			callback.onResult(2, 0, msg.getDescription());
		}
	}

	@Override
	public void onResult(ResponseMessage msg) {
		PlanCallback callback = takeCallback(msg.getTimestamp());
		if (callback != null) {
			// The reply's RVC, parsed for this packet only, is the plan's new version.
			if (msg.getReturnCode() == 0) {
				callback.onResult(1, msg.getResultValueCode(), null);
			} else {
				callback.onResult(2, 0, null);
			}
		}
	}
}
