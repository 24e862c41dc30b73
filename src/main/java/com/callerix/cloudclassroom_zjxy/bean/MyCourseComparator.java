/*
 * Relies on String.compareTo, so the order is text order; a null course_date on either side throws
 * a NullPointerException.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.Comparator;

/**
 * Orders schedule days by course_date ("yyyy年MM月dd日", so text order is date order).
 */
public class MyCourseComparator implements Comparator<TCourse> {
	@Override
	public int compare(TCourse lhs, TCourse rhs) {
		return lhs.getCourse_date().compareTo(rhs.getCourse_date());
	}
}
