/*
 * Exercises the member profile screen against the test server. The tests change sex and birthday
 * through dialogs, rename through UpdateNicknameActivity, set a new avatar through CropImage and
 * the gallery, and sign out. Results started for a result are played back by hand: the test takes
 * the intent the profile started, builds the child activity from it, then feeds the child's result
 * code and intent back into the profile. Each change is then checked in three places: the shared
 * LAppLication.user, the "bingo_user" JSON in the "bingo_info" preferences and the server's own
 * record.
 */
package com.evravo.android.activities.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.evravo.android.R;
import com.evravo.android.activities.AccountTest;
import com.evravo.android.activities.CropImage;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class UserInformationActivityTest extends AccountTest {

	@Test
	public void changingSexAndBirthdayIsSavedForTheMember() throws Exception {
		logIn();
		UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
		info.findViewById(R.id.lay_acc_sex).performClick();
		inDialog(R.id.tv_dialog_option2).performClick();
		// The second option stores sex as "0", which the label shows as 女.
		await(() -> "0".equals(LAppLication.user.getMember_sex()));
		assertEquals("女", text(info, R.id.tv_user_sex));

		info.findViewById(R.id.lay_acc_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 6 is July and the stored value becomes
		// "1995-07-03".
		picker.updateDate(1995, 6, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "1995-07-03".equals(LAppLication.user.getMember_birthday()));
		assertEquals("1995-07-03", text(info, R.id.tv_user_birthday));
		// The saved member is a JSON string, and reading it back proves the change reached disk
		// and not only memory.
		JSONObject saved = new JSONObject(info.getSharedPreferences("bingo_info", Context.MODE_PRIVATE).getString("bingo_user", ""));
		assertEquals("0", saved.getString("member_sex"));
		assertEquals("1995-07-03", saved.getString("member_birthday"));
	}

	@Test
	public void renamingRefusesABadNicknameAndShowsTheNewOne() throws Exception {
		logIn();
		UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
		info.findViewById(R.id.lay_acc_nickname).performClick();
		Intent next = shadowOf(info).getNextStartedActivityForResult().intent;
		UpdateNicknameActivity nick = Robolectric.buildActivity(UpdateNicknameActivity.class, next).setup().get();
		EditText name = (EditText) nick.findViewById(R.id.etv_nickname);
		assertEquals(LAppLication.user.getMember_name(), name.getText().toString());
		// "a!" has two characters, but "!" is outside Chinese, letters, digits and underscore, so
		// the rule in the toast rejects it.
		name.setText("a!");
		nick.findViewById(R.id.tv_determine).performClick();
		assertEquals("昵称为2-16位中文、字母、数字或下划线", toast());

		// "小明_2" has four characters, all of them allowed.
		name.setText("小明_2");
		nick.findViewById(R.id.tv_determine).performClick();
		await(nick::isFinishing);
		// The screen reports success with result code 101, and the profile accepts that code
		// below.
		assertEquals(101, shadowOf(nick).getResultCode());
		shadowOf(info).receiveResult(next, 101, shadowOf(nick).getResultIntent());
		assertEquals("小明_2", text(info, R.id.tv_user_name));
		// A fresh login answer shows that the server stored the new name, not just the screen.
		assertEquals("小明_2", post(CommonData.USER_LOGIN, "phone", DEMO_PHONE, "passwd", DEMO_PASSWORD)
				.getJSONObject("user").getString("member_name"));
	}

	@Test
	public void choosingAPhotoFromTheGalleryMakesItTheMembersAvatar() throws Exception {
		logIn();
		UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
		info.findViewById(R.id.iv_acc_portrait).performClick();
		// The portrait tap starts CropImage for a result, and that result is later passed back to
		// the profile.
		Intent toCrop = shadowOf(info).getNextStartedActivityForResult().intent;
		CropImage crop = Robolectric.buildActivity(CropImage.class, toCrop).setup().get();
		// Item 1 of CropImage's chooser is the gallery choice, so a pick intent must follow.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(crop).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File photo = new File(info.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		// A real 40 by 40 PNG is written, so any decoding along the way gets a valid image.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(crop).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent cropper = shadowOf(crop).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(photo), cropper.getData());
		// The cropper's output path comes from EXTRA_OUTPUT. The picture is copied there so
		// CropImage finds a file once the cropper reports success.
		File cropped = new File(((Uri) cropper.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(photo.toPath(), cropped.toPath());
		shadowOf(crop).receiveResult(cropper, Activity.RESULT_OK, new Intent());
		assertTrue(crop.isFinishing());

		// CropImage's own result code and intent are replayed into the profile, which then uploads
		// the picture and shows its toast.
		shadowOf(info).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		awaitToast("保存成功");
		String avatar = post(CommonData.USER_LOGIN, "phone", DEMO_PHONE, "passwd", DEMO_PASSWORD).getJSONObject("user").getString("member_avatar");
		assertEquals(avatar, LAppLication.user.getMember_avatar());
		InputStream served = new URL(avatar).openStream();
		// The bytes the server serves at the new avatar URL must equal the cropped file byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
		served.close();
	}

	@Test
	public void signingOutForgetsTheMemberAndOpensTheMeTab() throws Exception {
		logIn();
		UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
		info.findViewById(R.id.tv_user_signout).performClick();
		inDialog(R.id.tv_dialog_determine).performClick();
		assertNull(LAppLication.user);
		// The default is null, so a missing key fails; sign-out must leave an empty string under
		// that key.
		assertEquals("", info.getSharedPreferences("bingo_info", Context.MODE_PRIVATE).getString("bingo_user", null));
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// MainActivity is opened on position 4, the tab the test name calls the me tab.
		assertEquals(4, next.getIntExtra("position", 0));
		assertTrue(info.isFinishing());
		// Polls until the server's member center reports an order count of "0" after the sign-out.
		await(() -> "0".equals(post(CommonData.MEMBER_CENTER).getJSONObject("list").getString("order")));
	}
}
