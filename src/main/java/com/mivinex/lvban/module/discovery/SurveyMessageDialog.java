/*
 * BaseDialog variant used by the survey bridge for notices; after the base setup it centers the
 * message text horizontally.
 */
package com.mivinex.lvban.module.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.mivinex.lvban.common.widget.BaseDialog;

final class SurveyMessageDialog extends BaseDialog
{
	final SurveyActivity activity;
	
	public SurveyMessageDialog(SurveyActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
	}
}
