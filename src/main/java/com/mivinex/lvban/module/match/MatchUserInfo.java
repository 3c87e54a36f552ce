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

	public int education;

	public int income;

	public int maritalStatus;
	
	public int salary;
	
	public String city;
	
	public long timeStart;
	public long timeEnd;
	public String place;
	public String title;
	
	public int matchState;

	public MatchUserInfo() {
	
	}

	/**
	 * Copies only the base UserInfo fields; the match fields keep their defaults.
	 */
	public MatchUserInfo(UserInfo info) {
		super(info);
	}

	/**
	 * Copies every field declared here except matchState, which stays 0.
	 */
	public MatchUserInfo(MatchUserInfo info) {
		super(info);
		this.attachUserId = info.attachUserId;
		this.accountType = info.accountType;
		this.hasAlbum = info.hasAlbum;
		this.income = info.income;
		this.education = info.education;
		this.maritalStatus = info.maritalStatus;
		this.salary = info.salary;
		this.city = info.city;
		this.timeStart = info.timeStart;
		this.timeEnd = info.timeEnd;
		this.place = info.place;
		this.title = info.title;
	}

}
