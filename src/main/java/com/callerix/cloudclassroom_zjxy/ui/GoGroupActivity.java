/*
 * Hub screen for a single class: it shows the class name, a badge with the number of new notices,
 * and eight rows that each open a related screen. onCreate reads the class name, id, uuid and exam
 * flag from the "bun" bundle, then binds the views. onStart recounts the notices every time the
 * screen becomes visible, not only on first creation. onClick passes the class identifiers on, but
 * the key names and packing differ by target: some screens get a "bun" Bundle, others plain
 * extras. The integer id is sent as a string under "class_id" to the detail, schedule and publish
 * screens.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.view.BadgeView;

/**
 * 描述:点击某课程班级后跳入的activity <br/>
 */
public class GoGroupActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageView iv_back;
	private RelativeLayout mLiner1, mLiner2, mLiner3, mLiner4, mLiner5, mLiner6, mLiner7, mLiner8;
	private String name;
	private String uu_id;
	/**
	 * class_exam is not used on this screen; it is only forwarded to the class detail screen.
	 */
	private int group_id, class_exam;
	private BadgeView badgeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gogroup);

		// All four values come from a Bundle extra named "bun". A missing group_id or class_exam
		// reads as 0.
		name = getIntent().getBundleExtra("bun").getString("group_name");
		group_id = getIntent().getBundleExtra("bun").getInt("group_id");
		uu_id = getIntent().getBundleExtra("bun").getString("uuid");
		class_exam = getIntent().getBundleExtra("bun").getInt("class_exam");
		findView();
		title.setText(name);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Done in onStart, not onCreate, so the count is read again whenever the user comes back
		// to this screen from one it opened.
		int size = dbHelper.getIntNewNotice(uu_id);
		// A count of zero or less hides the badge completely instead of showing "0".
		if (size > 0) {
			badgeView.setVisibility(View.VISIBLE);
			// size + "" turns the count into text, so a count of 3 is shown as "3".
			badgeView.setText(size + "");

		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after setContentView, and before the title is set in onCreate, because it fills
	 * title. This activity is the one click listener for the back button and all eight rows.
	 */
	private void findView() {
		title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mLiner1 = (RelativeLayout) findViewById(R.id.liner1);
		mLiner4 = (RelativeLayout) findViewById(R.id.liner4);
		mLiner5 = (RelativeLayout) findViewById(R.id.liner5);
		mLiner2 = (RelativeLayout) findViewById(R.id.liner2);
		mLiner3 = (RelativeLayout) findViewById(R.id.liner3);
		mLiner6 = (RelativeLayout) findViewById(R.id.liner6);
		mLiner7 = (RelativeLayout) findViewById(R.id.liner7);
		mLiner8 = (RelativeLayout) findViewById(R.id.liner8);
		badgeView = (BadgeView) findViewById(R.id.badgeView);
		iv_back.setOnClickListener(this);
		mLiner1.setOnClickListener(this);
		mLiner2.setOnClickListener(this);
		mLiner3.setOnClickListener(this);
		mLiner4.setOnClickListener(this);
		mLiner5.setOnClickListener(this);
		mLiner6.setOnClickListener(this);
		mLiner7.setOnClickListener(this);
		mLiner8.setOnClickListener(this);
		iv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner1:

			Intent intent = new Intent(this, GroupListActivity.class);
			Bundle bundle = new Bundle();

			// GroupListActivity reads these three keys from "bun". It picks its download address
			// by comparing "name" with one exact title, so the string resource used here decides
			// which member list it loads.
			bundle.putInt("group_id", group_id);
			bundle.putString("uuid", uu_id);
			bundle.putString("name", getResources().getString(R.string.grouplist));
			intent.putExtra("bun", bundle);
			startActivity(intent);
			break;
		case R.id.liner2:
			Intent intent1 = new Intent();
			intent1.setClass(GoGroupActivity.this, PhotoActivity.class);
			// Unlike the first row, these values go as plain extras, not inside a "bun" Bundle.
			intent1.putExtra("uuid", uu_id);
			intent1.putExtra("name", "班级相册");
			startActivity(intent1);
			break;
		case R.id.liner3:
			Intent intent2 = new Intent();
			intent2.setClass(GoGroupActivity.this, ChatActivity.class);
			intent2.putExtra("uuid", uu_id);
			intent2.putExtra("name", "班级交流");
			startActivity(intent2);
			break;
		case R.id.liner4:
			Intent intent5 = new Intent(this, TeachResActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("uuid", uu_id);
			intent5.putExtra("bun", bundle1);
			startActivity(intent5);

			break;
		case R.id.liner5:
			Intent intent3 = new Intent(this,
					NotificationActivity.class);
			// Here the uuid is passed under the key "relation_id", not "uuid".
			intent3.putExtra("relation_id", uu_id);
			startActivity(intent3);

			break;
		case R.id.liner6:
			Intent intent6 = new Intent(this, ClassDetailActivity.class);
			// group_id + "" turns an id such as 42 into "42", since this extra is read as a
			// string.
			intent6.putExtra("class_id", group_id + "");
			intent6.putExtra("uuid", uu_id);
			intent6.putExtra("name", name);
			intent6.putExtra("realname", realname);
			intent6.putExtra("class_exam", class_exam);
			startActivity(intent6);
			break;
		case R.id.liner7:
			Intent intent7 = new Intent(this, TeachSchdeulActivity.class);
			intent7.putExtra("class_id", group_id + "");
			startActivity(intent7);
			break;
		case R.id.liner8:
			Intent intent8 = new Intent(this, FabuActivity.class);
			// FabuActivity reads "class_id" with getStringExtra. An int extra would read back as
			// null there, which is why the id is converted to text.
			intent8.putExtra("class_id", group_id + "");
			startActivity(intent8);
			break;
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
