package com.brimemex.ap_paged_drag_drop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Horizontal pager around one DragDropGrid whose pages sit side by side, each as wide as this
 * view. The visible page is chosen by scrolling this view; a horizontal swipe over the grid
 * snaps to the next or previous page when it covers a quarter of the width or is released within
 * FLING_TIME ms of touching down.
 */
public class PagedDragDropGrid extends ViewGroup {
	private static final int FLING_TIME = 250;

	public DragDropGrid grid;
	public int mActivePage;

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean swiping;

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		grid = new DragDropGrid(this);
		addView(grid);
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		grid.adapter = adapter;
		notifyDataSetChanged();
	}

	public void setClickListener(DragDropGrid.ClickMessenger listener) {
		grid.clickListener = listener;
	}

	/**
	 * Re-reads all pages and items from the adapter.
	 */
	public void notifyDataSetChanged() {
		grid.populate();
		requestLayout();
	}

	/**
	 * Shows page (clamped to the adapter's pages) at once, without animation, and reports it to the
	 * adapter.
	 */
	public void scrollToPage(int page) {
		PagedDragDropGridAdapter adapter = grid.adapter;
		if (adapter != null) {
			page = Math.max(0, Math.min(page, adapter.pageCount() - 1));
		}
		mActivePage = page;
		scrollTo(page * getWidth(), 0);
		if (adapter != null) {
			adapter.setPagerIndex(page);
		}
		// the trash follows the visible page
		grid.requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int pages = grid.adapter == null ? 1 : Math.max(1, grid.adapter.pageCount());
		grid.measure(MeasureSpec.makeMeasureSpec(width * pages, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
		scrollTo(mActivePage * (r - l), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				swiping = true;
			}
			break;
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int max = Math.max(0, grid.getWidth() - getWidth());
			scrollTo(Math.max(0, Math.min(max, mActivePage * getWidth() - (int) dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
			int page = mActivePage;
			if (Math.abs(dx) > touchSlop && (Math.abs(dx) > getWidth() / 4
					|| ev.getEventTime() - ev.getDownTime() < FLING_TIME)) {
				page += dx < 0 ? 1 : -1;
			}
			swiping = false;
			scrollToPage(page);
			break;
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			scrollToPage(mActivePage);
			break;
		}
		return true;
	}
}
