/*
 * Plain holder for one career's id, icon URL, texts and creation time.
 */
package com.mivinex.lvban.module.userinfo;

public final class CareerItem {

	public long createTime;
	public long careerId;
	public String iconUrl;
	public String name;
	public String description;
	
}
