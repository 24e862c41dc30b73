/*
 * Lists group members, each row with their real name and mobile. allList keeps the full list, and
 * list holds the rows shown. The Filter from getFilter matches against allList and publishes a new
 * ArrayList into list, so filtering never changes the full list. setData resets both fields to the
 * new data.
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.GroupUser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员名单adapter. The filter keeps the members of the full list (the one last given to the
 * constructor or setData) whose realname contains the text.
 */
public class UserAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater mInflater;
	/** The full list the filter works on. */
	private List<GroupUser> allList;
	/** The rows shown: the full list or a filtered part of it. */
	private List<GroupUser> list;
	/**
	 * Made on the first getFilter call and reused after that.
	 */
	private Filter mFilter;

	public UserAdapter(Context context, List<GroupUser> list) {
		this.allList = list;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		UserHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_user, null);
			mHolder = new UserHolder();
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (UserHolder) convertView.getTag();
		}
		GroupUser user = list.get(position);
		mHolder.tv_realname.setText(user.getRealname());
		mHolder.tv_mobile.setText(user.getMobile());
		return convertView;
	}

	private class UserHolder {
		@ViewInject(R.id.tv_user_realname)
		TextView tv_realname;
		@ViewInject(R.id.tv_user_mobile)
		TextView tv_mobile;
	}

	/**
	 * Replaces the full list, shows all of it and redraws.
	 */
	public void setData(List<GroupUser> list) {
		this.allList = list;
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Read once into a local, because Android runs performFiltering on a worker
					// thread.
					List<GroupUser> source = allList;
					// A null constraint becomes "". Since contains("") is always true, every
					// member with a non-null realname is kept.
					String text = constraint == null ? "" : constraint.toString();
					List<GroupUser> result = new ArrayList<GroupUser>();
					if (source != null) {
						for (GroupUser user : source) {
							// The match is case-sensitive, and members with a null realname never
							// match, not even with empty text.
							if (user.getRealname() != null
									&& user.getRealname().contains(text)) {
								result.add(user);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = result;
					results.count = result.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Android calls publishResults on the UI thread, so the list can be swapped
					// here before redrawing.
					list = (List<GroupUser>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return mFilter;
	}
}
