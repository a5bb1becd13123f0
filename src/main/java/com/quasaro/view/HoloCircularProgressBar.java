/*
 * Draws a ring from two fractions: setProgress and setSecond store them and invalidate, and onDraw
 * turns each into an arc of 360 times the fraction in degrees, starting at twelve o'clock. The
 * stroke width from setWheelSize, 10 dp from the constructor, is shared by the three arcs. It also
 * sets the ring's inset and the size of the marker and thumb.
 */
package com.quasaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: the background colour all round, the progress arc clockwise from the top, and the second
 * arc (the third gender's share) drawn from the top over the progress arc. The marker is a tick at
 * the top; the thumb is a dot at the end of the progress arc.
 */
public class HoloCircularProgressBar extends View {

	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSecondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRingBounds = new RectF();

	private float mProgress = 0f;
	private float mSecond = 0f;
	private boolean mMarkerEnabled = true;
	private boolean mThumbEnabled = true;

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the arcs are stroked. The thumb paint keeps the default fill, so drawCircle gives a
		// solid dot. The marker is drawn as a line, for which style does not matter.
		for (Paint paint : new Paint[] { mBackgroundPaint, mProgressPaint, mSecondPaint }) {
			paint.setStyle(Paint.Style.STROKE);
		}
		mBackgroundPaint.setColor(Color.LTGRAY);
		mProgressPaint.setColor(Color.DKGRAY);
		mThumbPaint.setColor(Color.DKGRAY);
		mSecondPaint.setColor(Color.rgb(171, 71, 188));
		mMarkerPaint.setColor(Color.BLACK);
		setWheelSize(10);
	}

	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	public float getProgress() {
		return mProgress;
	}

	public void setSecond(float second) {
		mSecond = second;
		invalidate();
	}

	public void setWheelSize(int wheelSize) {
		// wheelSize is in dp: at density 2, a size of 10 gives a 20 px stroke and a 5 px marker
		// line.
		float stroke = wheelSize * getResources().getDisplayMetrics().density;
		mBackgroundPaint.setStrokeWidth(stroke);
		mProgressPaint.setStrokeWidth(stroke);
		mSecondPaint.setStrokeWidth(stroke);
		mMarkerPaint.setStrokeWidth(stroke / 4);
		invalidate();
	}

	public void setProgressColor(int color) {
		mProgressPaint.setColor(color);
		mThumbPaint.setColor(color);
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		mBackgroundPaint.setColor(color);
		invalidate();
	}

	public void setMarkerEnabled(boolean enabled) {
		mMarkerEnabled = enabled;
		invalidate();
	}

	public void setThumbEnabled(boolean enabled) {
		mThumbEnabled = enabled;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = mBackgroundPaint.getStrokeWidth();
		// The stroke is centred on the bounds, so insetting by a full stroke width keeps the whole
		// ring inside the view.
		mRingBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// Only the width is used, so the marker and thumb sit on the arcs only when the view is
		// square.
		float radius = mRingBounds.width() / 2;
		canvas.drawArc(mRingBounds, 0, 360, false, mBackgroundPaint);
		// Android measures arc angles clockwise from three o'clock, so -90 starts at the top; a
		// progress of 0.25 sweeps 90 degrees, ending at three o'clock.
		canvas.drawArc(mRingBounds, -90, 360 * mProgress, false, mProgressPaint);
		// Drawn after the progress arc, so wherever the two overlap the second colour covers the
		// progress colour.
		canvas.drawArc(mRingBounds, -90, 360 * mSecond, false, mSecondPaint);
		if (mMarkerEnabled) {
			drawOnRing(canvas, 0f, radius, true);
		}
		if (mThumbEnabled) {
			drawOnRing(canvas, mProgress, radius, false);
		}
	}

	/** A tick across the ring for the marker, a dot on it for the thumb. */
	private void drawOnRing(Canvas canvas, float progress, float radius, boolean tick) {
		// Uses the same convention as the arcs: a progress of 0 gives -90 degrees, the top, and
		// 0.5 gives 90 degrees, the bottom.
		double angle = Math.toRadians(360 * progress - 90);
		float half = mBackgroundPaint.getStrokeWidth() / 2;
		float x = mRingBounds.centerX() + (float) (radius * Math.cos(angle));
		float y = mRingBounds.centerY() + (float) (radius * Math.sin(angle));
		if (tick) {
			// The offset runs along the radius, so the tick crosses the ring from its inner edge
			// to its outer edge.
			float dx = (float) (half * Math.cos(angle)), dy = (float) (half * Math.sin(angle));
			canvas.drawLine(x - dx, y - dy, x + dx, y + dy, mMarkerPaint);
		} else {
			canvas.drawCircle(x, y, half, mThumbPaint);
		}
	}
}
