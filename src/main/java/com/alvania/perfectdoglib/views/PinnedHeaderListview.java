package com.alvania.perfectdoglib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws the current section's header pinned over the top of its rows.
 */
public class PinnedHeaderListview extends ListView {

	/**
	 * Implemented by the adapters: the header state for a position is 0 gone, 1 visible or 2
	 * pushed up by the next section.
	 */
	public interface PinnedHeaderAdapter {
		public int getPinnedHeaderState(int position);

		public void configurePinnedHeader(View header, int position, int alpha);
	}

	private PinnedHeaderAdapter adapter;
	private View headerView;
	private boolean headerVisible;

	public PinnedHeaderListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		// Triggers onMeasure and onLayout so the new header is measured and placed.
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Null when the adapter does not implement PinnedHeaderAdapter, and then
		// configureHeaderView does nothing.
		this.adapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	public void configureHeaderView(int position) {
		if (headerView == null || adapter == null)
			return;
		int state = adapter.getPinnedHeaderState(position);
		// dispatchDraw reads this flag. In state 0 the header stays hidden until the next call.
		headerVisible = state != 0;
		if (!headerVisible)
			return;
		adapter.configurePinnedHeader(headerView, position, 255);
		// By default the header sits flush with the list's top edge.
		int top = 0;
		View firstRow = getChildAt(0);
		// In state 2 the last row of a section is on top, and the next section's first row pushes
		// the header up.
		if (state == 2 && firstRow != null && firstRow.getBottom() < headerView.getMeasuredHeight())
			top = firstRow.getBottom() - headerView.getMeasuredHeight();
		// Example: first row bottom at 20 and header height 48 give top -28, so the header's
		// bottom meets the row's bottom.
		headerView.layout(0, top, headerView.getMeasuredWidth(), top + headerView.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header is not a child of the list, so it is measured here or it would have no size.
		if (headerView != null)
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Repositions the header after every layout pass, for the first visible position.
		if (headerView != null)
			configureHeaderView(getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows so it sits on top of them.
		if (headerVisible)
			drawChild(canvas, headerView, getDrawingTime());
	}
}
