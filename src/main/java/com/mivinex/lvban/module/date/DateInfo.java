/*
 * Plain data record for one date. Fields start at zero or null, but theme starts as an empty
 * DateTheme, so theme.id reads 0 without a null check.
 */
package com.mivinex.lvban.module.date;

public final class DateInfo
{
	public long id;
	public long userId;
	public String nickname;
	public String avatarUrl;
	public long birthday;
	public int gender;
	public long cityId;
	public long time;
	public long timestamp;
	public String place;
	public int type;
	public int payType;
	public String title;
	public int personCount;
	public int signupState;
	public int joinNum;
	public long updateTime;
	public long dateId;
	public long attachUserId;
	public DateTheme theme = new DateTheme();

	public DateInfo()
	{
	}

}
