/*
 * Base for screens made only of a title bar; each subclass passes a string resource through the
 * no-argument constructor that Android uses to create the activity.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.R;

/**
 * A screen of only a title bar: the title is the caller's "name" or "title" extra, else the
 * screen's own; back closes it.
 */
public class TitleActivity extends BaseActivity {
	private int defaultTitle;

	public TitleActivity(int defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		// A non-null "name" extra wins over "title", and an empty string still counts as a title.
		String title = getIntent().getStringExtra("name");
		if (title == null) {
			title = getIntent().getStringExtra("title");
		}
		((TextView) findViewById(R.id.tv_title)).setText(title != null ? title : getString(defaultTitle));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
