/*
 * Settings screen that shows the cache size, opens the about page and the QR share page, and
 * clears the cache after the user confirms. The cache label is recomputed in onResume, while the
 * clear action writes 0K to it directly. The activity is the single click listener for all three
 * rows and dispatches on view id. The one DialogView built in init hosts the confirmation dialog.
 */
package com.evravo.android.activities.me;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.utils.CleanDataUtil;
import com.evravo.android.utils.DialogView;

/**
 * 个人中心-设置
 *
 */
public class SettingsActivity extends BaseActivity {
	private LinearLayout mLayAbout;
	private LinearLayout mLayShare;
	private LinearLayout mLayDelete;
	private TextView mTvCacheSize;
	private DialogView mDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settings;
	}

	@Override
	protected void findViews() {
		mLayShare = (LinearLayout) findViewById(R.id.lay_set_share);
		mLayAbout = (LinearLayout) findViewById(R.id.lay_set_about);
		mLayDelete = (LinearLayout) findViewById(R.id.lay_set_delete);
		mTvCacheSize = (TextView) findViewById(R.id.tv_set_cache_size);

		setTitle(getString(R.string.app_set));
		setBack();
	}

	@Override
	protected void init() {
		mDialog = new DialogView(this);
	}

	@Override
	protected void setListeners() {
		mLayShare.setOnClickListener(this);
		mLayAbout.setOnClickListener(this);
		mLayDelete.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recomputed on every resume so the label follows changes made while another screen was
		// open; if computing the size throws, the trace is printed and the label keeps its
		// previous text.
		try {
			mTvCacheSize.setText(CleanDataUtil.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_set_about:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.lay_set_share:
			startActivity(new Intent(mContext, ShowQRCodeActivity.class));
			break;
		case R.id.lay_set_delete:
			// The cache is cleared only from the confirm button's listener, so dismissing the
			// dialog any other way leaves it untouched.
			mDialog.showBottomDetermineDialog(getString(R.string.prompt_text8), getString(R.string.text_eliminate),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CleanDataUtil.clearAllCache(SettingsActivity.this);
							// Set directly to 0K rather than recomputing the size after the clear.
							mTvCacheSize.setText("0K");
							mDialog.dismissAlertDialog();
						}
					});
			break;
		default:
			break;
		}
	}

}
