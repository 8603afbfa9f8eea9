/*
 * Drives SearchActivity and its search history. open builds the screen and waits until the
 * hot-word TagCloudView has children, which shows the hot words have loaded; hot and history
 * return the two tag clouds. A search from the box, by the keyboard's search action or by Enter,
 * starts CommodityListActivity with the keyword and cate "1"; the video and store tabs swap in
 * their own hot words and open their own result screens with cate "2" and "3". The history
 * survives into a newly opened screen, is cleared through a confirm dialog and keeps the ten
 * newest distinct words.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.ShopTest;

import me.next.tagview.TagCloudView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchActivityTest extends ShopTest {

	private static SearchActivity open() throws Exception {
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Hot words arrive from the network, so an empty cloud means they have not loaded yet.
		await(() -> hot(search).getChildCount() > 0);
		return search;
	}

	private static TagCloudView hot(SearchActivity search) {
		return (TagCloudView) search.findViewById(R.id.tag_hot_search_view);
	}

	private static TagCloudView history(SearchActivity search) {
		return (TagCloudView) search.findViewById(R.id.tag_search_view);
	}

	@Test
	public void theKeyboardsSearchKeySearches() throws Exception {
		takeToken();
		SearchActivity search = open();
		EditText box = (EditText) search.findViewById(R.id.et_search_box);
		box.setText("口红");
		// onEditorAction delivers the keyboard's search action as if the key were pressed.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(CommodityListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("口红", next.getStringExtra("keyword"));
	}

	@Test
	public void searchingAGoodsWordKeepsItInTheHistoryAndOpensTheGoodsList() throws Exception {
		takeToken();
		SearchActivity search = open();
		assertEquals("面霜", ((TextView) hot(search).getChildAt(0)).getText().toString());
		// The empty-history text shows because nothing has been searched yet.
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_sea_not_data).getVisibility());

		EditText box = (EditText) search.findViewById(R.id.et_search_box);
		box.setText("口红");
		// Sends a full Enter press, down then up.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(CommodityListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("口红", next.getStringExtra("keyword"));
		assertEquals("1", next.getStringExtra("cate"));

		// A fresh screen reads the history saved by the earlier one, so the single search shows as
		// one tag that searches again when tapped.
		search = open();
		assertEquals(1, history(search).getChildCount());
		history(search).getChildAt(0).performClick();
		assertEquals("口红", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));

		search.findViewById(R.id.iv_secach_empty).performClick();
		// Confirms the clear dialog. The empty text then shows both here and on a newly opened
		// screen, so the clearing reached storage.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_determine).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_sea_not_data).getVisibility());
		assertEquals(View.VISIBLE, open().findViewById(R.id.tv_sea_not_data).getVisibility());
	}

	@Test
	public void theVideoAndStoreTabsShowTheirHotWordsAndOpenTheirResults() throws Exception {
		takeToken();
		SearchActivity search = open();
		search.findViewById(R.id.tv_sea_vadeo).performClick();
		// The hot words change only after the tab's request returns, so the test waits for the
		// expected first word.
		await(() -> "教程".equals(((TextView) hot(search).getChildAt(0)).getText().toString()));
		hot(search).getChildAt(1).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(VideoSearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("开箱", next.getStringExtra("keyword"));
		assertEquals("2", next.getStringExtra("cate"));

		search.findViewById(R.id.tv_sea_buyer).performClick();
		await(() -> "巴黎".equals(((TextView) hot(search).getChildAt(0)).getText().toString()));
		hot(search).getChildAt(0).performClick();
		next = shadowOf(search).getNextStartedActivity();
		assertEquals(StoreSearchActivity.class.getName(), next.getComponent().getClassName());
		// Store results carry cate "3", as video results carry "2".
		assertEquals("3", next.getStringExtra("cate"));
	}
	@Test
	public void theHistoryKeepsTheTenNewestDistinctWords() throws Exception {
		takeToken();
		SearchActivity search = open();
		EditText box = (EditText) search.findViewById(R.id.et_search_box);
		// Traced: after "a" to "j" the history holds 10 words; the second "c" is already there and
		// changes nothing; "k" drops the oldest, "a", giving "bcdefghijk".
		for (String word : new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "c", "k"}) {
			box.setText(word);
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		}
		TagCloudView kept = history(open());
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < kept.getChildCount(); i++) {
			// Joining the tag texts in child order gives one string that checks both contents and
			// order.
			words.append(((TextView) kept.getChildAt(i)).getText());
		}
		assertEquals("bcdefghijk", words.toString());
	}
}
