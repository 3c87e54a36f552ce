package com.mivinex.lvban.main;

import java.util.HashMap;

/**
 * 基础资源回调类.
 */
public interface ResourceCallback {

	/*
	 * errCode == 1 网络连接错误. errCode == 0 查询资源版本返回数据.
	 */
	void onResult(int errCode, HashMap<String, Integer> versions);
	/**
	 * Fired whenever all six resource types are ready, possibly repeatedly.
	 */
	void onAllLoaded(); // 需要资源全部加载完成后调用
}
