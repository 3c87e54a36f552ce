/*
 * Checks chat text against two word lists, remind and warning, held by a single shared instance.
 */
package com.mivinex.lvban.module.chat;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.main.ResourceHelper;

public final class WordFilter {

	/**
	 * Built on the first getInstance call; later Context arguments are ignored.
	 */
	private static WordFilter instance;
	private Map<Character, List<String>> remindWords;
	private Map<Character, List<String>> warningWords;

	private WordFilter(Context context) {
		remindWords = new HashMap<Character, List<String>>();
		warningWords = new HashMap<Character, List<String>>();
		// Each list comes from ResourceHelper content, split on commas, or from the bundled string
		// resource when that content is empty.
		String url = ResourceHelper.getWordRemindContent(context);
		String[] words;
		if (TextUtils.isEmpty(url)) {
			words = context.getString(StringIds.chat_remind_words).split(",");
		} else {
			words = url.split(",");
		}
		remindWords = buildWordMap(words);
		url = ResourceHelper.getWordWarningContent(context);
		if (TextUtils.isEmpty(url)) {
			words = context.getString(StringIds.chat_warning_words).split(",");
		} else {
			words = url.split(",");
		}
		warningWords = buildWordMap(words);
	}

	/**
	 * Returns 1 for the first list word found as a substring, else 0. Each position is looked up
	 * by its character, and only words starting with it are compared. With key 'c' holding "cd",
	 * content "xcd" matches at i = 1.
	 */
	private static int matchWord(String content, Map<Character, List<String>> c) {
		for (int i = 0; i < content.length(); i++) {
			char f = content.charAt(i);
			if (!c.containsKey(Character.valueOf(f))) {
				continue;
			}
			List<String> sw = c.get(Character.valueOf(f));
			for (String w : sw) {
				// Words longer than the remaining text are skipped, so substring stays in range.
				if (w.length() <= content.length() - i) {
					if (w.equals(content.substring(i, i + w.length()))) {
						return 1;
					}
				}
			}
		}
		return 0;
	}

	public static synchronized WordFilter getInstance(Context c) {
		if (instance == null) {
			instance = new WordFilter(c);
		}
		return instance;
	}

	/**
	 * Groups words by first character, e.g. "ab,,cd" gives 'a' mapped to "ab" and 'c' to "cd";
	 * empty entries are skipped.
	 */
	private static Map<Character, List<String>> buildWordMap(String[] words) {
		Map<Character, List<String>> wordMap = new HashMap<Character, List<String>>();
		for (int i = 0; i < words.length; i++) {
			if (!TextUtils.isEmpty(words[i])) {
				Character c = Character.valueOf(words[i].charAt(0));
				List<String> l = wordMap.get(c);
				if (l == null) {
					l = new ArrayList<String>();
					wordMap.put(c, l);
				}
				l.add(words[i]);
			}
		}
		return wordMap;
	}

	/**
	 * type 1 checks remind words and type 2 warning words; empty content or any other type gives
	 * 0.
	 */
	public final int checkText(String content, int type) {
		if (!TextUtils.isEmpty(content)) {
			switch (type) {
			case 1:
				return matchWord(content, remindWords);
			case 2:
				return matchWord(content, warningWords);
			}
		}
		return 0;
	}

}
