/*
 * Checks the address book list. Setting a default moves the checked box and saves is_default on
 * the server, and deleting removes both the row and the server entry. When opened with type 1, a
 * row's checkbox picks that address for an order instead.
 */
package com.evravo.android.activities.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.evravo.android.R;
import com.evravo.android.models.AddressEntity;
import com.evravo.android.utils.CommonData;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressItemActivityTest extends MeListsTest {

	private static boolean isDefault(RecyclerView rv, int position) {
		return ((CheckBox) row(rv, position).findViewById(R.id.cb_addr_default)).isChecked();
	}

	@Test
	public void settingADefaultThenDeletingUpdatesTheAddressBook() throws Exception {
		logIn();
		// A second, non-default address is added on the server first, so the book loads two rows
		// with the original default at index 0.
		final String id = post(CommonData.ADDR_ADD, "username", "李四", "phone", "13900000000", "province", "广东省", "city", "深圳市",
				"area", "南山区", "detail", "科技园1号", "is_default", "0", "idcard", "44030519900101002X")
				.getJSONObject("info").getString("address_id");
		AddressItemActivity book = Robolectric.buildActivity(AddressItemActivity.class).setup().get();
		final RecyclerView rv = (RecyclerView) book.findViewById(R.id.lv_address);
		await(() -> rv.getAdapter().getItemCount() == 2);
		assertEquals("李四", text(row(rv, 1), R.id.tv_addr_name));
		assertTrue(isDefault(rv, 0));

		row(rv, 1).findViewById(R.id.cb_addr_default).performClick();
		// Checking row 1 must also clear row 0, and both change only after the request completes,
		// so the test waits for both together.
		await(() -> !isDefault(rv, 0) && isDefault(rv, 1));
		assertFalse(book.isFinishing());
		JSONArray saved = post(CommonData.ADDR_GET_LIST).getJSONArray("list");
		assertEquals("1", saved.getJSONObject(1).getString("is_default"));

		// Deleting the old default leaves the added address as the only row and the only server
		// entry, with its id kept.
		row(rv, 0).findViewById(R.id.tv_addr_delete).performClick();
		await(() -> rv.getAdapter().getItemCount() == 1);
		assertEquals("删除成功", toast());
		assertEquals("李四", text(row(rv, 0), R.id.tv_addr_name));
		saved = post(CommonData.ADDR_GET_LIST).getJSONArray("list");
		assertEquals(1, saved.length());
		assertEquals(id, saved.getJSONObject(0).getString("address_id"));
	}

	@Test
	public void pickingAnAddressForAnOrderReturnsIt() throws Exception {
		logIn();
		AddressItemActivity picker = Robolectric.buildActivity(AddressItemActivity.class, new Intent().putExtra("type", 1)).setup().get();
		final RecyclerView rv = (RecyclerView) picker.findViewById(R.id.lv_address);
		await(() -> rv.getAdapter().getItemCount() == 1);
		// With type 1, the checkbox click finishes the picker with result code 2000 and the row's
		// AddressEntity.
		row(rv, 0).findViewById(R.id.cb_addr_default).performClick();
		await(picker::isFinishing);
		assertEquals(2000, shadowOf(picker).getResultCode());
		AddressEntity chosen = (AddressEntity) shadowOf(picker).getResultIntent().getSerializableExtra("address");
		assertEquals("1", chosen.getAddress_id());
		assertEquals("张三", chosen.getTrue_name());
	}
}
