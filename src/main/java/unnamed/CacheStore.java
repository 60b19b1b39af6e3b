package unnamed;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.motan.client.bean.CacheBean;

/**
 * The local cache in SQLite: CacheBean rows by cid, such as the read history.
 */
public class CacheStore extends SQLiteOpenHelper {
	private static CacheStore instance;
	private static Context app;

	private CacheStore(Context context) {
		super(context.getApplicationContext(), "motan_cache.db", null, 1);
	}

	private static synchronized SQLiteDatabase db(Context context) {
		// one helper per application (a new application, as in each test, gets its own)
		if (instance == null || app != context.getApplicationContext()) {
			app = context.getApplicationContext();
			instance = new CacheStore(context);
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache (cid TEXT PRIMARY KEY, json TEXT, time INTEGER, type TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Saves the row; a row of the same cid is replaced. */
	public static void save(Context context, CacheBean bean) {
		ContentValues values = new ContentValues();
		values.put("cid", bean.getCid());
		values.put("json", bean.getJsonData());
		values.put("time", Long.parseLong(bean.getCacheTime()));
		values.put("type", bean.getType());
		db(context).replace("cache", null, values);
	}

	/** The row of that cid, or null. */
	public static CacheBean query(Context context, String cid) {
		List<CacheBean> rows = read(db(context).query("cache", null, "cid = ?", new String[] { cid },
				null, null, null));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The rows of that type, newest first. */
	public static List<CacheBean> list(Context context, String type) {
		return read(db(context).query("cache", null, "type = ?", new String[] { type }, null, null,
				"time DESC, rowid DESC"));
	}

	/** Keeps the newest rows of each of these types, at most keep of them. */
	public static void trim(Context context, int keep, String[] types) {
		for (String type : types) {
			db(context).execSQL("DELETE FROM cache WHERE type = ? AND rowid NOT IN (SELECT rowid FROM cache"
					+ " WHERE type = ? ORDER BY time DESC, rowid DESC LIMIT ?)",
					new Object[] { type, type, keep });
		}
	}

	private static List<CacheBean> read(Cursor c) {
		List<CacheBean> rows = new ArrayList<CacheBean>();
		while (c.moveToNext()) {
			CacheBean bean = new CacheBean();
			bean.setCid(c.getString(0));
			bean.setJsonData(c.getString(1));
			bean.setCacheTime(c.getString(2));
			bean.setType(c.getString(3));
			rows.add(bean);
		}
		c.close();
		return rows;
	}
}
