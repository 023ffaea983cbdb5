/*
 * Stand-in for the SlidingTabLayout of Google's Android samples: a small working replacement written
 * from this app's calls; not the real class.
 */
package com.example.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable strip with one tab per page of a ViewPager. A tap on a tab shows its page; the tab of
 * the shown page is selected (setSelected) and underlined.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final LinearLayout strip;
	private final Paint indicator = new Paint();
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private int selected;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		indicator.setColor(0xFF33B5E5);
		strip = new LinearLayout(context);
		addView(strip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Tabs are inflated from layoutResId; textViewId is the title's TextView in it, 0 when the root is the TextView. */
	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	/** Builds the tabs from the pager's adapter (set before this call) and follows the pager's page changes. */
	public void setViewPager(final ViewPager viewPager) {
		strip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			TextView title;
			if (tabViewLayoutId != 0) {
				tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, strip, false);
				title = (TextView) (tabViewTextViewId != 0 ? tab.findViewById(tabViewTextViewId) : tab);
			} else {
				title = new TextView(getContext());
				title.setGravity(Gravity.CENTER);
				title.setPadding(pad, pad, pad, pad);
				tab = title;
			}
			title.setText(adapter.getPageTitle(i));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < strip.getChildCount(); i++)
			strip.getChildAt(i).setSelected(i == position);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = strip.getChildAt(selected);
		if (tab != null)
			canvas.drawRect(tab.getLeft(), getHeight() - 3 * getResources().getDisplayMetrics().density, tab.getRight(), getHeight(), indicator);
	}
}
