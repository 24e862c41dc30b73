/*
 * One banner entry of the big recommendation, holding only its image reference.
 */
package com.callerix.cloudclassroom_zjxy.bean;

public class RecommendBig {
	private String image;

	public String getImage() {
		return image;
	}
}
