package com.callerix.cloudclassroom_zjxy.adapter;

/**
 * The adapter type of the recommended teacher list; the list itself is shown by
 * RecommendRecyAdapter.
 */
public class RecommendTeacherAdapter {
}
