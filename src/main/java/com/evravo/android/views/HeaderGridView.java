/*
 * Wraps the caller's adapter so a GridView can show full-width header rows above its items.
 * addHeaderView stores each view in a Header record inside a FullWidthLayout. setAdapter installs
 * a HeaderAdapter only when at least one header exists at that moment. The HeaderAdapter gives
 * each header one row of columns() cells: the container goes in the first cell and EmptyCell
 * spacers fill the rest at the header's height. All later positions are shifted onto the wrapped
 * adapter.
 */
package com.evravo.android.views;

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
 * A GridView with header views above its items, each header spanning the full width. Headers must
 * be added before setAdapter. A header takes one whole row: its first cell holds the header and the
 * other cells are empty views of the same height.
 */
public class HeaderGridView extends GridView {

	/**
	 * Shared with HeaderAdapter, which reads its size on every call; list order is header row
	 * order.
	 */
	private List<Header> mHeaders = new ArrayList<Header>();

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		Header header = new Header();
		// The wrapper lets the header be measured at the grid's full width instead of one column's
		// width.
		header.container = new FullWidthLayout(getContext());
		header.container.addView(v);
		header.data = data;
		header.isSelectable = isSelectable;
		mHeaders.add(header);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers the caller's adapter is used directly, and it renders no header rows.
		super.setAdapter(mHeaders.size() > 0 ? new HeaderAdapter(adapter) : adapter);
	}

	private int columns() {
		// Never below 1: getNumColumns can report AUTO_FIT (-1) before layout, and every division
		// and modulo by columns needs a positive value.
		return Math.max(getNumColumns(), 1);
	}

	private static class Header {
		ViewGroup container;
		Object data;
		boolean isSelectable;
	}

	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's inner width, so the header spans all columns even though the grid
			// offers it a single cell.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private static class EmptyCell extends View {
		private View header;

		EmptyCell(Context context, View header) {
			super(context);
			this.header = header;
			// Invisible but still takes space, which keeps the rest of the header row blank.
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the header's last measured height so the spacer matches the row's height.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private ListAdapter mAdapter;

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Forwards change notifications so the grid refreshes when the wrapped data changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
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

		private int headerCells() {
			// One full row per header: 2 headers in a 3-column grid take 6 positions.
			return mHeaders.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			if (position < headerCells()) {
				// With 3 columns, position 3 is the first cell of header 1 and returns its data,
				// while positions 4 and 5 return null.
				return position % columns() == 0 ? mHeaders.get(position / columns()).data : null;
			}
			return mAdapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			// Every header position gets id -1.
			return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Spacer cells are never enabled, so not all items are.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < headerCells()) {
				// Only the first cell of a selectable header is clickable.
				return position % columns() == 0 && mHeaders.get(position / columns()).isSelectable;
			}
			return mAdapter.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			// No extra type is needed because header cells report ITEM_VIEW_TYPE_HEADER_OR_FOOTER,
			// which the list's recycler does not reuse.
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER
					: mAdapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerCells()) {
				ViewGroup container = mHeaders.get(position / columns()).container;
				// Returns the same container object every time for a given header.
				return position % columns() == 0 ? container : new EmptyCell(getContext(), container);
			}
			// Item positions are shifted by headerCells: with 6 header cells, grid position 6 is
			// adapter item 0.
			return mAdapter.getView(position - headerCells(), convertView, parent);
		}
	}
}
