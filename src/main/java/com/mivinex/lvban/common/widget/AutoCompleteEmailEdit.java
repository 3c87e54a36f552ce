/*
 * An email field whose drop-down offers full addresses built from the typed text and a fixed list
 * of common mail domains. A text watcher is attached at construction and can be removed and
 * re-added with detachTextWatcher and attachTextWatcher. updateSuggestions rebuilds the list and
 * installs a fresh adapter on each call.
 */
package com.mivinex.lvban.common.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.mivinex.lvban.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteEmailEdit extends AutoCompleteTextView {

	final static String[] EMAIL_SUFFIXES = { "@qq.com", "@163.com",
			"@126.com", "@gmail.com", "@sina.com", "@hotmail.com",
			"@yahoo.cn", "@sohu.com", "@foxmail.com", "@139.com",
			"@yeah.net", "@vip.qq.com", "@vip.sina.com" };
	Context context = null;
	
	/**
	 * Field initializers run after super() and before the constructor body, so this watcher
	 * already exists when the constructor attaches it.
	 */
	TextWatcher textWatcher = new EmailTextWatcher(this);

	public AutoCompleteEmailEdit(Context context) {
		this(context, null);
	}

	public AutoCompleteEmailEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		this.attachTextWatcher();
		
		// 设置一开始就自动提示
		this.setThreshold(0);
	}

	// Builds the suggestion list from the typed text and the known mail suffixes
	static void updateSuggestions(AutoCompleteEmailEdit edit, String text) {
		List<String> list = new ArrayList<String>();
		int atIndex = text.indexOf("@");
		if (atIndex > 0) {
			String typedSuffix = text.substring(atIndex);
			for (String suffix : EMAIL_SUFFIXES) {
				if (suffix.startsWith(typedSuffix)) {
					list.add(text.substring(0, atIndex) + suffix);
				}
			}
		} else {
			for (int i = 0; i < EMAIL_SUFFIXES.length; i++) {
				list.add(text + EMAIL_SUFFIXES[i]);
			}
		}
		// A new adapter replaces the old one on every call, inflating rows from item_email_list
		// with the context kept at construction.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(edit.context, R.layout.item_email_list, list);
		edit.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public final void attachTextWatcher() {
		addTextChangedListener(textWatcher);
	}

	public final void detachTextWatcher() {
		removeTextChangedListener(textWatcher);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
