/*
 * A row of the download_course table, holding the key, source url and save path; MyDbHelper.query
 * fills it by column name, and the state column has no field here.
 */
package com.callerix.cloudclassroom_zjxy.bean;

public class Download_Course {
	private String course_sco_id;
	private String url;
	private String path;

	public String getCourse_sco_id() {
		return course_sco_id;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}
}
