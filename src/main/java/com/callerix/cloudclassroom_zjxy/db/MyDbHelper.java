/*
 * Keeps the app's local SQLite data in one shared helper: chats, notices, resources, class
 * courses, course downloads and study progress. Writes turn beans into ContentValues through
 * values, which keeps only primitive JSON fields that match a real column. Reads go through query,
 * which builds a JsonObject per row and lets Gson fill the bean, so column names must match the
 * beans' field names. Most writes rely on REPLACE or IGNORE on the primary key, while resources
 * are updated first so that their stored download state survives.
 */
package com.callerix.cloudclassroom_zjxy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.callerix.cloudclassroom_zjxy.DownloadStatus;
import com.callerix.cloudclassroom_zjxy.bean.Chat;
import com.callerix.cloudclassroom_zjxy.bean.DownCourse;
import com.callerix.cloudclassroom_zjxy.bean.Download_Course;
import com.callerix.cloudclassroom_zjxy.bean.Resource;
import com.callerix.cloudclassroom_zjxy.bean.Scorm;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's database. Columns are named as the JSON keys of the beans, so a row reads back into
 * its bean through Gson.
 */
public class MyDbHelper extends SQLiteOpenHelper {
	/** The type under which a class's courses are stored. */
	public static final int CLASS_COURSE = 9;
	/**
	 * Created lazily by getInstance and bound to the application context, so no activity is held
	 * by it.
	 */
	private static MyDbHelper instance;
	private Gson gson = new Gson();
	/**
	 * Created on the first getDbUtils call and reused afterwards.
	 */
	private DbUtils dbUtils;
	/**
	 * Column names per table, filled by values on a table's first write and kept for the life of
	 * the helper.
	 */
	private Map<String, List<String>> tableColumns = new HashMap<String, List<String>>();

	private MyDbHelper(Context context) {
		// Database file name and schema version 1; all tables come from onCreate, which runs once
		// for a new database file.
		super(context, "cloudclassroom.db", null, 1);
	}

	/**
	 * Synchronized so that two threads cannot build two helpers; the context of any later call is
	 * ignored.
	 */
	public static synchronized MyDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MyDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Chat ids are the primary key, so the REPLACE in saveChats overwrites a message that
		// arrives again with the same id.
		db.execSQL("CREATE TABLE chat (id INTEGER PRIMARY KEY, relation_id TEXT, user_id TEXT,"
				+ " realname TEXT, avatar TEXT, content TEXT, create_time TEXT)");
		// is_read defaults to 0, so every new notice counts in getIntNewNotice until the flag is
		// changed.
		db.execSQL("CREATE TABLE notice (id INTEGER PRIMARY KEY, relation_id TEXT, content TEXT,"
				+ " create_time TEXT, is_read INTEGER DEFAULT 0)");
		// status defaults to 0 and holds the download state; saveResources never writes it.
		db.execSQL("CREATE TABLE resource (id INTEGER PRIMARY KEY, relation_id TEXT, name TEXT,"
				+ " url TEXT, size TEXT, status INTEGER DEFAULT 0)");
		// The composite key lets the same course exist once per class and per type, and REPLACE in
		// saveClassCourses overwrites only that exact triple.
		db.execSQL("CREATE TABLE class_course (id INTEGER, class_id INTEGER, type INTEGER,"
				+ " course_name TEXT, lecturer TEXT, lecturer_introduction TEXT, credit TEXT,"
				+ " period TEXT, elective_count INTEGER, create_time TEXT, logo1 TEXT, logo2 TEXT,"
				+ " course_type INTEGER, courseware_type INTEGER, status INTEGER,"
				+ " PRIMARY KEY (id, class_id, type))");
		// state has no field in Download_Course, so Gson drops it on read; the download-state
		// methods below filter on it and change it.
		db.execSQL("CREATE TABLE download_course (course_sco_id TEXT PRIMARY KEY, url TEXT, path TEXT,"
				+ " state INTEGER)");
		// ids are assigned locally. is_sync marks rows already reported; getCourseID reads rows
		// with 0 and setSynced sets them to 1.
		db.execSQL("CREATE TABLE scorm (id INTEGER PRIMARY KEY AUTOINCREMENT, course_id INTEGER,"
				+ " sco_id TEXT, progress REAL, update_time TEXT, is_sync INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public DbUtils getDbUtils() {
		if (dbUtils == null) {
			dbUtils = new DbUtils(getWritableDatabase());
		}
		return dbUtils;
	}

	/**
	 * Each column value is read as text, and non-null values become JSON string properties that
	 * Gson converts to the field types, e.g. "3" into an int. NULL columns are left out, so the
	 * field keeps its default. The cursor is closed even when Gson throws.
	 */
	private <T> List<T> query(Class<T> type, String sql, Object... args) {
		List<T> list = new ArrayList<T>();
		Cursor c = getReadableDatabase().rawQuery(sql, strings(args));
		try {
			while (c.moveToNext()) {
				JsonObject row = new JsonObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (!c.isNull(i)) {
						row.addProperty(c.getColumnName(i), c.getString(i));
					}
				}
				list.add(gson.fromJson(row, type));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The first column of the first row as a number; 0 when there is none. */
	private double number(String sql, Object... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, strings(args));
		try {
			// Only the first row is read; callers pass aggregate queries that return a single row.
			return c.moveToFirst() ? c.getDouble(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * rawQuery takes its bind arguments as text, so each one goes through String.valueOf: an int 2
	 * becomes "2", and a null element becomes the text "null", not SQL NULL.
	 */
	private static String[] strings(Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return strings;
	}

	/** The bean's (or JSON object's) plain values that the table has columns for. */
	private ContentValues values(String table, Object bean) {
		// A JsonObject is used as is; any other bean is converted by Gson, so its field names
		// become the keys.
		JsonObject json = bean instanceof JsonObject ? (JsonObject) bean : gson.toJsonTree(bean)
				.getAsJsonObject();
		List<String> columns = tableColumns.get(table);
		if (columns == null) {
			// A LIMIT 0 query returns no rows but still reports the table's column names.
			Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			columns = Arrays.asList(c.getColumnNames());
			c.close();
			tableColumns.put(table, columns);
		}
		ContentValues values = new ContentValues();
		for (Map.Entry<String, JsonElement> e : json.entrySet()) {
			// Nested objects, arrays, nulls and keys without a column are skipped. Numbers are
			// stored as text, and SQLite's INTEGER or REAL column affinity turns them back into
			// numbers.
			if (e.getValue().isJsonPrimitive() && columns.contains(e.getKey())) {
				values.put(e.getKey(), e.getValue().getAsString());
			}
		}
		return values;
	}

	// ---------------- chat ----------------

	public void saveChats(String relation_id, List<Chat> chats) {
		for (Chat chat : chats) {
			ContentValues values = values("chat", chat);
			// The relation_id of the call overrides any value carried in the bean.
			values.put("relation_id", relation_id);
			getWritableDatabase().insertWithOnConflict("chat", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Deletes one row per id; an id that is not stored changes nothing.
	 */
	public void deleteChats(int[] ids) {
		for (int id : ids) {
			getWritableDatabase().delete("chat", "id = ?", strings(id));
		}
	}

	/** The newest count chats of the relation, newest first. */
	public List<Chat> getChats(int count, String relation_id) {
		// Newness is judged by id alone, not by create_time; MyComparator can sort the result into
		// ascending id order.
		return query(Chat.class, "SELECT * FROM chat WHERE relation_id = ? ORDER BY id DESC LIMIT ?",
				relation_id, count);
	}

	/** The largest stored chat id of the relation, 0 with none. */
	public int getMaxChatId(String relation_id) {
		return (int) number("SELECT MAX(id) FROM chat WHERE relation_id = ?", relation_id);
	}

	// ---------------- notice ----------------

	/** A notice already stored keeps its read flag. */
	public void saveNotice(JsonObject notice) {
		// CONFLICT_IGNORE on the id key leaves an existing row completely untouched, including its
		// content; only new ids are added.
		getWritableDatabase().insertWithOnConflict("notice", null, values("notice", notice),
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Counts the unread notices of the relation whose id is passed as uuid.
	 */
	public int getIntNewNotice(String uuid) {
		return (int) number("SELECT COUNT(*) FROM notice WHERE relation_id = ? AND is_read = 0",
				uuid);
	}

	// ---------------- resource ----------------

	/** Stores the uuid's resources; a stored one keeps its download state. */
	public void saveResources(String uuid, List<Resource> resources) {
		for (Resource resource : resources) {
			ContentValues values = values("resource", resource);
			// Dropping status keeps the server's value from overwriting the local download state.
			// Update-then-insert preserves that state, whereas REPLACE deletes the old row and
			// would reset status to 0.
			values.remove("status");
			values.put("relation_id", uuid);
			// update returns the number of rows changed; 0 means the id is new, so the row is
			// inserted with status at its default of 0.
			if (getWritableDatabase().update("resource", values, "id = ?",
					strings(resource.getId())) == 0) {
				getWritableDatabase().insert("resource", null, values);
			}
		}
	}

	/** Online all of the uuid's resources, offline those downloaded. */
	public List<Resource> getResource(String uuid, boolean isOnline) {
		if (isOnline) {
			return query(Resource.class, "SELECT * FROM resource WHERE relation_id = ? ORDER BY id",
					uuid);
		}
		// Offline, only rows whose status equals DOWNLOAD_COMPLETE are returned; the constant is
		// bound as text and compared through column affinity.
		return query(Resource.class,
				"SELECT * FROM resource WHERE relation_id = ? AND status = ? ORDER BY id", uuid,
				DownloadStatus.DOWNLOAD_COMPLETE);
	}

	public void updateResourceStatus(int id, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Sets the download state of one resource by id; an unknown id changes nothing.
		getWritableDatabase().update("resource", values, "id = ?", strings(id));
	}

	// ---------------- courses ----------------

	/** Stores a class's courses under the type CLASS_COURSE with their class_id. */
	public void saveClassCourses(List<DownCourse> courses) {
		for (DownCourse course : courses) {
			// values keeps only the columns that class_course has, so list fields of DownCourse
			// are dropped; class_id is taken from each course as is.
			ContentValues values = values("class_course", course);
			// type is forced to CLASS_COURSE whatever the bean holds.
			values.put("type", CLASS_COURSE);
			getWritableDatabase().insertWithOnConflict("class_course", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * The stored courses of the type and class; year is not used here.
	 */
	public List<DownCourse> getCourseList(int courseType, int class_id, String year) {
		// courseType and class_id are bound as text, but because the columns have INTEGER affinity
		// SQLite compares them as numbers.
		return query(DownCourse.class,
				"SELECT * FROM class_course WHERE type = ? AND class_id = ? ORDER BY id", courseType,
				class_id);
	}

	public int getElectiveCount(int course_id) {
		// The same id can be stored once per class and type; LIMIT 1 without ORDER BY returns
		// whichever of those rows SQLite reaches first.
		return (int) number("SELECT elective_count FROM class_course WHERE id = ? LIMIT 1",
				course_id);
	}

	/**
	 * Percent of the course studied: the mean progress of its study records, 0 with none.
	 */
	public double getprogressBar(int course_id, DownCourse course) {
		// Averages the course's scorm progress values and rounds to one decimal, e.g. 40 and 75
		// give 57.5.
		return number("SELECT ROUND(AVG(progress), 1) FROM scorm WHERE course_id = ?", course_id);
	}

	// ---------------- study records ----------------

	/** The study records not yet synced. */
	public List<Scorm> getCourseID() {
		// Returns whole rows with is_sync 0 in id order, ready to be passed to setSynced once they
		// are reported.
		return query(Scorm.class, "SELECT * FROM scorm WHERE is_sync = ? ORDER BY id", 0);
	}

	public void setSynced(List<Scorm> records) {
		// Marks each given row by its id; rows added in the meantime keep 0 and come back on the
		// next getCourseID call.
		for (Scorm record : records) {
			getWritableDatabase().execSQL("UPDATE scorm SET is_sync = ? WHERE id = ?",
					new Object[] { 1, record.getId() });
		}
	}

	// ---------------- course downloads ----------------

	public boolean isWaitDownload() {
		// True when at least one row waits; running downloads do not count.
		return number("SELECT COUNT(*) FROM download_course WHERE state = ?", DownloadStatus.WAIT) > 0;
	}

	/** True while a download waits or runs. */
	public boolean isDownLoading() {
		return !getINTODownloadCourse().isEmpty();
	}

	public List<Download_Course> getWaitDownload() {
		return query(Download_Course.class, "SELECT * FROM download_course WHERE state = ?",
				DownloadStatus.WAIT);
	}

	/** The waiting and the running downloads. */
	public List<Download_Course> getINTODownloadCourse() {
		return query(Download_Course.class,
				"SELECT * FROM download_course WHERE state IN (?, ?)", DownloadStatus.WAIT,
				DownloadStatus.DOWNLOADING);
	}

	/** Pauses the waiting and the running downloads. */
	public void PauseDownload() {
		// A single statement moves every WAIT and DOWNLOADING row to PAUSE; the running HTTP
		// handlers are not touched here.
		getWritableDatabase().execSQL("UPDATE download_course SET state = ? WHERE state IN (?, ?)",
				new Object[] { DownloadStatus.PAUSE, DownloadStatus.WAIT, DownloadStatus.DOWNLOADING });
	}

	/**
	 * Sets one row's state by its key; DownloadCourseManager calls it when each download starts,
	 * succeeds or fails.
	 */
	public void updateDownloadState(String course_sco_id, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		getWritableDatabase().update("download_course", values, "course_sco_id = ?",
				strings(course_sco_id));
	}
}
