/*
 * Stand-in for xUtils 2's DbException (the library is not served): a failed database statement.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
