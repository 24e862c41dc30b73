/*
 * Lists class groups, each row with one button that posts a join or quit request and updates the
 * row from the server's answer. isAll chooses between the all list, which offers join where the
 * user is not a member, and the joined list, which offers quit; setData can switch the data and
 * the mode together. postGroup reads the user id from the "config" preferences, shows the shared
 * loading dialog, and on reply dismisses it. It then changes the group's status locally and
 * redraws, so no reload of the list is needed.
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.HttpUrls;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.GroupList;
import com.callerix.cloudclassroom_zjxy.tools.NetWorkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import cn.trinea.android.common.util.ToastUtils;

import java.util.List;

/**
 * 班级列表adapter. In the all list a group the user is not in (status != 1) offers "加入"; in
 * the joined list every group offers "退出". The server answers a plain "1" when it worked.
 */
public class GroupListAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflater;
	private List<GroupList> list;
	private Dialog loading;
	/**
	 * Also read when a quit succeeds, so the value at reply time decides whether the row is
	 * removed.
	 */
	private boolean isAll;

	public GroupListAdapter(Context context, List<GroupList> list, Dialog loading,
			boolean isAll) {
		this.ctx = context;
		this.list = list;
		this.loading = loading;
		this.isAll = isAll;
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
		GroupHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group, null);
			mHolder = new GroupHolder();
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (GroupHolder) convertView.getTag();
		}
		final GroupList group = list.get(position);
		mHolder.tv_group_name.setText(group.getGroup_name());
		// A status of 1 means the user is already a member.
		if (isAll && group.getStatus() == 1) {
			// Already a member: nothing to do from the all list.
			mHolder.btn_group.setVisibility(View.GONE);
			// Cleared so a recycled row can't post for the group it used to show.
			mHolder.btn_group.setOnClickListener(null);
		} else {
			// Copied at bind time, so the listener keeps the mode the row was drawn with even if
			// setData changes isAll before the click.
			final boolean join = isAll;
			mHolder.btn_group.setVisibility(View.VISIBLE);
			mHolder.btn_group.setText(join ? R.string.join : R.string.quit);
			mHolder.btn_group.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postGroup(group, join);
				}
			});
		}
		return convertView;
	}

	private class GroupHolder {
		@ViewInject(R.id.tv_group_name)
		TextView tv_group_name;
		@ViewInject(R.id.btn_group)
		Button btn_group;
	}

	/**
	 * Replaces the data, and whether it is the all list, then redraws.
	 */
	public void setData(List<GroupList> list, boolean isAll) {
		this.list = list;
		this.isAll = isAll;
		notifyDataSetChanged();
	}

	/**
	 * Joins (join true) or quits the group. On success the group's status changes, and a group
	 * quit from the joined list leaves it.
	 */
	private void postGroup(final GroupList group, final boolean join) {
		// Falls back to "no" when no user id is saved, and that value is sent as it is.
		String user_id = ctx.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("user_id", "no");
		RequestParams params = new RequestParams();
		// Appending "" turns the int id into the string the body parameter needs.
		params.addBodyParameter("group_id", group.getId() + "");
		params.addBodyParameter("user_id", user_id);
		showLoading();
		NetWorkUtil.getInstance(ctx).getHttp().send(HttpRequest.HttpMethod.POST,
				join ? HttpUrls.JOIN_URL : HttpUrls.QUIT_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoading();
						String result = responseInfo.result;
						// trim lets an answer such as "1" followed by a line break count as
						// success; any other answer, including null, shows operate_failed.
						if (result != null && "1".equals(result.trim())) {
							if (join) {
								group.setStatus(1);
							} else {
								group.setStatus(0);
								if (!isAll && list != null) {
									// Only the joined list drops the row; elsewhere the row stays
									// and its changed status decides what the button shows.
									list.remove(group);
								}
							}
							notifyDataSetChanged();
						} else {
							ToastUtils.show(ctx, ctx.getString(R.string.operate_failed));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoading();
						ToastUtils.show(ctx, ctx.getString(R.string.network_not_available));
					}
				});
	}

	private void showLoading() {
		// The isShowing checks keep repeated calls from showing or dismissing twice, and a null
		// dialog is allowed.
		if (loading != null && !loading.isShowing()) {
			loading.show();
		}
	}

	private void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}
}
