/*
 * Holds one decoded business payload as either a JSON object or a JSON array, chosen by type, plus
 * an untyped data slot. PacketParser fills these fields through the setters when it builds the
 * notify and response subclasses.
 */
package com.mivinex.lvban.common.tcpt.net.object;

import com.mivinex.lvban.common.tcpt.net.protocol.MessageTypeE;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务结果消息
 */
public class BasicMessage {

	private MessageTypeE type;

	private JSONObject object;

	private JSONArray array;

	private Object data;
	
	public final Object getData() {
		return data;
	}

	public final void setType(MessageTypeE type) {
		this.type = type;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final void setArray(JSONArray array) {
		this.array = array;
	}

	public final void setObject(JSONObject object) {
		this.object = object;
	}

	public final JSONObject getObject() {
		return object;
	}

	public final JSONArray getArray() {
		return array;
	}

	@Override
	public String toString() {
		// Object and array types print their own structure. Any other type, including an unset
		// one, prints only the type and the object.
		if (type == MessageTypeE.JSON_OBJECT_MSG) {
			return "BasicMessage [type=" + type + ", object=" + object.toString() + ", array=" + array + "]";
		} else if (type == MessageTypeE.JSON_ARRAY_MSG) {
			return "BasicMessage [type=" + type + ", object=" + object + ", array=" + array.toString() + "]";
		}

		return "BasicMessage [type=" + type + ", object=" + object + "]";
	}
}
