/*
 * Compares ids with explicit branches rather than subtraction, so ids that lie far apart cannot
 * overflow the result.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.Comparator;

/**
 * Orders chats by id, oldest first.
 */
public class MyComparator implements Comparator<Chat> {
	@Override
	public int compare(Chat lhs, Chat rhs) {
		return lhs.getId() < rhs.getId() ? -1 : (lhs.getId() == rhs.getId() ? 0 : 1);
	}
}
