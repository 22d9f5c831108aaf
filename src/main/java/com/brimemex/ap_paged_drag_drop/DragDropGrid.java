package com.brimemex.ap_paged_drag_drop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * The adapter's item views, page after page, each page as wide as the pager and filled row by
 * row. A strip of TRASH_DP at the bottom of every page is kept free for the trash, which only
 * shows in edit mode. All touches are handled here, children never see them.
 * <p>
 * A tap on an item reports onItemClicked, a tap on empty space onParentClicked(0), also when it
 * leaves edit mode. A long press enters edit mode and, if it started on an item, picks that item up. In edit mode a touch on an
 * item picks it up at once; dropping it on another item of the page swaps the two, dropping it
 * on the trash deletes it, and moving it into the left or right tenth of the page moves it to the
 * end of the previous or next page, which is then shown. A tap on empty space leaves edit mode.
 */
public class DragDropGrid extends ViewGroup {
	private static final int TRASH_DP = 48;

	public interface ClickMessenger {
		public void onItemClicked(String positionItemname, View clickedView);
		public void onParentClicked(int whichadapter);
	}

	PagedDragDropGridAdapter adapter;
	ClickMessenger clickListener;

	private final PagedDragDropGrid pager;
	private final ImageView trash;
	private final int touchSlop;
	private final int trashSize;

	private int pageWidth;
	private int columns;
	private int cellWidth;
	private int cellHeight;

	private boolean editMode;
	private boolean trashOpen;
	// state of the current gesture
	private float downX;
	private float downY;
	private int touchedItem = -1;
	private boolean tapping;
	private int draggedItem = -1;
	private float grabX;
	private float grabY;
	private boolean edgeArmed;

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			performLongClick();
		}
	};

	DragDropGrid(PagedDragDropGrid pager) {
		super(pager.getContext());
		this.pager = pager;
		Context context = getContext();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		trashSize = (int) (TRASH_DP * context.getResources().getDisplayMetrics().density);
		trash = new ImageView(context);
	}

	/**
	 * Stops the item animations and leaves edit mode if it is on.
	 */
	public void cancelAnimations() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).clearAnimation();
		}
		if (editMode) {
			editMode = false;
			draggedItem = -1;
			adapter.setGridinEditMode(false);
			populate();
		}
	}

	/**
	 * Enters edit mode and picks up the item the current touch went down on, if any.
	 */
	@Override
	public boolean performLongClick() {
		removeCallbacks(longPress);
		tapping = false;
		if (adapter == null) {
			return false;
		}
		if (!editMode) {
			editMode = true;
			adapter.setGridinEditMode(true);
			populate();
		}
		if (touchedItem >= 0) {
			startDrag(touchedItem);
		}
		return true;
	}

	/**
	 * Replaces all children with fresh views from the adapter, followed by the trash.
	 */
	void populate() {
		for (int i = 0; i < getChildCount(); i++) {
			// a removed view that still animates would keep being drawn
			getChildAt(i).clearAnimation();
		}
		removeAllViews();
		if (adapter == null) {
			return;
		}
		Animation jiggle = editMode ? loadJiggle() : null;
		for (int page = 0; page < adapter.pageCount(); page++) {
			for (int i = 0; i < adapter.itemCountInPage(page); i++) {
				View view = adapter.view(page, i);
				addView(view);
				if (jiggle != null) {
					view.startAnimation(jiggle);
				}
			}
		}
		trashOpen = false;
		trash.setImageResource(R.drawable.trash_closed);
		trash.setVisibility(editMode ? VISIBLE : GONE);
		addView(trash);
		if (getWidth() > 0) {
			layoutChildren(getWidth(), getHeight());
		}
	}

	private Animation loadJiggle() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.jiggle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren(r - l, b - t);
	}

	/**
	 * Measures and places every child. Without fixed counts from the adapter a page has 4 columns
	 * from 400dp width on and 3 below, and as many rows as the fullest page needs.
	 */
	private void layoutChildren(int width, int height) {
		if (adapter == null) {
			return;
		}
		int pages = adapter.pageCount();
		pageWidth = width / Math.max(1, pages);
		float density = getResources().getDisplayMetrics().density;
		columns = adapter.columnCount();
		if (columns == PagedDragDropGridAdapter.AUTOMATIC) {
			columns = pageWidth >= 400 * density ? 4 : 3;
		}
		int rows = adapter.rowCount();
		if (rows == PagedDragDropGridAdapter.AUTOMATIC) {
			int most = 0;
			for (int page = 0; page < pages; page++) {
				most = Math.max(most, adapter.itemCountInPage(page));
			}
			rows = Math.max(1, (most + columns - 1) / columns);
		}
		cellWidth = Math.max(1, pageWidth / columns);
		cellHeight = Math.max(1, (height - trashSize) / rows);

		int child = 0;
		for (int page = 0; page < pages; page++) {
			for (int i = 0; i < adapter.itemCountInPage(page); i++) {
				View view = getChildAt(child++);
				view.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.AT_MOST));
				int left = page * pageWidth + (i % columns) * cellWidth
						+ (cellWidth - view.getMeasuredWidth()) / 2;
				int top = (i / columns) * cellHeight + (cellHeight - view.getMeasuredHeight()) / 2;
				view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
			}
		}
		int left = trashLeft();
		trash.measure(MeasureSpec.makeMeasureSpec(trashSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(trashSize, MeasureSpec.EXACTLY));
		trash.layout(left, height - trashSize, left + trashSize, height);
	}

	private int trashLeft() {
		return pager.mActivePage * pageWidth + (pageWidth - trashSize) / 2;
	}

	private View itemView(int page, int index) {
		int child = index;
		for (int p = 0; p < page; p++) {
			child += adapter.itemCountInPage(p);
		}
		return getChildAt(child);
	}

	/**
	 * Index of the item whose cell on the visible page contains the point, or -1.
	 */
	private int itemAt(float x, float y) {
		float pageX = x - pager.mActivePage * pageWidth;
		if (pageX < 0 || y < 0 || pageX >= columns * cellWidth) {
			return -1;
		}
		int index = (int) (y / cellHeight) * columns + (int) (pageX / cellWidth);
		return index < adapter.itemCountInPage(pager.mActivePage) ? index : -1;
	}

	private boolean overTrash(float x, float y) {
		int left = trashLeft();
		return x >= left && x < left + trashSize && y >= getHeight() - trashSize;
	}

	private boolean atEdge(float x) {
		float pageX = x - pager.mActivePage * pageWidth;
		return pageX < pageWidth / 10 || pageX > pageWidth - pageWidth / 10;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null) {
			return false;
		}
		float x = ev.getX();
		float y = ev.getY();
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
			tapping = true;
			draggedItem = -1;
			touchedItem = itemAt(x, y);
			if (!editMode) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			} else if (touchedItem >= 0) {
				startDrag(touchedItem);
			}
			return true;
		}
		if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
			tapping = false;
			removeCallbacks(longPress);
		}
		if (draggedItem >= 0 && action != MotionEvent.ACTION_CANCEL) {
			dragTo(x, y);
		}
		if (action == MotionEvent.ACTION_UP) {
			removeCallbacks(longPress);
			if (draggedItem >= 0) {
				drop(x, y);
			} else if (tapping) {
				tap(x, y);
			}
			touchedItem = -1;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(longPress);
			touchedItem = -1;
			if (draggedItem >= 0) {
				draggedItem = -1;
				populate();
			}
		}
		return true;
	}

	private void tap(float x, float y) {
		int index = itemAt(x, y);
		if (editMode) {
			if (index < 0) {
				cancelAnimations();
				if (clickListener != null) {
					clickListener.onParentClicked(0);
				}
			}
		} else if (clickListener != null) {
			if (index >= 0) {
				View view = itemView(pager.mActivePage, index);
				clickListener.onItemClicked(String.valueOf(view.getTag()), view);
			} else {
				clickListener.onParentClicked(0);
			}
		}
	}

	private void startDrag(int index) {
		View view = itemView(pager.mActivePage, index);
		draggedItem = index;
		grabX = downX - view.getLeft();
		grabY = downY - view.getTop();
		edgeArmed = !atEdge(downX);
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	/**
	 * Moves the picked-up view under the finger, opens the trash under it and, once per visit to
	 * an edge, moves the item to the neighbouring page.
	 */
	private void dragTo(float x, float y) {
		int page = pager.mActivePage;
		View view = itemView(page, draggedItem);
		view.setTranslationX(x - grabX - view.getLeft());
		view.setTranslationY(y - grabY - view.getTop());

		boolean open = overTrash(x, y);
		if (open != trashOpen) {
			trashOpen = open;
			trash.setImageResource(open ? R.drawable.trash_opened : R.drawable.trash_closed);
		}

		if (!atEdge(x)) {
			edgeArmed = true;
			return;
		}
		if (!edgeArmed) {
			return;
		}
		edgeArmed = false;
		boolean right = x - page * pageWidth > pageWidth / 2;
		int target = right ? page + 1 : page - 1;
		if (target < 0 || target >= adapter.pageCount()) {
			return;
		}
		if (right) {
			adapter.moveItemToNextPage(page, draggedItem);
		} else {
			adapter.moveItemToPreviousPage(page, draggedItem);
		}
		populate();
		pager.scrollToPage(target);
		// the item was appended to the target page; keep dragging it there
		draggedItem = adapter.itemCountInPage(target) - 1;
		if (draggedItem >= 0) {
			dragTo(x + pageWidth * (target - page), y);
		}
	}

	private void drop(float x, float y) {
		int page = pager.mActivePage;
		int from = draggedItem;
		draggedItem = -1;
		if (overTrash(x, y)) {
			adapter.deleteItem(page, from);
		} else if (!atEdge(x)) {
			int to = itemAt(x, y);
			if (to >= 0 && to != from) {
				adapter.swapItems(page, from, to);
			}
		}
		populate();
	}
}
