/*
 * The constructor keeps the given list reference and does not copy it, so later changes to the
 * caller's list show up here.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.List;

/**
 * A titled group of items, as an expandable list shows it.
 */
public class ListBean<T> {
	public String title;
	public List<T> list;

	public ListBean(String title, List<T> list) {
		this.title = title;
		this.list = list;
	}
}
