package com.mivinex.lvban.module.plan;

/**
 * One city or province: a row of the region table.
 */
public class Region {
	public long regionId;
	public long parentId;
	public String name;
	public String fullPinyin;
	public String shortPinyin;
	// 1 = hot city
	public int hotFlag;

	public Region() {
	}

	public Region(Region other) {
		regionId = other.regionId;
		parentId = other.parentId;
		name = other.name;
		fullPinyin = other.fullPinyin;
		shortPinyin = other.shortPinyin;
		hotFlag = other.hotFlag;
	}
}
