/*
 * A user entry from a relation list, adding the list owner, last active time, a state, sns type
 * and album and game flags.
 */
package com.mivinex.lvban.module.relation;

import com.mivinex.lvban.module.userinfo.UserInfo;

public final class RelationItem extends UserInfo {
	public long ownerUid;
	public long lastActiveTime;
	public int state;
	public int snsType;
	public int albumFlag;
	public int gameFlag;

	public RelationItem() {
		super();
	}
}
