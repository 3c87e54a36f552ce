package com.mivinex.lvban.module.plan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.lvban.database.PlanDao;

/**
 * The users' travel plans, kept in the plan table (one row per user).
 */
public final class PlanManager {

	private static PlanManager instance;
	private final PlanDao planDao;

	private PlanManager(Context context) {
		planDao = new PlanDao(context.getApplicationContext());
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
	 * Stores the plan as the user's one row.
	 */
	public void savePlan(PlanInfo plan) {
		ContentValues values = planDao.toContentValues(plan);
		if (planDao.update(values, PlanDao.FD_USER_ID + "=?",
				new String[] { String.valueOf(plan.userId) }) <= 0) {
			planDao.insert(values);
		}
	}
}
