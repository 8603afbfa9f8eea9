package com.evravo.android.activities.me;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evravo.android.ShopTest;

import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the tests of the lists behind the "me" tab. */
public abstract class MeListsTest extends ShopTest {

	/** The text of the latest toast (the app's toasts carry a TextView). */
	protected static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Lays the list out on a phone-sized screen and returns the row at that position. */
	protected static View row(RecyclerView rv, int position) {
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 1920);
		return rv.getLayoutManager().findViewByPosition(position);
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
