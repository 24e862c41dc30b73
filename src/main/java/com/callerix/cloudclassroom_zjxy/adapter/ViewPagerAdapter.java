/*
 * Shows the banner images in a pager that seems endless. getCount reports Integer.MAX_VALUE, and
 * each position wraps to an image with a modulus. instantiateItem builds a fresh full-size
 * ImageView for each page and loads the image through BitmapUtils. destroyItem removes that view,
 * and isViewFromObject matches it because the view itself is the page key.
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callerix.cloudclassroom_zjxy.bean.RecommendBig;
import com.callerix.cloudclassroom_zjxy.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 首页顶部大图: an endless banner, page i shows the image of item i % size.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context ctx;
	private List<RecommendBig> list;
	private BitmapUtils bitmapUtils;

	public ViewPagerAdapter(Context context, List<RecommendBig> list) {
		this.ctx = context;
		this.list = list;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	/**
	 * An empty or null list reports 0, so instantiateItem never takes a modulus by zero.
	 */
	@Override
	public int getCount() {
		// Practically endless, so the banner can keep moving forward.
		return list == null || list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(ctx);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// With 3 images, position 7 shows image 7 % 3 = 1, the second one.
		bitmapUtils.display(imageView, list.get(position % list.size()).getImage());
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
