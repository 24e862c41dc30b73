/*
 * A title-bar-only screen titled album_title unless the caller passes one.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import com.callerix.cloudclassroom_zjxy.R;

public class PhotoActivity extends TitleActivity {
	public PhotoActivity() {
		super(R.string.album_title);
	}
}
