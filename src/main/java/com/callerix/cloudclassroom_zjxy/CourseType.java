/*
 * Integer codes for course kinds; the numbering skips 4, so the values are not a contiguous range.
 */
package com.callerix.cloudclassroom_zjxy;

public class CourseType {
	final public static int SINGLEVIDEO = 1;
	final public static int PDFCOURSE = 2;
	final public static int STUDYCOURSE = 3;
	final public static int WEBCOURSE = 5;
	final public static int SINGLEANDSPLIT = 6;
	final public static int NEW_LESSON = 7;
}
