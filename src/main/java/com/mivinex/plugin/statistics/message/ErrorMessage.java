/*
 * Message with fixed id 3845, the id CacheSender uses for error files, carrying DATA set by the
 * caller.
 */
package com.mivinex.plugin.statistics.message;

import android.content.Context;

public final class ErrorMessage extends StatisticsMessage {
	private Object data = null;

	public ErrorMessage(Context context) {
		super(context, (short)3845);
	}
	
	@Override
	protected final Object buildData() {
		return data;
	}
	
	public final void setData(Object object) {
		data = object;
	}
}
