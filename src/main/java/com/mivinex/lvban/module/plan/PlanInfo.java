package com.mivinex.lvban.module.plan;

/**
 * One travel plan: a row of the plan table.
 */
public class PlanInfo {
	// plan_id
	public long createTime;
	public long userId;
	// 1 stay, 2 travel
	public int type;
	public long destId;
	public String destName;
	public long srcId;
	public String srcName;
	// "yyyy-MM-dd"
	public String arriveTime;
	public String leaveTime;
	// 1 plane, 2 train, 3 car
	public int transpType;
	public String transpNum;
	public String note;
	public int state;
	public int enableDate;
	public int settle;
	public long timestamp;
	public int version;

	public PlanInfo() {
	}

	public PlanInfo(PlanInfo other) {
		createTime = other.createTime;
		userId = other.userId;
		type = other.type;
		destId = other.destId;
		destName = other.destName;
		srcId = other.srcId;
		srcName = other.srcName;
		arriveTime = other.arriveTime;
		leaveTime = other.leaveTime;
		transpType = other.transpType;
		transpNum = other.transpNum;
		note = other.note;
		state = other.state;
		enableDate = other.enableDate;
		settle = other.settle;
		timestamp = other.timestamp;
		version = other.version;
	}
}
