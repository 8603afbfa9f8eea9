/*
 * Sets up the app process: stores the application context statically, starts push tracking,
 * initialises the chat SDK only in the main or chat-push process, then in every process reads
 * screen metrics, device model and the saved token, configures the image loader and routes
 * push-notification clicks to screens. Its state sits in public static fields that other classes
 * read and write, and these hold their defaults until onCreate runs.
 */
package com.evravo.android.utils.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lecloud.common.cde.LeCloud;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evravo.android.R;
import com.evravo.android.activities.BuyerDetailsActivity;
import com.evravo.android.activities.CommodityListActivity;
import com.evravo.android.activities.FashionNewsActivity;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.activities.StartActivity;
import com.evravo.android.models.DeltaEntity;
import com.evravo.android.models.UpdateAppEntity;
import com.evravo.android.models.UserInfoEntity;
import com.evravo.android.services.MyMessageHandler;
import com.evravo.android.utils.Utils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LAppLication extends BaseApplication {
	private PushAgent mPushAgent;
	public static WindowManager mManager = null;
	public static DisplayMetrics metrics = null;
	public static boolean netWrokFlag = false;
	public static int netWrokType = -65670;
	public static String token = "";
	public static String bindStatus="0";//是否绑定邮箱
	public static String model = "";
	public static int cartNum=0;
	public static UserInfoEntity user;
	public static UpdateAppEntity updateApp;
	public static List<String> mltHot;
	public static String CompanyUrl = "";//二维码客服链接地址
	public static String areaId = "";//所选场馆id
	public static String areaName = "";//所选场馆名称
	public static List<DeltaEntity> mLtDeltaEntity = new ArrayList<DeltaEntity>();//场馆列表

	/**
	 * mContext is set before anything else, so getInstance is non-null from here on; init runs
	 * after the process check, so it runs in every process.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		// Chat setup runs only when the current process is the app package or the chat push
		// process.
		if ("com.evravo.android".equals(Utils.getCurProcessName(getApplicationContext())) ||
				"io.rong.push".equals(Utils.getCurProcessName(getApplicationContext()))) {
			/**
			 * IMKit SDK调用第二步,初始化
			 */
			RongIM.init(this);
			/*
			 * 消息扩展
			 */
			InputProvider.ExtendProvider[] provider = {
					new ImageInputProvider(RongContext.getInstance()),//图片选择
					new CameraInputProvider(RongContext.getInstance()),//相机
			};
			// Customer-service conversations get two extension entries, image picker then camera.
			RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE,provider);
		}
		init();
	}

	private void init() {
		metrics = new DisplayMetrics();
		mManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mManager.getDefaultDisplay().getMetrics(metrics);
		model = Build.MODEL;
		SharedPreferences pref = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		// An empty token means no saved login; it comes from the private first_pref file.
		token = pref.getString("bingo_user_token", "");

		initImageLoader();

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);//测试版设置为true
		mPushAgent.setMessageHandler(new MyMessageHandler(this));
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
			// Reads type and value from the custom JSON payload and picks a screen by type, e.g.
			// {"type":"store","value":"42"} opens BuyerDetailsActivity with sid "42"; an unknown
			// type opens StartActivity, and so does a payload that fails to parse and leaves type
			// empty.
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				String type = "";
				String value = "";
				try {
					// A null payload becomes the text "null", which is not a JSON object, so it
					// ends in the catch; a missing value after a valid type leaves value empty.
					JSONObject jsonobj = new JSONObject(msg.custom+"");
					type = jsonobj.getString("type");
					value = jsonobj.getString("value");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent it = null;
				if (type.equals("goods")){//type=goods 商品详情页value为商品ID
					// Each screen branch calls LeCloud.init first; the start-screen fallback skips
					// it.
					LeCloud.init(getApplicationContext());
					it = new Intent(getApplicationContext(), GoodsDetailsActivity.class);
					it.putExtra("gid",value+"");
				}else if (type.equals("url")){//type=url 时尚活动页value为url地址
					LeCloud.init(getApplicationContext());
					it = new Intent(getApplicationContext(), FashionNewsActivity.class);
					// Only the url branch adds type 1; article opens the same activity without it.
					it.putExtra("type", 1);
					it.putExtra("url", value+"");
				}else if (type.equals("article")){//type=article 时尚动态详情页value为url地址
					LeCloud.init(getApplicationContext());
					it = new Intent(getApplicationContext(), FashionNewsActivity.class);
					it.putExtra("url", value+"");
				}else if (type.equals("store")){//type=store 商家详情页value为商家ID
					LeCloud.init(getApplicationContext());
					it = new Intent(getApplicationContext(), BuyerDetailsActivity.class);
					it.putExtra("sid", value+"");
				}else if (type.equals("bid")){//type=bid 商品列表页(品牌)value为品牌ID
					LeCloud.init(getApplicationContext());
					it = new Intent(getApplicationContext(), CommodityListActivity.class);
					// statusId tells the list how to read typeID: "2" here.
					it.putExtra("statusId", "2");
					it.putExtra("typeID", value + "");
				}else if (type.equals("cid")){//type=cid 商品列表页(分类)value为类别ID
					LeCloud.init(getApplicationContext());
					it = new Intent(getApplicationContext(), CommodityListActivity.class);
					// Category lists take cate "1" and gcid, while brand lists take statusId and
					// typeID.
					it.putExtra("cate", "1");
					it.putExtra("gcid", value + "");
				}else {
					//启动开屏页
					it = new Intent(getApplicationContext(), StartActivity.class);
				}
				// Starting an activity from the application context rather than an Activity
				// requires FLAG_ACTIVITY_NEW_TASK.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	/**
	 * Application context captured in onCreate; null until then.
	 */
	public static Context mContext;

	public static Context getInstance() {
		return mContext;
	}

	public static String getSDCardPath() {
		// Stays null when external storage is not mounted, so callers must check it.
		String path = null;
		if (hasSdcard()) {// 判断是否有sd卡
			File sdcardDir = Environment.getExternalStorageDirectory();
			path = sdcardDir.getPath();// 获取sd卡路径
		}
		return path;
	}

	/**
	 * 判断sd是否可用
	 */
	public static boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts; read-only storage returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			// Returns null on NameNotFoundException.
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return pi;
	}
	/**
	 * <p>task:初始化ImageLoader</p>
	 */
	private void initImageLoader() {
		//DisplayImageOptions
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.mipmap.ic_stub)//设置图片下载失败显示的图片
			.showImageForEmptyUri(R.mipmap.ic_stub)//设置空图片时显示的图片
			.delayBeforeLoading(0)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.considerExifParams(true)//EXIF信息
			.cacheInMemory(true).cacheOnDisk(true).build();
		//ImageLoaderConfiguration
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		// The options above decode as RGB_565, 2 bytes per pixel instead of 4, so a 1000x1000
		// image needs about 2 MB rather than 4 MB; the memory cache keeps one size per URI.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with files named by MD5 hash.
		config.diskCacheSize(50 * 1024 * 1024); // 50Mb
		// LIFO loads the newest requests first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.defaultDisplayImageOptions(options);
		// The ImageLoader singleton must be initialised here before any image is displayed.
		ImageLoader.getInstance().init(config.build());
	}

}
