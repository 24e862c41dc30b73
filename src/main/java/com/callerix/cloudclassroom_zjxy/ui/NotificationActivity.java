/*
 * A title-bar-only screen titled notice_title unless the caller passes one.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import com.callerix.cloudclassroom_zjxy.R;

public class NotificationActivity extends TitleActivity {
	public NotificationActivity() {
		super(R.string.notice_title);
	}
}
