/*
 * Turns the JSON text of one frame into a NotifyMessage or a ResponseMessage. It reads PID, TMS
 * and RC with JsonFieldParser and clears the matching pending or retry entry in RequestCache; the
 * fid comes from the caller. Frames that only clear a retry, frames that are no longer pending,
 * and fid 1545 produce null. Any exception, including a JSON syntax error, is rethrown as a
 * PacketParseException.
 */
package com.mivinex.lvban.common.tcpt.net.protocol;

import android.text.TextUtils;

import com.mivinex.lvban.common.tcpt.net.RequestCache;
import com.mivinex.lvban.common.tcpt.net.exception.PacketParseException;
import com.mivinex.lvban.common.tcpt.net.object.BasicMessage;
import com.mivinex.lvban.common.tcpt.net.object.NotifyMessage;
import com.mivinex.lvban.common.tcpt.net.object.ResponseMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON协议的内容解析器
 */
public final class PacketParser {

	/**
	 * 解析JSON内容，转为消息对象
	 */
	public static BasicMessage parsePacket(short fid, String jsonContent)
			throws PacketParseException {
		try {
			BasicMessage packet = null;

			if (jsonContent != null && jsonContent.length() > 0) {

				// 解析PID
				long pid = JsonFieldParser.parsePid(jsonContent);

				// 解析TMS
				long tms = JsonFieldParser.parseTms(jsonContent);

				// 清除重传缓存
				if (fid <= 0) {
					// A fid of zero or below only clears the retry entry for the PID, and the
					// method returns null.
					RequestCache.removeRetry(pid);
				} else {
					// A TMS of 0 or below skips the pending check. Otherwise the frame is dropped
					// unless RequestCache still held that TMS.
					if (tms <= 0 || RequestCache.removePending(tms)) {
						if (1545 != fid) {
							// 解析数据字段内容
							String data = getDataContent(jsonContent);

							// 解析返回码
							int rc = JsonFieldParser.parseRc(jsonContent);
							// TMS -1 (missing) or -2 (unreadable) marks a notification, while TMS
							// 0 falls through to a response.
							if (tms < 0) {
								// 如果是事件触发的通知消息
								NotifyMessage notifyMessage = new NotifyMessage();
								packet = notifyMessage;
								notifyMessage.setFid(fid);

								// 加载数据内容，有2中可能的数据类型，1：key-value对象，2：对象数组
								if (!TextUtils.isEmpty(data)) {
									// A Data value that opens with [{ is a list of objects;
									// anything else is parsed as one object, which throws if it is
									// not valid JSON.
									if (data.startsWith("[{")) {
										notifyMessage.setType(MessageTypeE.JSON_ARRAY_MSG);
										notifyMessage.setArray(new JSONArray(data));
									} else {
										notifyMessage.setType(MessageTypeE.JSON_OBJECT_MSG);
										notifyMessage.setObject(new JSONObject(data));
									}
								}

							} else {

								// 请求的响应消息
								ResponseMessage responseMessage = new ResponseMessage();

								packet = responseMessage;
								responseMessage.setFid(fid);
								responseMessage.setTimestamp(tms);
								responseMessage.setReturnCode(rc);
								responseMessage.setData(jsonContent);

								// 解析RVC
								if (517 == fid) {

									// Same scan as JsonFieldParser.parseRc, with 6 as the length
									// of the quoted RVC key and colon.
									int rvcStart = jsonContent.indexOf("\"RVC\":");
									int rvc = -1;
									if (rvcStart >= 0) {
										int sep = jsonContent.indexOf(',', rvcStart);
										String sRvc = null;
										if (sep > 0) {
											sRvc = jsonContent.substring(rvcStart + 6, sep);
										} else {
											sRvc = jsonContent.substring(rvcStart + 6, jsonContent.length()
													- 1);
										}

										if (!TextUtils.isEmpty(sRvc) && TextUtils.isDigitsOnly(sRvc)) {
											rvc = Integer.parseInt(sRvc);
										} else {
											rvc = -1;
										}
									}
									responseMessage.setResultValueCode(rvc);
								}

								// 加载数据内容，1：key-value对象，2：对象数组
								if (!TextUtils.isEmpty(data)) {
									if (data.startsWith("[{")) {
										responseMessage.setType(MessageTypeE.JSON_ARRAY_MSG);
										responseMessage.setArray(new JSONArray(data));
									} else {
										responseMessage.setType(MessageTypeE.JSON_OBJECT_MSG);
										responseMessage.setObject(new JSONObject(data));
									}
								}
							}
						}
					}
				}
			}

			return packet;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PacketParseException(e.toString());
		}
	}

	/**
	 * 获取返回结果中的数据内容，两种形式，一是Key-Value形式，二是数据列表数据
	 * 注意：Key-Value形式只匹配到第一个'}'为止，不支持嵌套的json格式
	 */
	private static String getDataContent(String content) {

		if (TextUtils.isEmpty(content)) {
			return null;
		}

		String data = null;

		// 数据是以Key-Value对形式
		int dataStart = content.indexOf("\"Data\":{");
		// Example: for {"Data":{"a":1},"TMS":3} the key is at 1, +7 points at the opening brace,
		// and the first } ends the value, giving {"a":1}.
		if (dataStart == -1) {

			// 数据是以JSONArray列表形式
			dataStart = content.indexOf("\"Data\":[{");
			if (dataStart != -1) {

				// The list ends at the last }] anywhere in the text, and that pair is kept.
				int dataEnd = content.lastIndexOf("}]");
				data = content.substring(dataStart + 7, dataEnd + 2);
			}

			// Key-Value对形式
		} else {

			int dataEnd = content.indexOf('}', dataStart);
			data = content.substring(dataStart + 7, dataEnd + 1);
		}

		return data;
	}
}
