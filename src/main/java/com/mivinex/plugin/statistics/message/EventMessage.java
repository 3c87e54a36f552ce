/*
 * Message with fixed id 3843, the id CacheSender uses for event files, carrying DATA set by the
 * caller.
 */
package com.mivinex.plugin.statistics.message;

import android.content.Context;

public final class EventMessage extends StatisticsMessage {
	private Object data = null;

	public EventMessage(Context context) {
		super(context, (short)3843);
	}
	
	@Override
	protected final Object buildData() {
		return data;
	}
	
	public final void setData(Object object) {
		data = object;
	}
}
