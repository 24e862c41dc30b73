/*
 * A title-bar-only screen titled micro_title unless the caller passes one.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import com.callerix.cloudclassroom_zjxy.R;

public class MicroActivity extends TitleActivity {
	public MicroActivity() {
		super(R.string.micro_title);
	}
}
