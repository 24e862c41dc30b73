/*
 * Draws a ring and a progress arc with the percentage in the centre. setMax and setProgress update
 * their fields under the object lock and request a redraw with postInvalidate, and onDraw reads
 * both values under the same lock.
 */
package com.callerix.cloudclassroom_zjxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.tools.DensityUtil;

/**
 * A progress ring: a gray circle, a blue arc from the top for progress/max, and the percent in
 * the middle.
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private float strokeWidth;
	private int ringColor;
	private int progressColor;
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		super(context);
		init(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		strokeWidth = DensityUtil.dip2px(context, 3);
		ringColor = context.getResources().getColor(R.color.line);
		progressColor = context.getResources().getColor(R.color.blue);
	}

	public synchronized void setMax(int max) {
		// A max of zero or less is ignored, so onDraw never divides by zero.
		if (max > 0) {
			this.max = max;
		}
		postInvalidate();
	}

	/**
	 * Clamped to 0..max. Safe to call from any thread.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int curMax;
		int curProgress;
		// Both values are read together, so one drawing never mixes one call's max with another
		// call's progress.
		synchronized (this) {
			curMax = max;
			curProgress = progress;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Half the stroke is taken off so the line stays inside the view: a 100×80 view with a 6px
		// stroke gets radius 37.
		float radius = Math.min(centerX, centerY) - strokeWidth / 2;
		if (radius <= 0) {
			return;
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(ringColor);
		canvas.drawCircle(centerX, centerY, radius, paint);

		paint.setColor(progressColor);
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 of 100 sweeps
		// 90 degrees.
		canvas.drawArc(oval, -90, 360f * curProgress / curMax, false, paint);

		// The long multiply keeps 100 × progress from overflowing int; progress 50 of max 200
		// gives 25.
		int percent = (int) (100L * curProgress / curMax);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Moving the baseline by half of ascent plus descent centres the text vertically on
		// centerY.
		float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
		canvas.drawText(percent + "%", centerX, baseline, paint);
	}
}
