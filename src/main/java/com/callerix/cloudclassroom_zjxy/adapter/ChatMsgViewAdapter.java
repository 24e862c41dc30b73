/*
 * Lists chat messages in two row layouts. getItemViewType picks the layout for each row, so the
 * ListView only recycles a row into a message of the same kind. getView inflates the right or left
 * layout once for each new row and binds its three text views through an injected holder kept in
 * the view's tag. On every call it then fills in the name, time and content of the message at that
 * position. setlist swaps the backing list.
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.Chat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 聊天adapter. A message whose realname equals the user's is drawn on the right, all others on
 * the left.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	/**
	 * Both constants must stay in the range 0 to getViewTypeCount() - 1, because ListView uses the
	 * view type as an index into its recycler.
	 */
	private static final int TYPE_OTHER = 0;
	private static final int TYPE_SELF = 1;

	private LayoutInflater mInflater;
	private List<Chat> list;
	private String realname;

	public ChatMsgViewAdapter(Context context, List<Chat> list, String realname) {
		this.list = list;
		this.realname = realname;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two constants TYPE_OTHER and TYPE_SELF; adding a third layout means raising
		// this too.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		String name = list.get(position).getRealname();
		// The match is exact and case-sensitive, and a null realname puts every message on the
		// left.
		return realname != null && realname.equals(name) ? TYPE_SELF : TYPE_OTHER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatHolder mHolder = null;
		if (convertView == null) {
			// Choosing the layout only when inflating is enough, because the ListView only hands
			// back a convertView of the same view type.
			convertView = mInflater.inflate(
					getItemViewType(position) == TYPE_SELF ? R.layout.item_chat_right
							: R.layout.item_chat_left, null);
			mHolder = new ChatHolder();
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			// The holder was stored in the tag when the row was first inflated.
			mHolder = (ChatHolder) convertView.getTag();
		}
		Chat chat = list.get(position);
		mHolder.tv_name.setText(chat.getRealname());
		mHolder.tv_time.setText(chat.getCreate_time());
		mHolder.tv_content.setText(chat.getContent());
		return convertView;
	}

	private class ChatHolder {
		@ViewInject(R.id.tv_chat_name)
		TextView tv_name;
		@ViewInject(R.id.tv_chat_time)
		TextView tv_time;
		@ViewInject(R.id.tv_chat_content)
		TextView tv_content;
	}

	/**
	 * Replaces the messages and redraws.
	 */
	public void setlist(List<Chat> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
