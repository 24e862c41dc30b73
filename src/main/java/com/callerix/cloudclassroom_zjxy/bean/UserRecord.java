/*
 * Holds the user record answer: a status, an overall period total as text, and one UserRecordYear
 * per entry. All figures stay strings, so any sums or comparisons must parse them first.
 */
package com.callerix.cloudclassroom_zjxy.bean;

import java.util.ArrayList;

/**
 * The answer of user_record.do: the study figures of each year.
 */
public class UserRecord {
	private int status;
	private String sumPeriod;
	private ArrayList<UserRecordYear> userRecord;

	public int getStatus() {
		return status;
	}

	public String getSumPeriod() {
		return sumPeriod;
	}

	public ArrayList<UserRecordYear> getUserRecord() {
		return userRecord;
	}

	/**
	 * Static nested, so entries can be built on their own. Each one keeps its values as text,
	 * exactly as the answer gives them.
	 */
	public static class UserRecordYear {
		private String complete_year;
		private String total_period;
		private String period_sum;
		private String sum;
		private String com_sum;

		public String getComplete_year() {
			return complete_year;
		}

		public String getTotal_period() {
			return total_period;
		}

		public String getPeriod_sum() {
			return period_sum;
		}

		public String getSum() {
			return sum;
		}

		public String getCom_sum() {
			return com_sum;
		}
	}
}
