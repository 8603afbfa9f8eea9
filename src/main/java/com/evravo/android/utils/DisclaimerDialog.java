/*
 * Shows the disclaimer layout in a dialog using the caller's theme; the content is inflated in
 * onCreate, and tapping tv_disclaimer_ok dismisses the dialog.
 */
package com.evravo.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evravo.android.R;

/**
 * 免责声明弹框, 点击"我知道了"关闭
 */
public class DisclaimerDialog extends Dialog {

	public DisclaimerDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_disclaimer);
		// The lookup finds the view only after setContentView, so these two steps must stay in
		// this order.
		findViewById(R.id.tv_disclaimer_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
