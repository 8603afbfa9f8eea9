/*
 * Shows a flash-sale screen: a ListView of discounted goods under a header that holds a banner and
 * a horizontal category strip, plus a second strip that appears pinned once the header scrolls
 * away. init first fetches the categories. Their parse checks the category named by the launching
 * Intent's sp_id and then fetches page 1 of its goods. Both network callbacks pass their JSON to
 * mhandler, whose parse methods fill the shared PanicEntry and goods list and push them to the
 * adapters. Message 10004 (a chosen sp_id), pull-to-refresh and reaching the bottom each refetch
 * goods; isGetType and isLoadingMore decide whether the results replace or extend the list.
 */
package com.evravo.android.activities.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.activities.WebActivity;
import com.evravo.android.adapters.PanicBuyingAdapter;
import com.evravo.android.adapters.PanicTypeAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.PanicEntry;
import com.evravo.android.models.PanicGoodsEntry;
import com.evravo.android.models.PanicTypeEntry;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.BannerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时抢购页面
 *
 */
public class PanicBuyingActivity extends BaseActivity {
	/**
	 * Goods gathered across loaded pages: cleared on a refresh or category switch, appended to on
	 * load-more, and passed through mdata to pAdapter.
	 */
	private List<PanicGoodsEntry> mpanic = new ArrayList<PanicGoodsEntry>();
	/**
	 * Holds the latest parsed responses: categories, goods, page counters, and the banner image
	 * and link.
	 */
	private PanicEntry mdata = new PanicEntry();
	private List<PanicTypeEntry> mpanictype = new ArrayList<PanicTypeEntry>();
	private RecyclerView rv_panicbuy_type;
	private RecyclerView rv_panicbuy_type2;
	private PanicTypeAdapter mAdpSType;
	private PanicBuyingAdapter pAdapter;
	/**
	 * False until a category arrives through message 10004 or the list is pulled to refresh. While
	 * it is false, showData also sets the banner and categories, and AnalyticalData does not clear
	 * mpanic.
	 */
	private Boolean isGetType = false;
	private ImageView iv_back;
	private TextView tv_title;
	private BannerView bv_panicbuy;
	private LinearLayout ll_head2;
	private ProgressBar pb_wait;
	private PtrClassicFrameLayout mPcfl;
	/**
	 * Ends the pull-to-refresh animation 5 seconds after a pull if no goods response has ended it
	 * sooner.
	 */
	private final Runnable mRefreshTimeout = new Runnable() {
		@Override
		public void run() {
			mPcfl.refreshComplete();
		}
	};
	/**
	 * Last page loaded; each successful goods parse overwrites it with the server's currentPage.
	 */
	private int page = 1;
	/**
	 * Category sent as sp_id; an empty value makes requests use the unfiltered list URL.
	 */
	private String sp_id = "";
	private ListView lv_panicbuy_list;

	private View head;

	/**
	 * Screen y of the last row at the previous idle-at-bottom. The next page loads only when two
	 * idle states in a row find that row at the same y.
	 */
	private int lastVisiblePositionY = 0;
	/**
	 * True while the pending goods request appends a page rather than replacing the list.
	 */
	private boolean isLoadingMore = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_panic_buying;
	}

	@Override
	protected void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		lv_panicbuy_list = (ListView) findViewById(R.id.lv_panicbuy_list);
		pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
		mPcfl = (PtrClassicFrameLayout) findViewById(R.id.play_buyer_top);
		rv_panicbuy_type2 = (RecyclerView) findViewById(R.id.rv_panicbuy_type2);
		ll_head2 = (LinearLayout) findViewById(R.id.ll_head2);

		// Header holding the banner and the first category strip. As list position 0 it drives the
		// pinned-strip check in onScroll.
		head = LayoutInflater.from(this).inflate(R.layout.item_list_head, null);
		bv_panicbuy = (BannerView) head.findViewById(R.id.bv_panicbuy);
		rv_panicbuy_type = (RecyclerView) head.findViewById(R.id.rv_panicbuy_type);

		ViewGroup.LayoutParams mPar = bv_panicbuy.getLayoutParams();
		// Banner height follows the screen width at 2.06:1, e.g. a 1080 px wide screen gives 1080
		// / 2.06 = 524 px.
		mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 2.06);
		bv_panicbuy.setLayoutParams(mPar);

		// Added as a non-selectable header; it counts in getCount, which the bottom check in the
		// scroll listener relies on.
		lv_panicbuy_list.addHeaderView(head, null, false);
	}

	@Override
	protected void init() {
		LinearLayoutManager mLin = new LinearLayoutManager(mContext);
		mLin.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_panicbuy_type.setLayoutManager(mLin);

		LinearLayoutManager mLin2 = new LinearLayoutManager(mContext);
		mLin2.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_panicbuy_type2.setLayoutManager(mLin2);

		// One adapter serves both strips, so the header strip and the pinned strip show the same
		// categories and check states.
		mAdpSType = new PanicTypeAdapter(this, mhandler);
		rv_panicbuy_type.setAdapter(mAdpSType);
		rv_panicbuy_type2.setAdapter(mAdpSType);
		pAdapter = new PanicBuyingAdapter(this, mhandler);
		lv_panicbuy_list.setAdapter(pAdapter);
		tv_title.setText("限时抢购");
		tv_title.setTextColor(getResources().getColor(R.color.black));
		// An empty spid selects the unfiltered URL. The category response then triggers the first
		// goods fetch.
		getType("", 1);
	}

	/**
	 * Callbacks use dispatchMessage, which runs handleMessage at once on the caller's thread
	 * instead of queueing. 10001 carries goods JSON, 10002 category JSON, and 10004 a chosen
	 * sp_id.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10001:
				AnalyticalData(msg.obj + "");
				break;
			case 10002:
				AnalyType(msg.obj + "");
				break;
			case 10004:
				// Keeps mdata's categories in step with the adapter's list, which holds the check
				// states.
				mdata.setPanictype(mAdpSType.getmList());
				// Marks a fresh category load: paging restarts at 1 and the old goods are replaced
				// when the response arrives.
				isGetType = true;
				isLoadingMore = false;
				sp_id = (String) msg.obj;
				Log.e("TAG", "sp_id=" + sp_id);
				page = 1;
				getFlashSale(sp_id, page);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bv_panicbuy.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
			@Override
			public void onClick(String s) {
				Intent intent = new Intent(PanicBuyingActivity.this, WebActivity.class);
				// The click target comes from the latest goods response, not from the clicked
				// banner string.
				intent.putExtra("url", mdata.getTopimglink());
				intent.putExtra("sp_type", mdata.getSp_type());
				startActivity(intent);
			}
		});
		mPcfl.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				// Empties the list at once while reloading. Setting isGetType to true stops
				// showData from resetting the banner and categories.
				page = 1;
				mpanic.clear();
				pAdapter.notifyDataSetChanged();
				isGetType = true;
				getFlashSale(sp_id, page);
				// Removing first keeps only one timeout pending when pulls repeat.
				mPcfl.removeCallbacks(mRefreshTimeout);
				mPcfl.postDelayed(mRefreshTimeout, 5000);
			}
		});
		lv_panicbuy_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:// 空闲状态
					// getCount includes the header, so this holds when the last goods row is
					// visible, or the header alone when there are no goods.
					if (lv_panicbuy_list.getLastVisiblePosition() == lv_panicbuy_list.getCount() - 1) {
						View v = (View) view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						int y = location[1];
						if (lastVisiblePositionY != y) {// 第一次拖至底部
							lastVisiblePositionY = y;
							return;
						} else if (lastVisiblePositionY == y && pb_wait.getVisibility() != View.VISIBLE) {
							// 第二次拖至底部
							// pb_wait shows while a request runs; asking now would fetch page + 1
							// a second time.
							// The next page is requested without changing page. A successful parse
							// sets page to the server's currentPage.
							if (page + 1 <= mdata.getTotalpagesize()) {
								isLoadingMore = true;
								getFlashSale(sp_id, page + 1);
							} else {
								Toast.makeText(mContext, "已加载到底部", Toast.LENGTH_SHORT).show();
							}

						}
					}
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Position 0 is the header; once it scrolls off the top, ll_head2 shows the pinned
				// category strip.
				if (firstVisibleItem >= 1) {
					ll_head2.setVisibility(View.VISIBLE);
				} else {
					ll_head2.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取限时抢购分类数据
	 * 
	 * @param spid
	 * @param page
	 */
	private void getType(String spid, int page) {
		// After a successful response this stays visible, because AnalyType calls getFlashSale,
		// whose callback hides it.
		pb_wait.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		String url = "";
		if (!TextUtils.isEmpty(spid)) {
			rp.put("sp_id", spid);
			url = CommonData.DISCOUNT_GET_SNAPSLISTBYSPID;
		} else {
			url = CommonData.DISCOUNT_GET_SNAPSLIST;
		}

		rp.put("page", page + "");
		SGHttpClient client = new SGHttpClient(mContext);
		// Success sends the body to AnalyType as message 10002. On failure only the spinner is
		// hidden and no goods request follows.
		client.doPost(url, rp, new CallBack(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message message = new Message();
				message.what = 10002;
				message.obj = content;
				mhandler.dispatchMessage(message);
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);

				Handler mHan = new Handler();
				mHan.postDelayed(new Runnable() {

					@Override
					public void run() {
						pb_wait.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	/**
	 * 获取限时抢购数据
	 * 
	 * @param spid
	 * @param page
	 */
	private void getFlashSale(String spid, int page) {
		// While visible, this also blocks load-more in the scroll listener until the callback
		// hides it 200 ms after the response.
		pb_wait.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		String url = "";
		if (!TextUtils.isEmpty(spid)) {
			rp.put("sp_id", spid);
			url = CommonData.DISCOUNT_GET_SNAPSLISTBYSPID;
		} else {
			url = CommonData.DISCOUNT_GET_SNAPSLIST;
		}
		rp.put("page", page + "");
		SGHttpClient client = new SGHttpClient(mContext);
		client.doPost(url, rp, new CallBack(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message message = new Message();
				message.what = 10001;
				message.obj = content;
				// Parsing and the adapter update finish before the spinner hide is scheduled.
				mhandler.dispatchMessage(message);
				Handler mHan = new Handler();
				mHan.postDelayed(new Runnable() {

					@Override
					public void run() {
						pb_wait.setVisibility(View.GONE);
					}
				}, 200);
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);

				Handler mHan = new Handler();
				mHan.postDelayed(new Runnable() {

					@Override
					public void run() {
						pb_wait.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	/**
	 * Categories are replaced only when status is 200 and snapslist exists; otherwise mdata keeps
	 * its previous categories.
	 */
	private void AnalyType(String obj) {
		if (mpanictype != null) {
			mpanictype.clear();
		}
		try {
			JSONObject json = new JSONObject(obj + "");
			if (json.getInt("status") == 200 && json.has("snapslist")) {
				JSONArray jsonarray2 = json.getJSONArray("snapslist");
				for (int j = 0; j < jsonarray2.length(); j++) {
					JSONObject list = jsonarray2.getJSONObject(j);
					PanicTypeEntry panictype = new PanicTypeEntry();
					panictype.setSp_id(list.getString("sp_id"));
					panictype.setSp_title(list.getString("sp_title"));
					panictype.setSp_limit(list.getString("sp_limit"));
					panictype.setSp_type(list.getString("sp_type"));
					mpanictype.add(panictype);
				}
				mdata.setPanictype(mpanictype);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAdpSType.setmList(mdata.getPanictype());
		mAdpSType.notifyDataSetChanged();

		// The category to check is read from the launching Intent each time categories are parsed.
		sp_id = getIntent().getStringExtra("sp_id");

		// Example: with categories "0", "5" and "7", sp_id "5" checks only "5"; sp_id "0" checks
		// none, since "0" is never checked.
		for (int i = 0; i < mdata.getPanictype().size(); i++) {
			if (sp_id.equals(mdata.getPanictype().get(i).getSp_id()) && !"0".equals(mdata.getPanictype().get(i).getSp_id())) {
				mdata.getPanictype().get(i).setIsCheck(true);
			} else {
				mdata.getPanictype().get(i).setIsCheck(false);
			}
		}
		mAdpSType.setmList(mdata.getPanictype());
		mAdpSType.notifyDataSetChanged();
		// After launch, this is the only goods request until the user picks a category, pulls or
		// scrolls.
		getFlashSale(sp_id, 1);
	}

	private void AnalyticalData(String obj) {
		// Only non-load-more requests after a category switch or refresh replace the list; the
		// first load and appended pages keep existing items.
		if (isGetType) {
			if (!isLoadingMore) {
				if (mpanic != null && mpanic.size() > 0) {
					mpanic.clear();
				}
			}
		}
		try {
			JSONObject json = new JSONObject(obj + "");
			// If a missing field raises JSONException, the items parsed before it stay in mpanic
			// and the page counters are left unchanged.
			if (json.getInt("status") == 200) {
				JSONArray jsonarray = json.getJSONArray("spdata");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject list = jsonarray.getJSONObject(i);
					PanicGoodsEntry panicgoods = new PanicGoodsEntry();
					panicgoods.setSpg_id(list.getString("spg_id"));
					panicgoods.setSp_id(list.getString("sp_id"));
					panicgoods.setGoods_id(list.getString("goods_id"));
					panicgoods.setSpg_type(list.getString("spg_type"));
					panicgoods.setSpg_status(list.getString("spg_status"));
					panicgoods.setCreate_time(list.getString("create_time"));
					panicgoods.setSp_price(list.getString("sp_price"));
					panicgoods.setGc_id(list.getString("gc_id"));
					panicgoods.setGc_id_1(list.getString("gc_id_1"));
					panicgoods.setSp_eday_start_time(list.getString("sp_eday_start_time"));
					panicgoods.setSp_eday_end_time(list.getString("sp_eday_end_time"));
					panicgoods.setCover_img(list.getString("cover_img"));
					panicgoods.setSp_remain(list.getString("sp_remain"));
					panicgoods.setGoods_title(list.getString("goods_title"));
					panicgoods.setMarket_price(list.getString("market_price"));
					panicgoods.setSp_total_limit(list.getString("sp_total_limit"));
					panicgoods.setSp_limit(list.getString("sp_limit"));
					panicgoods.setSp_status(list.getString("sp_status"));
					mpanic.add(panicgoods);
				}
				mdata.setPanicGoods(mpanic);
				mdata.setCurrentPage(json.getInt("currentPage"));
				// Example: after page 2 is requested, the server's currentPage 2 becomes page, so
				// the next load-more asks for 3, until that exceeds totalpagesize.
				page = json.getInt("currentPage");
				mdata.setSp_type(json.getString("sp_type"));
				mdata.setTotalpagesize(json.getInt("totalpagesize"));
				mdata.setTopimg(json.getString("topimg"));
				mdata.setTopimglink(json.getString("topimglink"));
			} else {
				DialogView.toastMessage(mContext, json.getString("errmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after a success, an error status and a parse failure alike, so the pull indicator
		// stops on any response.
		mPcfl.refreshComplete();
		showData(mdata);
	}

	private void showData(PanicEntry data) {
		// The banner gets the single image topimg, and the categories are refreshed, only on the
		// initial load. Later responses update the goods list alone.
		if (!isGetType) {
			if (!isLoadingMore) {
				List<String> imgs = new ArrayList<String>();
				imgs.add(data.getTopimg());
				bv_panicbuy.setBanners(imgs, 100);
				mAdpSType.setmList(data.getPanictype());
				mAdpSType.notifyDataSetChanged();
			}
		}
		// Appended pages show as one list because the goods come from the shared mpanic.
		pAdapter.setmList(data.getPanicGoods());
		pAdapter.notifyDataSetChanged();
	}
}
