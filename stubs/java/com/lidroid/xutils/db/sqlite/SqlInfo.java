/*
 * Stand-in for xUtils 2's SqlInfo (the library is not served): one SQL statement and the values
 * bound to its placeholders.
 */
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {
	private String sql;
	private Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}
}
