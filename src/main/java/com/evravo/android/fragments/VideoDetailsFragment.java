/*
 * Shows one video's detail screen. It fetches the video named by the "vid" argument, fills in the
 * cover, title, description, brand text, image grid and comments, pages the related goods in
 * groups of three, and plays the clip either inline or in a full-screen container. Network replies
 * reach mHandler as numbered messages, so parsing and UI updates run in handleMessage. Buying
 * takes two steps: a cart or buy button loads the goods' spec into a sliding attribute panel, and
 * that panel's confirm button adds to the cart or creates an order. The static mPlayerView and
 * isBackgroud are set back to null and false whenever playback is torn down.
 */
package com.evravo.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.OnClickCallback;
import com.lecloud.skin.PlayerProgressCallback;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.vod.VODPlayCenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.ALLGoodsCommentActivity;
import com.evravo.android.activities.DetermineOrderFormActivity;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.adapters.GoodsCommentListAdapter;
import com.evravo.android.adapters.MyViewPagerAdapter;
import com.evravo.android.adapters.PropertiesAdapter;
import com.evravo.android.adapters.VideoDetailsGridViewAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.GoodsCommentEntity;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.models.GoodsSpecEntity;
import com.evravo.android.models.StateEntity;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.models.UserInfoEntity;
import com.evravo.android.models.VideoEntity;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.Utils;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.GalleryViewPager;
import com.evravo.android.views.NoScrollGridView;
import com.evravo.android.views.NoScrollListView;
import com.evravo.android.views.ViewFloatInScrollView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch handles every registered view. onScroll releases the player once the page
 * scrolls past the video box.
 */
public class VideoDetailsFragment extends BaseFragment implements
		View.OnClickListener, ViewFloatInScrollView.OnScrollListener {
	/** 全屏播放控件*/
	private RelativeLayout layout_player;
	/**
	 * Hidden together with lookAllContent when the detail reply's comment value is an empty string
	 * (message 1115).
	 */
	private TextView good_content;
	private ImageView mback;
	private TextView mtitle;
	/**
	 * Holds one dot ImageView per page of mVp. initPoints rebuilds the dots and showCurrentPoint
	 * lights the selected one.
	 */
	private LinearLayout video_point_view;
	/**右侧分享按键*/
	private ImageView mIvShare;
	/**视频播放*/
	public static VODPlayCenter mPlayerView;
	/**视频放置控件*/
	public static RelativeLayout mRlayPayView;
	/**客户服务中心按键*/
	private ImageView customer_service;
	/**收藏按键*/
	private CheckBox mCbLike;
	/**视频封面*/
	private ImageView mIvVideoImage;
	/**视频播放时间*/
	private TextView mTvTime;
	/**占位视频控件*/
	private RelativeLayout mRlayPay;
	/**
	 * Play overlay. The state callback shows it on pause or end and hides it on start or resume.
	 */
	private ImageView mIvPay;
	/**视频标题*/
	private TextView mTvTitle;
	/**视频描述*/
	private TextView mTvContent;
	/**
	 * Filled from the brand_details field of the detail reply.
	 */
	private TextView mBrandContent;
	private NoScrollGridView mProductshowImg;
	private NoScrollListView mGoodsComment;
	/**
	 * Recreated on every showData call, wrapping the same mLtComment list instance.
	 */
	private GoodsCommentListAdapter mcommentAdapter;
	/**
	 * Recreated on every showData call from the video's small and big image lists.
	 */
	private VideoDetailsGridViewAdapter smallImgdapter;
	/**
	 * Cleared and refilled by showVideo. The comment adapter reads this same list, so the list
	 * must not be replaced, only emptied.
	 */
	private List<GoodsCommentEntity> mLtComment = new ArrayList<GoodsCommentEntity>();
	/**
	 * Opens ALLGoodsCommentActivity for the video's bound goods.
	 */
	private TextView lookAllContent;
	/**视频相关商品*/
	private GalleryViewPager mVp;
	/**
	 * Rebuilt by DistributionImgAndFragment. Its size sets both the pager page count and the
	 * number of indicator dots.
	 */
	private List<Fragment> fragmentList;
	private MyViewPagerAdapter vpadapter;
	// 判断播放器是否到了后台
	public static boolean isBackgroud = false;
	/**
	 * Starts the add-to-cart flow by requesting spec data with goodType set to GOOD_TYPE_ADD.
	 */
	private TextView add_car;// 加入购物车
	
	/*商品属性选项相关*/
	private static final String GOOD_TYPE_ADD = "加入购物车";
	/**
	 * Serves only as a tag compared against goodType in addOrBuy, as does GOOD_TYPE_ADD.
	 */
	private static final String GOOD_TYPE_BUY = "立即购买";
	/**
	 * Full-size overlay around the attribute panel. Clicking its empty area closes the panel, and
	 * it is hidden 300 ms after mSvAttMain so the slide-out can finish.
	 */
	private RelativeLayout mRlayAtt;
	/**
	 * The sliding attribute panel itself; mShowAction and mCloseAction animate it.
	 */
	private ScrollView mSvAttMain;
	/**
	 * Shows one of three stock texts chosen by showAtt from goods_storage.
	 */
	private TextView mTvStock;//库存情况
	private ImageView mIvClose;
	private NoScrollListView mLvAttData;
	private TextView mTvConfirm;
	private TextView mTvProp;//商品规格
	private TextView mTvAttName;
	private TextView mTvAttMoney;
	private ImageView mIvAttImg;
	private ImageView mIvToCar;//购物车
	/**购买数量*/
	private ImageView mIvPlus,mIvMinus;
	/**
	 * The purchase quantity lives only as this view's text. Every reader parses it back with
	 * Integer.parseInt, and it is always at least 1.
	 */
	private TextView mTvGoodsNum;
	/**
	 * Visible only when goods_limit is positive.
	 */
	private TextView mTvLimit;//限购多少件
	private PropertiesAdapter mAdpPro;
	/**
	 * Replaced by parseAddCar after each successful spec reply. The plus, confirm and order paths
	 * read goods id, storage and limit from it.
	 */
	private GoodsSpecEntity goodsSpec = new GoodsSpecEntity();
	private UserInfoEntity user;
	private TextView mTvbuy;//点击购买button
	private UmengShare mShare;
	/**
	 * Created in code and handed to the share call as its progress indicator.
	 */
	private ProgressBar msharePb;
	/**
	 * Root view kept from findViews, used later to look up the play-time label.
	 */
	private View Main_view;
	/**
	 * Shown while a cart, order or spec request runs, and hidden 600 ms after its reply.
	 */
	private ProgressBar mPb;
	/**
	 * Set by the cart or buy button before the spec request. The confirm button reads it to decide
	 * between cart and order.
	 */
	private String goodType;//加入购物车或立即购买
	private String goodsid;//商品id
	/**
	 * Quantity text copied from mTvGoodsNum just before getOrder.
	 */
	private String goodNumber = "1";//购买商品数量
	private ViewFloatInScrollView video_details_scroll;
	/**
	 * Video id read from the fragment arguments and sent as "vid" in the detail request.
	 */
	private String vid;// 视频id
	/**
	 * Null until the first detail reply is parsed. Click cases that need video data return early
	 * while it is null.
	 */
	private VideoEntity mVideo;
	/**
	 * Makes setUserVisibleHint fetch the details only the first time the fragment becomes visible.
	 */
	private boolean firstLoading = true;
	/**属性弹框的显示、关闭动画*/
	private TranslateAnimation mShowAction,mCloseAction;
	/**
	 * Created lazily on the first successful cart add, then reused.
	 */
	private DialogView dialogView;
	/**
	 * Set to the computed video box height. onScroll tears playback down once the scroll offset
	 * reaches it.
	 */
	private int searchLayoutTop;
	private int i;
	private ImageLoader mImageLoader;
	/**
	 * Set as the activity result after a favourite is removed.
	 */
	private static final int DETAIL_RESULT_CODE = 1002;
	/**
	 * Holds a dimension resource id, not pixels. initPoints converts it with
	 * getDimensionPixelSize.
	 */
	private int bottomDistance = R.dimen.banner_point_margin_bottom;
	
	/**
	 * Supplies the layout the base fragment inflates before calling findViews.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_videodetails;
	}

	/**
	 * Binds every view, sets the header, builds the panel animations and sizes the video box. It
	 * must run before init and setListeners use these fields.
	 */
	@Override
	protected void findViews(View main) {
		Main_view = main;
		mback = (ImageView) main.findViewById(R.id.iv_back);
		mback.setVisibility(View.VISIBLE);
		mback.setOnClickListener(this);
		mtitle = (TextView) main.findViewById(R.id.tv_title);
		mtitle.setText("视频详情");
		mIvToCar = (ImageView) main.findViewById(R.id.tv_to_car);
		mPb = (ProgressBar) main.findViewById(R.id.pb_wait);
		mIvPay = (ImageView) main.findViewById(R.id.iv_v_play);
		mCbLike = (CheckBox) main.findViewById(R.id.cb_right);
		mCbLike.setVisibility(View.VISIBLE);
		mCbLike.setOnClickListener(this);
		mIvVideoImage = (ImageView) main.findViewById(R.id.iv_v_img);
		mTvTitle = (TextView) main.findViewById(R.id.tv_de_title);
		mTvContent = (TextView) main.findViewById(R.id.tv_de_content);
		mRlayPay = (RelativeLayout) main.findViewById(R.id.rlay_de_play);
		mRlayPayView = (RelativeLayout) main.findViewById(R.id.rlay_player);
		mIvShare = (ImageView) main.findViewById(R.id.iv_right);
		mIvShare.setVisibility(View.VISIBLE);
		mBrandContent = (TextView) main.findViewById(R.id.Brand_interpretation_content);
		mProductshowImg = (NoScrollGridView) main.findViewById(R.id.video_Product_showImg);
		mGoodsComment = (NoScrollListView) main.findViewById(R.id.video_goods_comment);
		lookAllContent = (TextView) main.findViewById(R.id.video_look_allcontent);
		mVp = (GalleryViewPager) main.findViewById(R.id.vp_content);
		video_point_view = (LinearLayout) main.findViewById(R.id.video_point_view);
		add_car = (TextView) main.findViewById(R.id.tv_det_add_car);
		customer_service = (ImageView) main.findViewById(R.id.customer_service);
		
		/*属性选择相关*/
		mRlayAtt = (RelativeLayout) main.findViewById(R.id.rlay_deta_attribute);
		mSvAttMain = (ScrollView) main.findViewById(R.id.sv_att_main);
		mLvAttData = (NoScrollListView) main.findViewById(R.id.lv_att_data);
		mLvAttData.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mTvConfirm = (TextView) main.findViewById(R.id.tv_att_confirm);
		mTvProp = (TextView) main.findViewById(R.id.tv_att_property);
		mTvAttName = (TextView) main.findViewById(R.id.tv_att_name);
		mTvStock = (TextView) main.findViewById(R.id.tv_att_stock);
		mIvClose = (ImageView) main.findViewById(R.id.iv_att_close);
		mTvAttMoney = (TextView) main.findViewById(R.id.tv_att_price);
		mIvPlus = (ImageView) main.findViewById(R.id.iv_att_add);
		mIvMinus = (ImageView) main.findViewById(R.id.iv_att_minus);
		mTvGoodsNum = (TextView) main.findViewById(R.id.tv_shop_num_c);
		mTvLimit = (TextView) main.findViewById(R.id.tv_att_limit);
		mTvbuy = (TextView)main.findViewById(R.id.tv_goods_now_buy);
		mIvAttImg=(ImageView)main.findViewById(R.id.iv_att_img);
		video_details_scroll =(ViewFloatInScrollView) main.findViewById(R.id.video_details_scroll);
		layout_player = (RelativeLayout) main.findViewById(R.id.layout_player);
		good_content = (TextView) main.findViewById(R.id.good_content);
		// 动画加入
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0F);
		// The show animation moves the panel from one full own height below its place up to it,
		// and the close animation moves it the reverse way. Both last 300 ms, which is the delay
		// used before hiding mRlayAtt.
		mShowAction.setDuration(300);
		mCloseAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0f);
		mCloseAction.setDuration(300);
		ViewGroup.LayoutParams mPar = mRlayPay.getLayoutParams();
		// The video box height is the display width divided by 1.62. For example, a 1080 px wide
		// display gives 1080/1.62 = 666.67, truncated to 666 px.
		mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth()/1.62);
		mRlayPay.setLayoutParams(mPar);
		// The same height is kept as the scroll threshold for onScroll.
		searchLayoutTop = mPar.height;
	}

	@Override
	protected void init() {
		// A player is created only when the static one is null, so an instance left by an earlier
		// screen is reused.
		if (mPlayerView == null) {
			mPlayerView = new VODPlayCenter(getActivity(), true);
		}
		// Starts the page at the top.
		video_details_scroll.smoothScrollTo(0, 0);
		// Taking focus away from the grid and list keeps them from pulling the scroll position
		// down to themselves.
		mProductshowImg.setFocusable(false);
		mGoodsComment.setFocusable(false);
		Bundle mBundle = getArguments();
		// Expects the fragment to have been created with an arguments Bundle containing "vid".
		vid = mBundle.getString("vid");
		mShare = new UmengShare(getActivity());
		msharePb = new ProgressBar(getActivity());
		mImageLoader = ImageLoader.getInstance();
		// The attribute adapter receives mHandler along with the context.
		mAdpPro = new PropertiesAdapter(mContext, mHandler);
		mLvAttData.setAdapter(mAdpPro);
	}

	@Override
	protected void setListeners() {
		// Connects onScroll to the scroll view so the player can be released when it scrolls out
		// of view.
		video_details_scroll.setOnScrollListener(this);
		mIvVideoImage.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mIvPay.setOnClickListener(this);
		lookAllContent.setOnClickListener(this);
		add_car.setOnClickListener(this);
		mRlayAtt.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		mRlayAtt.setOnClickListener(this);
		mIvPlus.setOnClickListener(this);
		mIvMinus.setOnClickListener(this);
		mIvClose.setOnClickListener(this);
		mTvbuy.setOnClickListener(this);
		customer_service.setOnClickListener(this);
		mIvToCar.setOnClickListener(this);
		// Only page selection matters here: it moves the lit indicator dot to the new page.
		mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				showCurrentPoint(i);
			}

			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Cases that depend on video data return early while
		// mVideo is null.
		switch (v.getId()) {
		//点击空白属性处，隐藏属性选择弹框
		case R.id.rlay_deta_attribute:
			// The panel is set GONE right after its close animation starts, and the outer overlay
			// is hidden 300 ms later to match the animation length.
			mSvAttMain.startAnimation(mCloseAction);
			mSvAttMain.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mRlayAtt.setVisibility(View.GONE);
				}
			}, 300);
			break;
		// 点击关闭按钮后，属性选择弹框隐藏
		case R.id.iv_att_close:
			mSvAttMain.startAnimation(mCloseAction);
			mSvAttMain.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mRlayAtt.setVisibility(View.GONE);
				}
			}, 300);
			break;
		// 点击数量减少
		case R.id.iv_att_minus:
			// Decreases the quantity but never below 1.
			int m = Integer.parseInt(mTvGoodsNum.getText() + "");
			if (m > 1) {
				--m;
				mTvGoodsNum.setText(m + "");
			}
			break;
		// 点击数量增加
		case R.id.iv_att_add:
			// Increases the quantity while it is below storage. When goods_limit is positive, it
			// must also stay below that limit. For example, with storage 5 and limit 2, a quantity
			// of 2 stays at 2; with limit 0 it can rise to 5.
			int i = Integer.parseInt(mTvGoodsNum.getText() + "");
			if (i < goodsSpec.getGoods().getGoods_storage()) {
				if (goodsSpec.getGoods().getGoods_limit() > 0) {
					if (i < goodsSpec.getGoods().getGoods_limit()) {
						++i;
						mTvGoodsNum.setText(i + "");
					}
				} else {
					++i;
					mTvGoodsNum.setText(i + "");
				}
			}
			break;
		// 点击属性选择弹框内部的确定按钮
		case R.id.tv_att_confirm:
			// Reads the quantity shown in the panel and hands it to addOrBuy with the type chosen
			// earlier.
			int num = Integer.parseInt(mTvGoodsNum.getText() + "");
			addOrBuy(goodType, num);
			break;
		// 购物车
		case R.id.tv_to_car:
			// Opens MainActivity with the extra "position" set to 3.
			Intent mView = new Intent(mContext,MainActivity.class);
				mView.putExtra("position", 3);
				startActivity(mView);
			break;
		/** 点击加入购物车按钮后的动作
		 */
		case R.id.tv_det_add_car:
			// getAddCar drops empty cmid and specid values, so this first spec request sends only
			// the bound goods id.
			goodType = GOOD_TYPE_ADD;
			getAddCar("", "");
			break;
		/** 点击立即购买按钮后的动作
		 */
		case R.id.tv_goods_now_buy:
			// Buying requires a logged-in user; otherwise the login screen opens and nothing else
			// happens.
			if(LAppLication.user == null){
				Intent intent = new Intent(mContext,LoginActivity.class);
				startActivity(intent);
				return ;
			}else{
				goodType = GOOD_TYPE_BUY;
				getAddCar("", "");
			}
			break;
		// 播放前图片的点击动作
		case R.id.iv_v_img:
			// Tapping the cover starts playback inline: it hides the full-screen container,
			// recreates the player if it was released, and attaches the callbacks before calling
			// playVideo.
			if (mVideo == null) {
				break;
			}
			layout_player.setVisibility(View.GONE);
			if (mPlayerView == null) {
				mPlayerView = new VODPlayCenter(getActivity(), true);
			}
			VideoListener();
			// The inline box is emptied first so the player view is never added twice.
			mRlayPayView.removeAllViews();
			mRlayPayView.setVisibility(View.VISIBLE);
			mRlayPayView
					.addView(mPlayerView.getPlayerView());
			mTvTime = (TextView) Main_view
					.findViewById(R.id.full_play_time_c);
			mIvVideoImage.setVisibility(View.GONE);
			mIvPay.setVisibility(View.GONE);
			mPlayerView.playVideo(
					"LECLOUD_UU",
					mVideo.getVideo_content(),
					"LECLOUD_UU", "", "视频", false);
			break;
		//播放键的控制动作
		case R.id.iv_v_play:
			if (mVideo == null) {
				break;
			}
			layout_player.setVisibility(View.GONE);
			if (mPlayerView == null) {
				mPlayerView = new VODPlayCenter(getActivity(), true);
			}
			VideoListener();
			// 3：暂停状态
			if (mPlayerView.getCurrentPlayState() == 3) {
				mPlayerView.resumeVideo();
			} else {
				mRlayPayView.removeAllViews();
				mRlayPayView.setVisibility(View.VISIBLE);
				mRlayPayView
						.addView(mPlayerView.getPlayerView());
				mTvTime = (TextView) Main_view
						.findViewById(R.id.full_play_time_c);
				mIvVideoImage.setVisibility(View.GONE);
				mIvPay.setVisibility(View.GONE);
				mPlayerView.playVideo(
						"LECLOUD_UU",
						mVideo.getVideo_content(),
						"LECLOUD_UU", "", "视频", false);
			}
			break;
		case R.id.video_look_allcontent:
			if (mVideo == null) {
				break;
			}
			// The extra passed here is the video's bound goods id, not the video id.
			Intent intent =new Intent(getActivity(),ALLGoodsCommentActivity.class);
			intent.putExtra("goods_id", mVideo.getVideo_band_goods());
			startActivity(intent);
			break;
		//客户服务中心
		case R.id.customer_service:
			// Support chat requires login. The extra logLeaf 2 goes to the login screen.
			if(LAppLication.user == null){
				Intent intent_ser = new Intent(getActivity(),LoginActivity.class);
				intent_ser.putExtra("logLeaf", 2);
				startActivity(intent_ser);
				return;
			}else{
				try {
					 // Chat opens only when RongIM has an instance, and a NullPointerException
					 // thrown on the way is caught and printed.
					 if(RongIM.getInstance() != null){
						 getRongyun();
					 }
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			break;
		//左上方返回按键动作
		case R.id.iv_back:
			// Pops the fragment stack and also finishes the host activity.
			getActivity().getSupportFragmentManager().popBackStack();
			getActivity().finish();
			break;
		//点击该按键，将该视频内容收藏到用户视频收藏分页
		case R.id.cb_right:
			// The CheckBox toggles itself before this listener runs. With no video loaded, that
			// toggle is undone. With a video, its state is set later by the 1801 or 1802 handler
			// cases.
			if(LAppLication.user == null){
				Intent intent1 = new Intent(mContext,LoginActivity.class);
				mContext.startActivity(intent1);
			}else if (mVideo == null) {
				mCbLike.setChecked(!mCbLike.isChecked());
			}else{
				//收藏/取消按钮
				String vid=mVideo.getVideo_id();
				// Sends "2" when the video is currently a favourite and "1" otherwise, based on
				// mVideo's fav_video value from the last detail reply.
				if(mVideo.getFav_video() == 1){
					GeneralRequestHttp.getfavAddOrRemove(mContext, mHandler, vid, "2", "video");
				}else{
					GeneralRequestHttp.getfavAddOrRemove(mContext, mHandler, vid, "1", "video");
				}
			}
			break;
		case R.id.iv_right:
			if (mVideo == null) {
				break;
			}
			// Shares under the "video" type using the video id.
			mShare.showSharePlatform("video", mVideo.getVideo_id(), msharePb);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 连接融云并打开在线客服
	 */
	public void getRongyun(){
		// Connects with the logged-in user's token and opens the customer-service chat only on
		// success. Token and connection errors are ignored.
		RongIM.connect(LAppLication.user.getToken(), new RongIMClient.ConnectCallback() {
             
			@Override
			public void onTokenIncorrect() {}
            @Override
            public void onSuccess(String userId) {
            	RongIM.getInstance().startCustomerServiceChat(getActivity(), "RONGCLOUD_KEFU_ID", "在线客服");
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {}
        });
	}
	/**根据类型加入购物车或立即购买*/
	private void addOrBuy(String type,int num) {
		// For the cart path, a quantity above storage only shows a toast. For example, storage 3
		// and quantity 4 give the toast, while quantity 3 proceeds. The buy path goes straight to
		// getOrder.
		if (GOOD_TYPE_ADD.equals(type)) {
			if (num > goodsSpec.getGoods().getGoods_storage()) {
				DialogView.toastMessage(mContext, getString(R.string.common_text51));
			} else {
				getCarAdd(goodsSpec.getGoods().getGoods_id());
			}
		} else if (GOOD_TYPE_BUY.equals(type)) {
			// Re-reads the quantity text rather than using num, so both values come from the same
			// view.
			goodNumber = mTvGoodsNum.getText() + "";
			getOrder(goodNumber);
		}
	}
	
	/**加入购物车*/
	private void getCarAdd(String goodsid){
		// Posts the goods id and the quantity text to the cart endpoint. The spinner is hidden 600
		// ms after either reply.
		mPb.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		rp.put("goodsid", goodsid);
		rp.put("num", mTvGoodsNum.getText() + "");
		new SGHttpClient(mContext).doPost(CommonData.CART_ADD, rp,
				new CallBack(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mPb.setVisibility(View.GONE);
							}
						}, 600);
						try {
							JSONObject response = new JSONObject(content);
							// Only status 200 closes the panel and shows the success dialog. Its
							// button opens MainActivity at position 3, finishes this activity,
							// then dismisses the dialog.
							if (200 == response.getInt("status")) {
								mSvAttMain.startAnimation(mCloseAction);
								mSvAttMain.setVisibility(View.GONE);
								new Handler().postDelayed(new Runnable() {
									public void run() {
										mRlayAtt.setVisibility(View.GONE);
									}
								}, 300);
								if (dialogView == null) {
									dialogView = new DialogView(getActivity());
								}
								dialogView.goCarDialog("加入购物车成功", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent mView = new Intent(getActivity(),
												MainActivity.class);
										mView.putExtra("position", 3);
										startActivity(mView);
										getActivity().finish();
										dialogView.dismissAlertDialog();
									}
								}, true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String error) {
						super.onFail(error);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mPb.setVisibility(View.GONE);
							}
						}, 600);
					}
				});
	}
	
	/**创建订单表单申请*/
	private void getOrder(final String number) {
		// Requests an order form for the spec's goods with type "1".
		mPb.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		rp.put("type", "1");
		rp.put("gdid", goodsSpec.getGoods().getGoods_id());
		// The quantity goes into the request only when it is above 1, so a quantity of 1 sends no
		// "num" field.
		if (Integer.parseInt(number) > 1) {
			rp.put("num", number);
		}
		new SGHttpClient(mContext).doPost(CommonData.ORDER_INDEX, rp,
				new CallBack(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mPb.setVisibility(View.GONE);
							}
						}, 600);
						try {
							JSONObject response = new JSONObject(content);
							// On status 200, the whole reply is passed as a string to
							// DetermineOrderFormActivity with request code 98, and the panel
							// closes. Any other status shows the reply's errmsg.
							if (200 == response.getInt("status")) {
								Intent intent = new Intent(mContext, DetermineOrderFormActivity.class);
								intent.putExtra("json", response + "");
								intent.putExtra("type", "1");
								if (Integer.parseInt(number) > 1) {
									intent.putExtra("num", number);
								}
								startActivityForResult(intent, 98);
								mSvAttMain.startAnimation(mCloseAction);
								mSvAttMain.setVisibility(View.GONE);
								new Handler().postDelayed(new Runnable() {
									public void run() {
										mRlayAtt.setVisibility(View.GONE);
									}
								}, 300);
							} else {
								Toast.makeText(mContext, response.getString("errmsg"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String error) {
						super.onFail(error);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mPb.setVisibility(View.GONE);
							}
						}, 600);
					}
				});
	}

	/**联网获取商品详细的属性
	 * @param cmid,specid  
	 */
	private void getAddCar(String cmid, String specid) {
		// Does nothing before the video details have loaded, because the goods id comes from
		// mVideo.
		if (mVideo == null) {
			return;
		}
		mPb.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		rp.put("goodsid", mVideo.getVideo_band_goods());
		// cmid and specid are sent only when non-empty. The spec-change path in message 1201 fills
		// both.
		if (!StringUtils.isNullOrEmpty(cmid)) {
			rp.put("cmid", cmid);
		}
		if (!StringUtils.isNullOrEmpty(specid)) {
			rp.put("specid", specid);
		}
		new SGHttpClient(mContext).doPost(CommonData.GOODS_ADD_TO_CART, rp,
				new CallBack(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mPb.setVisibility(View.GONE);
							}
						}, 600);
						// The panel slides in only when it is not already visible, so a spec
						// change while it is open does not replay the animation.
						if (mRlayAtt.getVisibility() != View.VISIBLE) {
							mSvAttMain.startAnimation(mShowAction);
							mSvAttMain.setVisibility(View.VISIBLE);
							mRlayAtt.setVisibility(View.VISIBLE);
						}
						Message message = new Message();
						message.what = 1102;
						message.obj = content;
						// dispatchMessage calls handleMessage directly on this thread instead of
						// queueing, so parseAddCar runs before this callback returns.
						mHandler.dispatchMessage(message);
					}

					@Override
					public void onFail(String error) {
						super.onFail(error);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mPb.setVisibility(View.GONE);
							}
						}, 600);
					}
				});
	}
	/**从线上获取当前视频的数据*/
	private void getVideoInfo() {
		// Sends the vid with the token. Only success is handled: the reply text goes synchronously
		// to handler case 1111.
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		rp.put("vid", vid);
		new SGHttpClient(getActivity()).doPost(CommonData.VIDEO_GET_VIDEO_DETAIL, rp,
				new CallBack(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Message message = new Message();
						message.what = 1111;
						message.obj = content;
						mHandler.dispatchMessage(message);
					}
				});
	}
	
	/**解析视频详情数据
	 * @param json 
	 */
	private void showVideo(JSONObject json) {
		// A new empty VideoEntity is assigned before parsing, so mVideo is non-null afterwards
		// even when the status is not 200 or a field is missing. showData then renders whatever
		// was filled.
		mVideo = new VideoEntity();
		try {
			if (json.getInt("status") == 200) {
				// 封面
				try {
					// A missing field in "list" ends parsing of the remaining list fields, but the
					// goods list below is still parsed in its own try block.
					JSONObject list = json.getJSONObject("list");
					mVideo.setVideo_id(list.getString("video_id"));
					mVideo.setVideo_name(list.getString("video_name"));
					mVideo.setVideo_desc(list.getString("video_desc"));
					mVideo.setVideo_content(list.getString("video_content"));
					mVideo.setVideo_image(list.getString("video_image"));
					mVideo.setVideo_image_ms(list.getString("video_image_ms"));
					mVideo.setVideo_flag(list.getString("video_flag"));
					mVideo.setPlay_time(list.getString("play_time"));
					mVideo.setVideo_goods(list.getString("video_goods"));
					mVideo.setVideo_collect(list.getString("video_collect"));
					mVideo.setCate_name(list.getString("cate_name"));
					mVideo.setFav_video(list.getInt("fav_video"));
					mVideo.setVideo_band_goods(list.getString("video_band_goods"));
					// 大图
					if (list.has("bigimage") && !"".equals(list.getString("bigimage"))) {
						List<String> video_bigImage = new ArrayList<String>();
						JSONArray good_big_image = list.getJSONArray("bigimage");
						for (int i = 0; i < good_big_image.length(); i++) {
							video_bigImage.add(good_big_image.getString(i));
						}
						mVideo.setBig_images(video_bigImage);
					}
					// 小图
					if (list.has("smallimage") && !"".equals(list.getString("smallimage"))) {
						List<String> video_smallImage = new ArrayList<String>();
						JSONArray good_small_image = list.getJSONArray("smallimage");
						for (int i = 0; i < good_small_image.length(); i++) {
							video_smallImage.add(good_small_image.getString(i));
						}
						mVideo.setSmall_images(video_smallImage);
					}
					// 相关品牌
					JSONObject good_brand = list.getJSONObject("brand");
					mVideo.setBrand_id(good_brand.getString("brand_id"));
					mVideo.setBrand_details(good_brand.getString("brand_details"));
					mVideo.setBrand_name(good_brand.getString("brandname"));
					mVideo.setBrand_image(good_brand.getString("brandimage"));
					// 相关评论
					mLtComment.clear();
					try {
						JSONArray jsonArray = list.getJSONArray("comment");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsoncomment = jsonArray.getJSONObject(i);
							GoodsCommentEntity comment = new GoodsCommentEntity();
							comment.setGeval_explain(jsoncomment.getString("geval_explain"));
							comment.setGeval_content(jsoncomment.getString("geval_content"));// 评价内容
							comment.setComment_time(jsoncomment.getString("geval_addtime"));// 评价时间
							comment.setUser_name(jsoncomment.getString("name"));// 用户名
							comment.setAvatar(jsoncomment.getString("avatar"));// 用户头像
							comment.setGoodsspec(jsoncomment.getString("goods_spec"));
							// 评论小图
							List<String> commentImage = new ArrayList<String>();
							// Each comment's small and big image arrays are parsed in separate try
							// blocks, so a comment without images is still added.
							try {
								JSONArray jsSmallImages = jsoncomment.getJSONArray("small_image");
								for (int m = 0; m < jsSmallImages.length(); m++) {
									commentImage.add((String) jsSmallImages.get(m));
								}
								comment.setSmall_images(commentImage);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 评论大图
							try {
								JSONArray jsBigImages = jsoncomment.getJSONArray("geval_image");
								commentImage = new ArrayList<String>();
								for (int n = 0; n < jsBigImages.length(); n++) {
									commentImage.add((String) jsBigImages.get(n));
								}
								comment.setBig_images(commentImage);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mLtComment.add(comment);// 评论放入评论列表
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
				 		// When "comment" holds an empty string, message 1115 is queued to hide the
				 		// comment header and the see-all link. A missing key only prints the
				 		// exception.
				 		String resuit = list.getString("comment");
				 		 if("".equals(resuit)){
				 			 mHandler.sendEmptyMessage(1115);
				 		 } 
				 	} catch (JSONException e) {
				 		e.printStackTrace();
				 	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 商品列表
				try {
					// Each entry of the top-level goodlist becomes a GoodsEntity. The whole list
					// is kept on mVideo for the related-goods pager.
					JSONArray goodlist = json.getJSONArray("goodlist");
					List<GoodsEntity> mLtGoods = new ArrayList<GoodsEntity>();
					for (int i = 0; i < goodlist.length(); i++) {
						GoodsEntity goods = new GoodsEntity();
						JSONObject good = goodlist.getJSONObject(i);
						goods.setGoods_id(good.getString("goods_id"));
						goods.setGoods_name(good.getString("goods_name"));
						goods.setGoods_image(good.getString("goods_image"));
						goods.setGoods_price(good.getString("goods_price"));
						goods.setGoods_marketprice(good.getString("goods_marketprice"));
						goods.setGoods_tag(good.getString("goods_tag"));
						goods.setFav_goods(good.getInt("fav_goods"));
						mLtGoods.add(goods);
					}
					mVideo.setmGoods(mLtGoods);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				DialogView.toastMessage(mContext, json.getString("errmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showData();
	}

	/**显示界面数据
	 */
	private void showData() {
		// Renders every section from mVideo. It runs after each parse, including failed ones,
		// where unset fields come through as they are.
		mImageLoader.displayImage(mVideo.getVideo_image(), mIvVideoImage, OptionsUtil.getWidthImage());
		// The title shows the category name and the video name separated by four spaces.
		mTvTitle.setText(mVideo.getCate_name() + "    "+ mVideo.getVideo_name());
		if (mVideo.getVideo_desc() == null || mVideo.getVideo_desc().equals("")) {
			mTvContent.setVisibility(View.GONE);
		} else {
			mTvContent.setText(mVideo.getVideo_desc());
		}
		/**收藏功效*/
		if(mVideo.getFav_video() == 1){
			mCbLike.setChecked(true);
		}else{
			mCbLike.setChecked(false);
		}
		mBrandContent.setText(mVideo.getBrand_details());
		smallImgdapter = new VideoDetailsGridViewAdapter(getActivity(), mVideo.getSmall_images() , mVideo.getBig_images());
		mProductshowImg.setHaveScrollbar(false);
		mProductshowImg.setAdapter(smallImgdapter);
		mcommentAdapter= new GoodsCommentListAdapter(getActivity(),mLtComment);
		mGoodsComment.setAdapter(mcommentAdapter);
		// A fresh adapter wraps mLtComment on every call, so the list shows the comments just
		// parsed.
		mcommentAdapter.notifyDataSetChanged();
		DistributionImgAndFragment(mVideo.getmGoods());
	}

	/**相关商品
	 */
	private void DistributionImgAndFragment(List<GoodsEntity> mGoodList) {
		// Splits the goods into pages of three. 1 to 3 goods give one page; 4 to 6 give the first
		// three plus the rest; 7 to 9 give three pages. For example, 5 goods give pages [0,1,2]
		// and [3,4]. More than 9 goods match no branch and leave fragmentList empty.
		fragmentList=new ArrayList<Fragment>();
		int size=mGoodList.size();
		if(size!=0){
			if(size>0 &&size<4){
				VideoShowImgFragment_1 fragment1 = new VideoShowImgFragment_1().setData(mGoodList);
				fragmentList.add(fragment1);
			}else if(size>=4 && size<7){
				List<GoodsEntity> List_1=new ArrayList<GoodsEntity>();
				List<GoodsEntity> List_2=new ArrayList<GoodsEntity>();
				for(int i=0 ;i<3;i++){
					List_1.add(mGoodList.get(i));
				}
				for(int j = 3 ;j<mGoodList.size() ;j++ ){
					List_2.add(mGoodList.get(j));
				}
				VideoShowImgFragment_1 fragment1 = new VideoShowImgFragment_1().setData(List_1);
				VideoShowImgFragment_2 fragment2 = new VideoShowImgFragment_2().setData(List_2);
				fragmentList.add(fragment1);
				fragmentList.add(fragment2);
			}else if(size>=7 && size<=9){
				List<GoodsEntity> List_1=new ArrayList<GoodsEntity>();
				List<GoodsEntity> List_2=new ArrayList<GoodsEntity>();
				List<GoodsEntity> List_3=new ArrayList<GoodsEntity>();
				for(int i=0 ;i<3;i++){
					List_1.add(mGoodList.get(i));
				}
				for(int j = 3 ;j<6 ;j++){
					List_2.add(mGoodList.get(j));
				}
				for(int m = 6 ;m<mGoodList.size() ;m++){
					List_3.add(mGoodList.get(m));
				}
				VideoShowImgFragment_1 fragment1 = new VideoShowImgFragment_1().setData(List_1);
				VideoShowImgFragment_2 fragment2 = new VideoShowImgFragment_2().setData(List_2);
				VideoShowImgFragment_3 fragment3 = new VideoShowImgFragment_3().setData(List_3);
				fragmentList.add(fragment1);
				fragmentList.add(fragment2);
				fragmentList.add(fragment3);
			}
			// 设置指示点
			initPoints();// 初始化指示点
			showCurrentPoint(0);// 刚开始显示第1个
			video_point_view.invalidate();
			// 初始化此ViewPager
			mVp.setCurrentItem(0);
			// The adapter uses the activity's support fragment manager, not this fragment's child
			// manager.
			vpadapter = new MyViewPagerAdapter(getActivity()
					.getSupportFragmentManager(), fragmentList);
			mVp.setAdapter(vpadapter);
		}
	}

	// 相关商品下的小圆点. 初始化指示点.
	private void initPoints() {
		// Existing dots are removed first, so repeated detail loads do not pile up indicators.
		video_point_view.setOrientation(LinearLayout.HORIZONTAL);// 指示点横向排列.
		video_point_view.setGravity(Gravity.CENTER_HORIZONTAL);// 重力,中间
		/* 内部view的布局参数,注意,这里的参数是LinearLayout里的LayoutParams. */
		LinearLayout.LayoutParams chidLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Every dot gets the same left and right margin from banner_point_margin and a bottom
		// margin from bottomDistance, all converted to pixels.
		int margin = getResources()
				.getDimensionPixelSize(R.dimen.banner_point_margin);
		int bottom = getResources().getDimensionPixelSize(bottomDistance);
		chidLp.bottomMargin = bottom;
		chidLp.leftMargin = margin;
		chidLp.rightMargin = margin;
		video_point_view.setBackgroundResource(R.color.tm);
		video_point_view.removeAllViews();
		for (int i = 0; i < fragmentList.size(); i++) {
			ImageView mImageView = new ImageView(getActivity());
			video_point_view.addView(mImageView, chidLp);
		}
	}

	private void showCurrentPoint(int i) {
		// Lights the dot at index i and dims the rest. An index outside the dot range leaves all
		// dots dim.
		int count = video_point_view.getChildCount();
		for (int j = 0; j < count; j++) {
			ImageView child = (ImageView) video_point_view.getChildAt(j);
			if (j == i) {// 如果是i,则换成亮点.
				child.setImageResource(R.mipmap.ic_point_cur);
			} else {
				child.setImageResource(R.mipmap.ic_point);
			}
		}
	}
	
	/**解析商品规格数据
	 */
	private void parseAddCar(Object obj) {
		// goodsSpec is replaced only on status 200. Otherwise the previous spec is kept, and
		// showAtt still redisplays it.
		try {
			JSONObject json = new JSONObject(obj + "");
			if (json.getInt("status") == 200) {
				goodsSpec = new GoodsSpecEntity();
				JSONObject jsList = json.getJSONObject("list");
				// 详情
				GoodsEntity goods = new GoodsEntity();
				goods.setGoods_id(jsList.getString("goods_id"));
				goods.setGoods_commonid(jsList.getString("goods_commonid"));
				goods.setGoods_name(jsList.getString("goods_name"));
				goods.setGoods_price(jsList.getString("goods_price"));
				goods.setGoods_storage(jsList.getInt("goods_storage"));
				goods.setGoods_image(jsList.getString("goods_image"));
				// goods_limit is optional. When missing, the limit stays at whatever GoodsEntity
				// holds by default.
				try {
					goods.setGoods_limit(jsList.getInt("goods_limit"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				goodsSpec.setGoods(goods);
				// 当前属性
				try {
					// goods_spec lists the value ids currently chosen for this goods. The option
					// loop below checks against them, so this must be parsed first.
					List<TypeEntity> mLtGSpec = new ArrayList<TypeEntity>();
					JSONArray jsgoods_spec = jsList.getJSONArray("goods_spec");
					for (int i = 0; i < jsgoods_spec.length(); i++) {
						JSONObject jsspec = jsgoods_spec.getJSONObject(i);
						mLtGSpec.add(new TypeEntity(jsspec.getString("sp_value_id"),jsspec.getString("sp_value_name")));
					}
					goodsSpec.setGoods_spec(mLtGSpec);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 属性列表
				try {
					List<TypeEntity> mLtGSpecList = new ArrayList<TypeEntity>();
					JSONArray jsspeclist = jsList.getJSONArray("speclist");
					for (int i = 0; i < jsspeclist.length(); i++) {
						TypeEntity type = new TypeEntity();
						JSONObject jsspec = jsspeclist.getJSONObject(i);
						type.setId(jsspec.getString("sp_id"));
						type.setName(jsspec.getString("sp_name"));
						List<StateEntity> mLtState = new ArrayList<StateEntity>();
						JSONArray jsspecs = jsspec.getJSONArray("spec");
						for (int j = 0; j < jsspecs.length(); j++) {
							StateEntity state = new StateEntity();
							JSONObject spec = jsspecs.getJSONObject(j);
							state.setId(spec.getString("sp_value_id"));
							state.setName(spec.getString("sp_value_name"));
							// An option is marked selected when its sp_value_id equals one of the
							// chosen ids. For example, a chosen id 12 marks option 12 in its group
							// and leaves 13 unmarked.
							for (int k = 0; k < goodsSpec.getGoods_spec().size(); k++) {
								if (goodsSpec.getGoods_spec().get(k).getId().equals(spec.getString("sp_value_id"))) {
									state.setState(true);
									break;
								}
							}
							mLtState.add(state);
						}
						type.setmState(mLtState);
						mLtGSpecList.add(type);
					}
					goodsSpec.setSpeclist(mLtGSpecList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called whatever the outcome, so the panel always shows the latest spec held.
		showAtt(goodsSpec);
	}

	/**可见时恢复播放并首次加载数据，不可见时暂停播放
	 * @param isVisibleToUser 
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Resumes only if the player was paused by a previous hide (isBackgroud true). State 3
		// resumes in place; any other state replays mVideo's clip.
		if (getUserVisibleHint()) {
			if(mPlayerView!=null && isBackgroud){
				if (mPlayerView.getCurrentPlayState() == 3) {
					mPlayerView.resumeVideo();
				} else {
					mPlayerView
							.playVideo("LECLOUD_UU",
									mVideo.getVideo_content(),
									"LECLOUD_UU", "", "视频");
				}
			}
			// The detail request is sent once, on first visibility, with vid re-read from the
			// arguments.
			if (firstLoading) {
				Bundle mBundle = getArguments();
				vid = mBundle.getString("vid");
				getVideoInfo();
				firstLoading = false;
			}
		} else {
			// Hiding pauses an existing player and flags it for resuming on the next show.
			if (mPlayerView != null) {
				mPlayerView.pauseVideo();
				isBackgroud = true;
			}
		}
	}
	
	/** 显示选择规格界面，数据
	 * @param data  
	 */
	private void showAtt(GoodsSpecEntity data) {
		// Fills the panel header from data's goods: image, price prefixed with the yuan sign, name
		// and the optional purchase limit text.
		if (data != null) {
			mImageLoader.displayImage(data.getGoods().getGoods_image(), mIvAttImg, OptionsUtil.getListOptions());
			mTvAttMoney.setText("￥"+ data.getGoods().getGoods_price());
			mTvAttName.setText(data.getGoods().getGoods_name());
			if (data.getGoods().getGoods_limit() > 0) {
				mTvLimit.setText(getString(R.string.common_text33_1)
						+ data.getGoods().getGoods_limit()
						+ getString(R.string.common_text33));
				mTvLimit.setVisibility(View.VISIBLE);
			} else {
				mTvLimit.setVisibility(View.GONE);
			}
			// Storage above 10 shows one fixed text, 0 or less shows another, and 1 to 10 shows a
			// text followed by the count. For example, storage 7 gives common_text49 followed by
			// "7".
			if (data.getGoods().getGoods_storage() > 10) {
				mTvStock.setText(getString(R.string.common_text48));
			} else if (data.getGoods().getGoods_storage() <= 0) {
				mTvStock.setText(getString(R.string.common_text50));
			} else {
				mTvStock
						.setText(getString(R.string.common_text49)
								+ data.getGoods().getGoods_storage());
			}
			// The adapter gets the parsed spec groups, with their selected flags, to draw the
			// option rows.
			mAdpPro.setmList(data.getSpeclist());
			mAdpPro.notifyDataSetChanged();
			// The chosen value names are joined with commas. For example, names "Red" and "L" give
			// "Red,L" after the common_text52 prefix.
			String spec = "";
			for (int i = 0; i < data.getGoods_spec().size(); i++) {
				if (i == 0) {
					spec = data.getGoods_spec().get(i).getName();
				} else {
					spec += "," + data.getGoods_spec().get(i).getName();
				}
			}
			mTvProp.setText(getString(R.string.common_text52) + spec);
		}
	}
	
	@Override
	public void onScroll(int scrolY) {
		// Once the scroll offset reaches the video box height, the player is stopped, destroyed
		// and dropped, and the cover and play overlay come back. Further scroll events do nothing
		// until a new player exists.
		if (scrolY >= searchLayoutTop) {
			if (mPlayerView != null) {
				mPlayerView.stopVideo();
				mPlayerView.destroyVideo();
				mRlayPayView.removeAllViews();
				mIvVideoImage.setVisibility(View.VISIBLE);
				mIvPay.setVisibility(View.VISIBLE);
				mPlayerView = null;
				isBackgroud = false;
			}
		}
	}

	private void VideoListener() {
		// Must be called with mPlayerView non-null; each caller creates the player first. The time
		// label shows the third callback value minus the second, formatted by Utils.secToTime. For
		// example, 300 and 120 give 180.
		mPlayerView.setProgressCallbock(new PlayerProgressCallback() {
			@Override
			public void callback(boolean arg0, int arg1, long arg2) {
				if (mTvTime != null) {
					mTvTime.setText(Utils.secToTime((int) arg2 - (arg1)));
				}
			}
		});

		// 播放状态：3暂停，2开始，7恢复，6停止，4拖拽完成，5播放结束，-1出错
		mPlayerView.setPlayerStateCallback(new PlayerStateCallback() {
			@Override
			public void onStateChange(int arg0, Object... arg1) {
				// Only pause (3) shows the play overlay, and only start (2) and resume (7) hide
				// it. The other states are just logged, apart from 5.
				if (arg0 == 3) {
					Logger.e("onStateChange", "视频暂停播放事件:"+ mPlayerView.getCurrentPosition());
					mIvPay.setVisibility(View.VISIBLE);
				} else if (arg0 == 2) {
					Logger.e("onStateChange", "视频开始播放事件:"+ mVideo.getVideo_content());
					mIvPay.setVisibility(View.GONE);
				} else if (arg0 == 7) {
					Logger.e("onStateChange", "视频恢复播放事件");
					mIvPay.setVisibility(View.GONE);
				} else if (arg0 == 6) {
					Logger.e("onStateChange", "视频停止播放事件"+ mPlayerView.getCurrentPosition());
				} else if (arg0 == 4) {
					Logger.e("onStateChange", "视频拖拽完成事件"+ mPlayerView.getCurrentPosition());
				} else if (arg0 == 5) {
					Logger.e("onStateChange", "视频播放结束事件"+ mPlayerView.getCurrentPosition());
					// At end of play, the view restore is posted 10 ms later and chosen by the
					// player view's parent. The full-screen case also returns to portrait and
					// clears the fullscreen flag. The posted runnables do not touch mPlayerView,
					// so they still work after it is nulled just below.
					if (mPlayerView.getPlayerView().getParent() == mRlayPayView) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mRlayPayView.setVisibility(View.GONE);
								mIvVideoImage.setVisibility(View.VISIBLE);
								mIvPay.setVisibility(View.VISIBLE);
							}
						}, 10);
					} else if (mPlayerView.getPlayerView().getParent() == layout_player) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
								layout_player.removeAllViews();
								layout_player.setVisibility(View.GONE);
								mRlayPayView.setVisibility(View.GONE);
								mIvVideoImage.setVisibility(View.VISIBLE);
								mIvPay.setVisibility(View.VISIBLE);
							}
						}, 10);
					}
					// The finished player is destroyed and dropped right away, so the next cover
					// or play tap builds a new one.
					if (mPlayerView != null) {
						mPlayerView.destroyVideo();
						mPlayerView = null;
						System.gc();
						isBackgroud = false;
					}

				} else if (arg0 == -1) {
					Logger.e("onStateChange", "视频播放出错"
							+ mPlayerView.getCurrentPosition());
				} else {
					Logger.e("onStateChange>>>" + arg0, "其他事件:"
							+ mPlayerView.getCurrentPosition());
				}
			}
		});
		// 0：切换全屏，1：切换半屏
		mPlayerView.setOnClickCallback(new OnClickCallback() {
			@Override
			public void onClick(int arg0) {
				// A value of 0 switches to full screen, but only when the player is not in state
				// 3. The player view moves from the inline box into layout_player and the window
				// gets the fullscreen flag. isBackgroud is set to true here, so the check after it
				// always passes.
				if (arg0 == 0) {
					Log.e("", "切换全屏");
					if (mPlayerView == null) {
						return;
					}
					isBackgroud = true;
					if (isBackgroud) {
						if (mPlayerView.getCurrentPlayState() != 3) {
							getActivity().getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
							if (mPlayerView == null) {
								mPlayerView = new VODPlayCenter(getActivity(), true);
							}
							layout_player.setVisibility(View.VISIBLE);
							// The player view is moved only when it is not already in
							// layout_player, so a repeated full-screen event does not add it
							// twice.
							if (mPlayerView.getPlayerView().getParent() != layout_player) {
								mRlayPayView.removeAllViews();
								layout_player.addView(mPlayerView.getPlayerView());
								// full_back is looked up inside layout_player after the player
								// view has been added.
								ImageView full_back = (ImageView) layout_player.findViewById(R.id.full_back);
								full_back.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// The full-screen back button returns to portrait,
												// empties the container, restores the cover when the
												// player is not inline, and then releases the player
												// completely.
												getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
												getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
												if (mPlayerView == null) {
													mPlayerView = new VODPlayCenter(getActivity(),true);
												}
												layout_player.setVisibility(View.GONE);
												layout_player.removeAllViews();
												if (mPlayerView.getPlayerView().getParent() != mRlayPayView) {
													mRlayPayView.setVisibility(View.GONE);
													mIvVideoImage.setVisibility(View.VISIBLE);
													mIvPay.setVisibility(View.VISIBLE);
												}
												if (mPlayerView != null) {
													mPlayerView.destroyVideo();
													mPlayerView = null;
													System.gc();
													isBackgroud = false;
												}
											}
										});
							}
						}
					}

				} else if (arg0 == 1) {
					// A value of 1 returns to half screen: it clears the fullscreen flag, hides
					// the container and moves the player view back into the inline box unless it
					// is already there.
					Log.e("", "切换半屏");
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					if (mPlayerView == null) {
						mPlayerView = new VODPlayCenter(getActivity(), true);
					}
					layout_player.setVisibility(View.GONE);
					if (mPlayerView.getPlayerView().getParent() != mRlayPayView) {
						layout_player.removeAllViews();
						mRlayPayView.addView(mPlayerView.getPlayerView());
					}
				}
			}
		});
	}
	
	/**
	 * The static player outlives this call. It is released only by onScroll, the end-of-play state
	 * or the full-screen back button.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**接收刷新数据
	 */
	Handler mHandler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that builds the fragment.
		// Cases 1102 and 1111 arrive directly through dispatchMessage, while 1115 is queued.
		@Override
		public void handleMessage(Message msgs) {
			super.handleMessage(msgs);
			switch (msgs.what) {
			// 接收加入购物车返回的数据
			case 1102:
				// Spec data from getAddCar. It is parsed and shown in the attribute panel.
				parseAddCar(msgs.obj);
				break;
			// 选择其他规格
			case 1201:
				// The message carries a Bundle with "pos" and "id". The chosen id at pos is
				// replaced, all chosen ids are collected in order into a JSON array, and the spec
				// is requested again with the common id. For example, ids 12 and 30 with pos 1 set
				// to 31 send an array of 12 and 31.
				Bundle b = (Bundle) msgs.obj;
				JSONArray json = new JSONArray();
				((TypeEntity)goodsSpec.getGoods_spec().get(b.getInt("pos"))).setId(b.getString("id"));
				for(int i=0;i<goodsSpec.getGoods_spec().size();i++){
					json.put(((TypeEntity)goodsSpec.getGoods_spec().get(i)).getId());
				}
				getAddCar(goodsSpec.getGoods().getGoods_commonid(),""+json);
				break;
			// 视频详情
			case 1111:
				try {
					// Video detail reply text, parsed into mVideo and rendered.
					showVideo(new JSONObject("" + msgs.obj));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 评论为空
			case 1115:
				// There are no comments, so the comment header and the see-all link are hidden.
				good_content.setVisibility(View.GONE);
				lookAllContent.setVisibility(View.GONE);
				break;
			
			case 1801:
				// Refetching updates mVideo's fav_video, which decides whether the next checkbox
				// click sends an add or a remove.
				mCbLike.setChecked(true);
				getActivity().setResult(Activity.RESULT_CANCELED);
				// The details are fetched again once the favourite reply is in.
				getVideoInfo();
				break;
			case 1802:    //取消收藏
				// Marks the video as no longer a favourite, reports DETAIL_RESULT_CODE to the host
				// activity, and refetches for the same reason as case 1801.
				mCbLike.setChecked(false);
				getActivity().setResult(DETAIL_RESULT_CODE,null);
				getVideoInfo();
				break;
			default:
				break;
			}
		}
	};
}
