/*
 * Plain data record for one date theme; fields start null or zero.
 */
package com.mivinex.lvban.module.date;

public final class DateTheme
{
	public long id;
	public String icon;
	public String title;
	public String pic;
	public String subtitle;

	public DateTheme()
	{
	}
}
