/*
 * Draws a pie progress indicator: a full disc as background and a wedge for mProgress out of mMax,
 * centred in the view, with an image or multi-line text on top. Setters store the value and call
 * invalidate so onDraw repaints with it. setCurrentProgress also reports the new value, and
 * completion, to the listener. An image set with setImageResource is drawn instead of the text.
 */
package com.lorravex.guoshoutongffg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 饼状下载进度：按进度画扇形，中间显示文字或图标
 */
public class ProgressPieView extends View {
	private int mMax = 100;
	private int mProgress = 0;
	private String mText;
	private boolean mShowText = true;
	private Drawable mImage;
	private OnProgressListener mListener;

	private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public ProgressPieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBackgroundPaint.setColor(0xffdddddd);
		mProgressPaint.setColor(0xff33b5e5);
		mTextPaint.setColor(0xff000000);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The pie uses the largest centred square: a 200×100 view gives size 100 and a rect of
		// (50, 0, 150, 100).
		float size = Math.min(getWidth(), getHeight());
		mRect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
				(getHeight() + size) / 2);
		canvas.drawOval(mRect, mBackgroundPaint);
		// Starts at -90°, the top, and sweeps clockwise; progress 25 of 100 gives a 90° wedge.
		canvas.drawArc(mRect, -90, 360f * mProgress / mMax, true, mProgressPaint);
		if (mImage != null) {
			int w = mImage.getIntrinsicWidth();
			int h = mImage.getIntrinsicHeight();
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			mImage.setBounds(left, top, left + w, top + h);
			mImage.draw(canvas);
		} else if (mShowText && mText != null) {
			String[] lines = mText.split("\n");
			float lineHeight = mTextPaint.getFontSpacing();
			float y = getHeight() / 2f - lineHeight * (lines.length - 1) / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
			for (String line : lines) {
				canvas.drawText(line, getWidth() / 2f, y, mTextPaint);
				y += lineHeight;
			}
		}
	}

	public void setOnProgressListener(OnProgressListener listener) {
		mListener = listener;
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	/**
	 * 设置当前进度，通知监听者；到达最大值时通知完成
	 */
	public void setCurrentProgress(int progress) {
		mProgress = progress;
		invalidate();
		if (mListener != null) {
			mListener.onProgressChanged(mProgress, mMax);
			// Completion is reported only when progress equals mMax exactly, and again on every
			// such call.
			if (mProgress == mMax) {
				mListener.onProgressCompleted();
			}
		}
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	public void setImageResource(int resId) {
		mImage = getResources().getDrawable(resId);
		invalidate();
	}

	public boolean isTextShowing() {
		return mShowText;
	}

	public void setShowText(boolean showText) {
		mShowText = showText;
		invalidate();
	}

	/**
	 * 进度变化与完成的回调
	 */
	public interface OnProgressListener {
		void onProgressChanged(int progress, int max);

		void onProgressCompleted();
	}
}
