/*
 * Message with fixed id 3844 whose DATA is whatever the caller last passed to setData.
 */
package com.mivinex.plugin.statistics.message;

import android.content.Context;

public final class UsageMessage extends StatisticsMessage {
	private Object data = null;

	public UsageMessage(Context context) {
		super(context, (short)3844);
	}
	
	@Override
	protected final Object buildData() {
		return data;
	}
	
	public final void setData(Object object) {
		data = object;
	}
}
