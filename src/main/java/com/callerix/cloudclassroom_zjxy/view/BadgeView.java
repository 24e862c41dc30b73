/*
 * A badge that styles itself in code from both constructors, so it looks the same whether built in
 * code or inflated from a layout.
 */
package com.callerix.cloudclassroom_zjxy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.tools.DensityUtil;

/**
 * A small count badge: white bold text on a red rounded background.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		init(context);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		GradientDrawable background = new GradientDrawable();
		background.setColor(context.getResources().getColor(R.color.red));
		// The radius and the padding are converted from dp through DensityUtil, so the badge keeps
		// its size across screen densities.
		background.setCornerRadius(DensityUtil.dip2px(context, 8));
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		int horizontal = DensityUtil.dip2px(context, 5);
		int vertical = DensityUtil.dip2px(context, 1);
		setPadding(horizontal, vertical, horizontal, vertical);
		// The minimum width keeps a one-digit count from making the badge narrower than 16dp,
		// while longer counts widen it.
		setMinWidth(DensityUtil.dip2px(context, 16));
	}
}
