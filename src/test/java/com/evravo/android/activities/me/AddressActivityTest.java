/*
 * Covers the address form: adding a new address from the address book, editing an existing one,
 * and the form's checks on each field. pickRegion and fill set the form the way a user would. Each
 * finished form's result is fed back into the book with receiveResult, so the book's rows can be
 * checked against the server's address list.
 */
package com.evravo.android.activities.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evravo.android.R;
import com.evravo.android.models.AddressEntity;
import com.evravo.android.utils.CommonData;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressActivityTest extends MeListsTest {

	/**
	 * Sets the name, phone, ID card and street fields; an empty string clears a field.
	 */
	private static void fill(AddressActivity form, String name, String phone, String idcard, String detail) {
		((EditText) form.findViewById(R.id.ev_add_name)).setText(name);
		((EditText) form.findViewById(R.id.et_add_phone)).setText(phone);
		((EditText) form.findViewById(R.id.et_add_identity)).setText(idcard);
		((EditText) form.findViewById(R.id.et_add_address)).setText(detail);
	}

	private static void pickRegion(AddressActivity form) {
		form.findViewById(R.id.lay_add_region).performClick();
		Intent choose = shadowOf(form).getNextStartedActivity();
		assertEquals(AddressChooseActivity.class.getName(), choose.getComponent().getClassName());
		// Returns the picker's result directly, with result code 101, which AddressChooseActivity
		// sets when a district is chosen, and a fixed province, city and area.
		shadowOf(form).receiveResult(choose, 101,
				new Intent().putExtra("province", "广东省").putExtra("city", "深圳市").putExtra("area", "南山区"));
	}

	@Test
	public void addingAnAddressSavesItAndShowsItInTheBook() throws Exception {
		logIn();
		AddressItemActivity book = Robolectric.buildActivity(AddressItemActivity.class).setup().get();
		final RecyclerView rv = (RecyclerView) book.findViewById(R.id.lv_address);
		await(() -> rv.getAdapter().getItemCount() == 1);
		book.findViewById(R.id.btn_add_address).performClick();
		Intent add = shadowOf(book).getNextStartedActivity();

		final AddressActivity form = Robolectric.buildActivity(AddressActivity.class, add).setup().get();
		pickRegion(form);
		assertEquals("广东省 深圳市 南山区", text(form, R.id.tv_add_region));
		fill(form, "李四", "13900000000", "44030519900101002X", "科技园1号");
		form.findViewById(R.id.tv_add_keep).performClick();
		await(form::isFinishing);
		assertEquals("添加成功", toast());
		// 1101 is the result code for a new address, and the result intent carries the saved
		// AddressEntity.
		assertEquals(1101, shadowOf(form).getResultCode());

		shadowOf(book).receiveResult(add, 1101, shadowOf(form).getResultIntent());
		assertEquals(2, rv.getAdapter().getItemCount());
		// The new row is appended at index 1, and its detail line is the region followed by the
		// street.
		assertEquals("广东省 深圳市 南山区 科技园1号", text(row(rv, 1), R.id.tv_addr_detail));
		JSONArray saved = post(CommonData.ADDR_GET_LIST).getJSONArray("list");
		assertEquals(2, saved.length());
		assertEquals("李四", saved.getJSONObject(1).getString("true_name"));
		// The id in the returned entity must be the id the server assigned.
		assertEquals(((AddressEntity) shadowOf(form).getResultIntent().getSerializableExtra("address")).getAddress_id(),
				saved.getJSONObject(1).getString("address_id"));
	}

	@Test
	public void editingAnAddressSavesItAndUpdatesItsRow() throws Exception {
		logIn();
		AddressItemActivity book = Robolectric.buildActivity(AddressItemActivity.class).setup().get();
		final RecyclerView rv = (RecyclerView) book.findViewById(R.id.lv_address);
		await(() -> rv.getAdapter().getItemCount() == 1);
		row(rv, 0).findViewById(R.id.tv_addr_edit).performClick();
		// The edit screen is started asynchronously after the click, so the test waits for it to
		// be recorded.
		await(() -> shadowOf(book).peekNextStartedActivity() != null);
		Intent edit = shadowOf(book).getNextStartedActivity();

		final AddressActivity form = Robolectric.buildActivity(AddressActivity.class, edit).setup().get();
		assertEquals("张三", text(form, R.id.ev_add_name));
		assertEquals("上海市 上海市 浦东新区", text(form, R.id.tv_add_region));
		((EditText) form.findViewById(R.id.et_add_phone)).setText("13911112222");
		form.findViewById(R.id.tv_add_keep).performClick();
		await(form::isFinishing);
		// 1102 marks an edit, and the book updates row 0 in place rather than adding a row.
		assertEquals(1102, shadowOf(form).getResultCode());

		shadowOf(book).receiveResult(edit, 1102, shadowOf(form).getResultIntent());
		assertEquals("13911112222", text(row(rv, 0), R.id.tv_addr_phone));
		assertEquals("13911112222", post(CommonData.ADDR_GET_LIST).getJSONArray("list").getJSONObject(0).getString("mob_phone"));
	}

	@Test
	public void theFormRefusesMissingOrMalformedFields() throws Exception {
		logIn();
		AddressActivity form = Robolectric.buildActivity(AddressActivity.class, new Intent().putExtra("type", "add")).setup().get();
		// Each case gives name, phone, ID card, street and the expected toast. The cases run in
		// order on one form with no region chosen, so a case reaches a later check only when every
		// earlier field passes.
		String[][] cases = {
				{"", "", "", "", "收件人姓名不能为空"},
				{"李", "13900000000", "44030519900101002X", "科技园1号", "请输入正确的收件人姓名"},
				{"李四", "", "", "", "手机号不能为空"},
				{"李四", "1390000000", "", "", "请输入正确的手机号码"},
				{"李四", "13900000000", "", "", "请输入身份证号"},
				{"李四", "13900000000", "4403051990010100", "", "身份证号格式不正确"},
				{"李四", "13900000000", "440305900101002", "科技园1号", "请选择所在地区"}};
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2], c[3]);
			form.findViewById(R.id.tv_add_keep).performClick();
			assertEquals(c[4], toast());
		}
		pickRegion(form);
		// With a region picked, an empty street is the only check left to fail.
		fill(form, "李四", "13900000000", "44030519900101002X", "");
		form.findViewById(R.id.tv_add_keep).performClick();
		assertEquals("请输入详细地址", toast());
		// No refusal closes the form, and the server still holds only the one original address.
		assertFalse(form.isFinishing());
		assertEquals(1, post(CommonData.ADDR_GET_LIST).getJSONArray("list").length());
	}
}
