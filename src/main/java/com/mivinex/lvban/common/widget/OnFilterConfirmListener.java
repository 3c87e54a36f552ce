package com.mivinex.lvban.common.widget;

/**
 * FilterPopupMenu always passes exactly four values, indexed as described below.
 */
public interface OnFilterConfirmListener {

	/**
	 * 回调参数为int数组，各项表示
	 * 
	 * [0]性别, 0代表全部，1代表男, 2代表女
	 * 
	 * [1]人数, 0代表全部，1代表单人，2代表多人
	 * 
	 * [2]请客方式, 0代表全部，1代表我请客，2代表你请客，3代表AA
	 * 
	 * [3]地点, 0代表全部，1代表同城
	 */
	void onFilterConfirmed(int[] values);
}
