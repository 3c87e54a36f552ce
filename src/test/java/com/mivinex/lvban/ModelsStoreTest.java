package com.mivinex.lvban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;

import com.mivinex.lvban.common.helper.FsJsonHelper;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.database.MessageDao;
import com.mivinex.lvban.database.PlanDao;
import com.mivinex.lvban.database.UserInfoDao;
import com.mivinex.lvban.module.chat.ChatMessage;
import com.mivinex.lvban.module.date.DateInfo;
import com.mivinex.lvban.module.date.database.DateDao;
import com.mivinex.lvban.module.date.database.DateDatabaseHelper;
import com.mivinex.lvban.module.fs.FriendRecord;
import com.mivinex.lvban.module.fs.db.FSFriendProvider;
import com.mivinex.lvban.module.plan.PlanInfo;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server replies go through the app's parsers and DAOs/providers; each datum must land in its
 * own column and come back in the same field.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsStoreTest {
	// 1990-05-17 12:00 UTC
	private static final long BDAY = 642945600000L;

	private static String s(Cursor c, String col) {
		return c.getString(c.getColumnIndexOrThrow(col));
	}

	private static long l(Cursor c, String col) {
		return c.getLong(c.getColumnIndexOrThrow(col));
	}

	@Test
	public void userInfoLandsInUserInfoColumns() throws Exception {
		String reply = "{\"FID\":1285,\"RC\":0,\"RVC\":2,\"isPublic\":1,\"Data\":{\"userId\":1001,"
				+ "\"nickName\":\"小明\",\"avatar\":\"http://upload.example/h.jpg\",\"gender\":2,\"birthday\":" + BDAY
				+ ",\"industryId\":7,\"job\":\"工程师\",\"height\":172,\"hobby\":\"爬山\",\"location\":\"杭州\","
				+ "\"imageUrls\":[\"http://upload.example/a1.jpg\"],\"games\":[{\"gameId\":5,\"icon\":\"g.png\"}],"
				+ "\"sign\":\"你好\",\"isFocus\":1,\"version\":3}}";
		UserInfo info = ServerJson.parseUserDetail(reply, new int[1]);
		UserInfoDao dao = new UserInfoDao(RuntimeEnvironment.getApplication());
		dao.insert(dao.toContentValues(info));
		Cursor c = dao.queryFirstByColumn("user_id", 1001);
		assertNotNull(c);
		assertEquals("小明", s(c, "name"));
		assertEquals(2, l(c, "gender"));
		assertEquals("1990-05-17", s(c, "birthday"));
		assertEquals("http://upload.example/h.jpg", s(c, "head_img"));
		assertTrue(s(c, "album").contains("a1.jpg"));
		assertEquals(7, l(c, "career_id"));
		assertEquals("工程师", s(c, "job"));
		assertEquals(172, l(c, "height"));
		assertEquals("爬山", s(c, "hobby"));
		assertEquals("杭州", s(c, "place"));
		assertEquals("你好", s(c, "note"));
		assertEquals(3, l(c, "version"));
		UserInfo back = UserInfoDao.fromCursor(c, null);
		c.close();
		assertEquals("工程师", back.job);
		assertEquals("爬山", back.hobby);
		assertEquals("杭州", back.placeName);
		assertEquals(172, back.height);
		assertEquals(3, back.profileVersion);
		assertEquals(5, back.games.get(0).gameId);
	}

	@Test
	public void chatMessageLandsInMessageColumns() throws Exception {
		String packet = "{\"FID\":261,\"RPID\":1,\"Data\":{\"MsgId\":9001,\"Type\":1,"
				+ "\"Content\":\"http://upload.example/p.jpg\",\"SrcUid\":1001,\"DesUid\":77,"
				+ "\"serverRecieveTime\":0,\"serverSendTime\":1400000000000,\"stranger\":1,\"SUBTYPE\":3}}";
		ChatMessage msg = ServerJson.parseChatMessage(new JSONObject(packet).getJSONObject("Data"));
		MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication());
		dao.insert(dao.toContentValues(msg));
		Cursor c = dao.queryFirstByColumn("msg_id", 9001);
		assertNotNull(c);
		assertEquals(1001, l(c, "src_id"));
		assertEquals(77, l(c, "dest_id"));
		assertEquals(1, l(c, "type"));
		assertEquals(3, l(c, "subtype"));
		assertEquals("http://upload.example/p.jpg", s(c, "content"));
		assertEquals(1400000000000L, l(c, "timestamp"));
		ChatMessage back = MessageDao.fromCursor(c);
		c.close();
		assertEquals(9001, back.msgId);
		assertEquals(1001, back.srcId);
		assertEquals(3, back.subType);
	}

	@Test
	public void dateLandsInDateColumns() throws Exception {
		String reply = "{\"RC\":0,\"Data\":[{\"Uid\":1001,\"UserName\":\"小红\",\"Gender\":2,\"Birthday\":" + BDAY
				+ ",\"HImg\":\"http://upload.example/d.jpg\",\"DateId\":555,\"Title\":\"看电影\",\"Type\":1,"
				+ "\"PayType\":2,\"Time\":1400000000000,\"CityId\":330100,\"Place\":\"西湖\",\"JoinNum\":4,"
				+ "\"Limit\":6,\"ThemeId\":9,\"ThemeTitle\":\"电影\",\"ThemeIcon\":\"t.png\",\"Tms\":1399999999000}]}";
		List<DateInfo> dates = new ArrayList<DateInfo>();
		long[] lastTms = new long[1];
		assertEquals(0, ServerJson.parseUserDateList(new JSONObject(reply), lastTms, dates, 77));
		assertEquals(1399999999000L, lastTms[0]);
		Application app = RuntimeEnvironment.getApplication();
		new DateDao(app).saveAll(dates);
		Cursor c = DateDatabaseHelper.getInstance(app).queryFirst("date", "attach_user_id=77");
		assertNotNull(c);
		c.moveToFirst();
		assertEquals(555, l(c, "date_id"));
		assertEquals("小红", s(c, "name"));
		assertEquals("http://upload.example/d.jpg", s(c, "photo"));
		assertEquals(4, l(c, "join_num"));
		assertEquals(6, l(c, "limit_num"));
		assertEquals(9, l(c, "themem_id"));
		assertEquals("电影", s(c, "themem_title"));
		assertEquals(1399999999000L, l(c, "timestamp"));
		c.close();
		DateInfo back = new DateDao(app).getByAttachUserId(77).get(0);
		assertEquals(555, back.dateId);
		assertEquals(4, back.joinNum);
		assertEquals(6, back.personCount);
	}

	@Test
	public void planLandsInPlanColumns() throws Exception {
		String reply = "{\"FID\":290,\"Data\":{\"userId\":1001,\"type\":2,\"version\":4,\"departure\":110000,"
				+ "\"arrival\":330100,\"arrTime\":" + BDAY + ",\"depTime\":" + (BDAY + 86400000L)
				+ ",\"transpType\":2,\"transpCode\":\"G21\",\"note\":\"同行\",\"meetFlag\":1,\"permanent\":1}}";
		PlanInfo plan = ServerJson.parseTravelPlan(new JSONObject(reply).getJSONObject("Data"));
		PlanDao dao = new PlanDao(RuntimeEnvironment.getApplication());
		dao.insert(dao.toContentValues(plan));
		Cursor c = dao.queryFirstByColumn("user_id", 1001);
		assertNotNull(c);
		assertEquals(110000, l(c, "src_id"));
		assertEquals(330100, l(c, "dest_id"));
		assertEquals("1990-05-17", s(c, "arrive_time"));
		assertEquals("1990-05-18", s(c, "leave_time"));
		assertEquals("G21", s(c, "transp_num"));
		assertEquals(1, l(c, "enable_date"));
		assertEquals(1, l(c, "settle"));
		assertEquals(4, l(c, "version"));
		c.close();
	}

	@Test
	public void fsFriendLandsInFsFriendColumns() throws Exception {
		String reply = "{\"RC\":0,\"DATA\":[{\"UID\":1001,\"NAME\":\"小兰\",\"HIMG\":\"http://upload.example/f.jpg\","
				+ "\"GENDER\":2,\"BDAY\":" + BDAY + ",\"HEIGHT\":165,\"JOB\":\"老师\",\"HOBBY\":\"跑步\",\"JTYPE\":8,"
				+ "\"AUTHTYPE\":2,\"ALBUM\":1,\"game\":1,\"LID\":321,\"STATUS\":0,\"CREATETIME\":1400000000000}]}";
		List<FriendRecord> likes = new ArrayList<FriendRecord>();
		assertEquals(0, FsJsonHelper.parseSyncLikeRet(reply, 77, likes));
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(FSFriendProvider.CONTENT_URI, likes.get(0).toContentValues());
		Cursor c = resolver.query(FSFriendProvider.CONTENT_URI, null, "like_id=321", null, null);
		assertTrue(c.moveToFirst());
		assertEquals(1001, l(c, "user_id"));
		assertEquals(77, l(c, "attach_user_id"));
		assertEquals("http://upload.example/f.jpg", s(c, "head_img"));
		assertEquals(2, l(c, "gender"));
		assertEquals("1990-05-17", s(c, "birthday"));
		assertEquals(165, l(c, "height"));
		assertEquals("老师", s(c, "job"));
		assertEquals("跑步", s(c, "hobby"));
		assertEquals(8, l(c, "career_id"));
		assertEquals(2, l(c, "account_type"));
		assertEquals(1, l(c, "has_album"));
		assertEquals(1, l(c, "game"));
		assertEquals(0, l(c, "state"));
		assertEquals(1400000000000L, l(c, "begintime"));
		assertEquals(1400086400000L, l(c, "endtime"));
		FriendRecord back = FriendRecord.fromCursor(c);
		c.close();
		assertEquals(321, back.likeId);
		assertEquals("老师", back.job);
	}
}
