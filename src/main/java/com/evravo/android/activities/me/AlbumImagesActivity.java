/*
 * Lists the file path of every image in the external media store, newest modified first, and shows
 * them in a grid whose adapter enforces the selection limit and keeps the selected paths. init
 * runs the query once when the page opens. The OK click copies the adapter's selected list into
 * the result and closes the page.
 */
package com.evravo.android.activities.me;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.adapters.AlbumImageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图: 列出设备图片(新的在前), 最多选"size"张, 确定后以"images"(路径列表)返回
 */
public class AlbumImagesActivity extends BaseActivity {
	private GridView mGvImages;
	private AlbumImageAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_album_images;
	}

	@Override
	protected void findViews() {
		mGvImages = (GridView) findViewById(R.id.gv_album_images);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.album_title));
		setBack();
		List<String> images = new ArrayList<String>();
		// Only the DATA column, the file path, is requested, so column index 0 below is that path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		while (cursor.moveToNext()) {
			images.add(cursor.getString(0));
		}
		cursor.close();
		// The "size" extra caps how many images can be selected; it defaults to 5 when absent.
		mAdapter = new AlbumImageAdapter(this, images, getIntent().getIntExtra("size", 5),
				R.layout.item_album_image);
		mGvImages.setAdapter(mAdapter);
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.tv_album_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_album_ok) {
			Intent data = new Intent();
			// Copied into a new ArrayList because putStringArrayListExtra requires an ArrayList.
			data.putStringArrayListExtra("images", new ArrayList<String>(mAdapter.getmLtImages()));
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
