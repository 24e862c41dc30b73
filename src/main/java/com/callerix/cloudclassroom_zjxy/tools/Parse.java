/*
 * Turns downloaded JSON files into beans and, for most kinds, hands them on to MyDbHelper. Every
 * reader goes through array, which reads the file, takes the array under one key of the top-level
 * object and otherwise falls back to an empty array. Callers therefore get an empty list, not an
 * exception, when the file, the key or the array is missing. getMapCourse groups course entries by
 * date, and ParserChats stores the chats before removing the deleted ones listed in the same file.
 */
package com.callerix.cloudclassroom_zjxy.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.callerix.cloudclassroom_zjxy.bean.Chat;
import com.callerix.cloudclassroom_zjxy.bean.DownCourse;
import com.callerix.cloudclassroom_zjxy.bean.GroupList;
import com.callerix.cloudclassroom_zjxy.bean.GroupUser;
import com.callerix.cloudclassroom_zjxy.bean.Resource;
import com.callerix.cloudclassroom_zjxy.bean.TCourse;
import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the JSON files the screens download. A missing file, or one that is not JSON, reads as an
 * empty list.
 */
public class Parse {
	private Gson gson = new Gson();

	public Parse(Context context) {
	}

	private JsonArray array(String path, String key) {
		String json = FileUtil.ReadTxtFile(path);
		if (FileUtil.isJson(json)) {
			JsonElement root = JsonParser.parseString(json);
			// A top-level array or plain value has no keys, so it reads as empty too.
			JsonElement list = root.isJsonObject() ? root.getAsJsonObject().get(key) : null;
			if (list != null && list.isJsonArray()) {
				return list.getAsJsonArray();
			}
		}
		return new JsonArray();
	}

	/**
	 * Gson gets an ArrayList type whose element class is filled in at runtime, so each element
	 * binds to that bean; the cast is unchecked only because that Type carries no compile-time
	 * parameter.
	 */
	@SuppressWarnings("unchecked")
	private <T> ArrayList<T> list(String path, String key, Class<T> type) {
		return (ArrayList<T>) gson.fromJson(array(path, key),
				TypeToken.getParameterized(ArrayList.class, type).getType());
	}

	public ArrayList<GroupList> getGroup(String path) {
		return list(path, "group", GroupList.class);
	}

	public ArrayList<GroupUser> getGroupUser(String path) {
		return list(path, "user", GroupUser.class);
	}

	/**
	 * One TCourse per course_date, in the file's order, holding that date's entries; null when
	 * there are none.
	 */
	public List<TCourse> getMapCourse(String path) {
		Map<String, TCourse> days = new LinkedHashMap<String, TCourse>();
		for (TCourse course : list(path, "course", TCourse.class)) {
			TCourse day = days.get(course.getCourse_date());
			// The first entry of a date becomes that date's holder and is also added to its own
			// list, so entries A (day 1), B (day 2), C (day 1) give A holding [A, C], then B
			// holding [B].
			if (day == null) {
				day = course;
				day.setmCoursesList(new ArrayList<TCourse>());
				days.put(course.getCourse_date(), day);
			}
			day.getmCoursesList().add(course);
		}
		return days.isEmpty() ? null : new ArrayList<TCourse>(days.values());
	}

	/**
	 * The class's courses, also stored for MyDbHelper.getCourseList.
	 */
	public List<DownCourse> getClassCourseList(String path, MyDbHelper db) {
		List<DownCourse> courses = list(path, "course", DownCourse.class);
		db.saveClassCourses(courses);
		return courses;
	}

	/**
	 * Stores the uuid's resources; their download state stays.
	 */
	public void getResource(String path, String uuid, MyDbHelper db) {
		db.saveResources(uuid, list(path, "resource", Resource.class));
	}

	/**
	 * Stores the file's chats and removes those it lists as deleted.
	 */
	public void ParserChats(String path, MyDbHelper db, String relation_id) {
		getListChats(path, db, relation_id);
		getdelChats(path, db);
	}

	public List<Chat> getListChats(String path, MyDbHelper db, String relation_id) {
		List<Chat> chats = list(path, "chat", Chat.class);
		db.saveChats(relation_id, chats);
		return chats;
	}

	/**
	 * The ids of the deleted chats, which are removed from the db too.
	 */
	public int[] getdelChats(String path, MyDbHelper db) {
		JsonArray del = array(path, "del");
		int[] ids = new int[del.size()];
		for (int i = 0; i < ids.length; i++) {
			// An id that is not a number makes getAsInt throw before anything is deleted.
			ids[i] = del.get(i).getAsInt();
		}
		db.deleteChats(ids);
		return ids;
	}

	/**
	 * Stores the notices; new ones count as unread.
	 */
	public void parseNotice(String path, MyDbHelper db) {
		for (JsonElement notice : array(path, "notice")) {
			db.saveNotice(notice.getAsJsonObject());
		}
	}
}
