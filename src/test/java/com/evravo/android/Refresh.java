package com.evravo.android;

import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Reloads as a user starts them, with the list on screen: a list emptied without telling its view crashes. */
public final class Refresh {
	private Refresh() {
	}

	/**
	 * Pulls the list's PtrFrameLayout down (header moves take no time: the test clock stands still while
	 * they run) and, while it reloads, swipes a ListView or lays a RecyclerView out again. Returns the
	 * frame: it stops refreshing once the reply is shown.
	 */
	public static PtrFrameLayout pull(View list) {
		if (list instanceof AbsListView) {
			showFirstRow((AbsListView) list);
		} else {
			layOut(list, 100);
		}
		ViewParent frame = list.getParent();
		while (!(frame instanceof PtrFrameLayout)) {
			frame = frame.getParent();
		}
		((PtrFrameLayout) frame).setDurationToClose(0);
		((PtrFrameLayout) frame).setDurationToCloseHeader(0);
		((PtrFrameLayout) frame).setLoadingMinTime(0);
		((PtrFrameLayout) frame).autoRefresh();
		if (list instanceof AbsListView) {
			swipe((AbsListView) list);
		} else {
			layOut(list, 200);
		}
		return (PtrFrameLayout) frame;
	}

	/** Lays the list out just high enough for its first row, so that a swipe brings in the next. */
	public static void showFirstRow(AbsListView list) {
		layOut(list, 2000);
		layOut(list, list.getChildAt(0).getHeight());
	}

	/** Drags the list up by its height, as a finger would. */
	public static void swipe(AbsListView list) {
		list.scrollListBy(list.getHeight());
	}

	private static void layOut(View list, int height) {
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, height);
	}
}
