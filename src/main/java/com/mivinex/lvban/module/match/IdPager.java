/*
 * Holds ids taken from a JSON array and hands them out in pages of twenty, tracking how far it has
 * read. setIds restarts paging, and remainingIds returns the unread ids as a JSON array string.
 */
package com.mivinex.lvban.module.match;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class IdPager {
	private ArrayList<String> ids = new ArrayList<String>();

	private JSONArray source;

	private int offset = 0;

	public final JSONArray nextPage() {
		if (offset >= ids.size()) {
			return new JSONArray();
		} else {
			// With 45 ids, successive calls return 20, 20 and 5 ids, then empty arrays.
			int newOffset = Math.min(ids.size(), offset
					+ 20);
			JSONArray page = new JSONArray(ids.subList(offset, newOffset));
			offset = newOffset;
			return page;
		}
	}

	public final void setIds(JSONArray ids) {
		// A null array is ignored, so the current ids and offset are kept.
		if (ids != null) {
			this.source = ids;
			this.ids.clear();
			offset = 0;
			for (int i = 0; i < this.source.length(); i++) {
				try {
					// Entries that cannot be read as strings are logged and skipped, so later ids
					// move up.
					this.ids.add(this.source.getString(i));
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * @return 尚未取出的剩余Ids，没有剩余时返回空串
	 */
	public final String remainingIds() {
		if (offset >= ids.size()) {
			return "";
		} else {
			return new JSONArray(ids.subList(offset, ids.size())).toString();
		}
	}
}
