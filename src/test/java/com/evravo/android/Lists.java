package com.evravo.android;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

/** The rows a list shows, made by the list's own adapter (the test window gives many lists no height). */
public final class Lists {
	private Lists() {
	}

	@SuppressWarnings("unchecked")
	public static View row(RecyclerView list, int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	public static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row of an AdapterView as a finger would. */
	public static void tap(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** Lays the list out on a small screen and drags it up by a finger's swipe. */
	public static void scrollDown(RecyclerView list) {
		int w = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		int h = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
		list.measure(w, h);
		list.layout(0, 0, 480, 200);
		list.scrollBy(0, 100);
	}
}
