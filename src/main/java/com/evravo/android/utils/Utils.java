/*
 * Groups unrelated static helpers: manifest meta-data and process-name lookups, window and display
 * metrics, a ListView height fix for use inside a ScrollView, seconds-to-clock formatting, random
 * file names, in-place JPEG recompression and loading the area list from assets with Gson. Each
 * method takes what it needs as parameters, and they share no state.
 */
package com.evravo.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evravo.android.models.AreasEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 通用工具类
 */
public class Utils {

	/**
	 * 读取AndroidManifest中application的meta-data值(如渠道号UMENG_CHANNEL)
	 */
	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares none, and then the result is null, as
			// it is when the package is not found.
			if (info.metaData != null) {
				return info.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 当前进程名
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares this process's pid with each running process; the result is null when there is
		// no match or the list is null.
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == pid) {
					return process.processName;
				}
			}
		}
		return null;
	}

	/**
	 * 打开页面时不弹出软键盘
	 */
	public static void boardHide(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
		// + 0.5, which gives 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕高度(px)
	 */
	public static int getMeasureHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度(px)
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Falls back to 0 when the platform does not define the dimen.
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * 嵌套在ScrollView中的ListView按全部子项设置高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item is built fresh without a convertView, and measure(0, 0) passes UNSPECIFIED
			// specs, which gives its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between items, hence count minus one: three 100 px items with 2 px
		// dividers give 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 秒数转为 mm:ss, 超过一小时为 HH:mm:ss
	 */
	public static String secToTime(int time) {
		// Zero and negative counts both give "00:00".
		if (time <= 0) {
			return "00:00";
		}
		int hour = time / 3600;
		// For 3725 s: hour is 1, 3725 % 3600 = 125 so minute is 2, and second is 5, giving
		// "01:02:05"; 125 s gives "02:05".
		int minute = time % 3600 / 60;
		int second = time % 60;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		}
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * 随机字母数字串(用作图片文件名)
	 */
	public static String getRandomString(int length) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn at random from the 36 in base; a length of 0 gives "".
			sb.append(base.charAt(random.nextInt(base.length())));
		}
		return sb.toString();
	}

	/**
	 * 按JPEG质量quality(0-100)压缩图片并覆盖原文件
	 */
	public static void compressionImage(String path, int quality) {
		// Decodes the whole image at full size before rewriting the same path.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		try {
			FileOutputStream os = new FileOutputStream(path);
			// Writes JPEG whatever the source format was, replacing the original file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Recycled after writing, so this bitmap cannot be used again.
		bitmap.recycle();
	}

	/**
	 * 省市区街道数据, 读自assets/areas.json: [{"name":..,"cell":[..]}]
	 */
	public static List<AreasEntity> getAreas(Context context) {
		try {
			InputStreamReader reader = new InputStreamReader(context.getAssets().open("areas.json"), "UTF-8");
			// Gson reads the whole array from the stream, and the TypeToken supplies the generic
			// element type.
			List<AreasEntity> areas = new Gson().fromJson(reader, new TypeToken<List<AreasEntity>>() {
			}.getType());
			reader.close();
			return areas;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A read failure gives the caller an empty list rather than null.
		return new ArrayList<AreasEntity>();
	}
}
