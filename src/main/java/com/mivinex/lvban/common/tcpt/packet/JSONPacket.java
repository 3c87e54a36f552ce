/*
 * Base for packets whose body is JSON. One constructor takes a ready PacketHead and a data object.
 * The other builds the head from an id, PID and TMS and keeps raw json text. getJsonString merges
 * FID, the shared server SID, PID, TMS and the data into a single JSON string.
 */
package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.Packet;
import com.mivinex.lvban.common.tcpt.net.PacketHead;
import com.mivinex.lvban.common.tcpt.net.TravelerClient;

import org.json.JSONObject;

public abstract class JSONPacket extends Packet {
	private static final long serialVersionUID = -2967176522832665947L;
	private PacketHead head = null;
	private String json = null;
	private Object data = null;
	
	protected JSONPacket(PacketHead head, Object data) {
		this.head = head;
		this.data = data;
	}
	
	/**
	 * Leaves data null, so getJsonString writes no Data key for packets built this way.
	 */
	protected JSONPacket(Short fid, long PID, long TMS, String json) {
		this.head = new PacketHead(fid);
		this.head.setPID(PID);
		this.head.setTMS(TMS);
		this.json = json;
	}
	
	@Override
	public PacketHead getHead(){
		return this.head;
	}
	
	public String getJson() {
		return this.json;
	}

	@Override
	public String getJsonString() {
		String jsonString = null;
		try {

			JSONObject obj = new JSONObject();
			obj.put("SID", TravelerClient.sServerInfo.getSid());
			obj.put("PID", this.head.getPID());
			obj.put("TMS", this.head.getTMS());
			obj.put("Data", this.data);

			// Splices FID in as text: for FID 5 and obj {"SID":1,...}, dropping obj's opening
			// brace gives {"FID":5,"SID":1,...}, so FID is first whatever key order JSONObject
			// uses. Any exception makes the method return null.
			String s1 = String.format("{\"FID\":%s,", this.head.getFID());
			String s2 = obj.toString();
			jsonString = String.format("%s%s", s1, s2.substring(1));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;	
	}
	
	public void setHead(PacketHead head) {
		this.head = head;
	}
	
	public void setJson(String json) {
		this.json = json;
	}
}
