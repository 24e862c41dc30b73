/*
 * Holds the server endpoint addresses as string constants. Nearly every one is HTTP followed by a
 * path under /device ending in .do, and callers read the fields directly. HTTPCOURSE is the
 * exception: it is a separate literal and is not final.
 */
package com.callerix.cloudclassroom_zjxy;

public class HttpUrls {
	/**
	 * There is no trailing slash here, so each suffix below begins with "/". HTTP and the
	 * endpoints are final and built only from literals, so they are compile-time constants that
	 * the compiler copies into the classes using them. After changing this base, rebuild every
	 * class that reads these fields, not just this one.
	 */
	final public static String HTTP =
			"http://server.example/tm";
	/**
	 * USER_REGISTER_CODE and USER_REGISTER share the register path; the code endpoint only adds
	 * "!sendSms" before .do.
	 */
	final public static String USER_REGISTER_CODE = HTTP
			+ "/device/register!sendSms.do";
	final public static String USER_REGISTER = HTTP + "/device/register.do";
	final public static String RECOMMEND_URL = HTTP
			+ "/device/recommend.do";
	final public static String SUBJECT_URL = HTTP + "/device/subject.do";
	final public static String USER_STATUS_URL = HTTP
			+ "/device/user_status.do";
	final public static String CHANNEL_URL = HTTP + "/device/channel.do";
	final public static String LOGIN_URL = HTTP + "/device/login.do";
	final public static String USER_RECORD_URL = HTTP
			+ "/device/user_record.do";
	/**
	 * Unlike the others, this points at an .apk file rather than a .do endpoint, so it names a
	 * file to fetch, not a device action.
	 */
	final public static String UPDATE_URL = HTTP + "/app/CloudClassRoom.apk";
	final public static String VERSION_CHECK_URL = HTTP
			+ "/device/version_check.do";
	final public static String COURSE_URL = HTTP + "/device/course.do";
	final public static String RESOURCE_URL = HTTP
			+ "/device/resource.do";
	final public static String MICRO_URL = HTTP
			+ "/device/subject!microcourse.do";
	final public static String TEACHING_COURSE_URL = HTTP
			+ "/device/clazz!schedule.do";
	final public static String TEACHER_URL = HTTP
			+ "/device/teacher!course.do";
	final public static String TEACHER_MORE_URL = HTTP
			+ "/device/teacher.do";
	final public static String CLASS_USER_URL = HTTP
			+ "/device/clazz!user.do";
	final public static String NOTICE_URL = HTTP + "/device/notice.do";
	final public static String NOTICE_REGISTER_URL = HTTP
			+ "/device/notice!register.do";
	final public static String SEND_NOTICE_URL = HTTP
			+ "/device/notice!send.do";
	final public static String CLAZZ_COURSE_URL = HTTP
			+ "/device/clazz!course.do";
	/**
	 * GROUP_URL, GROUP_USER_URL, JOIN_URL and QUIT_URL all sit under /device/group and differ only
	 * in the suffix after "!", so keep that suffix exact when editing.
	 */
	final public static String GROUP_URL = HTTP + "/device/group!list.do";
	final public static String CHAT_URL = HTTP + "/device/chat.do";
	final public static String COMMENT_LIST_URL = HTTP
			+ "/device/comment!list.do";
	final public static String COMMENT_SEND_URL = HTTP
			+ "/device/comment!send.do";
	final public static String PHOTO_URL = HTTP + "/device/photo.do";
	final public static String GROUP_USER_URL = HTTP
			+ "/device/group!user.do";
	final public static String JOIN_URL = HTTP + "/device/group!join.do";
	final public static String CHAT_SUBMIT_URL = HTTP
			+ "/device/chat!submit.do";
	final public static String QUIT_URL = HTTP + "/device/group!quit.do";
	/**
	 * These two names are lower case, but they are constants like the rest and are built from HTTP
	 * the same way.
	 */
	final public static String channel_newCourse_url = HTTP
			+ "/device/channel!newCourse.do";
	final public static String channel_hot_url = HTTP
			+ "/device/channel!hot.do";
	final public static String CHANGE_PASSWORD_URL = HTTP
			+ "/device/change_password.do";
	final public static String PHOTO_ZANCOUNT_URL = HTTP
			+ "/device/photo!zancount.do";
	final public static String PHOTO_UPLOAD_URL = HTTP
			+ "/device/photo!upload.do";
	final public static String PHOTO_DELETE_URL = HTTP
			+ "/device/photo!delete.do";
	final public static String ZAN_URL = HTTP + "/device/photo!zan.do";
	final public static String CLASS = HTTP + "/device/clazz.do";
	final public static String USER_CLASS = HTTP
			+ "/device/user_class.do";
	/**
	 * TEST_URL, URL_CLASS_EXAM and EXAM_URL all target exam_user with different suffixes; note
	 * that EXAM_URL uses classExam while URL_CLASS_EXAM uses classExamStart.
	 */
	final public static String TEST_URL = HTTP
			+ "/device/exam_user!getExamList.do";
	final public static String URL_CLASS_EXAM = HTTP
			+ "/device/exam_user!classExamStart.do";
	final public static String EVALUATION_URL = HTTP
			+ "/device/evaluation.do";
	final public static String GET_EXCEPTION_URL = HTTP
			+ "/device/exception!list.do";
	final public static String CATCH_EXCEPTION_URL = HTTP
			+ "/device/exception!push.do";
	final public static String CATEGORY_CHILD_URL = HTTP
			+ "/device/category!categoryChild.do";
	final public static String CATEGORY_URL = HTTP + "/device/category.do";
	final public static String STUDY_SYNC_URL = HTTP
			+ "/device/study_sync.do";
	final public static String USER_COURSE_URL = HTTP
			+ "/device/user_course.do";
	final public static String COURSE_LIST_URL = HTTP
			+ "/device/course!list.do";
	final public static String COURSE_NOTE_URL = HTTP
			+ "/device/course_note.do";
	final public static String COURSE_NOTE_SAVE_URL = HTTP
			+ "/device/course_note!save.do";
	final public static String SYNC_DATA_URL = HTTP
			+ "/device/course!syncData.do";
	final public static String COURSE_YEAR_URL = HTTP
			+ "/device/course!year.do";
	final public static String COURSE_TYPE_URL = HTTP
			+ "/device/course!type.do";
	final public static String COURSE_ELECTIVE_URL = HTTP
			+ "/device/course!elective.do";
	final public static String COURSE_UNELECTIVE_URL = HTTP
			+ "/device/course!unelective.do";
	final public static String COURSE_EXAM_URL = HTTP
			+ "/device/course_exam!start.do";
	final public static String COURSE_CHANNEL_URL = HTTP
			+ "/device/channel!course.do";
	final public static String SEARCH_URL = HTTP + "/device/search.do";
	final public static String EXAM_URL = HTTP
			+ "/device/exam_user!classExam.do";
	final public static String UPLOAD_AVATAR_URL = HTTP
			+ "/device/upload_avatar.do";
	final public static String DATETIME_URL = HTTP + "/device/datetime.do";
	/**
	 * This is not final and not derived from HTTP, so any code can reassign it at run time and
	 * changing HTTP leaves it untouched. It ends with "/", so a relative path appended to it needs
	 * no leading slash.
	 */
	public static String HTTPCOURSE = "http://server.example/tm/coursemobile/";
	final public static String RECOMMEND_SUBJECT_URL = HTTP
			+ "/device/recommend!subject.do";
	final public static String STUDY_CLASS_APPLY = HTTP
			+ "/device/clazz!sign.do";
	final public static String MANAGER_CLASS = HTTP
			+ "/device/teacher_class.do";
}
