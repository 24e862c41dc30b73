/*
 * Shows and keeps in sync the chat for the relation id passed as the "uuid" extra, with rows
 * stored in the local database through dbHelper. onStart loads rows from the server (type 1), or
 * reads them straight from the database when offline. It then starts a Timer that polls the server
 * every 5 s (type 0) for rows after the newest stored id. download is the one network entry point:
 * its type picks the endpoint and how the saved JSON reply is applied. Sends (type 2) and polls
 * merge their replies into the shared chats list through addChat, while pulling down on the list
 * reads older rows from the database with GetDataTask.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.adapter.ChatMsgViewAdapter;
import com.callerix.cloudclassroom_zjxy.bean.Chat;
import com.callerix.cloudclassroom_zjxy.bean.MyComparator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends BaseActivity implements
		View.OnClickListener {
	private Activity activity;
	/**
	 * Page size: offline and online loads read this many rows from the database, and each
	 * pull-to-refresh widens the read by this many more.
	 */
	private int count = 20;
	/**
	 * Rows shown by the adapter. Several paths replace this reference and then hand the new list
	 * to the adapter with setlist; addChat edits it in place instead.
	 */
	private List<Chat> chats = new ArrayList<Chat>();
	private EditText mEditTextContent;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private FrameLayout pd;
	private ChatMsgViewAdapter mAdapter;
	/**
	 * Text being sent; onClick stores it here before download(…, 2) reads it into the content
	 * parameter.
	 */
	private String mContent;
	/**
	 * Id sent with the next request: the newest stored id for loads and polls, or the id of the
	 * last shown row for sends.
	 */
	private int paramsId;
	private TimerTask task;
	private final Timer timer = new Timer();
	private InputMethodManager imm;
	private String relation_id;
	/**
	 * True while the last row is on screen; addChat uses it to decide whether newly merged rows
	 * scroll into view.
	 */
	private boolean isBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		relation_id = getIntent().getStringExtra("uuid");
		findView();
	}
	
	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		String name = getIntent().getStringExtra("name");
		tView.setText(name);
		pd = (FrameLayout) findViewById(R.id.pd);
		ImageView mBtnSend = (ImageView) findViewById(R.id.iv_send);
		mBtnSend.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mEditTextContent.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		// New rows scroll the list to its end by default; addChat and GetDataTask switch to normal
		// mode when the user is not at the bottom.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		isBottom =true;
		// The adapter starts out holding this same chats list object.
		mAdapter = new ChatMsgViewAdapter(this, chats,realname);
		mListView.setAdapter(mAdapter);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Each scroll event restores always-scroll mode, so the normal mode set by addChat
				// or GetDataTask lasts only until the list scrolls again.
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL); 
				// Bottom means the last row is visible: with 10 rows from index 10 shown out of
				// 20, 10 + 10 = 20.
				if(firstVisibleItem+visibleItemCount==totalItemCount){
					isBottom =true;
				}else {
					isBottom =false;
				}
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling from the top reads older rows from the database, not from the server.
				new GetDataTask().execute();
			}
		});

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (netWorkUtil.isNetworkAvailable()) {
			// Asks the server only for rows after the newest id already stored for this relation.
			paramsId = dbHelper.getMaxChatId(relation_id);
			showDialog();
			download(paramsId, 1);
		} else {
			// Offline, shows up to count stored rows, sorted, with the last one selected.
			chats = dbHelper.getChats(count, relation_id);
			MyComparator myComparator = new MyComparator();
	        Collections.sort(chats, myComparator);
			mAdapter.setlist(chats);
			mListView.setSelection(chats.size() - 1);
		}
		// Cancels the poll from an earlier onStart, so only one task runs on the shared timer.
		if (task != null)
			task.cancel();
		task = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's thread and re-reads the newest stored id on every tick, so
				// each poll asks only for rows after it.
				paramsId = dbHelper.getMaxChatId(relation_id);
				download(paramsId, 0);

			}
		};
		// The first poll runs 5 s after onStart, then every 5 s. The next onStart or onDestroy
		// cancels the task.
		timer.schedule(task, 5 * 1000, 5 * 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_send:
			mContent = mEditTextContent.getText().toString();
			// Empty text sends nothing and leaves the field as it is.
			if (!TextUtils.isEmpty(mContent)) {
				pd.setVisibility(View.VISIBLE);
				mEditTextContent.setText("");
				// The send carries the id of the last shown row, or 0 when nothing is shown.
				if(chats.size()>0){
					paramsId = chats.get(chats.size()-1).getId();
				}else {
					paramsId = 0;
				}
				download(paramsId, 2);

			}

			break;
		case R.id.iv_back:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// task is set in onStart, so this relies on onStart having run; cancelling the Timer also
		// ends its thread, and the final field means it cannot be scheduled again.
		task.cancel();
		timer.cancel();
	}

	/**
	 * Type 2 posts mContent to the submit endpoint and saves the reply to Mychat.json; types 0 and
	 * 1 fetch the rows after paramsId into Hchat.json. On success, type 0 passes the file to
	 * addChat through handler message 200, type 1 is parsed into the database and the list
	 * reloaded, and type 2 is merged by addChat. Any failure hides both progress views and reloads
	 * stored rows.
	 */
	public void download(final int paramsId,final int type) {
		RequestParams params = new RequestParams();
		String url = null;
		String target;
		if (type == 2) {
			params.addBodyParameter("relation_id", relation_id);
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("content", mContent);
			params.addBodyParameter("id", paramsId + "");
			url = "http://api.classroom.example/tm/device/chat!submit.do";
			target = MyApplication.getUserJsonDir() + "/Mychat.json";
		} else {
			params.addBodyParameter("relation_id", relation_id);
			params.addBodyParameter("id", paramsId + "");
			// A very large count, so one fetch returns every newer row.
			params.addBodyParameter("count", "9999999");
			params.addBodyParameter("type", "2");
			url = "http://api.classroom.example/tm/device/chat.do";
			target = MyApplication.getUserJsonDir() + "/Hchat.json";
		}
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, target, params,
				true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(
							ResponseInfo<File> responseInfo) {
						if (type == 0) {
							handler.obtainMessage(200, responseInfo.result.getPath()).sendToTarget();
						}else if (type == 1) {
							// Initial load: rows are written to the database first, then the shown
							// list is read back from it.
							parse.ParserChats(responseInfo.result.getPath(), dbHelper,relation_id);
							chats = dbHelper.getChats(count,relation_id);
							MyComparator myComparator = new MyComparator();
					        Collections.sort(chats, myComparator);
							mAdapter.setlist(chats);
							mListView.setSelection(chats.size() - 1);
						} else if (type == 2) {
							addChat(responseInfo.result.getPath(), 2);
						}
						// Runs for every type, ending any pull-to-refresh animation and the dialog
						// shown in onStart.
						mPullToRefreshListView.onRefreshComplete();
						dismissDialog();
					}

					@Override
					public void onFailure(
							HttpException error, String msg) {
						dismissDialog();
						pd.setVisibility(View.GONE);
						// On failure the screen falls back to the database, whatever the request
						// type was.
						chats = dbHelper.getChats(count, relation_id);
						MyComparator myComparator = new MyComparator();
				        Collections.sort(chats, myComparator);
						mAdapter.setlist(chats);
						mListView.setSelection(chats.size() - 1);
					}

				});
	}

	// 合并服务器返回的新增和删除的聊天记录
	public void addChat(String target, int type) {
		pd.setVisibility(View.GONE);
		// Reads from the reply file both the rows to add and the ids of rows to remove; either may
		// be null, which skips that pass.
		List<Chat> list = parse.getListChats(target, dbHelper,relation_id);
		int[] delChat = parse.getdelChats(target, dbHelper);// 被删除的聊天记录id
		// This local count shadows the page-size field: it is the list size before any change and
		// is compared at the end.
		int count =  chats.size();
		int listCount = 0,delCount=0;//验证改变是否需要刷新
		if (delChat != null) {
			for (int i = 0; i < chats.size(); i++) {
				int id = chats.get(i).getId();
				for (int j = 0; j < delChat.length; j++) {
					if (id == delChat[j]) {
						// i-- makes the loop re-check the row that shifts into slot i after the
						// removal, so adjacent deleted rows are all removed.
						chats.remove(i);
						i--;
						delCount++;
						break;
					}
				}
			}
		}
		int countdel = chats.size();//用于下面判断的是否需要刷新
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Chat mJsonChat = list.get(i);
				// Duplicates are judged by Chat's equals, so rows already shown are not added
				// twice.
				if (!chats.contains(mJsonChat)) {
					chats.add(mJsonChat);
					listCount++;
				}
			}
		}
		if(delCount!=0||listCount!=0)//有变化时才刷新
		{
			int jsoncount =  chats.size();
			MyComparator myComparator = new MyComparator();
	        Collections.sort(chats, myComparator);
			// Skips handing the list to the adapter when something was deleted and the final size
			// equals the starting size. For example, 20 rows with 2 deleted (18) and 2 added (20)
			// returns here. The adapter already holds this list, changed in place, so it is only
			// told of the change.
			if(count==jsoncount&&count!=countdel){
				mAdapter.notifyDataSetChanged();
				return;
			}else{
				// At the bottom, the list keeps scrolling to new rows and jumps to the last one;
				// otherwise normal mode leaves the reading position where it is.
				if(isBottom){
					mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}else{
					mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				}
				mAdapter.setlist(chats);
				if(isBottom){
					mListView.setSelection(jsoncount - 1);			
				}
			}
		}

		
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// Message 200 carries the path of a polled reply file, so the merge runs on the
				// handler's thread rather than the Timer's.
				addChat((String) msg.obj, 200);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Pull-to-refresh work: waits one second in the background, then in onPostExecute reloads one
	 * page more rows from the database than are shown and ends the refresh animation.
	 */
	class GetDataTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			} catch (InterruptedException e) {
			}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer resu) {

			switch (resu) {
			case 0:
				int oldcount = chats.size();// 记录更新前条数
				// Widens the read by one page: 20 shown rows become a request for 40.
				chats = dbHelper.getChats(chats.size() + count,relation_id);
				MyComparator myComparator = new MyComparator();
		        Collections.sort(chats, myComparator);
				mAdapter.setlist(chats);
				int count = chats.size();
				// This local count shadows the field. With 20 rows before and 40 after, row 40 -
				// 20 - 1 = 19 is placed at the top of the list.
				mListView.setSelectionFromTop(count - oldcount - 1, 0);
				super.onPostExecute(resu);
				break;
			}
			mPullToRefreshListView.onRefreshComplete();
		}

	}

}
