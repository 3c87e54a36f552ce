/*
 * Builds a dialog that fills the screen width, inflates the alert layout and wires its positive
 * button to DismissClickListener, so that button only closes the dialog.
 */
package com.mivinex.lvban.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ThemeIds;
import com.mivinex.lvban.ViewIds;

public final class CautionDialog extends Dialog {
	private Button confirmButton;

	public CautionDialog(Context context) {
		super(context, ThemeIds.CautionDialg);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Width matches the parent while height wraps the inflated layout.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(LayoutIds.layout_alert_dialog);
		confirmButton = (Button) findViewById(ViewIds.btn_positive);
		confirmButton.setOnClickListener(new DismissClickListener(this));
	}
}
