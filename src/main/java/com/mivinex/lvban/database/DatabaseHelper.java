/*
 * Owns the app's single SQLite database file through one shared instance and wraps update, delete,
 * insert, query, raw SQL and batched insert so that each runs under one static lock. Every wrapper
 * fetches the writable database inside that lock, so calls from different threads run one at a
 * time. On a fresh install the framework calls onCreate, which builds every table at the current
 * schema version. When a database from an older version is opened, the framework calls onUpgrade,
 * which adds columns step by step. Callers own any cursor returned by query and must close it.
 */
package com.mivinex.lvban.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivinex.lvban.common.logging.Logger;

import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Used only as the log tag for the onUpgrade messages.
	 */
	private static final String TAG = "DBHelper";
	private static final String DATABASE_NAME = "lvban.db";
	/**
	 * Raising this past 6 makes the framework call onUpgrade with the stored version. The switch
	 * there then needs a case for 6, and onCreate has to already contain the new columns so fresh
	 * installs match upgraded ones.
	 */
	private static final int DATABASE_VERSION = 6;
	/**
	 * Created lazily by getInstance and kept for the life of the process. Context arguments passed
	 * to later getInstance calls are ignored.
	 */
	private static DatabaseHelper instance = null;
	/**
	 * Public, so other code can hold the same monitor. It guards both the lazy creation of
	 * instance and every database call below, so none of them overlap.
	 */
	public static final Object lock = new Object();
	
	/**
	 * Private, so getInstance is the only way to obtain a helper.
	 */
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * The null check and the creation happen under the lock, so two threads racing on the first
	 * call still produce one helper built from the first caller's Context.
	 */
	public static DatabaseHelper getInstance(Context context){
		synchronized(lock){
			if(instance == null)
				instance = new DatabaseHelper(context);
		}
		return instance;
	}
	
	/**
	 * Returns the number of rows changed. A null whereClause applies the values to every row of
	 * the table.
	 */
	public final int update(String table, ContentValues values, String whereClause, String[] whereArgs){
		synchronized(lock){
			// The first getWritableDatabase call is also what opens the file and triggers onCreate
			// or onUpgrade, so that work happens under the lock too.
			SQLiteDatabase db = getWritableDatabase();
			return db.update(table, values, whereClause, whereArgs);
		}
	}

	/**
	 * Returns the number of rows removed. A null whereClause empties the whole table.
	 */
	public final int delete(String table, String whereClause, String[] whereArgs){
		synchronized(lock){
			SQLiteDatabase db = getWritableDatabase();
			return db.delete(table, whereClause, whereArgs);
		}
	}
	
	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert reports an error. Because the
	 * nullColumnHack is null, an empty ContentValues cannot produce a row.
	 */
	public final long insert(String table, ContentValues values){
		synchronized(lock){
			SQLiteDatabase db = getWritableDatabase();
			return db.insert(table, null, values);
		}
	}
	
	/**
	 * Returns null in two cases: when no cursor comes back, and when the result has no rows.
	 * Callers therefore test for null rather than calling getCount. A non-null result is already
	 * positioned on its first row and must be closed by the caller. No GROUP BY or HAVING can be
	 * passed, and limit is a string such as "10".
	 */
	public final Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String orderBy, String limit){
		synchronized(lock){
			SQLiteDatabase db = getWritableDatabase();  
			Cursor c = db.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
			if (c == null) {
                return null;
            } else if(!c.moveToFirst()) {
                if (!c.isClosed()) {
                    c.close();
                }
                return null;
            }
            else
                return c;
		}
	}
	
	/**
	 * Runs one statement that returns no rows, such as DDL or a hand-built UPDATE. Any values are
	 * embedded in the string, with no bind arguments.
	 */
	public final void execSQL(String sql){
		synchronized(lock){
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sql);
		}
	}
	
	/**
	 * Inserts every ContentValues into table inside one transaction, so the batch commits at once
	 * instead of once per row. Returns true once the transaction has been marked successful.
	 */
	public final boolean bulkInsert(String table, List<ContentValues> values){
		synchronized(lock){
			SQLiteDatabase db = getWritableDatabase();
			boolean ret = false;
	        try {
	            // If any step throws, setTransactionSuccessful is skipped. endTransaction in the
	            // finally block then rolls back every row of the batch, and the exception
	            // propagates.
	            db.beginTransaction();
	            for (ContentValues cv : values) {
	                // A row rejected by insert yields -1, which is not checked, so the loop moves
	                // on and the remaining rows still commit.
	                @SuppressWarnings("unused")
					long rowId = db.insert(table, null, cv);
	            }
	            db.setTransactionSuccessful();
	            ret = true;
	        } finally {
	            // Commits only if setTransactionSuccessful was reached; otherwise it rolls back.
	            db.endTransaction();
	        }
			return ret;
		}
	}
	
	/**
	 * Runs only when the database file does not exist yet. Its tables already carry the columns
	 * that the upgrade steps add, such as height, settle, stranger, top_time, game and games_info,
	 * so a fresh install needs no upgrade.
	 */
	@Override
	public final void onCreate(SQLiteDatabase sqLiteDatabase)
	{// 第一次安装应用时创建所有的表
		// 账户表
		StringBuilder accountDdl = new StringBuilder();
		accountDdl.append("CREATE TABLE IF NOT EXISTS account (_id INTEGER PRIMARY KEY AUTOINCREMENT,account_id INTEGER NOT NULL,user_id INTEGER,account TEXT,password TEXT,email TEXT,phone TEXT,type INTEGER,state INTEGER,last_time DATETIME);");
		sqLiteDatabase.execSQL(accountDdl.toString());
		// 黑名单
		StringBuilder blacklistDdl = new StringBuilder();
		// Same column list as contact plus block_time. The transport column is spelled tranp_type
		// and must stay equal to MatchDbHelper.COLUMN_TRANSPORT_TYPE.
		blacklistDdl.append("CREATE TABLE IF NOT EXISTS blacklist (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER NOT NULL,name TEXT,gender INTEGER,birthday DATE,head_img TEXT,album TEXT,games_info TEXT,career_id INTEGER,job TEXT,height INTEGER,hobby TEXT,place TEXT,note TEXT,update_time")
					.append(" INTEGER,version INTEGER,attach_user_id INTEGER,plan_type INTEGER,plan_note TEXT,src_id INTEGER,dest_id INTEGER,arrive_time DATETIME,leave_time DATETIME,tranp_type INTEGER,account_type INTEGER,has_album INTEGER,game INTEGER,is_focus INTEGER,settle INTEGER,enable_date INTEGER,msg_type")
					.append(" INTEGER,msg_content TEXT,msg_time INTEGER,msg_new INTEGER,top_time INTEGER,public INTEGER,stranger INTEGER,block INTEGER,block_time INTEGER);");
		sqLiteDatabase.execSQL(blacklistDdl.toString());
		// 交友信息表
		StringBuilder contactDdl = new StringBuilder();
		contactDdl.append("CREATE TABLE IF NOT EXISTS contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER NOT NULL,name TEXT,gender INTEGER,birthday DATE,head_img TEXT,album TEXT,games_info TEXT,career_id INTEGER,job TEXT,height INTEGER,hobby TEXT,place TEXT,note TEXT,update_time")
					.append(" INTEGER,version INTEGER,attach_user_id INTEGER,plan_type INTEGER,plan_note TEXT,src_id INTEGER,dest_id INTEGER,arrive_time DATETIME,leave_time DATETIME,tranp_type INTEGER,account_type INTEGER,has_album INTEGER,game INTEGER,is_focus INTEGER,settle INTEGER,enable_date INTEGER,msg_type")
					.append(" INTEGER,msg_content TEXT,msg_time INTEGER,msg_new INTEGER,top_time INTEGER,public INTEGER,stranger INTEGER,block INTEGER);");
		sqLiteDatabase.execSQL(contactDdl.toString());
		// 匹配用户表
		StringBuilder matchDdl = new StringBuilder();
		// Holds the first two parts of the contact column list, ending at enable_date, without the
		// msg_, top_time, public, stranger and block columns.
		matchDdl.append("CREATE TABLE IF NOT EXISTS match (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER NOT NULL,name TEXT,gender INTEGER,birthday DATE,head_img TEXT,album TEXT,games_info TEXT,career_id INTEGER,job TEXT,height INTEGER,hobby TEXT,place TEXT,note TEXT,update_time")
					.append(" INTEGER,version INTEGER,attach_user_id INTEGER,plan_type INTEGER,plan_note TEXT,src_id INTEGER,dest_id INTEGER,arrive_time DATETIME,leave_time DATETIME,tranp_type INTEGER,account_type INTEGER,has_album INTEGER,game INTEGER,is_focus INTEGER,settle INTEGER,enable_date INTEGER);");
		sqLiteDatabase.execSQL(matchDdl.toString());
		// 消息表
		sqLiteDatabase.execSQL(MessageDao.createTableSql());
		// 计划表
		StringBuilder planDdl = new StringBuilder();
		// Unlike the user tables, this table names its transport column transp_type.
		planDdl.append("CREATE TABLE IF NOT EXISTS plan (_id INTEGER PRIMARY KEY AUTOINCREMENT,plan_id INTEGER NOT NULL,user_id INTEGER,type INTEGER,dest_id INTEGER,dest_name TEXT,src_id INTEGER,src_name TEXT,arrive_time DATETIME,leave_time DATETIME,transp_type INTEGER,transp_num TEXT,note TEXT,state INTEGER,enable_date")
						.append(" INTEGER,settle INTEGER,version INTEGER,timestamp INTEGER);");
		sqLiteDatabase.execSQL(planDdl.toString());
		// 第三方登录
		StringBuilder snsDdl = new StringBuilder();
		snsDdl.append("CREATE TABLE IF NOT EXISTS sns_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,open_id TEXT,user_id INTEGER,token TEXT,expires INTEGER,type INTEGER,update_time DATETIME);");
		sqLiteDatabase.execSQL(snsDdl.toString());
		// 用户信息
		StringBuilder userInfoDdl = new StringBuilder();
		userInfoDdl.append("CREATE TABLE IF NOT EXISTS user_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER NOT NULL,name TEXT,gender INTEGER,birthday DATE,head_img TEXT,album TEXT,games_info TEXT,career_id INTEGER,job TEXT,height INTEGER,hobby TEXT,place TEXT,note TEXT,update_time")
					.append(" INTEGER,version INTEGER);");
		sqLiteDatabase.execSQL(userInfoDdl.toString());
	}
	
	/**
	 * No case ends with break, so execution falls through. Starting at oldVersion, every later
	 * step runs in order, and case 5 brings the schema to version 6. For example, an upgrade from
	 * 3 runs the stranger and remind steps of case 3, then the top_time steps of case 4, then the
	 * subtype, game, games_info and is_focus steps of case 5. newVersion is only logged, and an
	 * oldVersion with no matching case runs nothing. SQLiteOpenHelper wraps this call in a
	 * transaction, so a failing ALTER leaves the stored version unchanged.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
	{
		Logger.logDebug(TAG, "onUpgrade from version:" + oldVersion + ", to" + newVersion);
		
		switch (oldVersion){
		// The step from version 1 adds msg_id to message, after which control falls into case 2.
		case 1:
		{
			// 消息表变更,增加msg_id字段
			StringBuilder alterMsgIdDdl = new StringBuilder();
			alterMsgIdDdl.append("alter table message add column msg_id integer default 0");
			Logger.logDebug(TAG, alterMsgIdDdl.toString());
			sqLiteDatabase.execSQL(alterMsgIdDdl.toString());
		}			
		// ALTER TABLE ADD COLUMN fails if the column already exists, so each column may be added
		// in exactly one step of this chain.
		case 2:
		{
			StringBuilder alterSql = new StringBuilder();
			
			// 个人信息表变更,增加身高字段
			alterSql.setLength(0);
			alterSql.append("alter table user_info add column height integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 匹配用户表变更,增加身高字段
			alterSql.setLength(0);
			alterSql.append("alter table match add column height integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 匹配用户表变更,增加settle字段
			alterSql.setLength(0);
			alterSql.append("alter table match add column settle integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 交友信息表变更,增加身高字段
			alterSql.setLength(0);
			alterSql.append("alter table contact add column height integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 交友信息表变更,增加settle字段
			alterSql.setLength(0);
			alterSql.append("alter table contact add column settle integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 交友信息表变更,增加public字段
			alterSql.setLength(0);
			alterSql.append("alter table contact add column public integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 黑名单表变更,增加身高字段
			alterSql.setLength(0);
			alterSql.append("alter table blacklist add column height integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 黑名单表变更,增加settle字段
			alterSql.setLength(0);
			alterSql.append("alter table blacklist add column settle integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 黑名单表变更,增加public字段
			alterSql.setLength(0);
			alterSql.append("alter table blacklist add column public integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
						
			// 计划表变更,增加settle字段
			alterSql.setLength(0);
			alterSql.append("alter table plan add column settle integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
		}
		// The step from version 3 adds the stranger flag to contact and blacklist, and remind to
		// message.
		case 3:
		{
			StringBuilder alterSql = new StringBuilder();
			
			// 交友信息表变更,增加是否为陌生人字段
			alterSql.setLength(0);
			alterSql.append("alter table contact add column stranger integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
						
			// 黑名单表变更,增加是否为陌生人字段
			alterSql.setLength(0);
			alterSql.append("alter table blacklist add column stranger integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 消息表变更,增加消息提醒字段
			alterSql.setLength(0);
			alterSql.append("alter table message add column remind integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());		
		}
		// The step from version 4 adds top_time to contact and blacklist.
		case 4:
		{
			StringBuilder alterSql = new StringBuilder();
			
			// 交友信息表变更,增加top_time字段
			alterSql.setLength(0);
			alterSql.append("alter table contact add column top_time integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
						
			// 黑名单表变更,增加top_time字段
			alterSql.setLength(0);
			alterSql.append("alter table blacklist add column top_time integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());	
		}
		// The final step, taking any older database to version 6.
		case 5:
		{
			StringBuilder alterSql = new StringBuilder();
			
			// 消息表变更,增加消息子类型字段
			alterSql.setLength(0);
			alterSql.append("alter table message add column subtype integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());		
						
			// 个人信息表变更,增加games_info字段
			alterSql.setLength(0);
			// The text columns get no default, so existing rows hold NULL in them, whereas the
			// integer columns added here start at 0.
			alterSql.append("alter table user_info add column games_info text");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 匹配用户表变更,增加game字段
			alterSql.setLength(0);
			alterSql.append("alter table match add column game integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 匹配用户表变更,增加games_info字段
			alterSql.setLength(0);
			alterSql.append("alter table match add column games_info text");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 匹配用户表变更,增加is_focus字段
			alterSql.setLength(0);
			alterSql.append("alter table match add column is_focus integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
						
			// 交友信息表变更,增加game字段
			alterSql.setLength(0);
			alterSql.append("alter table contact add column game integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 交友信息表变更,增加games_info字段
			alterSql.setLength(0);
			alterSql.append("alter table contact add column games_info text");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 交友信息表变更,增加is_focus字段
			alterSql.setLength(0);
			alterSql.append("alter table contact add column is_focus integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
						
			// 黑名单表变更,增加game字段
			alterSql.setLength(0);
			alterSql.append("alter table blacklist add column game integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 黑名单表变更,增加games_info字段
			alterSql.setLength(0);
			alterSql.append("alter table blacklist add column games_info text");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
			
			// 黑名单表变更,增加is_focus字段
			alterSql.setLength(0);
			alterSql.append("alter table blacklist add column is_focus integer default 0");
			Logger.logDebug(TAG, alterSql.toString());
			sqLiteDatabase.execSQL(alterSql.toString());
		}
		}
	}
}
