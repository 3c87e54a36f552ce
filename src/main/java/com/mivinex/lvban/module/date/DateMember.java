/*
 * A user profile extended with the id, time, city code and theme name of a date, plus a status.
 */
package com.mivinex.lvban.module.date;

import com.mivinex.lvban.module.userinfo.UserInfo;

public final class DateMember extends UserInfo {
	public long dateId;
	public long time;
	public long cityCode;
	public String themeName;
	// 2:已通过
	public int status;
}
