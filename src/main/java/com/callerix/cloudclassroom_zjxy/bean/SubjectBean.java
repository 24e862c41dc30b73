/*
 * An answer wrapper pairing a status with a plain list of Subject entries.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.List;

public class SubjectBean {
	private int status;
	private List<Subject> subject;

	public int getStatus() {
		return status;
	}

	public List<Subject> getSubject() {
		return subject;
	}
}
