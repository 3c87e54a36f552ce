package com.mivinex.lvban.common.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rebuilds the mail suffix suggestions of its edit on each text change.
 */
final class EmailTextWatcher implements TextWatcher {
	final AutoCompleteEmailEdit edit;

	EmailTextWatcher(AutoCompleteEmailEdit edit) {
		this.edit = edit;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		AutoCompleteEmailEdit.updateSuggestions(edit, s.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
