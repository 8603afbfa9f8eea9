/*
 * Shows an order confirmation screen and submits the order for payment. The order JSON passed in
 * the launching intent is parsed by getAnalyticalJson into a ConfirmationOrderEntity, and showData
 * draws prices, address, coupon and payment rows from it. Picking a coupon in the slide-up sheet
 * and then closing the sheet calls getOrder, which posts again and sends the response back through
 * the same parse-and-show path. The confirm button works in two steps: the first tap reveals the
 * payment choice, and the second calls getPay. getPay submits the order and hands off to WeChat or
 * Alipay, whose results come back through mHandler.
 */
package com.evravo.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.me.AddressActivity;
import com.evravo.android.activities.me.AddressItemActivity;
import com.evravo.android.adapters.ShoppingAdapter;
import com.evravo.android.adapters.UseCouponsAdapter;
import com.evravo.android.alipay.PayResult;
import com.evravo.android.asynctasks.GetPrepayIdTask;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.AddressEntity;
import com.evravo.android.models.ConfirmationOrderEntity;
import com.evravo.android.models.CouponsEntity;
import com.evravo.android.models.GoodsDetailsEntity;
import com.evravo.android.models.PayEntity;
import com.evravo.android.models.ShoppingCartDataEntity;
import com.evravo.android.models.ShoppingCartEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.FullyLinearLayoutManager;
import com.evravo.android.utils.PayUtil;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollListView;
import com.evravo.android.wxapi.WXPay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息展示
 */
public class DetermineOrderFormActivity extends BaseActivity {

	private ShoppingAdapter mAdp;
	private NoScrollListView mLvData;
	private ConfirmationOrderEntity mGoods;
	private ProgressBar mPb;
	private RelativeLayout mRlayDataNull;
	private TextView mTvNum, mTvMoney, mTvDetermine, mTvName, mTvPhone;
	private TextView mTvAddress, mTvExplain, mTvPrice1, mTvPrice2, mTvPrice3;
	private TextView mTvPrice4, mTvTotal;
	/**
	 * Payment code of the chosen method, "wxpay" or "alipay" once set. getPay matches it against
	 * the paylist codes to find payid, then overwrites it with the server's payment_code.
	 */
	private String payType = "";
	/**
	 * pay_amount, order_no and success are filled from a successful submit response and reused
	 * when getPay runs again.
	 */
	private String pay_amount = "";
	private String order_no = "";
	private String success = "";
	private ImageView mIvBack, mCbWx, mCbZfb;

	private LinearLayout mLayPayView, mLayWx, mLayZfb, mLayAddAddress, mLayAddress, mLayCou;

	private ProgressDialog dialog;
	/**
	 * Public and static, so the last submitted order id outlives this activity and can be read by
	 * other classes.
	 */
	public static String order_id = "";
	/**
	 * When true, finish returns result code 98 with a refresh extra.
	 */
	private boolean isOrder = false;
	private int shopNum = 0;
	/**
	 * Cl_id of the coupon picked in the sheet. While it is null or empty, getAnalyticalJson may
	 * replace myCou and getOrder sends no cpid.
	 */
	private String couId;

	/**
	 * Set after the first successful submit, so later getPay calls reuse the stored order instead
	 * of submitting another.
	 */
	private boolean isHadPay = false;
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	private TranslateAnimation mShowAction, mCloseAction;

	private UseCouponsAdapter mAdapter;
	private RecyclerView mRv;
	private TextView tvConfirm;
	private ScrollView myscroll;
	private RelativeLayout UseCoupons, mSvCouponsMain;
	private ImageView CouponsBack;
	private GoodsDetailsEntity myGood;
	/**
	 * Static quantity read from the intent's num extra; requests send it only when it is above 1.
	 */
	private static String goodNumber = "1";
	/**
	 * Static coupon list shown in the sheet. It is replaced only while no coupon is picked, so
	 * sheet positions stay stable across re-fetches.
	 */
	private static List<CouponsEntity> myCou;
	/**
	 * Index in myCou of the coupon highlighted in the sheet.
	 */
	private int mposition;
	/**
	 * Lets showData fill the goods list only on its first call; later re-fetches update prices and
	 * coupons but not the list.
	 */
	private Boolean NeedRefresh = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_determine_order_form;
	}

	@Override
	protected void findViews() {
		mPb = (ProgressBar) findViewById(R.id.pb_wait);
		mTvExplain = (TextView) findViewById(R.id.tv_order_explain);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mLvData = (NoScrollListView) findViewById(R.id.lv_order_data);
		mRlayDataNull = (RelativeLayout) findViewById(R.id.rlay_order_null);
		mTvNum = (TextView) findViewById(R.id.tv_prder_num);
		mTvMoney = (TextView) findViewById(R.id.tv_order_money);
		mTvDetermine = (TextView) findViewById(R.id.tv_prder_determine);
		mTvName = (TextView) findViewById(R.id.tv_add_name);
		mTvPhone = (TextView) findViewById(R.id.tv_add_phone);
		mTvAddress = (TextView) findViewById(R.id.tv_add_address);
		mLayPayView = (LinearLayout) findViewById(R.id.lay_order_pay_view);
		mCbWx = (ImageView) findViewById(R.id.cb_weixin);
		mCbZfb = (ImageView) findViewById(R.id.cb_zhifubao);
		mLayAddAddress = (LinearLayout) findViewById(R.id.lay_add_address);
		mLayAddress = (LinearLayout) findViewById(R.id.lay_form_address);
		mLayCou = (LinearLayout) findViewById(R.id.lay_order_cou);
		mTvPrice1 = (TextView) findViewById(R.id.tv_dete_price1);
		mTvPrice2 = (TextView) findViewById(R.id.tv_dete_price2);
		mTvPrice3 = (TextView) findViewById(R.id.tv_dete_price3);
		mTvPrice4 = (TextView) findViewById(R.id.tv_dete_price4);
		mTvTotal = (TextView) findViewById(R.id.tv_dete_total);
		mLayWx = (LinearLayout) findViewById(R.id.lay_wx);
		mLayZfb = (LinearLayout) findViewById(R.id.lay_zfb);
		// 优惠券下拉页面
		UseCoupons = (RelativeLayout) findViewById(R.id.rlay_deta_UseCoupons);
		mSvCouponsMain = (RelativeLayout) findViewById(R.id.sv_Coupons_main);
		CouponsBack = (ImageView) findViewById(R.id.sv_Coupons_back);
		myscroll = (ScrollView) findViewById(R.id.sv_Coupons);
		tvConfirm = (TextView) findViewById(R.id.tv_att_confirm);
		mRv = (RecyclerView) findViewById(R.id.rv_coupons);
		// The show animation moves the sheet from one own-height below into place over 300 ms. The
		// close animation moves it down by its own height, also over 300 ms, which matches the
		// delay used before hiding the overlay.
		mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		mShowAction.setDuration(300);
		mCloseAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f);
		mCloseAction.setDuration(300);
		// The sheet height is half the default display height; for example, 960 on a display 1920
		// pixels tall.
		ViewGroup.LayoutParams mPar = mSvCouponsMain.getLayoutParams();
		mPar.height = LAppLication.mManager.getDefaultDisplay().getHeight() / 2;
		mSvCouponsMain.setLayoutParams(mPar);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.order_confirm));
		setBack();
		mAdp = new ShoppingAdapter(this, mHandler);
		mLvData.setAdapter(mAdp);
		// The progress dialog stays up until onResume dismisses it, so it only covers the first
		// setup.
		dialog = ProgressDialog.show(DetermineOrderFormActivity.this, getString(R.string.app_tip),
				getString(R.string.getting_prepayid));
		dialog.setCancelable(false);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		wxPay = new WXPay(this);
		myCou = new ArrayList<>();
		myGood = new GoodsDetailsEntity();
		// The first order data comes from the intent's json extra, and parsing draws the screen at
		// once.
		getAnalyticalJson(getIntent().getStringExtra("json"));
		goodNumber = getIntent().getStringExtra("num");
	}

	@Override
	protected void setListeners() {
		mRlayDataNull.setOnClickListener(this);
		mTvDetermine.setOnClickListener(this);
		mCbWx.setOnClickListener(this);
		mCbZfb.setOnClickListener(this);
		mLayAddAddress.setOnClickListener(this);
		mLayAddress.setOnClickListener(this);
		mLayCou.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		// 优惠券下拉页面
		UseCoupons.setOnClickListener(this);
		CouponsBack.setOnClickListener(this);
		mSvCouponsMain.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		mLayWx.setOnClickListener(this);
		mLayZfb.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing the sheet runs these steps: slide the sheet out, hide the overlay once the 300
		// ms animation ends, then re-fetch the order with the picked coupon.
		case R.id.tv_att_confirm: // 优惠券确认
			mSvCouponsMain.startAnimation(mCloseAction);
			mSvCouponsMain.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					UseCoupons.setVisibility(View.GONE);
				}
			}, 300);
			getOrder();
			break;
		// Both address screens are started for a result; onActivityResult acts on the result code
		// they set, 1101 or 2000.
		case R.id.lay_add_address:
			Intent intent = new Intent(this, AddressActivity.class);
			intent.putExtra("type", "add");
			startActivityForResult(intent, 1101);
			break;
		case R.id.lay_form_address:
			Intent intent1 = new Intent(this, AddressItemActivity.class);
			intent1.putExtra("type", 1);
			startActivityForResult(intent1, 2000);
			break;
		case R.id.lay_order_cou:
			// The overlay is shown only if it is hidden, but the list and adapter are rebuilt from
			// myCou on every tap, with mposition highlighted.
			if (UseCoupons.getVisibility() != View.VISIBLE) {
				mSvCouponsMain.startAnimation(mShowAction);
				mSvCouponsMain.setVisibility(View.VISIBLE);
				UseCoupons.setVisibility(View.VISIBLE);
			}
			myscroll.smoothScrollTo(0, 0);
			mRv.setLayoutManager(new FullyLinearLayoutManager(this));
			mAdapter = new UseCouponsAdapter(this, myCou);
			mRv.setAdapter(mAdapter);
			mAdapter.setMposition(mposition);
			mAdapter.notifyDataSetChanged();
			mAdapter.setOnItemClickListener(new UseCouponsAdapter.OnRecyclerViewItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					mAdapter.setMposition(position);
					mAdapter.notifyDataSetChanged();
					mposition = position;
					mTvExplain.setText(myCou.get(position).getCoupon_cond());
					couId = myCou.get(position).getCl_id();
				}
			});
			break;
		case R.id.lay_wx:
		case R.id.cb_weixin:
			// The two payment rows act as a radio pair: selecting one clears the other and sets
			// payType.
			if (!mCbWx.isSelected()) {
				payType = "wxpay";
				mCbZfb.setSelected(false);
				mCbWx.setSelected(true);
			}
			break;
		case R.id.lay_zfb:
		case R.id.cb_zhifubao:
			if (!mCbZfb.isSelected()) {
				payType = "alipay";
				mCbWx.setSelected(false);
				mCbZfb.setSelected(true);
			}
			break;
		// The first tap moves to the payment step and the second tap pays. Each tap shows a toast
		// instead when there is no address.
		case R.id.tv_prder_determine:
			if (mLayPayView.getVisibility() == View.GONE) {
				if (mGoods.getAddress() == null) {
					DialogView.toastMessage(this, getResources().getString(R.string.address_add));
				} else {
					mTvDetermine.setText(getString(R.string.go_pay));
					setTitle(getString(R.string.select_paymentMethod));
					mLayPayView.setVisibility(View.VISIBLE);
				}
			} else {
				mTvDetermine.setText(getString(R.string.common_text36));
				if (mGoods.getAddress() == null) {
					DialogView.toastMessage(this, getResources().getString(R.string.address_add));
				} else {
					// getPay only starts the request. The cart-update broadcast and finish run
					// right away, without waiting for its response.
					getPay();
					Intent update = new Intent();
					update.setAction(MainActivity.UPDATA_CAR);
					update.putExtra("type", 1);
					sendBroadcast(update);
					finish();
				}
			}
			break;
		case R.id.rlay_order_null:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		// 点击优惠券下拉页面外部区域关闭
		case R.id.rlay_deta_UseCoupons:
			mSvCouponsMain.startAnimation(mCloseAction);
			mSvCouponsMain.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					UseCoupons.setVisibility(View.GONE);
				}
			}, 300);
			getOrder();
			break;
		// Same close-and-refetch steps as the coupon confirm button.
		case R.id.sv_Coupons_back:
			mSvCouponsMain.startAnimation(mCloseAction);
			mSvCouponsMain.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					UseCoupons.setVisibility(View.GONE);
				}
			}, 300);
			getOrder();
			break;
		case R.id.iv_back:
			// Back from the payment step returns to the confirm step instead of leaving the
			// screen.
			if (mLayPayView.getVisibility() == View.VISIBLE) {
				mTvDetermine.setText(getString(R.string.common_text36));
				setTitle(getString(R.string.order_confirm));
				mLayPayView.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 按所选优惠券重新获取订单信息
	 */
	private void getOrder() {
		// The request parameters match getPay's, minus addid and payid, and include cpid only when
		// a coupon was picked.
		mPb.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		// Re-fetches ask with the screen's own type; gdid (myGood's goods id) is sent only for
		// type "1", as getPay does.
		String type = getIntent().getStringExtra("type");
		rp.put("type", type);
		rp.put("sid", mGoods.getmScar().getStore_id());
		if ("1".equals(type)) {
			rp.put("gdid", myGood.getGoods_id());
		}
		if (!StringUtils.isNullOrEmpty(couId)) {
			rp.put("cpid", couId);
		}
		// num is sent only for quantities above 1. For example, "3" sends num=3, while "1", null
		// or the literal "null" send no num.
		if (goodNumber != null && !"null".equals(goodNumber) && Integer.parseInt(goodNumber) > 1) {
			rp.put("num", goodNumber);
		}
		new SGHttpClient(mContext).doPost(CommonData.ORDER_INDEX, rp, new CallBack(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The spinner is hidden 600 ms after the response, on success or failure alike.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPb.setVisibility(View.GONE);
					}
				}, 600);
				JSONObject response;
				try {
					response = new JSONObject(content);
					if (200 == response.getInt("status")) {
						// The whole response is turned back into a string and parsed again, which
						// rebuilds mGoods and redraws the screen.
						getAnalyticalJson(response + "");
					} else {
						DialogView.toastMessage(DetermineOrderFormActivity.this, response.getString("errmsg"));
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
	 * 提交订单并发起支付
	 */
	private void getPay() {
		// isHadPay picks the path: the first call submits the order, and later calls restart
		// payment for the stored order.
		if (!isHadPay) {
			mPb.setVisibility(View.VISIBLE);
			String type = getIntent().getStringExtra("type");
			BaseRequest rp = new BaseRequest();
			rp.put("client", "2");
			rp.put("token", LAppLication.token);
			rp.put("type", type);
			rp.put("sid", mGoods.getmScar().getStore_id());
			rp.put("addid", mGoods.getAddress().getAddress_id());
			if (goodNumber != null && !"null".equals(goodNumber) && Integer.parseInt(goodNumber) > 1) {
				rp.put("num", goodNumber);
			}
			// gdid comes from the first parsed goods item; the try covers a missing or empty goods
			// list.
			try {
				if ("1".equals(type)) {
					rp.put("gdid", mGoods.getShoppData().get(0).getGoods_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mGoods.getCoupon() != null) {
				rp.put("cpid", mGoods.getCoupon().getCl_id());
			}
			String payid = "";
			// payid is the id of the first paylist entry whose code equals payType, or empty if
			// none does. For example, payType alipay with [wxpay id 1, alipay id 2] gives 2.
			for (int i = 0; i < mGoods.getPaylist().size(); i++) {
				if (mGoods.getPaylist().get(i).getPayment_code().equals(payType)) {
					payid = mGoods.getPaylist().get(i).getPayment_id();
					break;
				}
			}
			rp.put("payid", payid + "");
			new SGHttpClient(mContext).doPost(CommonData.ORDER_ORDERSUB, rp, new CallBack(mContext) {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mPb.setVisibility(View.GONE);
						}
					}, 600);
					JSONObject response;
					try {
						response = new JSONObject(content);
						if (200 == response.getInt("status")) {
							isHadPay = true;
							JSONObject json = response.getJSONObject("msg");
							pay_amount = json.getString("total");
							order_no = json.getString("order_sn");
							order_id = json.getString("order_id");
							// The server's payment_code replaces payType and picks the payment
							// flow; both flows report back through mHandler.
							payType = json.getString("payment_code");
							success = json.getString("success_callback");
							if (payType.equals("wxpay")) {
								GetPrepayIdTask getPrepayId = new GetPrepayIdTask(mContext, order_id, pay_amount,
										mHandler, success);
								getPrepayId.execute();
							} else if (payType.equals("alipay")) {
								PayUtil.alipay(mContext, mHandler, order_id, pay_amount, order_no, success);
							}
						} else {
							DialogView.toastMessage(DetermineOrderFormActivity.this, response.getString("errmsg"));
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
		} else {
			// Reuses the order fields saved from the first successful submit.
			if (payType.equals("wxpay")) {
				GetPrepayIdTask getPrepayId = new GetPrepayIdTask(mContext, order_id, pay_amount, mHandler, success);
				getPrepayId.execute();
			} else if (payType.equals("alipay")) {
				PayUtil.alipay(mContext, mHandler, order_id, pay_amount, order_no, success);
			}
		}
	}

	/**
	 * 获取订单接口解析
	 *
	 * @param jsonStr
	 */
	private void getAnalyticalJson(String jsonStr) {
		// Starts from a fresh entity and a zero count, so each call fully replaces the previous
		// order data.
		mRlayDataNull.setVisibility(View.GONE);
		mGoods = new ConfirmationOrderEntity();
		shopNum = 0;
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Each section is parsed in its own try, so a missing section leaves its field null
			// while the others are still filled. For example, no address object leaves getAddress
			// null, and showData then shows the add-address row.
			if (json.getInt("status") == 200) {
				JSONObject jslist = json.getJSONObject("list");
				try {
					AddressEntity address = new AddressEntity();
					JSONObject jsAdd = jslist.getJSONObject("address");
					address.setAddress_id(jsAdd.getString("address_id"));
					address.setMember_id(jsAdd.getString("member_id"));
					address.setTrue_name(jsAdd.getString("true_name"));
					address.setMob_phone(jsAdd.getString("mob_phone"));
					address.setArea_info(jsAdd.getString("area_info"));
					address.setAddress(jsAdd.getString("address"));
					mGoods.setAddress(address);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					ShoppingCartEntity mShopping = new ShoppingCartEntity();
					JSONObject jsorder = jslist.getJSONObject("order");
					mShopping.setStore_name(jsorder.getString("store_name"));
					mShopping.setGoods_num(jsorder.getString("goods_num"));
					mShopping.setTotalPrice(jsorder.getString("totalPrice"));
					mShopping.setIsexcess(jsorder.getBoolean("isexcess"));
					mShopping.setDiscount(jsorder.getString("discount"));
					mShopping.setTotalTax(jsorder.getString("totalTax"));
					mShopping.setIs_own_shop(jsorder.getInt("is_own_shop"));
					mShopping.setStore_id(jsorder.getString("store_id"));
					mShopping.setIstak(jsorder.getBoolean("istak"));
					mShopping.setTotal(jsorder.getString("total"));
					mShopping.setFreight(jsorder.getString("freight"));
					mGoods.setmScar(mShopping);
					// 解析商品数据
					try {
						List<ShoppingCartDataEntity> goodsList = new ArrayList<ShoppingCartDataEntity>();
						JSONArray jsGoodsList = jsorder.getJSONArray("goodsList");
						for (int i = 0; i < jsGoodsList.length(); i++) {
							JSONObject jsGoods = jsGoodsList.getJSONObject(i);
							JSONArray goods = jsGoods.getJSONArray("goods");
							for (int j = 0; j < goods.length(); j++) {
								ShoppingCartDataEntity mScData = new ShoppingCartDataEntity();
								JSONObject jsonShopp = goods.getJSONObject(j);
								// The group's act block is attached only to the first goods item
								// of that group and marks it inAct. The item's own sp_id is set
								// afterwards and replaces the act's sp_id.
								if (j == 0) {
									try {
										JSONObject cat = jsGoods.getJSONObject("act");
										mScData.setSp_id(cat.getString("sp_id"));
										mScData.setType(cat.getString("type"));
										mScData.setDesc(cat.getString("desc"));
										if (cat.has("sp_type")) {
											mScData.setSp_type(cat.getString("sp_type"));
										}
										if (cat.has("url")) {
											mScData.setUrl(cat.getString("url"));
										}
										mScData.setInAct(true);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								mScData.setStore_id(jsonShopp.getString("store_id"));
								mScData.setGoods_id(jsonShopp.getString("goods_id"));
								// myGood ends up with the goods_id of the last item parsed;
								// getOrder sends it as gdid.
								myGood.setGoods_id(jsonShopp.getString("goods_id"));
								mScData.setGoods_num(jsonShopp.getInt("goods_num"));
								mScData.setStatus(jsonShopp.getInt("status"));
								mScData.setSp_id(jsonShopp.getString("sp_id"));
								mScData.setTax(jsonShopp.getString("tax"));
								mScData.setTax_price(jsonShopp.getString("tax_price"));
								mScData.setGoods_name(jsonShopp.getString("goods_name"));
								mScData.setGoods_price(jsonShopp.getString("goods_price"));
								mScData.setGoods_stock(jsonShopp.getString("goods_stock"));
								mScData.setGc_id(jsonShopp.getString("gc_id"));
								mScData.setGoods_image(jsonShopp.getString("goods_image"));
								mScData.setGoods_limit(jsonShopp.getInt("goods_limit"));
								// shopNum adds up goods_num over every item of every group; for
								// example, items of 2 and 3 give 5.
								shopNum += jsonShopp.getInt("goods_num");
								goodsList.add(mScData);
							}
						}
						mGoods.setShoppData(goodsList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 解析canUse字段
					try {
						List<CouponsEntity> mLtCou = new ArrayList<CouponsEntity>();
						JSONArray jscanUse = jsorder.getJSONArray("canUse");
						for (int i = 0; i < jscanUse.length(); i++) {
							CouponsEntity mCou = new CouponsEntity();
							JSONObject jsCou = jscanUse.getJSONObject(i);
							mCou.setCl_id(jsCou.getString("cl_id"));
							mCou.setCoupon_id(jsCou.getString("coupon_id"));
							mCou.setCoupon_name(jsCou.getString("coupon_name"));
							mCou.setCoupon_amount(jsCou.getString("coupon_amount"));
							mCou.setCoupon_cond(jsCou.getString("coupon_cond"));
							mCou.setUsedate(jsCou.getString("usedate"));
							mLtCou.add(mCou);
						}
						// myCou is replaced only while no coupon has been picked; mGoods always
						// gets the new list.
						if (StringUtils.isNullOrEmpty(couId)){
							myCou = mLtCou;
						}
						mGoods.setCanUse(mLtCou);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 解析coupon字段
					try {
						// coupon is the applied coupon. Without it, getCoupon stays null, the
						// coupon row is hidden and getPay sends no cpid.
						CouponsEntity mCou = new CouponsEntity();
						JSONObject jsCou = jsorder.getJSONObject("coupon");
						mCou.setCl_id(jsCou.getString("cl_id"));
						mCou.setCoupon_id(jsCou.getString("coupon_id"));
						mCou.setCoupon_name(jsCou.getString("coupon_name"));
						mCou.setCoupon_amount(jsCou.getString("coupon_amount"));
						mCou.setCoupon_cond(jsCou.getString("coupon_cond"));
						mCou.setUsedate(jsCou.getString("usedate"));
						mGoods.setCoupon(mCou);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					List<PayEntity> payList = new ArrayList<PayEntity>();
					JSONArray jspaylist = jslist.getJSONArray("paylist");
					for (int i = 0; i < jspaylist.length(); i++) {
						JSONObject pay = jspaylist.getJSONObject(i);
						PayEntity mPayEntity = new PayEntity();
						mPayEntity.setPayment_id(pay.getString("payment_id"));
						mPayEntity.setPayment_name(pay.getString("payment_name"));
						mPayEntity.setPayment_code(pay.getString("payment_code"));
						mPayEntity.setSuccess_callback(pay.getString("success_callback"));
						payList.add(mPayEntity);
					}
					mGoods.setPaylist(payList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// showData runs even when the status is not 200 or parsing failed.
		showData();
	}

	private void showData() {
		if (NeedRefresh) {
			mAdp.setmList(mGoods.getShoppData());
			mAdp.notifyDataSetChanged();
			NeedRefresh = false;
		}
		if (mGoods.getCoupon() == null) {
			mLayCou.setVisibility(View.GONE);
		} else {
			mLayCou.setVisibility(View.VISIBLE);
			mTvExplain.setText(mGoods.getCoupon().getCoupon_cond());
			// Highlights the sheet entry whose condition text equals the applied coupon's; if
			// several match, the last one wins.
			for (int i = 0; i < myCou.size(); i++) {
				if (myCou.get(i).getCoupon_cond().equals(mGoods.getCoupon().getCoupon_cond())) {
					mposition = i;
				}
			}
		}

		mTvPrice1.setText("￥" + mGoods.getmScar().getTotalPrice());
		// A discount other than exactly "0.00" gets a minus sign. For example, "5.00" shows
		// "-￥5.00", while "0.00" shows "￥0.00".
		if (!"0.00".equals(mGoods.getmScar().getDiscount())) {
			mTvPrice2.setText("-￥" + mGoods.getmScar().getDiscount());
		} else {
			mTvPrice2.setText("￥" + mGoods.getmScar().getDiscount());
		}
		mTvPrice3.setText("￥" + mGoods.getmScar().getTotalTax());
		mTvPrice4.setText("￥" + mGoods.getmScar().getFreight());
		mTvTotal.setText("￥" + mGoods.getmScar().getTotal());
		mTvMoney.setText("￥" + mGoods.getmScar().getTotal());
		// Shows the total item count from shopNum, followed by the unit 件.
		mTvNum.setText(getString(R.string.common_text39) + shopNum + "件");

		// Both rows are shown when present, but only the entry at index 0 is preselected, and only
		// while payType is empty. For example, [alipay, wxpay] preselects alipay. If index 0 is
		// neither code, payType stays as it was until the user taps a row.
		for (int i = 0; i < mGoods.getPaylist().size(); i++) {
			if (mGoods.getPaylist().get(i).getPayment_code().equals("wxpay")) {
				mLayWx.setVisibility(View.VISIBLE);
				if (i == 0 && TextUtils.isEmpty(payType)) {
					payType = "wxpay";
					mCbWx.setSelected(true);
				}
			}
			if (mGoods.getPaylist().get(i).getPayment_code().equals("alipay")) {
				mLayZfb.setVisibility(View.VISIBLE);
				if (i == 0 && TextUtils.isEmpty(payType)) {
					payType = "alipay";
					mCbZfb.setSelected(true);
				}
			}
		}

		if (mGoods.getAddress() == null) {
			mLayAddAddress.setVisibility(View.VISIBLE);
			mLayAddress.setVisibility(View.GONE);
		} else {
			mLayAddAddress.setVisibility(View.GONE);
			mLayAddress.setVisibility(View.VISIBLE);
			mTvName.setText(mGoods.getAddress().getTrue_name());
			mTvPhone.setText(mGoods.getAddress().getMob_phone());
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.common_text38)
					+ mGoods.getAddress().getArea_info() + " " + mGoods.getAddress().getAddress());
			// The first four characters of the prefix string are drawn in red.
			spanBuilder.setSpan(new TextAppearanceSpan(null, 0, 0, ColorStateList.valueOf(0xffff0000), null), 0, 4,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			mTvAddress.setText(spanBuilder);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. Both codes take the address extra and show it
		// as province, city, area and street, without the red prefix that showData uses.
		if (resultCode == 2000) {
			mGoods.setAddress((AddressEntity) data.getSerializableExtra("address"));
			mLayAddAddress.setVisibility(View.GONE);
			mLayAddress.setVisibility(View.VISIBLE);
			mTvName.setText(mGoods.getAddress().getTrue_name());
			mTvPhone.setText(mGoods.getAddress().getMob_phone());
			mTvAddress.setText(
					mGoods.getAddress().getProvince() + " " + mGoods.getAddress().getCity() + " " + mGoods.getAddress().getArea()  + " " + mGoods.getAddress().getAddress());
		} else if (resultCode == 1101) {
			mGoods.setAddress((AddressEntity) data.getSerializableExtra("address"));
			mLayAddAddress.setVisibility(View.GONE);
			mLayAddress.setVisibility(View.VISIBLE);
			mTvName.setText(mGoods.getAddress().getTrue_name());
			mTvPhone.setText(mGoods.getAddress().getMob_phone());
			mTvAddress.setText(
					mGoods.getAddress().getProvince() + " " + mGoods.getAddress().getCity() + " " + mGoods.getAddress().getArea() + " " + mGoods.getAddress().getAddress());
		}
	}

	@Override
	public void finish() {
		// Only when isOrder is true does the caller get result 98 with refresh=1; otherwise no
		// result is set.
		if (isOrder == true) {
			Intent intent = new Intent();
			intent.putExtra("refresh", 1);
			this.setResult(98, intent);
		}
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hides the payment step and restores the button text like the toolbar back does, but
			// leaves the title unchanged.
			if (mLayPayView.getVisibility() == View.VISIBLE) {
				mTvDetermine.setText(getString(R.string.common_text36));
				mLayPayView.setVisibility(View.GONE);
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private WXPay wxPay;

	/**
	 * Receives payment results; the same handler is given to ShoppingAdapter, GetPrepayIdTask and
	 * PayUtil.alipay.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Messages with what 200 carry a string that PayResult parses, and its resultStatus
			// picks the toast; only 9000 also opens PaySuccessActivity.
			case 200: {
				mPb.setVisibility(View.GONE);
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					DialogView.toastMessage(DetermineOrderFormActivity.this, "支付成功");
					startActivity(new Intent(DetermineOrderFormActivity.this, PaySuccessActivity.class));
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 支付结果确认中
					DialogView.toastMessage(DetermineOrderFormActivity.this, "支付结果确认中");
				} else if (TextUtils.equals(resultStatus, "6001")) {
					// 取消支付
					DialogView.toastMessage(DetermineOrderFormActivity.this, getString(R.string.cancel_payment));
				} else {
					// 其他值就可以判断为支付失败
					DialogView.toastMessage(DetermineOrderFormActivity.this, "支付失败");
				}
				break;
			}
			// Messages with what 300 carry a map that is passed to wxPay.genPayReq.
			case 300: {
				mPb.setVisibility(View.GONE);
				wxPay.genPayReq((Map) msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};
}
