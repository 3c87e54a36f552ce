/*
 * Maps request ids to the ConnectionCallback that waits for each reply, held in a HashMap where a
 * later put under the same id replaces the earlier callback.
 */
package com.mivinex.lvban.main;

import com.mivinex.lvban.common.tcpt.net.ConnectionCallback;

import java.util.HashMap;

public final class CallbackRegistry {

	//一个hashMap用来记录继承ConnectionCallback的对象
	private HashMap<Long, ConnectionCallback> callbacks;
	
	public CallbackRegistry() {
		callbacks = new HashMap<Long, ConnectionCallback>();
	}
	
	/**
	 * 查询、获得ConnectionCallback对象
	 * @param id
	 * @return
	 */
	public ConnectionCallback getCallback(long id) {
		return callbacks.get(id);
	}
	
	/**
	 * 添加回调对象
	 * @param id
	 * @param connectionCallback
	 */
	public void putCallback(long id, ConnectionCallback connectionCallback) {
		// A null callback is ignored, so any entry already stored under this id stays in place.
		if (connectionCallback != null)
			callbacks.put(id, connectionCallback);
	}
	
	/**
	 * 移除一个对象
	 * @param id
	 * @return
	 */
	public ConnectionCallback removeCallback(long id) {
		// Returns the removed callback, or null if nothing was stored under id.
		return callbacks.remove(id);
	}
}
