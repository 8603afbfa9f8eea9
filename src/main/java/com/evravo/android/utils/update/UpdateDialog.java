/*
 * Prompts for an app update and, once the user accepts, downloads the APK in an AsyncTask to a
 * file named after the package. It shows progress in the dialog and installs only when the file's
 * package name and signatures match the installed app. The dialog and its task share mFile and
 * maxLenght: the task sets both off the UI thread, readStream turns the length into percentages
 * and onPostExecute checks the file. A forced update cannot be cancelled, and declining it ends
 * the process.
 */
package com.evravo.android.utils.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.utils.Contanls;
import com.evravo.android.utils.app.AppManager;
import com.evravo.android.utils.app.LAppLication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public class UpdateDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private TextView txtContent, txtTitle;
	private TextView mSure, mCancel, mProgressText;
	private ProgressBar mBar;
	private LinearLayout layDownload;
	private String mFileUrl = "";
	private String message = "";
	private boolean isUpdate = false;
	private int maxLenght = 0;
	private File mFile;
	private LinearLayout mLayChoice;
	private View mVLine;

	public UpdateDialog(Context context) {
		super(context);
		// Type 1 shows only the cancel button, relabelled as confirm, with an empty message.
		init(context, 1);
	}

	public UpdateDialog(Context context, String message, String fileUrl,
			boolean isUpdate) {
		super(context, R.style.dialog);
		this.isUpdate = isUpdate;
		// A forced update cannot be dismissed with the back key.
		setCancelable(!isUpdate);
		init(context, 2);
		if (!LAppLication.hasSdcard()) {
			this.message = "未检测到您的手机SD卡,请确认设备正常";
			// Without mounted storage, cancel reads as exit and the update button is disabled;
			// this comes after init because its setOnClickListener makes the view clickable.
			mCancel.setText("退出");
			mSure.setClickable(false);
		} else {
			this.message = message;
			mSure.setClickable(true);
		}
		// init set the text while message was still empty, so the chosen text is applied here.
		this.txtContent.setText(this.message);
		this.mFileUrl = fileUrl;
	}

	@SuppressLint("InflateParams")
	private void init(Context context, int type) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_dialog_update, null);
		addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mVLine = view.findViewById(R.id.v_line);
		mLayChoice = (LinearLayout) view.findViewById(R.id.lay_choice);
		mProgressText = (TextView) view.findViewById(R.id.current_progress);
		txtContent = (TextView) view.findViewById(R.id.dialog_remind_content_tv);
		txtTitle = (TextView) view.findViewById(R.id.dialog_remind_title_tv);
		mSure = (TextView) view.findViewById(R.id.dialog_remind_commit_btn);
		mCancel = (TextView) view.findViewById(R.id.dialog_cancel_btn);
		layDownload = (LinearLayout) view.findViewById(R.id.progress_bar_layout);
		mBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		// Types 1 and 3 hide the update button and progress area; type 2 labels both buttons.
		switch (type) {
		case 1:
		case 3:
			txtContent.setText(message);
			mSure.setVisibility(View.GONE);
			layDownload.setVisibility(View.GONE);
			mCancel.setText("确    定");
			break;
		case 2:
			mSure.setText("更    新");// 用于设置按钮显示内容，也可以在layout里定义
			mCancel.setText("取    消");
			break;
		}
		mCancel.setVisibility(View.VISIBLE);
		mSure.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		txtContent.setText(message);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_remind_commit_btn:
			// Swaps the choice row for the progress area and starts a new task; the row returns
			// only if the download fails.
			layDownload.setVisibility(View.VISIBLE);
			mLayChoice.setVisibility(View.GONE);
			mVLine.setBackgroundColor(mContext.getResources().getColor(R.color.tm));
			mBar.setVisibility(View.VISIBLE);
			mProgressText.setVisibility(View.VISIBLE);
			txtContent.setText("正在下载");
			UpdateService service = new UpdateService();
			service.execute(mFileUrl);
			break;
		case R.id.dialog_cancel_btn:
			// mContext must be an Activity here, or the cast throws ClassCastException.
			if (isUpdate) {
				((Activity) mContext).finish();
				System.exit(0);
			} else {
				dismiss();
			}
			break;
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/** 判断sd卡存储空间大小 */
	public long getFreeBlocks() {
		long maxSpace = -1;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			File path = new File(sdcard);
			StatFs stat = new StatFs(path.getPath());
			// With 4096-byte blocks and 1000 available, this gives 4096 * 996 = 4,079,616 bytes;
			// the result stays -1 when storage is not mounted.
			maxSpace = (long) stat.getBlockSize()
					* ((long) stat.getAvailableBlocks() - 4);
		}
		return maxSpace;
	}

	private boolean isSignedLikeThisApp(File apk) {
		if (apk == null || !apk.isFile()) {
			return false;
		}
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// True only if the archive parses, has at least one signature, carries this app's
			// package name and matches the installed signatures in order; any exception yields
			// false.
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& mContext.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	class UpdateService extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... mFileUrl) {
			try {
				String url = mFileUrl[0];
				String apkPath = Contanls.DOWN_PATH;
				HttpResponse httpResponse = DownLoader.downLoadApk(url);
				StatusLine statusLine = httpResponse.getStatusLine();
				int returnState = statusLine.getStatusCode();
				mFile = new File(apkPath + "/"
						+ AppManager.getPackageName(mContext) + ".apk");
				HttpEntity entity = httpResponse.getEntity();
				// An unknown length is -1, leaving maxLenght non-positive so no progress is
				// published.
				maxLenght = (int) entity.getContentLength();
				// Any older copy is deleted before the status is checked.
				mFile.delete();
				// Other statuses write nothing and report failure.
				if (HttpStatus.SC_OK == returnState) {
					InputStream is = entity.getContent();
					try {
						FileOutputStream os = new FileOutputStream(mFile);
						try {
							readStream(is, os);
						} finally {
							// Closes the output, then the input, even if copying throws.
							os.close();
						}
					} finally {
						is.close();
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Deletes a partly written file so no truncated APK is left.
				if (mFile != null) {
					mFile.delete();
				}
				return null;
			}
			// Null is returned after any failure.
			return mFile;
		}

		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			// On failure the dialog stays open and the choice row returns so the user can retry or
			// cancel.
			if (result == null) {
				mProgressText.setText("下载失败");
				mLayChoice.setVisibility(View.VISIBLE);
				return;
			}
			mProgressText.setText("下载完成");
			// Installs only if the signature check passes; the dialog is dismissed either way.
			if (isSignedLikeThisApp(mFile)) {
				AppManager.installApk(mContext, mFile);
			}
			dismiss();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			mProgressText.setText("开始下载");
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Runs on the UI thread with the percentage from readStream.
			mProgressText.setText("下载进度:" + progress[0] + "%");
			mBar.setProgress(progress[0]);
		}

		protected void onCancelled() {
			super.onCancelled();
			dismiss();
		}

		public void readStream(InputStream is, FileOutputStream os) {
			try {
				int len = 0;
				int currentLenght = 0;
				byte[] buff = new byte[10 * 1024];
				while ((len = is.read(buff)) != -1) {
					os.write(buff, 0, len);
					currentLenght += len;
					if (maxLenght > 0) {
						// Floored percent: 2,560,000 of 5,120,000 bytes gives 50, and 1 of 3 gives
						// 33.
						publishProgress((int) Math.floor((double) currentLenght
								/ maxLenght * 100.0));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Rethrowing unchecked sends the error to doInBackground's catch, which deletes
				// the file and returns null.
				throw new RuntimeException(e);
			}
		}
	}
}
