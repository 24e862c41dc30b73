/*
 * A downloadable resource as stored in the resource table. status holds the local download state,
 * which getResource filters on when offline, and it is the only field with a setter.
 */
package com.callerix.cloudclassroom_zjxy.bean;

public class Resource {
	private int id;
	private String name;
	private String url;
	private String size;
	private int status;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getSize() {
		return size;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
