/*
 * Single shared store for the current date list, built from the application context. It keeps the
 * list in memory, loads it from and saves it to DateDao by attaching user, screens text through
 * WordFilter, and looks up region names through RegionDao. getDateList, loadDates and
 * replaceDateList all return the same list object, so a caller holding it sees later changes.
 */
package com.mivinex.lvban.module.date;

import android.content.Context;
import android.text.TextUtils;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.database.RegionDao;
import com.mivinex.lvban.module.chat.WordFilter;
import com.mivinex.lvban.module.date.database.DateDao;

import java.util.ArrayList;
import java.util.List;

public final class DateModel {
	private static DateModel instance;

	private DateDao dateDao;
	private RegionDao nicknameCache;

	private WordFilter textFilter;

	private List<DateInfo> dateList = new ArrayList<DateInfo>();

	private DateModel(Context context) {
		dateDao = new DateDao(context);
		nicknameCache = new RegionDao(context);
	}

	public static synchronized DateModel getInstance(Context context) {
		if (instance == null) {
			instance = new DateModel(context.getApplicationContext());
		}
		return instance;
	}

	final DateInfo getDate(int position) {
		DateInfo date = null;
		if (position >= 0 && position < dateList.size()) {
			date = dateList.get(position);
		}
		return date;
	}

	final List<DateInfo> getDateList() {
		return dateList;
	}

	final List<DateInfo> loadDates(long attachUserId) {
		List<DateInfo> list = dateDao.getByAttachUserId(attachUserId);
		dateList.clear();
		if (list != null && !list.isEmpty()) {
			dateList.addAll(list);
		}
		return dateList;
	}

	/**
	 * A null argument leaves the current list untouched.
	 */
	final List<DateInfo> replaceDateList(List<DateInfo> list) {
		if (list != null) {
			dateList.clear();
			dateList.addAll(list);
		}
		return dateList;
	}

	final boolean checkText(Context context, String msg) {
		boolean flag = false;
		if (!TextUtils.isEmpty(msg)) {
			StringBuilder sb = new StringBuilder("");
			// Keeps only CJK ideographs from U+4E00 to U+9FA5, so letters, digits and punctuation
			// are dropped before the filter sees the text.
			for (int i = 0; i < msg.length(); i++) {
				String word = Character.toString(msg.charAt(i));
				if (word.matches("^[\u4e00-\u9fa5]{1}$")) {
					sb.append(word);
				}
			}
			msg = sb.toString();
			if (textFilter == null) {
				textFilter = WordFilter.getInstance(context
						.getApplicationContext());
			}
			// Only a filter result of 1 makes this method return true. An empty message returns
			// false without calling the filter.
			int result = textFilter.checkText(msg, 2);
			if (result == 1) {
				flag = true;
			}
		}
		return flag;
	}

	final void updateList(long attachUserId) {
		// The user's stored rows are deleted before the in-memory list is saved, so an empty list
		// leaves nothing stored for that user.
		int result = dateDao.deleteByAttachUserId(attachUserId);
		Logger.debug("DateModel",
				"updateList delete:" + result + ",insert:" + dateList.size());
		if (!dateList.isEmpty()) {
			dateDao.saveAll(dateList);
		}
	}

	final String getNickname(long value) {
		return nicknameCache.getRegionName(value);
	}
}
