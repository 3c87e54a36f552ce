/*
 * Message with a caller-chosen id whose DATA is whatever object was last passed to setData, or
 * null before that.
 */
package com.mivinex.plugin.statistics.message;

import android.content.Context;

public final class CustomMessage extends StatisticsMessage {
	private Object data = null;

	public CustomMessage(Context context, short messageId) {
		super(context, messageId);
	}
	
	@Override
	protected final Object buildData() {
		return data;
	}
	
	public final void setData(Object object) {
		data = object;
	}
}
