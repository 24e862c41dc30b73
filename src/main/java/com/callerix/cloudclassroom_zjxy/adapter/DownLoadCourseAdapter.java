/*
 * Shows teaching resources, each row with a download button, a round progress bar or a downloaded
 * label, and starts downloads through the shared xUtils HttpUtils. Download state lives in three
 * static maps on MyApplication, keyed by the resource id as a string: the running handler, and the
 * progress bar and image view drawing that resource now. When getView shows a running download, it
 * registers the recycled row's views in those maps, so progress reaches whichever row now shows
 * the resource. The callbacks clear all three entries through removeDownload and then redraw the
 * list.
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.DownloadStatus;
import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.Resource;
import com.callerix.cloudclassroom_zjxy.db.MyDbHelper;
import com.callerix.cloudclassroom_zjxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_zjxy.view.RoundProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import cn.trinea.android.common.util.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 教学资源adapter. Online rows offer a download, or show "已下载" once the resource is downloaded;
 * offline rows only list the downloaded resources. A running download is kept in the
 * MyApplication maps under the resource id, so it survives leaving the page.
 */
public class DownLoadCourseAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflater;
	private List<Resource> list;
	/**
	 * True until setData says otherwise.
	 */
	private boolean isOnline = true;

	public DownLoadCourseAdapter(Context context, List<Resource> list) {
		this.ctx = context;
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
		ResourceHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_resource, null);
			mHolder = new ResourceHolder();
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ResourceHolder) convertView.getTag();
		}
		final ResourceHolder holder = mHolder;
		final Resource resource = list.get(position);
		// Every map lookup uses this same form, e.g. id 42 gives the key "42".
		final String key = String.valueOf(resource.getId());
		holder.tv_name.setText(resource.getName());
		holder.tv_size.setText(resource.getSize());
		// The tag tells a running download whether this recycled bar still shows its resource.
		holder.pb_download.setTag(key);
		// Cleared first so a recycled row doesn't keep a listener for the resource it showed
		// before; only the last branch sets a new one.
		holder.iv_download.setOnClickListener(null);

		if (!isOnline) {
			holder.iv_download.setVisibility(View.GONE);
			holder.pb_download.setVisibility(View.GONE);
			holder.tv_downloaded.setVisibility(View.GONE);
		} else if (resource.getStatus() == DownloadStatus.DOWNLOAD_COMPLETE) {
			holder.iv_download.setVisibility(View.GONE);
			holder.pb_download.setVisibility(View.GONE);
			holder.tv_downloaded.setVisibility(View.VISIBLE);
		} else if (MyApplication.downloadHandlers_r.containsKey(key)) {
			// Downloading: the callbacks now draw into this row.
			MyApplication.pbMaps_r.put(key, holder.pb_download);
			MyApplication.ivMaps_r.put(key, holder.iv_download);
			holder.iv_download.setVisibility(View.GONE);
			holder.pb_download.setVisibility(View.VISIBLE);
			holder.tv_downloaded.setVisibility(View.GONE);
		} else {
			// Reset so a recycled bar doesn't show another resource's progress when it is made
			// visible later.
			holder.pb_download.setProgress(0);
			holder.iv_download.setVisibility(View.VISIBLE);
			holder.pb_download.setVisibility(View.GONE);
			holder.tv_downloaded.setVisibility(View.GONE);
			holder.iv_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					download(resource, holder);
				}
			});
		}
		return convertView;
	}

	private class ResourceHolder {
		@ViewInject(R.id.tv_res_name)
		TextView tv_name;
		@ViewInject(R.id.tv_res_size)
		TextView tv_size;
		@ViewInject(R.id.iv_download)
		ImageView iv_download;
		@ViewInject(R.id.pb_download)
		RoundProgressBar pb_download;
		@ViewInject(R.id.tv_downloaded)
		TextView tv_downloaded;
	}

	/**
	 * Replaces the data, and whether it is the online list, then redraws.
	 */
	public void setData(List<Resource> list, boolean isOnline) {
		this.list = list;
		this.isOnline = isOnline;
		notifyDataSetChanged();
	}

	/**
	 * Downloads the resource into the resource folder, under the last path segment of its url.
	 */
	private void download(final Resource resource, ResourceHolder holder) {
		final String key = String.valueOf(resource.getId());
		String url = resource.getUrl();
		// Returns without any change when there is no url or this key is already running, so a
		// second tap can't start a second download of the same resource.
		if (url == null || MyApplication.downloadHandlers_r.containsKey(key)) {
			return;
		}
		// Takes the text after the last '/', e.g. "a/b/notes.pdf" gives "notes.pdf"; a url with no
		// '/' is used whole, since lastIndexOf returns -1 and substring(0) is the whole string.
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		String target = MyApplication.getResourceDir() + "/" + fileName;

		holder.iv_download.setVisibility(View.GONE);
		holder.pb_download.setMax(100);
		holder.pb_download.setProgress(0);
		holder.pb_download.setVisibility(View.VISIBLE);
		// Registered before the request starts, so the first onLoading already finds the bar.
		MyApplication.pbMaps_r.put(key, holder.pb_download);
		MyApplication.ivMaps_r.put(key, holder.iv_download);

		HttpHandler<File> handler = NetWorkUtil.getInstance(ctx).getHttp().download(
				HttpRequest.HttpMethod.GET, url, target, null, true,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						RoundProgressBar pb = MyApplication.pbMaps_r.get(key);
						// The tag check skips a bar that has been recycled to another resource.
						// total > 0 avoids dividing by zero when the length is unknown.
						if (pb != null && key.equals(pb.getTag()) && total > 0) {
							pb.setMax(100);
							// The product is computed in long before the cast, e.g. current 512 of
							// total 2048 gives 51200 / 2048 = 25.
							pb.setProgress((int) (current * 100 / total));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The status is stored in the database so a reloaded list shows the
						// resource as downloaded. It is also set on the in-memory object so this
						// redraw shows the label at once.
						MyDbHelper.getInstance(ctx).updateResourceStatus(resource.getId(),
								DownloadStatus.DOWNLOAD_COMPLETE);
						resource.setStatus(DownloadStatus.DOWNLOAD_COMPLETE);
						// Removed before the redraw, so getView no longer takes the running branch
						// for this resource.
						removeDownload(key);
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ctx, ctx.getString(R.string.download_failed));
						// Clearing the entries lets the redraw show the download button again, so
						// the user can retry.
						removeDownload(key);
						notifyDataSetChanged();
					}
				});
		// getView and download both take this entry as the sign that the resource is being
		// downloaded.
		MyApplication.downloadHandlers_r.put(key, handler);
	}

	private void removeDownload(String key) {
		MyApplication.downloadHandlers_r.remove(key);
		MyApplication.pbMaps_r.remove(key);
		MyApplication.ivMaps_r.remove(key);
	}
}
