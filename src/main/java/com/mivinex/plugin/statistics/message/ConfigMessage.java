package com.mivinex.plugin.statistics.message;

import android.content.Context;

/**
 * Online config request, fixed id 3847; DATA is null until setData is called.
 */
public final class ConfigMessage extends StatisticsMessage {
	private Object data = null;

	public ConfigMessage(Context context) {
		super(context, (short)3847);
	}
	
	@Override
	protected final Object buildData() {
		return data;
	}
	
	public final void setData(Object object) {
		data = object;
	}
}
