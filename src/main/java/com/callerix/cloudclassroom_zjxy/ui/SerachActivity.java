/*
 * A title-bar-only screen titled search_title unless the caller passes one.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import com.callerix.cloudclassroom_zjxy.R;

public class SerachActivity extends TitleActivity {
	public SerachActivity() {
		super(R.string.search_title);
	}
}
