/*
 * Sets up a two-tab FragmentTabHost, with RecommendFragment under the home tab and
 * CategoryFragment under the category tab. It publishes the tab host through
 * MyApplication.onlyTabHost and starts NetworkStateService. A fragment may register one
 * OnButtonClickedListener, which is called whenever the tab changes to home.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.widget.TabHost;

import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.receiver.NetworkStateService;
import com.callerix.cloudclassroom_zjxy.ui.fragment.CategoryFragment;
import com.callerix.cloudclassroom_zjxy.ui.fragment.RecommendFragment;

/**
 * The home screen: the 首页 and 专题 tabs.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Used both to create the home tab and to recognise it in the change listener, so the two
	 * always match.
	 */
	private static final String TAB_HOME = "home";
	private OnButtonClickedListener buttonClickedListener;

	/** Told when the 首页 tab is chosen. */
	public interface OnButtonClickedListener {
		void onclicked();
	}

	public void setButtonClickedListener(OnButtonClickedListener listener) {
		buttonClickedListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.addTab(tabHost.newTabSpec(TAB_HOME).setIndicator(getString(R.string.tab_home)),
				RecommendFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("category").setIndicator(getString(R.string.tab_category)),
				CategoryFragment.class, null);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Until a listener is set, switching to home does nothing extra; setting a new one
				// replaces the old.
				if (TAB_HOME.equals(tabId) && buttonClickedListener != null) {
					buttonClickedListener.onclicked();
				}
			}
		});
		// A static reference to the tab host, which keeps this activity's views reachable from
		// MyApplication.
		MyApplication.onlyTabHost = tabHost;
		startService(new Intent(this, NetworkStateService.class));
	}
}
