/*
 * Message with fixed id 3842, the id CacheSender uses for detail files, carrying DATA set by the
 * caller.
 */
package com.mivinex.plugin.statistics.message;

import android.content.Context;

public final class DetailMessage extends StatisticsMessage {
	private Object data = null;

	public DetailMessage(Context context) {
		super(context, (short)3842);
	}
	
	@Override
	protected final Object buildData() {
		return data;
	}
	
	public final void setData(Object object) {
		data = object;
	}
}
