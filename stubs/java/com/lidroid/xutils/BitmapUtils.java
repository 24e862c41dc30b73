/*
 * Stand-in for xUtils 2's BitmapUtils (the library is not served): shows images from a URL in an
 * ImageView through Picasso.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class BitmapUtils {
	private Context context;
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public void display(ImageView container, String uri) {
		if (TextUtils.isEmpty(uri)) {
			Picasso.with(context).cancelRequest(container);
			container.setImageResource(loadFailedImage);
			return;
		}
		RequestCreator request = Picasso.with(context).load(uri);
		if (loadingImage != 0) {
			request.placeholder(loadingImage);
		}
		if (loadFailedImage != 0) {
			request.error(loadFailedImage);
		}
		request.into(container);
	}
}
