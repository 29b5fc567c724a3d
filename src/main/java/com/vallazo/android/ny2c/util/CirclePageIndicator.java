/*
 * Keeps a row of dots in step with a ViewPager's position. setViewPager makes this view the
 * pager's page-change listener and records its current item. Each page event is passed on to the
 * outside listener, and only onPageSelected changes the filled dot and asks for a redraw. onDraw
 * reads the adapter's count on every paint, so adding or removing pages shows up at the next
 * redraw.
 */
package com.vallazo.android.ny2c.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.vallazo.android.ny2c.R;

import app.art.PagerListenerHost;

/**
 * Draws one circle per page of the bound ViewPager, the current page filled, and forwards the
 * pager's page events to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PagerListenerHost {
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// density turns dp into pixels, so the one-pixel-per-dp stroke keeps the same look on
		// every screen.
		float density = context.getResources().getDisplayMetrics().density;
		fillPaint.setStyle(Paint.Style.FILL);
		// on the page's white background: the current page in the primary colour, the others grey
		fillPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.GRAY);
		strokePaint.setStrokeWidth(density);
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// The pager keeps only one listener set this way, so other code that wants page events
		// must register through this view's setOnPageChangeListener.
		viewPager.setOnPageChangeListener(this);
		// The current item is read here so the right dot is filled before any page event arrives.
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// invalidate comes after the update so the redraw fills the newly selected dot.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Wants 16dp plus vertical padding; with density 2 and no padding that is 32 px, and
		// resolveSize lets an exact or smaller limit from the parent win.
		int height = (int) (16 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager with an adapter is bound.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 4 * density;
		float spacing = 4 * radius;
		// The row is centred on the full width, not counting horizontal padding; for width 400,
		// density 1 and 3 pages, spacing is 16, left is 184 and the dots sit at 184, 200 and 216.
		float left = (getWidth() - (count - 1) * spacing) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, i == currentPage ? fillPaint : strokePaint);
		}
	}
}
