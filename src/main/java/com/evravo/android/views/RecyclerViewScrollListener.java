package com.evravo.android.views;

import android.support.v7.widget.RecyclerView;

/**
 * Calls hide() once the list has scrolled down more than a threshold and show() once it has
 * scrolled up as much, for hiding a bar above the list. Subclasses that override onScrolled must
 * call super.
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

	private static final int HIDE_THRESHOLD = 20;
	private int scrolledDistance = 0;
	private boolean controlsVisible = true;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
			hide();
			controlsVisible = false;
			scrolledDistance = 0;
		} else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
			show();
			controlsVisible = true;
			scrolledDistance = 0;
		}
		if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
			scrolledDistance += dy;
		}
	}

	public abstract void hide();

	public abstract void show();
}
