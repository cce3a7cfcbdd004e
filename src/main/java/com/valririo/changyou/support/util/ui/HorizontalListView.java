/*
 * Horizontal AdapterView that does not recycle views. A data change only sets mDataChanged, and
 * the next onMeasure or onLayout rebuilds every child through fillViews. onLayout sums child
 * widths and dividers into mMaxX. Drag, fling (Scroller plus computeScroll) and setSelection all
 * go through scrollToX, which clamps mCurrentX and repositions the children without a new layout
 * pass.
 */
package com.valririo.changyou.support.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.valririo.changyou.support.R;

/**
 * 横向列表。Lays out one view per adapter item from left to right (divider between items),
 * scrolls horizontally on drag and fling, and reports a tap on an item to the
 * OnItemClickListener. All item views are kept; it is meant for short lists.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by setAdapter and by the observer, and cleared only in fillViews, so several changes
	 * before one layout cost a single rebuild.
	 */
	private boolean mDataChanged = false;

	/** Current scroll offset and its largest value. */
	private int mCurrentX = 0;
	/**
	 * Content width minus inner width, never below 0, and recomputed in every onLayout; e.g. three
	 * 100px items with 10px dividers in a 250px inner width give 320 - 250 = 70.
	 */
	private int mMaxX = 0;

	private Drawable mDivider;
	/**
	 * Gap between items in pixels; 0 draws no divider even when mDivider is set.
	 */
	private int mDividerWidth = 0;

	private Scroller mScroller;
	private GestureDetector mGesture;

	/**
	 * Both callbacks mark the data stale and ask for a layout pass, in which the children are
	 * rebuilt.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
			mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
			if (mDivider != null) {
				// The drawable's own width is the default; a drawable with no intrinsic width
				// reports -1, which becomes 0.
				mDividerWidth = mDivider.getIntrinsicWidth() > 0 ? mDivider.getIntrinsicWidth() : 0;
			}
			// An explicit dividerWidth attribute overrides the drawable's width.
			mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, mDividerWidth);
			if (a.hasValue(R.styleable.HorizontalListView_android_fadingEdgeLength)) {
				setFadingEdgeLength(a.getDimensionPixelSize(R.styleable.HorizontalListView_android_fadingEdgeLength, 0));
			}
			if (a.hasValue(R.styleable.HorizontalListView_android_requiresFadingEdge)) {
				// 0x1000 = horizontal in android:requiresFadingEdge
				setHorizontalFadingEdgeEnabled((a.getInt(R.styleable.HorizontalListView_android_requiresFadingEdge, 0) & 0x1000) != 0);
			}
			a.recycle();
		}
		// ViewGroups skip their own draw by default; turning that off lets the full draw pass run,
		// which paints the fading edges.
		setWillNotDraw(false);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch down stops a running fling so the list halts under the finger; returning
				// true lets the detector see the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the touch once a drag has started.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is last x minus current x, positive when the finger moves left, so
				// adding it moves the content with the finger.
				scrollToX(mCurrentX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward fling (negative velocityX) must raise
				// mCurrentX; the Scroller is bounded to 0..mMaxX.
				mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				// Starts the draw cycle in which computeScroll advances the fling.
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Child index equals adapter position, since fillViews adds one child per item in
				// order; child bounds and event coordinates are both in this view's space.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				// A tap on a divider or on empty space is not consumed.
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Detached so that changes in the old adapter no longer trigger layouts here.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts scrolled to the left end.
		mCurrentX = 0;
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position starts at the left edge (as far as the list allows). */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// left + mCurrentX - paddingLeft is the item's offset within the content; 100px items
			// with 10px dividers give 220 for position 2, which scrollToX then clamps to mMaxX.
			// Works only after a layout, when the children exist.
			scrollToX(getChildAt(position).getLeft() + mCurrentX - getPaddingLeft());
		}
	}

	/** Rebuilds the item views after a data change; every item gets a view. */
	private void fillViews() {
		// The InLayout variants change children without requesting another layout, which matters
		// inside onMeasure and onLayout.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so the adapter builds a new view for every item on
				// each rebuild.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without params get their own width and the list's full height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillViews();
		}
		int vPadding = getPaddingTop() + getPaddingBottom();
		int maxHeight = measureItems(heightMeasureSpec);
		// An exact height is used as given; otherwise the tallest item plus vertical padding,
		// limited by the spec.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + vPadding, heightMeasureSpec);
		// The width never depends on the items; it follows the parent's spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	/** Measures every item view at its own width within the given height; returns the tallest. */
	private int measureItems(int heightMeasureSpec) {
		int vPadding = getPaddingTop() + getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// The UNSPECIFIED width lets a WRAP_CONTENT item take its natural width however wide
			// the list is; the height follows the list's spec minus vertical padding.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
					getChildMeasureSpec(heightMeasureSpec, vPadding, params.height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		return maxHeight;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			fillViews();
			// Children rebuilt here were never measured, so they are measured at the current
			// height before being placed.
			measureItems(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		}
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// Dividers count only between items: n items add n-1 divider widths.
			total += getChildAt(i).getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
		}
		mMaxX = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
		// Keeps the offset valid when the content shrinks, e.g. after fewer items arrive.
		mCurrentX = Math.min(mCurrentX, mMaxX);
		positionChildren();
	}

	private void positionChildren() {
		// Children are placed already shifted, not through View scrolling, so each child's bounds
		// are its on-screen position and tap hit-tests work on them directly.
		int x = getPaddingLeft() - mCurrentX;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mDividerWidth;
		}
	}

	private void scrollToX(int x) {
		// The one clamp for every scroll: below 0 becomes 0, and above mMaxX becomes mMaxX.
		mCurrentX = Math.max(0, Math.min(x, mMaxX));
		positionChildren();
		invalidate();
	}

	@Override
	public void computeScroll() {
		// True while a fling runs; each frame moves to the Scroller's x, and the invalidate in
		// scrollToX asks for the next frame.
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children get the event first, and the detector always sees it as well, so a drag that
		// starts on a clickable child still scrolls.
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			// Drawn after the children, in the gap to the right of every child except the last.
			for (int i = 0; i < getChildCount() - 1; i++) {
				View child = getChildAt(i);
				mDivider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth,
						getHeight() - getPaddingBottom());
				mDivider.draw(canvas);
			}
		}
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		// A side fades exactly when more content lies beyond it.
		return mCurrentX > 0 ? 1.0f : 0.0f;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		return mCurrentX < mMaxX ? 1.0f : 0.0f;
	}
}
