package com.callerix.cloudclassroom_zjxy.bean;

/**
 * The course being studied (MyApplication.mCourse).
 */
public class Course {
}
