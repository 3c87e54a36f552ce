/*
 * Data holder for one match result: a UserInfo extended with plan fields such as source and
 * destination ids, travel times, plan type and note, along with account details. It can be built
 * empty, from a plain UserInfo, or as a field-by-field copy of another MatchUserInfo.
 */
package com.mivinex.lvban.module.match;

import com.mivinex.lvban.module.userinfo.UserInfo;

/**
 * 匹配结果详细信息
 * 
 */
public class MatchUserInfo extends UserInfo {
	public long attachUserId;
	public int accountType;
	public int hasAlbum;

	public int enableDate;

	public int settle;

	public int planType;
	
	public int transportType;
	
	public String planNote;
	
	public long srcId;
	public long destId;
	public String arriveTime;
	public String leaveTime;
	
	public int gameFlag;

	public MatchUserInfo() {
	
	}

	/**
	 * Only the UserInfo part is taken from info; the fields declared here keep their defaults.
	 */
	public MatchUserInfo(UserInfo info) {
		super(info);
	}

	/**
	 * Copies every field declared here except gameFlag, which stays 0.
	 */
	public MatchUserInfo(MatchUserInfo info) {
		super(info);
		this.attachUserId = info.attachUserId;
		this.accountType = info.accountType;
		this.hasAlbum = info.hasAlbum;
		this.settle = info.settle;
		this.enableDate = info.enableDate;
		this.planType = info.planType;
		this.transportType = info.transportType;
		this.planNote = info.planNote;
		this.srcId = info.srcId;
		this.destId = info.destId;
		this.arriveTime = info.arriveTime;
		this.leaveTime = info.leaveTime;
	}

}
