/*
 * Data and endpoint logic of the training-server stand-in (see TrainingServer);
 * not the real server. All state lives in memory and starts from seed.json.
 * Not thread-safe by itself: TrainingServer synchronizes on the instance.
 */
package trainingserver;

import com.google.gson.*;

import java.io.*;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class TrainingState {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Same key literal as the app uses to encrypt login / change_password passwords. */
	private static final String DES_KEY = "cr0wdsvr";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
	private static final String FILES = "/tm/files/";
	/** Endpoints that answer plain "1"/"0" instead of JSON. */
	private static final Set<String> PLAIN = new HashSet<>(Arrays.asList(
			"change_password", "study_sync", "notice!send", "group!join", "group!quit"));

	/** A bad or missing parameter: answered with status 0 and the message. */
	private static final class Bad extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Bad(String message) {
			super(message);
		}
	}

	private final String systemUuid;
	private final String courseShare;
	private final String defaultAvatar;
	private final JsonArray categoryGroups;
	private final List<JsonObject> categories = new ArrayList<>();
	private final List<JsonObject> users, cards, subjects, courses, banners, teachers, groups;
	private final List<JsonObject> resources, schedule, records, classCourses, chats, notices;
	private final Map<Integer, Set<Integer>> members = new HashMap<>();
	private final Map<Integer, JsonArray> studyRecords = new HashMap<>();
	private final Map<String, String> sms = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	TrainingState() {
		JsonObject seed;
		try (InputStream in = TrainingState.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IllegalStateException("trainingserver/seed.json is not on the class path");
			}
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		systemUuid = s(seed, "system_uuid");
		courseShare = s(seed, "course_share");
		defaultAvatar = s(seed, "default_avatar");
		categoryGroups = seed.getAsJsonArray("category_groups");
		for (JsonElement g : categoryGroups) {
			categories.addAll(objects(g.getAsJsonObject().getAsJsonArray("category")));
		}
		users = list(seed, "users");
		cards = list(seed, "study_cards");
		subjects = list(seed, "subjects");
		courses = list(seed, "courses");
		banners = list(seed, "recommend_big");
		teachers = list(seed, "teachers");
		groups = list(seed, "groups");
		resources = list(seed, "resources");
		schedule = list(seed, "schedule");
		records = list(seed, "user_records");
		classCourses = list(seed, "class_courses");
		chats = list(seed, "chats");
		notices = list(seed, "notices");

		LocalDateTime now = now();
		for (List<JsonObject> l : Arrays.asList(subjects, courses, resources, chats, notices)) {
			for (JsonObject o : l) {
				o.addProperty("create_time", stamp(o, now));
			}
		}
		for (JsonObject u : users) {
			if (!u.has("clientid")) {
				u.addProperty("clientid", "");
			}
		}
		for (JsonObject g : groups) {
			Set<Integer> m = new LinkedHashSet<>();
			for (JsonElement e : g.getAsJsonArray("members")) {
				m.add(e.getAsInt());
			}
			members.put(i(g, "id"), m);
		}
		chats.sort(Comparator.comparingInt(c -> i(c, "id")));
		for (JsonObject c : chats) {
			JsonObject u = byId(users, i(c, "user_id"));
			c.addProperty("realname", u == null ? "" : s(u, "realname"));
			c.addProperty("avatar", u == null ? "" : s(u, "avatar"));
		}
	}

	String smsCode(String mobile) {
		return sms.get(mobile);
	}

	void deleteChat(int id) {
		JsonObject c = byId(chats, id);
		if (c == null) {
			throw new IllegalArgumentException("no chat with id " + id);
		}
		c.addProperty("deleted", true);
	}

	/** Answers endpoint {@code name}: a JsonElement (JSON), a String (plain) or null (unknown endpoint). */
	Object call(String name, Map<String, String> p) {
		try {
			switch (name) {
				case "register!sendSms": return sendSms(p);
				case "register": return register(p);
				case "login": return login(p);
				case "user_status": return userStatus(p);
				case "change_password": return changePassword(p);
				case "study_sync": return studySync(p);
				case "notice!send": return sendNotice(p);
				case "notice": return noticeList(p);
				case "group!list": return groupList(p);
				case "group!join": return membership(p, true);
				case "group!quit": return membership(p, false);
				case "group!user": return roster(p, "group_id");
				case "clazz!user": return roster(p, "class_id");
				case "resource": return resourceList(p);
				case "clazz!schedule": return scheduleList(p);
				case "user_record": return userRecord(p);
				case "clazz!course": return classCourseList(p);
				case "chat": return chatAnswer(relation(p), optNum(p, "id", 0), optNum(p, "count", 0));
				case "chat!submit": return chatSubmit(p);
				case "recommend": return recommend(p);
				case "recommend!subject": return recommendSubject(p);
				case "category": return categoryList();
				case "category!categoryChild": return categoryChild(p);
				case "course!list": return courseList(p);
				default: return null;
			}
		} catch (Bad e) {
			if (PLAIN.contains(name)) {
				return "0";
			}
			JsonObject o = new JsonObject();
			if ("user_status".equals(name)) {
				o.addProperty("status", "0");
				o.addProperty("clientid", "");
				o.addProperty("course_share", courseShare);
			} else {
				o.addProperty("status", 0);
			}
			o.addProperty("message", e.getMessage());
			return o;
		}
	}

	// ---- account ----

	private JsonObject sendSms(Map<String, String> p) {
		String mobile = p.getOrDefault("mobile", "").trim();
		if (!mobile.matches("1\\d{10}")) {
			return result(0, "请输入正确的手机号码");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return result(1, "验证码已发送");
	}

	private JsonObject register(Map<String, String> p) {
		String mobile = str(p, "mobile");
		String code = str(p, "identifying");
		String password = raw(p, "password");
		String again = raw(p, "password_again");
		String username = str(p, "username");
		String number = str(p, "study_card");
		String cardPassword = raw(p, "card_password");
		if (!code.equals(sms.get(mobile))) {
			return result(0, "验证码错误");
		}
		if (!password.equals(again)) {
			return result(0, "两次输入的密码不一致");
		}
		if (find(users, "username", username) != null) {
			return result(0, "用户名已存在");
		}
		JsonObject card = find(cards, "number", number);
		if (card == null) {
			return result(0, "学习卡不存在");
		}
		if (!cardPassword.equals(s(card, "password"))) {
			return result(0, "学习卡密码错误");
		}
		if (card.get("used").getAsBoolean()) {
			return result(0, "学习卡已被使用");
		}
		JsonObject u = new JsonObject();
		u.addProperty("id", nextId(users));
		u.addProperty("uuid", UUID.randomUUID().toString());
		u.addProperty("username", username);
		u.addProperty("password", password);
		u.addProperty("realname", username);
		u.addProperty("avatar", defaultAvatar);
		u.addProperty("mobile", mobile);
		u.addProperty("status", 1);
		u.addProperty("clientid", "");
		users.add(u);
		card.addProperty("used", true);
		return result(1, "注册成功");
	}

	private JsonObject login(Map<String, String> p) {
		JsonObject u = find(users, "username", p.getOrDefault("username", "").trim());
		String password = decrypt(p.get("password"));
		if (u == null || password == null || !password.equals(s(u, "password"))) {
			return result(0, "用户名或密码错误");
		}
		if (i(u, "status") != 1) {
			return result(0, "该账号已被禁用，请联系管理员");
		}
		String clientid = UUID.randomUUID().toString().replace("-", "");
		u.addProperty("clientid", clientid);
		JsonObject r = result(1, "登录成功");
		r.addProperty("system_uuid", systemUuid);
		JsonObject o = new JsonObject();
		o.addProperty("id", i(u, "id"));
		o.addProperty("uuid", s(u, "uuid"));
		o.addProperty("status", i(u, "status"));
		o.addProperty("realname", s(u, "realname"));
		o.addProperty("avatar", s(u, "avatar"));
		o.addProperty("clientid", clientid);
		r.add("user", o);
		return r;
	}

	private JsonObject userStatus(Map<String, String> p) {
		JsonObject u = byId(users, num(p, "user_id"));
		boolean active = u != null && i(u, "status") == 1;
		JsonObject o = new JsonObject();
		o.addProperty("status", active ? "1" : "0");
		o.addProperty("clientid", u == null ? "" : s(u, "clientid"));
		o.addProperty("message", u == null ? "用户不存在" : active ? "正常" : "该账号已被禁用");
		o.addProperty("course_share", courseShare);
		return o;
	}

	private String changePassword(Map<String, String> p) {
		JsonObject u = user(p, "user_id");
		String old = decrypt(p.get("old_password"));
		String fresh = decrypt(p.get("new_password"));
		if (old == null || !old.equals(s(u, "password")) || fresh == null || fresh.isEmpty()) {
			return "0";
		}
		u.addProperty("password", fresh);
		return "1";
	}

	private String studySync(Map<String, String> p) {
		JsonObject u = user(p, "user_id");
		JsonElement record;
		try {
			record = JsonParser.parseString(raw(p, "record"));
		} catch (JsonParseException e) {
			throw new Bad("record 不是合法的 JSON");
		}
		JsonArray stored = studyRecords.computeIfAbsent(i(u, "id"), k -> new JsonArray());
		if (record.isJsonArray()) {
			stored.addAll(record.getAsJsonArray());
		} else if (record.isJsonObject()) {
			stored.add(record);
		} else {
			throw new Bad("record 不是合法的学习记录");
		}
		return "1";
	}

	// ---- notices, groups, classes ----

	private String sendNotice(Map<String, String> p) {
		JsonObject g = group(p, "class_id");
		JsonObject u = user(p, "user_id");
		JsonObject n = new JsonObject();
		n.addProperty("id", nextId(notices));
		n.addProperty("relation_id", s(g, "uuid"));
		n.addProperty("content", raw(p, "content"));
		n.addProperty("create_time", TIME.format(now()));
		n.addProperty("user_id", i(u, "id"));
		notices.add(n);
		return "1";
	}

	private JsonObject noticeList(Map<String, String> p) {
		int uid = i(user(p, "user_id"), "id");
		Set<String> relations = new HashSet<>();
		relations.add(systemUuid);
		for (JsonObject g : groups) {
			if (members.get(i(g, "id")).contains(uid)) {
				relations.add(s(g, "uuid"));
			}
		}
		List<JsonObject> mine = notices.stream().filter(n -> relations.contains(s(n, "relation_id")))
				.sorted(Comparator.comparing((JsonObject n) -> s(n, "create_time")).thenComparingInt(n -> i(n, "id")).reversed())
				.collect(Collectors.toList());
		JsonArray a = new JsonArray();
		for (JsonObject n : mine) {
			a.add(pick(n, "id", "relation_id", "content", "create_time"));
		}
		return ok("notice", a);
	}

	private JsonObject groupList(Map<String, String> p) {
		int uid = i(user(p, "user_id"), "id");
		JsonArray a = new JsonArray();
		for (JsonObject g : groups) {
			JsonObject o = pick(g, "id", "uuid", "group_name", "class_exam");
			o.addProperty("status", members.get(i(g, "id")).contains(uid) ? 1 : 0);
			a.add(o);
		}
		return ok("group", a);
	}

	private String membership(Map<String, String> p, boolean join) {
		JsonObject g = group(p, "group_id");
		int uid = i(user(p, "user_id"), "id");
		Set<Integer> m = members.get(i(g, "id"));
		if (join) {
			m.add(uid);
		} else {
			m.remove(uid);
		}
		return "1";
	}

	private JsonObject roster(Map<String, String> p, String key) {
		JsonObject g = group(p, key);
		JsonArray a = new JsonArray();
		for (int uid : members.get(i(g, "id"))) {
			JsonObject u = byId(users, uid);
			if (u != null) {
				a.add(pick(u, "id", "realname", "avatar", "mobile"));
			}
		}
		return ok("user", a);
	}

	private JsonObject resourceList(Map<String, String> p) {
		String relation = str(p, "relation_id");
		if (!relation.equals(systemUuid) && find(groups, "uuid", relation) == null) {
			throw new Bad("班级不存在");
		}
		JsonArray a = new JsonArray();
		for (JsonObject r : resources) {
			if (relation.equals(s(r, "relation_id"))) {
				JsonObject o = pick(r, "id", "name", "url");
				long size = fileSize(s(r, "url"));
				o.addProperty("size", size >= 0 ? size : r.get("size").getAsLong());
				o.addProperty("create_time", s(r, "create_time"));
				a.add(o);
			}
		}
		return ok("resource", a);
	}

	private JsonObject scheduleList(Map<String, String> p) {
		int classId = i(group(p, "class_id"), "id");
		LocalDate today = LocalDate.now();
		JsonArray a = new JsonArray();
		schedule.stream().filter(e -> i(e, "class_id") == classId)
				.sorted(Comparator.comparingInt((JsonObject e) -> i(e, "day_offset")).thenComparing(e -> s(e, "start_time")))
				.forEach(e -> {
					JsonObject o = new JsonObject();
					o.addProperty("course_date", DAY.format(today.plusDays(i(e, "day_offset"))));
					for (String k : new String[] {"course_name", "start_time", "end_time", "teacher", "address"}) {
						o.addProperty(k, s(e, k));
					}
					a.add(o);
				});
		return ok("course", a);
	}

	private JsonObject userRecord(Map<String, String> p) {
		int uid = i(user(p, "user_id"), "id");
		int year = LocalDate.now().getYear();
		BigDecimal total = BigDecimal.ZERO;
		JsonArray a = new JsonArray();
		List<JsonObject> mine = records.stream().filter(r -> i(r, "user_id") == uid)
				.sorted(Comparator.comparingInt((JsonObject r) -> i(r, "year_offset")).reversed()).collect(Collectors.toList());
		for (JsonObject r : mine) {
			JsonObject o = new JsonObject();
			o.addProperty("complete_year", String.valueOf(year + i(r, "year_offset")));
			for (String k : new String[] {"total_period", "period_sum", "sum", "com_sum"}) {
				o.addProperty(k, s(r, k));
			}
			total = total.add(new BigDecimal(s(r, "period_sum")));
			a.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("sumPeriod", total.stripTrailingZeros().toPlainString());
		o.add("userRecord", a);
		return o;
	}

	private JsonObject classCourseList(Map<String, String> p) {
		int uid = i(user(p, "user_id"), "id");
		int classId = i(group(p, "class_id"), "id");
		JsonArray a = new JsonArray();
		for (JsonObject cc : classCourses) {
			JsonObject c = byId(courses, i(cc, "course_id"));
			if (i(cc, "class_id") == classId && c != null) {
				JsonObject o = courseJson(c, uid);
				o.addProperty("class_id", classId);
				o.addProperty("course_type", i(cc, "course_type"));
				a.add(o);
			}
		}
		return ok("course", a);
	}

	// ---- chat ----

	private String relation(Map<String, String> p) {
		String relation = str(p, "relation_id");
		if (find(groups, "uuid", relation) == null) {
			throw new Bad("群组不存在");
		}
		return relation;
	}

	private JsonObject chatAnswer(String relation, int afterId, int count) {
		JsonArray list = new JsonArray();
		JsonArray del = new JsonArray();
		for (JsonObject c : chats) {
			if (!relation.equals(s(c, "relation_id"))) {
				continue;
			}
			if (c.has("deleted") && c.get("deleted").getAsBoolean()) {
				del.add(i(c, "id"));
			} else if (i(c, "id") > afterId && (count <= 0 || list.size() < count)) {
				list.add(pick(c, "id", "user_id", "realname", "avatar", "content", "create_time"));
			}
		}
		JsonObject o = ok("chat", list);
		o.add("del", del);
		return o;
	}

	private JsonObject chatSubmit(Map<String, String> p) {
		String relation = relation(p);
		JsonObject u = user(p, "user_id");
		String content = raw(p, "content");
		int afterId = optNum(p, "id", 0);
		JsonObject c = new JsonObject();
		c.addProperty("id", nextId(chats));
		c.addProperty("relation_id", relation);
		c.addProperty("user_id", i(u, "id"));
		c.addProperty("realname", s(u, "realname"));
		c.addProperty("avatar", s(u, "avatar"));
		c.addProperty("content", content);
		c.addProperty("create_time", TIME.format(now()));
		c.addProperty("deleted", false);
		chats.add(c);
		return chatAnswer(relation, afterId, optNum(p, "count", 0));
	}

	// ---- catalogue ----

	private JsonObject recommend(Map<String, String> p) {
		JsonArray big = new JsonArray();
		for (JsonObject b : banners) {
			big.add(pick(b, "id", "image", "course_id"));
		}
		List<JsonObject> newest = new ArrayList<>(courses);
		newest.sort(Comparator.comparing((JsonObject c) -> s(c, "create_time")).reversed());
		List<JsonObject> hottest = new ArrayList<>(courses);
		hottest.sort(Comparator.comparingInt((JsonObject c) -> i(c, "elective_count")).reversed());
		List<JsonObject> best = courses.stream().filter(c -> c.has("best") && c.get("best").getAsBoolean())
				.collect(Collectors.toList());
		JsonArray small = new JsonArray();
		small.add(channel("最新课程", newest));
		small.add(channel("最热课程", hottest));
		small.add(channel("精品课程", best));
		JsonArray teacher = new JsonArray();
		for (JsonObject t : teachers) {
			teacher.add(pick(t, "id", "teacher_name", "teacher_type"));
		}
		JsonObject teacherBox = new JsonObject();
		teacherBox.add("teacher", teacher);
		JsonArray category = new JsonArray();
		for (JsonObject c : categories) {
			category.add(categoryJson(c));
		}
		JsonObject o = ok("recommend_big", big);
		o.add("recommend_small", small);
		o.add("recommend_teacher", teacherBox);
		o.add("category", category);
		return o;
	}

	private static JsonObject channel(String name, List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject c : list.subList(0, Math.min(4, list.size()))) {
			JsonObject o = new JsonObject();
			o.addProperty("course_id", i(c, "id"));
			o.addProperty("course_name", s(c, "course_name"));
			o.addProperty("logo", s(c, "logo1"));
			a.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("category_name", name);
		o.add("course", a);
		return o;
	}

	private JsonObject recommendSubject(Map<String, String> p) {
		return ok("category", categoryJson(category(p)));
	}

	private JsonObject categoryList() {
		JsonArray a = new JsonArray();
		for (JsonElement e : categoryGroups) {
			JsonObject g = e.getAsJsonObject();
			JsonArray cats = new JsonArray();
			for (JsonObject c : objects(g.getAsJsonArray("category"))) {
				cats.add(pick(c, "id", "name"));
			}
			JsonObject o = new JsonObject();
			o.addProperty("group_name", s(g, "group_name"));
			o.add("category", cats);
			a.add(o);
		}
		return ok("category_group", a);
	}

	private JsonObject categoryChild(Map<String, String> p) {
		return ok("subject", subjectsOf(i(category(p), "id")));
	}

	/** category_id may name a category (its courses) or a subject (the courses of that subject). */
	private JsonObject courseList(Map<String, String> p) {
		int id = num(p, "category_id");
		String key = byId(categories, id) != null ? "category_id" : byId(subjects, id) != null ? "subject_id" : null;
		if (key == null) {
			throw new Bad("分类不存在");
		}
		int uid = optNum(p, "user_id", 0);
		JsonArray a = new JsonArray();
		courses.stream().filter(c -> i(c, key) == id)
				.sorted(Comparator.comparing((JsonObject c) -> s(c, "create_time")).reversed())
				.forEach(c -> a.add(courseJson(c, uid)));
		return ok("course", a);
	}

	private JsonObject category(Map<String, String> p) {
		JsonObject c = byId(categories, num(p, "category_id"));
		if (c == null) {
			throw new Bad("分类不存在");
		}
		return c;
	}

	private JsonObject categoryJson(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("category_id", String.valueOf(i(c, "id")));
		o.addProperty("category_name", s(c, "name"));
		o.add("subject", subjectsOf(i(c, "id")));
		return o;
	}

	private JsonArray subjectsOf(int categoryId) {
		JsonArray a = new JsonArray();
		for (JsonObject s : subjects) {
			if (i(s, "category_id") == categoryId) {
				a.add(pick(s, "id", "name", "type", "create_time", "logo"));
			}
		}
		return a;
	}

	private static JsonObject courseJson(JsonObject c, int uid) {
		JsonObject o = pick(c, "id", "course_name", "lecturer", "lecturer_introduction", "credit", "period",
				"elective_count", "create_time", "logo1", "logo2", "course_type", "courseware_type");
		boolean done = false;
		if (c.has("completed_by")) {
			for (JsonElement e : c.getAsJsonArray("completed_by")) {
				done |= e.getAsInt() == uid;
			}
		}
		o.addProperty("status", done ? 1 : 0);
		return o;
	}

	// ---- helpers ----

	/** Decrypts a Base64 DES/ECB/PKCS5Padding password as the app sends it; null if it can't. */
	static String decrypt(String base64) {
		if (base64 == null || base64.trim().isEmpty()) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
			byte[] bytes = Base64.getDecoder().decode(base64.trim().replace(' ', '+').replaceAll("[\r\n]", ""));
			return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	/** Class-path resource trainingserver/files/<rest>, or null if missing (or a directory, or a bad path). */
	static byte[] readFile(String rest) {
		if (rest == null || rest.isEmpty() || rest.startsWith("/") || rest.endsWith("/") || rest.contains("\\")) {
			return null;
		}
		for (String segment : rest.split("/")) {
			if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
				return null;
			}
		}
		URL url = TrainingState.class.getResource("files/" + rest);
		if (url == null) {
			return null;
		}
		try {
			if ("file".equals(url.getProtocol()) && new File(url.toURI()).isDirectory()) {
				return null;
			}
			try (InputStream in = url.openStream()) {
				return TrainingServer.readAll(in);
			}
		} catch (IOException | URISyntaxException e) {
			return null;
		}
	}

	/** Size of the file a served URL points at, or -1 if it isn't one of ours. */
	private static long fileSize(String url) {
		int at = url.indexOf(FILES);
		byte[] data = at < 0 ? null : readFile(url.substring(at + FILES.length()));
		return data == null ? -1 : data.length;
	}

	private static String stamp(JsonObject o, LocalDateTime now) {
		LocalTime at = o.has("time") ? LocalTime.parse(s(o, "time")) : LocalTime.of(10, 0);
		LocalDateTime t;
		if (o.has("minutes_ago")) {
			t = now.minusMinutes(i(o, "minutes_ago"));
		} else if (o.has("year_offset")) {
			t = LocalDate.of(now.getYear() + i(o, "year_offset"), 1, 1).plusDays(i(o, "day")).atTime(at);
		} else {
			t = now.toLocalDate().minusDays(i(o, "days_ago")).atTime(at);
		}
		return TIME.format(t.isAfter(now) ? now : t);
	}

	private static LocalDateTime now() {
		return LocalDateTime.now().withNano(0);
	}

	private JsonObject user(Map<String, String> p, String key) {
		JsonObject u = byId(users, num(p, key));
		if (u == null) {
			throw new Bad("用户不存在");
		}
		return u;
	}

	private JsonObject group(Map<String, String> p, String key) {
		JsonObject g = byId(groups, num(p, key));
		if (g == null) {
			throw new Bad("班级不存在");
		}
		return g;
	}

	/** A required parameter, trimmed. */
	private static String str(Map<String, String> p, String key) {
		return raw(p, key).trim();
	}

	/** A required parameter, as sent (not blank). */
	private static String raw(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty()) {
			throw new Bad("缺少参数：" + key);
		}
		return v;
	}

	private static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(str(p, key));
		} catch (NumberFormatException e) {
			throw new Bad("参数错误：" + key);
		}
	}

	private static int optNum(Map<String, String> p, String key, int fallback) {
		String v = p.get(key);
		return v == null || v.trim().isEmpty() ? fallback : num(p, key);
	}

	private static JsonObject result(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		return o;
	}

	private static JsonObject ok(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.add(key, value);
		return o;
	}

	/** A copy of the given keys of o, in that order. */
	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			r.add(k, o.has(k) ? o.get(k).deepCopy() : null);
		}
		return r;
	}

	private static JsonObject byId(List<JsonObject> list, int id) {
		for (JsonObject o : list) {
			if (i(o, "id") == id) {
				return o;
			}
		}
		return null;
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) {
			if (s(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static int nextId(List<JsonObject> list) {
		int max = 0;
		for (JsonObject o : list) {
			max = Math.max(max, i(o, "id"));
		}
		return max + 1;
	}

	private static List<JsonObject> list(JsonObject seed, String key) {
		return objects(seed.getAsJsonArray(key));
	}

	private static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		if (a != null) {
			for (JsonElement e : a) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	private static int i(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
