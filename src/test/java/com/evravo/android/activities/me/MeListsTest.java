package com.evravo.android.activities.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evravo.android.ShopTest;


/** Helpers shared by the tests of the lists behind the "me" tab. */
public abstract class MeListsTest extends ShopTest {

	/** Lays the list out on a phone-sized screen and returns the row at that position. */
	protected static View row(RecyclerView rv, int position) {
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 1920);
		return rv.getLayoutManager().findViewByPosition(position);
	}
}
