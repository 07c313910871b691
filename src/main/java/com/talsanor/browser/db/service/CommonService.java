/*
 * Stores serialized objects in one SQLite table, addressed by an integer type and a string key,
 * with an optional next-page marker and a timestamp. Every write goes through save, which inserts
 * a row. The table's UNIQUE (type, data_key) ON CONFLICT REPLACE constraint deletes any older row
 * with the same pair, so each pair holds one row whose _id grows with every rewrite. Reads without
 * a key pick the highest _id of the type, so the most recently written row wins whatever its key.
 * All instances share one DBHelper per application context.
 */
package com.talsanor.browser.db.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsanor.browser.util.SerializeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存：一张表保存所有类型的数据（类型、键、分页标记、序列化后的对象、时间）。
 * 键一律按 String.valueOf 保存，同一类型同一键只保留最新的一条；
 * 不带键的读取得到该类型最新的一条，commonGetListData 得到该类型的所有对象。
 */
public class CommonService {

	private static final String DB_NAME = "ilovegame_cache.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "common_data";
	/**
	 * Key used by writes that have no key; a null key passed to save is also stored as this value.
	 */
	private static final String NO_KEY = "";

	/**
	 * Static, so every CommonService built from the same application context reuses one helper and
	 * therefore one database connection. It is replaced when a different application context
	 * appears.
	 */
	private static DBHelper sharedHelper;
	private final DBHelper helper;

	/**
	 * 同一个应用共用一个数据库连接
	 */
	public CommonService(Context context) {
		synchronized (CommonService.class) {
			// Taking the application context means instances created from different activities see
			// the same context and share the helper.
			Context app = context.getApplicationContext();
			if (sharedHelper == null || sharedHelper.context != app) {
				sharedHelper = new DBHelper(app);
			}
			helper = sharedHelper;
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {

		final Context context;

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// ON CONFLICT REPLACE turns a duplicate insert into delete-then-insert, which gives
			// the new row a fresh, higher AUTOINCREMENT _id; latest relies on that ordering.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
					+ " data_key TEXT NOT NULL, next INTEGER NOT NULL DEFAULT 0, data BLOB, time INTEGER NOT NULL,"
					+ " UNIQUE (type, data_key) ON CONFLICT REPLACE)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// All cached rows are dropped on a version change; nothing is migrated.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	/*------------------------------ 写入 ------------------------------*/

	public void insert(int type, Object value) {
		save(type, NO_KEY, 0, SerializeUtil.serializeObject(value), System.currentTimeMillis());
	}

	public void insert(int type, String key, Object value) {
		save(type, key, 0, SerializeUtil.serializeObject(value), System.currentTimeMillis());
	}

	/**
	 * Numeric keys become decimal strings, so insert(t, 5L, v) and insert(t, "5", v) write the
	 * same row.
	 */
	public void insert(int type, long key, Object value) {
		insert(type, String.valueOf(key), value);
	}

	public void insert(int type, int key, Object value) {
		insert(type, String.valueOf(key), value);
	}

	/**
	 * 分页列表：next 为服务器给出的下一页标记
	 */
	public void insert(int type, String key, int page, int next, Object value) {
		// next is read back by getNext using the same type and key.
		save(type, key, next, SerializeUtil.serializeObject(value), System.currentTimeMillis());
	}

	public void commonInsertData(int type, byte[] data, long time) {
		save(type, NO_KEY, 0, data, time);
	}

	public void commonInsertData(int type, byte[] data, String key, long time) {
		save(type, key, 0, data, time);
	}

	/**
	 * 替换该类型已保存的数据，没有时新增一条
	 */
	public void commonUpdateData(int type, byte[] data) {
		ContentValues values = new ContentValues();
		values.put("data", data);
		values.put("time", System.currentTimeMillis());
		// The update matches on type only, so it rewrites the data and time of every row of that
		// type, whatever the key, and leaves the keys unchanged.
		int rows = helper.getWritableDatabase().update(TABLE, values, "type = ?", new String[] { String.valueOf(type) });
		// When no row of the type exists yet, a keyless row is inserted instead.
		if (rows == 0) {
			save(type, NO_KEY, 0, data, System.currentTimeMillis());
		}
	}

	private void save(int type, String key, int next, byte[] data, long time) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		// The column is NOT NULL, so a null key is stored as the empty key.
		values.put("data_key", key == null ? NO_KEY : key);
		values.put("next", next);
		values.put("data", data);
		values.put("time", time);
		// A duplicate (type, data_key) pair replaces the old row instead of failing.
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/*------------------------------ 读取 ------------------------------*/

	public Object getListData(int type) {
		// Like the other keyless reads, this returns the newest row of the type under any key.
		return latest(type, null);
	}

	public Object getListData(int type, long key) {
		return latest(type, String.valueOf(key));
	}

	public Object getListData(int type, int key) {
		return latest(type, String.valueOf(key));
	}

	public Object getObjectData(int type) {
		return latest(type, null);
	}

	public Object getObjectData(int type, String key) {
		return latest(type, key);
	}

	public Object getObjectData(int type, long key) {
		return latest(type, String.valueOf(key));
	}

	public Object commonGetData(int type) {
		return latest(type, null);
	}

	public Object commonGetObjectData(int type) {
		return latest(type, null);
	}

	public Object commonGetObjectData(int type, String key) {
		return latest(type, key);
	}

	/**
	 * 该类型下所有保存的对象，最新的在前；没有缓存时为 null
	 */
	public Object commonGetListData(int type) {
		// Entries whose blob deserializes to null are skipped, so the list can be shorter than the
		// row count; an empty result is returned as null.
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "data" }, "type = ?",
				new String[] { String.valueOf(type) }, null, null, "_id DESC");
		try {
			while (cursor.moveToNext()) {
				Object value = SerializeUtil.deserializeObject(cursor.getBlob(0));
				if (value != null) {
					list.add(value);
				}
			}
		} finally {
			// Closing in finally releases the cursor even if deserializing throws.
			cursor.close();
		}
		return list.isEmpty() ? null : list;
	}

	public int getNext(int type, long key) {
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "next" }, "type = ? AND data_key = ?",
				new String[] { String.valueOf(type), String.valueOf(key) }, null, null, null);
		try {
			// Returns 0 when no row exists, which is the same value save stores for rows written
			// without a page marker.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public boolean isHistoryItemExist(int type, String title) {
		// True when any row has this type and the title as its key.
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "_id" }, "type = ? AND data_key = ?",
				new String[] { String.valueOf(type), String.valueOf(title) }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * key 为 null 时取该类型最新的一条，不论它的键
	 */
	private Object latest(int type, String key) {
		// Example: latest(3, null) selects type = '3', while latest(3, "7") also requires data_key
		// = '7'. In both cases only the highest _id is read, because of the limit of 1.
		String selection = key == null ? "type = ?" : "type = ? AND data_key = ?";
		String[] args = key == null ? new String[] { String.valueOf(type) } : new String[] { String.valueOf(type), key };
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "data" }, selection, args, null, null,
				"_id DESC", "1");
		try {
			// Returns null when nothing matches, otherwise the deserialized object.
			return cursor.moveToFirst() ? SerializeUtil.deserializeObject(cursor.getBlob(0)) : null;
		} finally {
			cursor.close();
		}
	}

	/*------------------------------ 删除 ------------------------------*/

	public void commonDeleteData() {
		// Empties the whole table across every type.
		helper.getWritableDatabase().delete(TABLE, null, null);
	}

	public void commonDeleteData(int type) {
		helper.getWritableDatabase().delete(TABLE, "type = ?", new String[] { String.valueOf(type) });
	}

	public void commonDeleteData(int type, String key) {
		helper.getWritableDatabase().delete(TABLE, "type = ? AND data_key = ?", new String[] { String.valueOf(type), key });
	}
}
