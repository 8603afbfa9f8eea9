/*
 * Shows one product's details, lets the user pick a variant and quantity, and then either adds it
 * to the cart or starts an order. Once the fragment first becomes visible it requests the product.
 * The status-200 reply goes through mHandler as message 1101 into getGoods, then showData(goods),
 * which in turn loads the first comment page. The add-to-cart and buy buttons call getAddCar,
 * which opens the slide-up attribute panel and feeds message 1102 into parseAddCar and showAtt.
 * Variant picks come back from PropertiesAdapter as message 1201, and the confirm button routes
 * through addOrBuy to getCarAdd or getOrder depending on goodType.
 */
package com.evravo.android.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.DetermineOrderFormActivity;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.activities.SpecActivity;
import com.evravo.android.adapters.DetailsImageAdapter;
import com.evravo.android.adapters.GoodsCommentListAdapter;
import com.evravo.android.adapters.ImgDetAdapter;
import com.evravo.android.adapters.PropertiesAdapter;
import com.evravo.android.adapters.SpecificationsAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.GoodsCommentEntity;
import com.evravo.android.models.GoodsDetailsEntity;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.models.GoodsSpecEntity;
import com.evravo.android.models.ImageInfoEntity;
import com.evravo.android.models.OtherEntity;
import com.evravo.android.models.StateEntity;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.CustomViewPager;
import com.evravo.android.views.NoScrollListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * goodType is set to one of these two tags before the attribute panel opens, and addOrBuy
	 * compares against them with equals to choose the cart or order request.
	 */
	private static final String GOOD_TYPE_ADD = "加入购物车"; // 标记 加入购物车操作
	private static final String GOOD_TYPE_BUY = "立即购买"; // 标记 立即购买(去结算)操作
	/**
	 * Product id taken from the "gid" argument and sent as "goodsid" in the details and variant
	 * requests.
	 */
	private String good_id = "";
	private DialogView dialogView;
	/**
	 * Stays null until the first details reply is parsed. Share, spec-rule, favourite and order
	 * actions check it before use.
	 */
	private GoodsDetailsEntity mGoods;
	/**
	 * Holds the currently selected variant, its stock and limit, and the spec groups for the
	 * attribute panel. parseAddCar replaces it only on a status-200 reply.
	 */
	private GoodsSpecEntity goodsSpec = new GoodsSpecEntity();
	private ImageView mback, mIvShare, mIvAttImg,mIvClose,mIvPlus,mIvMinus,mIvToCar, mIvBrand,taxation_back;
	private ProgressBar mPb,msharePb;
	private UmengShare mShare;
	private GoodsCommentListAdapter mAdapter;
	private TextView mtitle, mTvName, mTvPrice, mTvSingle, mTvSupport,
			mTvPricec, mTvExplainc, mTvBuyerName,mTvMarketprice,mTvBuyerAddress,mTvFans,mTvExplain, mTvStock,
			mTvCarNum,mTvAddCar,mTvbuy,mTvBrandExplain,mTvAttName,mTvProp,mTvAttMoney,mTvLimit,mTvShipping,taxation_money
			,taxation_content,mTvConfirm,taxation,mTvGoodsNum;
	private RadioButton rb_goods_item1, rb_goods_item2, rb_goods_item3;
	private RadioGroup mRg;
	private CheckBox mCbLike;
	private NoScrollListView mLvSpe, mLvImgDet, mGoodsComment,mLvAttData;
	private ImageLoader mImageLoader;
	private LinearLayout mLaySupport, mLayBuyer;
	private PropertiesAdapter mAdpPro;
	private CustomViewPager mVpMain;
	private DetailsImageAdapter mAdpImg;
	private RelativeLayout mRlayTop,mRlayAtt,rlay_taxation,rlay_taxation_all;
	private ScrollView mSvAttMain;
	private CircleImageView mIvPortrait;
	/**
	 * The same list instance is cleared and refilled by getCommentData before a new adapter is
	 * built around it.
	 */
	private List<GoodsCommentEntity> mLtComment = new ArrayList<GoodsCommentEntity>();
	private TranslateAnimation mShowAction, mCloseAction;
	/**
	 * Records which button opened the attribute panel, so the shared confirm button knows whether
	 * to add to the cart or to buy.
	 */
	private String goodType;
	private String goodNumber = "1";
	/**
	 * Makes setUserVisibleHint send the details request only the first time the fragment becomes
	 * visible, not on every later visibility change.
	 */
	private boolean firstLoading = true;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_goodsdetails;
	}

	@Override
	protected void findViews(View root) {
		rb_goods_item1 = (RadioButton) root.findViewById(R.id.rb_goods_item1);
		rb_goods_item2 = (RadioButton) root.findViewById(R.id.rb_goods_item2);
		rb_goods_item3 = (RadioButton) root.findViewById(R.id.rb_goods_item3);
		mback = (ImageView) root.findViewById(R.id.iv_back);
		mback.setVisibility(View.VISIBLE);
		mback.setOnClickListener(this);
		mtitle = (TextView) root.findViewById(R.id.tv_title);
		mtitle.setText("商品详情");
		mPb = (ProgressBar) root.findViewById(R.id.pb_wait);
		mRg = (RadioGroup) root.findViewById(R.id.rg_tab);
		mIvShare = (ImageView) root.findViewById(R.id.iv_right);
		mCbLike = (CheckBox) root.findViewById(R.id.cb_right);
		mCbLike.setVisibility(View.VISIBLE);
		mIvShare.setVisibility(View.VISIBLE);
		mSvAttMain = (ScrollView) root.findViewById(R.id.sv_att_main);
		mTvbuy = (TextView) root.findViewById(R.id.tv_goods_now_buy);
		mTvLimit = (TextView) root.findViewById(R.id.tv_att_limit);
		mIvAttImg = (ImageView) root.findViewById(R.id.iv_att_img);
		mIvClose = (ImageView) root.findViewById(R.id.iv_att_close);
		mTvAttMoney = (TextView) root.findViewById(R.id.tv_att_price);
		mIvPlus = (ImageView) root.findViewById(R.id.iv_att_add);
		mIvMinus = (ImageView) root.findViewById(R.id.iv_att_minus);
		mTvGoodsNum = (TextView) root.findViewById(R.id.tv_shop_num_c);
		mTvStock = (TextView) root.findViewById(R.id.tv_att_stock);
		mTvAttName = (TextView) root.findViewById(R.id.tv_att_name);
		mTvProp = (TextView) root.findViewById(R.id.tv_att_property);
		mTvConfirm=(TextView) root.findViewById(R.id.tv_att_confirm);
		mTvShipping=(TextView) root.findViewById(R.id.tv_goods_shipping);
		mLvAttData=(NoScrollListView) root.findViewById(R.id.lv_att_data);
		mLvAttData.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mRlayAtt=(RelativeLayout) root.findViewById(R.id.rlay_deta_attribute);
		mLaySupport = (LinearLayout) root.findViewById(R.id.lay_goods_support);
		mLayBuyer = (LinearLayout) root.findViewById(R.id.lay_goods_buyer);
		mVpMain = (CustomViewPager) root.findViewById(R.id.vp_goods_img_main);
		mTvName = (TextView) root.findViewById(R.id.tv_goods_name);
		mTvPrice = (TextView) root.findViewById(R.id.tv_goods_price);
		mTvSupport = (TextView) root.findViewById(R.id.tv_goods_support);
		mTvPricec = (TextView) root.findViewById(R.id.tv_goods_price_c);
		mTvExplainc = (TextView) root.findViewById(R.id.tv_goods_s_explain);
		mRlayTop = (RelativeLayout) root.findViewById(R.id.rlay_det_top);
		mTvExplain = (TextView) root.findViewById(R.id.tv_buyer_explain);
		mIvPortrait=(CircleImageView) root.findViewById(R.id.iv_buyer_portrait);
		mTvBuyerName=(TextView) root.findViewById(R.id.tv_buyer_name);
		mTvBuyerAddress=(TextView) root.findViewById(R.id.tv_buyer_address);
		mTvFans=(TextView) root.findViewById(R.id.tv_buyer_fans);
		mTvMarketprice=(TextView) root.findViewById(R.id.tv_buyer_marketprice);
		mTvCarNum=(TextView) root.findViewById(R.id.tv_car_num);
		mTvCarNum.setVisibility(View.INVISIBLE);
		mIvToCar=(ImageView) root.findViewById(R.id.tv_to_car);
		mTvAddCar=(TextView) root.findViewById(R.id.tv_det_add_car);
		mTvSingle = (TextView) root.findViewById(R.id.tv_goods_single);
		mIvBrand=(ImageView) root.findViewById(R.id.iv_goods_brand);
		mTvBrandExplain=(TextView) root.findViewById(R.id.tv_goods_explain);
		mLvSpe = (NoScrollListView) root.findViewById(R.id.lv_goods_spe);
		mLvImgDet = (NoScrollListView) root.findViewById(R.id.lv_goods_img_det);
		mGoodsComment = (NoScrollListView) root.findViewById(R.id.lv_goods_comment);
		taxation=(TextView) root.findViewById(R.id.tv_goods_doubt);
		rlay_taxation_all= (RelativeLayout) root.findViewById(R.id.rlay_taxation_all);
		rlay_taxation = (RelativeLayout) root.findViewById(R.id.rlay_taxation);
		taxation_back= (ImageView) root.findViewById(R.id.taxation_back);
		taxation_money=(TextView) root.findViewById(R.id.taxation_money);
		taxation_content=(TextView) root.findViewById(R.id.taxation_content);


		// The image pager container's height is set to the display width, which makes it square;
		// on a 1080-pixel-wide screen it becomes 1080 by 1080.
		LayoutParams mPar = mRlayTop.getLayoutParams();
		mPar.height = LAppLication.mManager.getDefaultDisplay().getWidth();
		mRlayTop.setLayoutParams(mPar);
		LayoutParams mPar1 = mIvAttImg.getLayoutParams();
		// The panel thumbnail is a square with a side of the display width divided by 4.41,
		// truncated by the int cast. For 1080 pixels that gives 244.
		mPar1.height=(int) (LAppLication.mManager.getDefaultDisplay().getWidth()/4.41);
		mPar1.width=(int) (LAppLication.mManager.getDefaultDisplay().getWidth()/4.41);
		mIvAttImg.setLayoutParams(mPar1);
		// Both animations move by the view's own height: the show one slides the panel up from one
		// height below into place, and the close one slides it back down. Their 300 ms length
		// matches the 300 ms postDelayed calls that hide the containers after closing.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		mShowAction.setDuration(300);
		mCloseAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		mCloseAction.setDuration(300);
	}

	@Override
	protected void init() {
		rb_goods_item1.setChecked(true);
		// Reads the same "gid" key that setUserVisibleHint reads again before the details request.
		good_id = getArguments().getString("gid");
		mImageLoader = ImageLoader.getInstance();
		mShare=new UmengShare(mContext);
		msharePb=new ProgressBar(mContext);
		// The adapter receives mHandler so that a tapped spec value reaches this fragment as
		// message 1201.
		mAdpPro=new PropertiesAdapter(mContext, mHandler);
		mLvAttData.setAdapter(mAdpPro);
	}

	@Override
	protected void setListeners() {
		rlay_taxation_all.setOnClickListener(this);
		taxation_back.setOnClickListener(this);
		taxation.setOnClickListener(this);
		mback.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		mTvAddCar.setOnClickListener(this);
		mRlayAtt.setOnClickListener(this);
		mIvPlus.setOnClickListener(this);
		mIvMinus.setOnClickListener(this);
		mIvClose.setOnClickListener(this);
		mTvbuy.setOnClickListener(this);
		mCbLike.setOnClickListener(this);
		mTvSingle.setOnClickListener(this);
		mIvToCar.setOnClickListener(this);
		mIvShare.setOnClickListener(this);

		mRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View tab = group.findViewById(checkedId); // 根据ID获取RadioButton的实例
				int index = group.indexOfChild(tab); // 获取其在RadioGroup中的位置，从上往下
				// Switches on the child position rather than the id, so the cases follow the
				// layout order of the three tabs: image details, specifications, comments.
				switch (index) {
				case 0:
					mLvImgDet.setVisibility(View.VISIBLE);
					mLvSpe.setVisibility(View.GONE);
					mGoodsComment.setVisibility(View.GONE);
					break;
				case 1:
					mLvImgDet.setVisibility(View.GONE);
					mLvSpe.setVisibility(View.VISIBLE);
					mGoodsComment.setVisibility(View.GONE);
					break;
				case 2:
					mLvImgDet.setVisibility(View.GONE);
					mLvSpe.setVisibility(View.GONE);
					 mGoodsComment.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlay_deta_attribute:
			// Tapping the dimmed backdrop or the close icon slides the panel down. The outer
			// container is hidden only after 300 ms, so the slide can finish before it disappears.
			mSvAttMain.startAnimation(mCloseAction);
			mSvAttMain.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mRlayAtt.setVisibility(View.GONE);
				}
			}, 300);
			break;
		case R.id.iv_att_close:
			mSvAttMain.startAnimation(mCloseAction);
			mSvAttMain.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mRlayAtt.setVisibility(View.GONE);
				}
			}, 300);
			break;
		case R.id.iv_att_minus:
			// The quantity is parsed from the counter text itself, which holds the only copy of
			// the current count. Decreasing stops at 1.
			int num = Integer.parseInt(""+mTvGoodsNum.getText());
			if(num>1){
				num--;
				mTvGoodsNum.setText(""+num);
			}
			break;
		case R.id.iv_att_add:
			int num2 = Integer.parseInt(""+mTvGoodsNum.getText());
			// Increasing requires the count to be below stock. When a purchase limit above zero
			// exists, the count must also be below it. For example, with stock 5 and limit 3 the
			// counter stops at 3; with limit 0 it goes up to 5.
			if(num2 < goodsSpec.getGoods().getGoods_storage()){
				if(goodsSpec.getGoods().getGoods_limit()>0){
					if(num2 < goodsSpec.getGoods().getGoods_limit()){
						num2++;
						mTvGoodsNum.setText(""+num2);
					}
				}else{
					num2++;
					mTvGoodsNum.setText(""+num2);
				}
			}
			break;
		case R.id.tv_att_confirm:
			// The same confirm button serves both flows, and goodType decides which request
			// follows.
			int goodsnum = Integer.parseInt(""+mTvGoodsNum.getText());
			addOrBuy(goodType, goodsnum);
			break;
		case R.id.tv_goods_doubt:
			// Opens the tax explanation only when it is hidden, so a second tap does not restart
			// the slide-in.
			if(rlay_taxation_all.getVisibility()!=View.VISIBLE){
				rlay_taxation_all.setVisibility(View.VISIBLE);
				rlay_taxation.startAnimation(mShowAction);
			}
			break;
		case R.id.tv_goods_single:
			if(mGoods==null) break;
			Intent mintent = new Intent(mContext, SpecActivity.class);
			mintent.putExtra("spid", mGoods.getSp_id());
			startActivity(mintent);
			break;
		case R.id.tv_to_car:
			// Opens the main screen at tab position 3, the same target as the dialog shown after a
			// successful add to cart.
			Intent mView = new Intent(mContext,MainActivity.class);
			mView.putExtra("position", 3);
			startActivity(mView);
			break;
		case R.id.tv_det_add_car:
			goodType = GOOD_TYPE_ADD;
			getAddCar("", "");// 获得商品属性
			break;
		case R.id.tv_goods_now_buy:
			// Only the buy path checks for a logged-in user before fetching variant data. Add to
			// cart skips that check.
			if (LAppLication.user == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				goodType = GOOD_TYPE_BUY;
				getAddCar("", "");// 获得商品属性
			} 
			
			break;
		case R.id.rlay_taxation_all:
			if(rlay_taxation_all.getVisibility()==View.VISIBLE){
				rlay_taxation.startAnimation(mCloseAction);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						rlay_taxation_all.setVisibility(View.GONE);
					}
				}, 300);
			}
			break;
			case R.id.taxation_back:
			if(rlay_taxation_all.getVisibility()==View.VISIBLE){
				rlay_taxation.startAnimation(mCloseAction);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						rlay_taxation_all.setVisibility(View.GONE);
					}
				}, 300);
			}
			break;
		case R.id.iv_back:
			// Pops this fragment and then finishes the host activity, so back leaves the details
			// screen entirely.
			getActivity().getSupportFragmentManager().popBackStack();
			getActivity().finish();
			break;
		case R.id.cb_right:
			// With no logged-in user, the details are reloaded and the login screen is opened. The
			// reload refreshes the box from fav_goods again.
			if(LAppLication.user==null){
				Intent intent = new Intent(mContext, LoginActivity.class);
				getGoodsDetails();
				startActivity(intent);
			}else if(mGoods==null){
				// Details not loaded yet: undo the click's toggle and send nothing.
				mCbLike.setChecked(!mCbLike.isChecked());
			}else{
			// By the time onClick runs, the click has already toggled the box. It is put back to
			// its previous state here, so it only changes when messages 1801 and 1802 set it and
			// reload the details (fav_goods). "1" is sent when the box was unchecked before the
			// click, and "2" when it was checked.
			if (mCbLike.isChecked()) {
				mCbLike.setChecked(false);
				GeneralRequestHttp.getfavAddOrRemove(mContext, mHandler,
						mGoods.getGoods_id(), "1", "goods");
			} else {
				mCbLike.setChecked(true);
				GeneralRequestHttp.getfavAddOrRemove(mContext, mHandler,
						mGoods.getGoods_id(), "2", "goods");
			}
			}
			break;
		case R.id.iv_right:
			// Sharing needs the loaded product id, so the tap does nothing before details arrive.
			if(mGoods==null) break;
			mShare.showSharePlatform("goods", mGoods.getGoods_id(), msharePb);
			break;
		}
	}
	
	private void addOrBuy(String type,int num){
	// For the cart, the requested count is checked against the stock of the current variant, and
	// the variant's goods_id is sent. For example, 6 against a stock of 5 shows the common_text51
	// toast and sends nothing.
	if (GOOD_TYPE_ADD.equals(type)) {// 加入购物车操作
			if(num > goodsSpec.getGoods().getGoods_storage()){
				DialogView.toastMessage(mContext, getString(R.string.common_text51));
			}else{
				getCarAdd(goodsSpec.getGoods().getGoods_id());
			}
		} else if (GOOD_TYPE_BUY.equals(type)) {// 直接购买操作
			// The buy path reads the counter text again instead of using num, and getOrder sends
			// mGoods' goods_id rather than the variant's.
			goodNumber =""+mTvGoodsNum.getText();
			getOrder(goodNumber);
		}
	
	}

	private void getGoodsDetails(){
			// Sends client "2", the session token and the product id. Only a status of 200 moves
			// on to parsing; any other status shows errmsg, and unparsable JSON is only printed.
			BaseRequest rp = new BaseRequest();
			rp.put("client", "2");
			rp.put("token", LAppLication.token);
			rp.put("goodsid", good_id);
			
			new SGHttpClient(mContext).doPost(CommonData.GOODS_GET_GOOD_DETAIL, rp, new CallBack(mContext) {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject response = new JSONObject(content);
						if(200==response.getInt("status")){
							Message message=new Message();
							message.what=1101;
							message.obj=content;
							// dispatchMessage runs handleMessage right away on the calling thread
							// instead of queueing the message on the handler's looper.
							mHandler.dispatchMessage(message);
						}else{
							DialogView.toastMessage(mContext, response.getString("errmsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	
	/**
	 * 解析评价列表
	 * @param json
	 */
	private void getCommentData(JSONObject json){
		// Clearing first makes each call replace the comments rather than append to them.
		mLtComment.clear();
		try {
			// geval_explain and both image arrays are optional per entry. A missing content, time,
			// name or avatar throws to the outer catch, which ends the loop and keeps the comments
			// parsed so far.
			JSONArray jsonArray = json.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsoncomment = jsonArray.getJSONObject(i);
				GoodsCommentEntity comment = new GoodsCommentEntity();
				try {
					comment.setGeval_explain(jsoncomment.getString("geval_explain"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				comment.setGeval_content(jsoncomment.getString("geval_content"));
				comment.setComment_time(jsoncomment.getString("geval_addtime"));
				comment.setUser_name(jsoncomment.getString("name"));
				comment.setAvatar(jsoncomment.getString("avatar"));
				List<String> commentImage=new ArrayList<String>();
				try {
					JSONArray jsSmallImages = jsoncomment.getJSONArray("small_image");
					for(int j=0;j<jsSmallImages.length();j++){
						commentImage.add((String) jsSmallImages.get(j));
					}
					comment.setSmall_images(commentImage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					JSONArray jsBigImages = jsoncomment.getJSONArray("geval_image");
					// A fresh list is made so the small and large image lists of one comment are
					// separate objects.
					commentImage = new ArrayList<String>();
					for(int j=0;j<jsBigImages.length();j++){
						commentImage.add((String) jsBigImages.get(j));
					}
					comment.setBig_images(commentImage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mLtComment.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				// When the server sends "list" as an empty string instead of an array, message
				// 1105 hides the comment tab. Any other parse failure leaves the tab as it is.
				String resuit=json.getString("list");
				if("".equals(resuit)){
					mHandler.sendEmptyMessage(1105);
				}
			}catch (JSONException e1){
				e1.printStackTrace();
			}
		}
		// Runs even after a parse error, so the list view always gets an adapter over whatever was
		// collected.
		showData();
	}
	
	/**
	 * 显示评价列表
	 */
	private void showData() {
		// A new adapter is created over mLtComment on every call rather than updating the existing
		// one.
		mAdapter = new GoodsCommentListAdapter(getActivity(), mLtComment);
		mGoodsComment.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Central switch for the fragment's messages. 1101 carries the details JSON, 1102 the variant
	 * JSON, 1103 to 1105 hide the image, spec and comment tabs, 1801 and 1802 carry the favourite
	 * result, and 1201 a spec pick.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				getGoods("" + msg.obj);
				break;
			case 1102:
				parseAddCar(msg.obj);
				break;
			case 1103:
				rb_goods_item1.setVisibility(View.GONE);
				break;
			case 1104:
				rb_goods_item2.setVisibility(View.GONE);
				break;
			case 1105:
				rb_goods_item3.setVisibility(View.GONE);
				break;
			case 1801:
				mCbLike.setChecked(true);
				getGoodsDetails();
				break;
			case 1802:
				mCbLike.setChecked(false);
				getGoodsDetails();
				break;
			case 1201:
				// The Bundle carries "pos", the index of the spec group in goods_spec, and "id",
				// the picked value id. The stored id at that index is replaced, and all ids are
				// sent in order as a JSON array string. For example, ids "12","30" with pos 1 and
				// id "31" send specid ["12","31"] together with the common id.
				Bundle b = (Bundle) msg.obj;
				int pos = b.getInt("pos");
				JSONArray json = new JSONArray();
				
				((TypeEntity)goodsSpec.getGoods_spec().get(b.getInt("pos"))).setId(b.getString("id"));
				for(int i=0;i<goodsSpec.getGoods_spec().size();i++){
					json.put(((TypeEntity)goodsSpec.getGoods_spec().get(i)).getId());
				 }
				getAddCar(goodsSpec.getGoods().getGoods_commonid(),""+json);
				
				break;
			}

		}
	};
	
	private void hideNullView(NoScrollListView view) {
		view.getCount();
	}
	
private void getAddCar(String cmid,String specid){
	// The progress bar stays up until 600 ms after the reply. cmid and specid are added only when
	// non-empty, so the first call with two empty strings asks only by goodsid.
	mPb.setVisibility(View.VISIBLE);
			BaseRequest rp = new BaseRequest();
			rp.put("client", "2");
			rp.put("token", LAppLication.token);
			rp.put("goodsid", good_id);
			if(!StringUtils.isNullOrEmpty(cmid)){
				rp.put("cmid", cmid);
			}
			if(!StringUtils.isNullOrEmpty(specid)){
				rp.put("specid", specid);
			}
			
			new SGHttpClient(mContext).doPost(CommonData.GOODS_ADD_TO_CART, rp, new CallBack(mContext) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mPb.setVisibility(View.GONE);
						}
					}, 600);
					// The panel animates in only when it is not already shown. Later calls made
					// from a spec pick update the open panel without sliding it again.
					if(mRlayAtt.getVisibility()!=View.VISIBLE){
						mSvAttMain.startAnimation(mShowAction);
						mSvAttMain.setVisibility(View.VISIBLE);
						mRlayAtt.setVisibility(View.VISIBLE);
					}
					// The raw reply is passed on as message 1102 even when its status is not 200;
					// parseAddCar then keeps the previous goodsSpec.
					Message message = new Message();
					message.what = 1102;
					message.obj = content;
					mHandler.dispatchMessage(message);
				}

				@Override
				public void onFail(String error) {
					super.onFail(error);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mPb.setVisibility(View.GONE);
						}
					}, 600);
				}
			});
	}
	
	private void getCarAdd(String goodsid){
		mPb.setVisibility(View.VISIBLE);
				BaseRequest rp = new BaseRequest();
				rp.put("client", "2");
				rp.put("token", LAppLication.token);
				rp.put("goodsid", goodsid);
				// The quantity is taken straight from the counter text at send time.
				rp.put("num",""+mTvGoodsNum.getText());
				
				new SGHttpClient(mContext).doPost(CommonData.CART_ADD, rp, new CallBack(mContext) {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mPb.setVisibility(View.GONE);
							}
						}, 600);
						try {
						JSONObject json = new JSONObject(content);
							// On status 200 the panel closes and a success dialog appears. Its
							// button opens the cart tab, finishes this activity and dismisses the
							// dialog. Other statuses show nothing beyond hiding the progress bar.
							if(json.getInt("status")==200){
								mSvAttMain.startAnimation(mCloseAction);
								mSvAttMain.setVisibility(View.GONE);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										mRlayAtt.setVisibility(View.GONE);
									}
								}, 300);
								// The dialog object is created on first success and reused
								// afterwards.
								if(dialogView==null){
									dialogView=new DialogView(getActivity());
								}
								dialogView.goCarDialog("加入购物车成功", new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent mView = new Intent(getActivity(),MainActivity.class);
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
							@Override
							public void run() {
								mPb.setVisibility(View.GONE);
							}
						}, 600);
					}
				});
		}
    
	private void getGoodsComment(int page){
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		// Uses the parsed mGoods id, so this must run only after getGoods has filled mGoods.
		// showData(goods) calls it with page 1.
		rp.put("goodsid", mGoods.getGoods_id());
		rp.put("page", ""+page);
		new SGHttpClient(mContext).doPost(CommonData.GET_GOODS_COMMENT,rp, new CallBack(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject response = new JSONObject(content);
					if(200==response.getInt("status")){
						getCommentData(response);
					}else{
						DialogView.toastMessage(getActivity(), response.getString("errmsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPb.setVisibility(View.GONE);
					}
				}, 600);
			}
		});
	}
	
	/**
	 * 
	 * @param number 商品购买数量
	 */
	private void getOrder(String number){
		// Does nothing until details are loaded. "num" is sent only for counts above 1; for a
		// count of 1 both the request field and the intent extra are left out.
		if(mGoods!=null){
			mPb.setVisibility(View.VISIBLE);
			BaseRequest rp = new BaseRequest();
			rp.put("client", "2");
			rp.put("token", LAppLication.token);
			rp.put("type", "1");
			rp.put("gdid", mGoods.getGoods_id());
			if(Integer.parseInt(number)>1){
				rp.put("num", number);
			}
			new SGHttpClient(mContext).doPost(CommonData.ORDER_INDEX,rp, new CallBack(mContext) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mPb.setVisibility(View.GONE);
						}
					}, 600);
					try {
						JSONObject response = new JSONObject(content);
						if(200==response.getInt("status")){
							// The raw reply is passed to the order form as a string, along with
							// type "1". The form is started with request code 98, and the
							// attribute panel then slides closed.
							Intent intent = new Intent(mContext, DetermineOrderFormActivity.class);
							intent.putExtra("json", ""+response);
							intent.putExtra("type","1");
							if(Integer.parseInt(number)>1){
								intent.putExtra("num", number);
							}
							startActivityForResult(intent, 98);
							mSvAttMain.startAnimation(mCloseAction);
							mSvAttMain.setVisibility(View.GONE);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mRlayAtt.setVisibility(View.GONE);
								}
							}, 300);
						}else{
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
						@Override
						public void run() {
							mPb.setVisibility(View.GONE);
						}
					}, 600);
				}
			
		});
		}
	}
	
	private void getGoods(String obj) {
		// Each reply builds a new entity. If the status is not 200 or a required key is missing,
		// parsing stops, the remaining fields keep their defaults, and showData still runs with
		// them.
		mGoods = new GoodsDetailsEntity();
		try {

			JSONObject json = new JSONObject(obj);
			if(json.getInt("status")==200){
			JSONObject list = json.getJSONObject("list");
			mGoods.setGoods_adv(list.getString("goods_adv"));
			mGoods.setGoods_marketprice(list.getString("goods_marketprice"));
			try {
				JSONArray imgList = list.getJSONArray("imagelist");
				List<String> imgs = new ArrayList<String>();
				for (int i = 0; i < imgList.length(); i++) {
					JSONObject jsonImg = imgList.getJSONObject(i);
					imgs.add(jsonImg.getString("goods_pic"));
				}
				   mGoods.setBrandImgUrl(imgs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// Store fields are read only when present, while names, prices, self, ids and
				// fav_goods are required keys.
				if(list.has("store_collect")){
				mGoods.setStore_collect(list.getString("store_collect"));
				}
				if(list.has("store_avatar")){
				mGoods.setStore_avatar(list.getString("store_avatar"));
				}
				if(list.has("areainfo")){
				mGoods.setArea(list.getString("areainfo"));
				}
						} catch (JSONException e) {
				e.printStackTrace();
			}
			mGoods.setGoods_name(list.getString("goods_name"));
			mGoods.setSelf(list.getInt("self"));
			mGoods.setGoods_price(list.getString("goods_price"));
			try {
				JSONArray desclist = list.getJSONArray("desclist");
				List<ImageInfoEntity> mImage = new ArrayList<ImageInfoEntity>();
				for (int i = 0; i < desclist.length(); i++) {
					ImageInfoEntity imgInfo=new ImageInfoEntity();
					try {
						// A desclist entry that is an object becomes an image with its size and
						// empty text. A plain string becomes text with no URL and zero size. For
						// example, one object and one string give two entries in that order.
						JSONObject jsonImg = desclist.optJSONObject(i);
						if(jsonImg!=null){
							imgInfo.setUrl(jsonImg.getString("url"));
							imgInfo.setWidth(jsonImg.getInt("width"));
							imgInfo.setHeight(jsonImg.getInt("height"));
							imgInfo.setContent("");
						}else{
							imgInfo.setContent(desclist.getString(i));
							imgInfo.setUrl("");
							imgInfo.setWidth(0);
							imgInfo.setHeight(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mImage.add(imgInfo);
				}
				    mGoods.setmImgDetails(mImage);
			} catch (JSONException e) {
				e.printStackTrace();
				try {
					String result=list.getString("desclist");
					// An empty string instead of an array hides the image-details tab through
					// message 1103.
					if("".equals(result)){
						mHandler.sendEmptyMessage(1103);
					}
				}catch (JSONException e1){
					e1.printStackTrace();
				}
			}
			try {
				JSONObject brandlist = list.getJSONObject("brandlist");
					mGoods.setBrandimage(brandlist.getString("brandimage"));
					mGoods.setBrand_details(brandlist.getString("brand_details"));
					mGoods.setBrand_id(brandlist.getString("brand_id"));
					mGoods.setBrandname(brandlist.getString("brandname"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(list.has("tax")){
				mGoods.setTax(list.getString("tax"));
			}
			if(list.has("tax_rate")){
				mGoods.setTax_rate(list.getString("tax_rate"));
			}
			mGoods.setGoods_id(list.getString("goods_id"));
			mGoods.setSp_id(list.getString("sp_id"));
			mGoods.setFav_goods(list.getInt("fav_goods"));
			try {
				JSONArray goodsdesc = list.getJSONArray("goodsdesc");
				List<OtherEntity> goodsList = new ArrayList<OtherEntity>();
				for (int i = 0; i < goodsdesc.length(); i++) {
					// Each spec line is split at colons, and only the first two parts are kept.
					// "Weight:500g" gives Weight and 500g, "Origin" gives Origin and an empty
					// value, and "a:b:c" drops c.
					String[] strs = goodsdesc.getString(i).split(":");
					goodsList.add(new OtherEntity(strs[0], strs.length > 1 ? strs[1] : ""));
				}
				    mGoods.setGoodsdesc(goodsList);
			} catch (JSONException e) {
				e.printStackTrace();
				try {
					String result=list.getString("goodsdesc");
					// As with desclist, an empty-string goodsdesc hides the specifications tab
					// through message 1104.
					if("".equals(result)){
						mHandler.sendEmptyMessage(1104);
					}
				}catch (JSONException e1){
					e1.printStackTrace();
				}
			}
			mGoods.setGoods_rules(list.getString("goods_rules"));
			mGoods.setStore_name(list.getString("store_name"));
			try {
				mGoods.setProduct_area(list.getString("product_area"));
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showData(mGoods);
	}

	private void showData(GoodsDetailsEntity goods) {

		mTvName.setText(goods.getGoods_name());
		mTvPrice.setText("￥" + goods.getGoods_price());
		// The favourite box follows fav_goods: only 1 checks it. This is how the 1801 and 1802
		// reloads keep the box in line with the server.
		if(goods.getFav_goods()==1){
			mCbLike.setChecked(true);
		}else{
			mCbLike.setChecked(false);
		}
		// self equal to 1 shows the support block with the market price struck through beside the
		// price. Any other value shows the store block with avatar, name, area and collect count
		// instead.
		if (goods.getSelf() == 1) {
			mLaySupport.setVisibility(View.VISIBLE);
			mLayBuyer.setVisibility(View.GONE);
			mTvSupport.setVisibility(View.VISIBLE);
			mTvMarketprice.setVisibility(View.GONE);
			mTvPricec.setText("￥" + goods.getGoods_marketprice());
			// The strike-through flag is added to the existing paint flags. The same applies below.
			mTvPricec.getPaint().setFlags(mTvPricec.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线.
			mTvExplainc.setText(goods.getGoods_adv());
			mTvShipping.setText(goods.getProduct_area());
		} else {
			mLaySupport.setVisibility(View.GONE);
			mLayBuyer.setVisibility(View.VISIBLE);
			mTvSupport.setVisibility(View.GONE);
			mTvExplain.setText(goods.getGoods_adv());
			mImageLoader.displayImage(goods.getStore_avatar(),mIvPortrait, OptionsUtil.getListOptions());
			mTvBuyerName.setText(goods.getStore_name());
			mTvMarketprice.setVisibility(View.VISIBLE);
			mTvMarketprice.setText("￥" + goods.getGoods_marketprice());
			mTvMarketprice.getPaint().setFlags(mTvMarketprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			mTvBuyerAddress.setText(goods.getArea());
			mTvFans.setText(getResources().getString(R.string.common_text13)+goods.getStore_collect());
		}
		// Tax text reads from mGoods, which is the same object passed in as goods when called from
		// getGoods.
		taxation_money.setText("￥"+mGoods.getTax());
		taxation_content.setText("据国家政策规定，本商品适用于“跨境综合税”，税率为"+mGoods.getTax_rate()+"%，实际结算税费请以提交时的应付总额明细为准。");
		mLvSpe.setAdapter(new SpecificationsAdapter(mContext, goods.getGoodsdesc()));
		mLvImgDet.setAdapter(new ImgDetAdapter(mContext, goods.getmImgDetails()));
		 // The spec-rules link is hidden when goods_rules is null or empty. Otherwise it shows the
		 // text and opens SpecActivity with sp_id when tapped.
		 if(StringUtils.isNullOrEmpty(goods.getGoods_rules())){
			 mTvSingle.setVisibility(View.GONE);
		 }else{
			 mTvSingle.setText(goods.getGoods_rules());
		 }
		mImageLoader.displayImage(goods.getBrandimage(),mIvBrand, OptionsUtil.getListOptions());
		mTvBrandExplain.setText(goods.getBrandname()+":"+goods.getBrand_details());
		mAdpImg=new DetailsImageAdapter(mContext,mGoods.getBrandImgUrl());
		mVpMain.setAdapter(mAdpImg);
		
        // Each details load also reloads page 1 of the comments, including the reloads triggered
        // by favourite changes.
        getGoodsComment(1);
	}
	
	private void parseAddCar(Object obj){
		try {
			JSONObject json = new JSONObject(obj+"");
			// Only a status-200 reply replaces goodsSpec. Otherwise showAtt redraws the previous
			// selection.
			if(json.getInt("status")==200){
				goodsSpec=new GoodsSpecEntity();
				JSONObject jsList = json.getJSONObject("list");
				
				GoodsEntity goods = new GoodsEntity();
				goods.setGoods_id(jsList.getString("goods_id"));
				goods.setGoods_commonid(jsList.getString("goods_commonid"));
				goods.setGoods_name(jsList.getString("goods_name"));
				goods.setGoods_price(jsList.getString("goods_price"));
				goods.setGoods_storage(jsList.getInt("goods_storage"));
				goods.setGoods_image(jsList.getString("goods_image"));
				try {
					
					// goods_limit is optional; when it is missing, the entity's default stays. A
					// limit of 0 or less is treated as no limit.
					goods.setGoods_limit(jsList.getInt("goods_limit"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				goodsSpec.setGoods(goods);
				
				try {
					List<TypeEntity> mLtGSpec = new ArrayList<TypeEntity>();
					// goods_spec holds the currently selected value of each spec group. It is
					// parsed before speclist because the loop below compares against it.
					JSONArray jsgoods_spec = jsList.getJSONArray("goods_spec");
					for(int i=0;i<jsgoods_spec.length();i++){
						JSONObject jsspec = jsgoods_spec.getJSONObject(i);
						TypeEntity spec = new TypeEntity(jsspec.getString("sp_value_id"), jsspec.getString("sp_value_name"));
						mLtGSpec.add(spec);
					}
					goodsSpec.setGoods_spec(mLtGSpec);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					List<TypeEntity> mLtGSpecList = new ArrayList<TypeEntity>();
					JSONArray jsspeclist = jsList.getJSONArray("speclist");
					for(int i=0;i<jsspeclist.length();i++){
						TypeEntity type = new TypeEntity();
						JSONObject jsspec = jsspeclist.getJSONObject(i);
						type.setId(jsspec.getString("sp_id"));
						type.setName(jsspec.getString("sp_name"));
						List<StateEntity> mLtState = new ArrayList<StateEntity>();
						JSONArray jsspecs = jsspec.getJSONArray("spec");
						for(int j=0;j<jsspecs.length();j++){
							StateEntity state = new StateEntity();
							JSONObject spec = jsspecs.getJSONObject(j);
							state.setId(spec.getString("sp_value_id"));
							state.setName(spec.getString("sp_value_name"));
							// A value is marked selected when its id equals any id in goods_spec.
							// For example, selected ids "12" and "31" mark those two values and
							// leave the rest unmarked.
							for(int k=0;k<goodsSpec.getGoods_spec().size();k++){
								if(((TypeEntity)goodsSpec.getGoods_spec().get(k)).getId().equals(spec.getString("sp_value_id"))){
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
				}catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showAtt(goodsSpec);
	}
	
	private void showAtt(GoodsSpecEntity data){
		if(data!=null){
		mImageLoader.displayImage(data.getGoods().getGoods_image(), mIvAttImg, OptionsUtil.getListOptions());
		mTvAttMoney.setText("￥"+data.getGoods().getGoods_price());
		mTvAttName.setText(data.getGoods().getGoods_name());
		if(data.getGoods().getGoods_limit()>0){
			mTvLimit.setText(getString(R.string.common_text33_1)+data.getGoods().getGoods_limit()+getString(R.string.common_text33));
			mTvLimit.setVisibility(View.VISIBLE);
		}else{
			mTvLimit.setVisibility(View.GONE);
		}
		// Stock above 10 shows the common_text48 text, 0 or less shows common_text50, and 1 to 10
		// shows common_text49 followed by the count. For example, a stock of 7 appends "7".
		if(data.getGoods().getGoods_storage() > 10){
			mTvStock.setText(getString(R.string.common_text48));
		}else if(data.getGoods().getGoods_storage() <= 0){
			mTvStock.setText(getString(R.string.common_text50));
		}else{
			mTvStock.setText(getString(R.string.common_text49)+ data.getGoods().getGoods_storage());
		}
		mAdpPro.setmList(data.getSpeclist());
		mAdpPro.notifyDataSetChanged();
		// Selected value names are joined with commas; Red and XL become "Red,XL" after the
		// common_text52 prefix.
		String spec = "";
		for(int i =0;i<data.getGoods_spec().size();i++){
			if(i==0){
				spec=((TypeEntity)data.getGoods_spec().get(i)).getName();
			}else{
				spec+=","+((TypeEntity)data.getGoods_spec().get(i)).getName();
			}
		}
		mTvProp.setText(getString(R.string.common_text52)+spec);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after the super call, and firstLoading is cleared once the request
        // is sent, so later visibility changes do not reload.
        if (getUserVisibleHint() && firstLoading) {
        	good_id = getArguments().getString("gid");
        	getGoodsDetails();
			firstLoading=false;
		}
    }
}
