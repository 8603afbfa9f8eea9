/*
 * Reviews the first item of order "2" from CommentListActivity and checks that the list then marks
 * it reviewed. The tap on the row's state label starts CommentGoodActivity. That intent is built
 * into a real activity and published, and its result is fed back to the list before a swipe
 * refresh.
 */
package com.evravo.android.activities.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evravo.android.CartOrderTest;
import com.evravo.android.R;
import com.evravo.android.Refresh;
import com.evravo.android.utils.CommonData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommentListActivityTest extends CartOrderTest {

	@Test
	public void reviewingAnItemMarksItReviewedInTheList() throws Exception {
		logIn();
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("id", "2")).setup().get();
		ListView items = (ListView) list.findViewById(R.id.lv_comment);
		// Order "2" lists two items, and the first is not yet reviewed.
		await(() -> items.getAdapter().getCount() == 2);
		layOut(list);
		// Before review, the first row's state label reads go_evaluation, and the same label is
		// the button that opens the review screen.
		assertEquals(list.getString(R.string.go_evaluation), text(items.getChildAt(0), R.id.tv_goods_state));
		items.getChildAt(0).findViewById(R.id.tv_goods_state).performClick();
		Intent write = shadowOf(list).getNextStartedActivity();
		assertEquals(CommentGoodActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("2", write.getStringExtra("oid"));
		// "401" is the first item's gcid, and the server check below uses it as gid.
		assertEquals("401", write.getStringExtra("gcid"));

		CommentGoodActivity good = Robolectric.buildActivity(CommentGoodActivity.class, write).setup().get();
		// The item's name loads after setup, so the test waits for the label to fill before
		// comparing it.
		await(() -> text(good, R.id.tv_com_name).length() > 0);
		assertEquals("有机婴儿奶粉 1段", text(good, R.id.tv_com_name));
		((EditText) good.findViewById(R.id.etv_comment)).setText("宝宝很爱喝，会回购");
		good.findViewById(R.id.tv_com_publish).performClick();
		await(() -> good.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(good).getResultCode());
		// An evaluation_state of 1 on the server marks the item as reviewed.
		assertEquals(1, post(CommonData.ORDER_ORDER_COMMENT_LIST, "oid", "2", "gid", "401")
				.getJSONArray("list").getJSONObject(0).getInt("evaluation_state"));

		// The list is scrolled to its top before the refresh gesture.
		Refresh.showFirstRow(items);
		shadowOf(list).receiveResult(write, Activity.RESULT_OK, null);
		Refresh.swipe(items);
		// The row is built afresh with getView, so the check reads the adapter's current data and
		// not a child left over from the earlier layout.
		await(() -> items.getAdapter().getCount() == 2 && list.getString(R.string.already_evaluation).equals(text(items.getAdapter().getView(0, null, items), R.id.tv_goods_state)));
	}
}
