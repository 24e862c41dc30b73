/*
 * Stand-in for xUtils 2's DbUtils (the library is not served): runs statements on an open
 * android.database.sqlite database.
 */
package com.lidroid.xutils;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {
	private SQLiteDatabase database;

	public DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		try {
			database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
}
