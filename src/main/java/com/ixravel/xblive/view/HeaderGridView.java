/*
 * Wraps the caller's adapter in HeaderAdapter, which puts headers × columns positions before the
 * caller's items. A header position in the first column returns that header's container, and the
 * other positions in its row return blank filler views of the same height. Later positions map to
 * the caller's adapter after subtracting those slots. A DataSetObserver on the caller's adapter
 * passes its changes on to the wrapper.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above its items. Each header fills one row, so it takes
 * numColumns positions: with 3 columns and one header, the first item is position 3.
 */
public class HeaderGridView extends GridView {
	/**
	 * Header containers in row order; a header's index is its row.
	 */
	private final List<FrameLayout> mHeaders = new ArrayList<FrameLayout>();
	private int mRequestedColumns;
	private ListAdapter mAdapter;
	private HeaderAdapter mHeaderAdapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		mRequestedColumns = numColumns;
	}

	/**
	 * When getNumColumns is not yet positive, the value last passed to setNumColumns is used, and
	 * if neither is positive the result is 1.
	 */
	private int columns() {
		int n = getNumColumns() > 0 ? getNumColumns() : mRequestedColumns;
		return n > 0 ? n : 1;
	}

	public void addHeaderView(View view) {
		FrameLayout container = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The container is forced to the grid's inner width, so the header spans the full
				// row instead of one cell.
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		container.addView(view);
		mHeaders.add(container);
		// Lets an adapter that is already set show the new header row.
		if (mHeaderAdapter != null) {
			mHeaderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeaderAdapter != null) {
			// The observer is removed from the old adapter so that it no longer notifies the
			// replacement wrapper.
			mAdapter.unregisterDataSetObserver(mHeaderAdapter.mObserver);
		}
		mAdapter = adapter;
		// A null adapter gets no wrapper, and the grid is given null.
		mHeaderAdapter = adapter == null ? null : new HeaderAdapter();
		super.setAdapter(mHeaderAdapter);
	}

	private class HeaderAdapter extends BaseAdapter {
		private DataSetObserver mObserver;

		HeaderAdapter() {
			mAdapter.registerDataSetObserver(mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerSlots() {
			return mHeaders.size() * columns();
		}

		@Override
		public int getCount() {
			return headerSlots() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			// With 3 columns and one header, positions 0–2 return null and position 4 returns the
			// caller's item 1.
			return position < headerSlots() ? null : mAdapter.getItem(position - headerSlots());
		}

		@Override
		public long getItemId(int position) {
			return position < headerSlots() ? -1 : mAdapter.getItemId(position - headerSlots());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header and filler positions are disabled, so not every item is enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerSlots() && mAdapter.isEnabled(position - headerSlots());
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// IGNORE_ITEM_VIEW_TYPE keeps header and filler views out of recycling, so they are
			// never offered as convertView to the caller's adapter.
			return position < headerSlots() ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(position - headerSlots());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerSlots()) {
				return mAdapter.getView(position - headerSlots(), convertView, parent);
			}
			// With 3 columns, position 4 is row 1, so it uses header 1; it is not in the first
			// column, so it gets a filler.
			final FrameLayout header = mHeaders.get(position / columns());
			if (position % columns() == 0) {
				return header;
			}
			// an empty cell beside the header, as tall as the header
			return new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// The filler takes its height from the header, so the row is as tall as the
					// header in every column.
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
				}
			};
		}
	}
}
