/*
 * Writes a review for one item of order "2" through CommentGoodActivity and checks that its photo
 * reaches the server. The photo grid starts with a single cell. Tapping it offers a dialog whose
 * second item opens AlbumImagesActivity, and the album's answer is replayed as a list of file
 * paths. Publishing is tried once with no text, which must be refused with the screen left open,
 * and then with text, which must finish the screen with RESULT_OK.
 */
package com.evravo.android.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.evravo.android.CartOrderTest;
import com.evravo.android.R;
import com.evravo.android.activities.me.AlbumImagesActivity;
import com.evravo.android.utils.CommonData;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CommentGoodActivityTest extends CartOrderTest {

	@Test
	public void aPhotoPickedFromTheAlbumIsUploadedWithTheReview() throws Exception {
		logIn();
		// The item is chosen by the "oid" and "gcid" extras. The same pair, read as oid and gid,
		// is used for the server check at the end.
		Intent write = new Intent().putExtra("oid", "2").putExtra("gcid", "601");
		CommentGoodActivity good = Robolectric.buildActivity(CommentGoodActivity.class, write).setup().get();
		GridView photos = (GridView) good.findViewById(R.id.gv_comment_images);
		// The adapter is set once the item has loaded, and before any photo is picked the grid
		// holds exactly one cell.
		await(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);

		good.findViewById(R.id.tv_com_publish).performClick();
		assertEquals("请输入评论!", toast());
		assertFalse(good.isFinishing());

		// The grid is laid out so that its cell views exist before a child is clicked.
		layOut(good);
		photos.getChildAt(0).findViewById(R.id.iv_com_img).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(good).getNextStartedActivity();
		assertEquals(AlbumImagesActivity.class.getName(), album.getComponent().getClassName());
		// The album is asked for with a "size" extra of 5.
		assertEquals(5, album.getIntExtra("size", 0));

		File photo = File.createTempFile("review", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
		out.close();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getPath());
		// The album answers with the "images" string list. One picked path must grow the grid from
		// one cell to two.
		shadowOf(good).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", picked));
		assertEquals(2, photos.getAdapter().getCount());

		((EditText) good.findViewById(R.id.etv_comment)).setText("很好吃");
		good.findViewById(R.id.tv_com_publish).performClick();
		// Each poll advances the main looper by 100 ms, so work the publish step posts with a
		// delay gets to run before isFinishing is checked.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return good.isFinishing();
		});
		assertEquals(Activity.RESULT_OK, shadowOf(good).getResultCode());
		// The server's review for this item must carry exactly one small image.
		assertEquals(1, post(CommonData.ORDER_ORDER_COMMENT_LIST, "oid", "2", "gid", "601")
				.getJSONArray("list").getJSONObject(0).getJSONArray("small_image").length());
	}
}
