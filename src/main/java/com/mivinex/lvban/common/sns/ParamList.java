package com.mivinex.lvban.common.sns;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Ordered list of string key/value pairs; not thread-safe.
 * 
 */
final class ParamList {
	private ArrayList<String> lk;
	private ArrayList<String> lv;

	public ParamList() {
		this.lk = new ArrayList<String>();
		this.lv = new ArrayList<String>();
	}

	public final int size() {
		return this.lk.size();
	}

	/**
	 * safe get for K in ParamList
	 * 
	 * @param pos
	 *            , the index
	 * @return the param name, empty if out of range
	 */
	public final String getKey(int pos) {
		if (pos >= 0 && pos < this.lk.size()) {
			return this.lk.get(pos);
		} else
			return "";
	}

	/**
	 * get the value for a param name.
	 * 
	 * @param k
	 *            , the param name to find.
	 * @return , null if not found.
	 */
	public final String getValue(String k) {
		int p = this.lk.contains(k) ? this.lk.indexOf(k) : -1;
		if (p >= 0 && p < this.lk.size()) {
			return this.lv.get(p);
		} else
			return null;
	}

	public final void add(String k, String v) {
		if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
			this.lk.add(k);
			this.lv.add(v);
		}
	}

	/**
	 * get for param value(with its index).
	 * 
	 * @param pos
	 *            , the index.
	 * @return null if not found.
	 */
	public final String getValueAt(int pos) {
		if (pos >= 0 && pos < this.lk.size()) {
			return this.lv.get(pos);
		} else
			return null;
	}
}
