/*
 * Opens the help list for type 4 and checks its title and four questions. It then follows question
 * 1 to the answer screen, which shows the question and its answer.
 */
package com.evravo.android.activities.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evravo.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpCenterActivityTest extends MeListsTest {

	@Test
	public void tappingAQuestionOpensItsAnswer() throws Exception {
		takeToken();
		HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, new Intent().putExtra("type", 4)).setup().get();
		assertEquals("常见问题", text(help, R.id.tv_title));
		final ListView list = (ListView) help.findViewById(R.id.lv_help_data);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// performItemClick needs a row view, so the adapter builds one for position 1, which is
		// also passed as the id.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent answer = shadowOf(help).getNextStartedActivity();
		assertEquals(HelpDetailActivity.class.getName(), answer.getComponent().getClassName());

		// The detail screen is built from the intent the list recorded, so its text comes from
		// that question.
		HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class, answer).setup().get();
		assertEquals("问题解答", text(detail, R.id.tv_title));
		assertEquals("跨境商品需要缴税吗？", text(detail, R.id.tv_help_title));
		assertEquals("按商品税率计算，结算页会显示税费。", text(detail, R.id.tv_help_content));
	}
}
