/*
 * Message with fixed id 3849 whose DATA is whatever the caller last passed to setData.
 */
package com.mivinex.plugin.statistics.message;

import android.content.Context;

public final class ExtendedMessage extends StatisticsMessage {
	private Object data = null;

	public ExtendedMessage(Context context) {
		super(context, (short)3849);
	}
	
	@Override
	protected final Object buildData() {
		return data;
	}
	
	public final void setData(Object object) {
		data = object;
	}
}
