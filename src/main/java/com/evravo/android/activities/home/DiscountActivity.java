/*
 * Shows a brand-sale screen: a grid of discounted goods under a header holding a banner and a
 * horizontal category strip, with pull-to-refresh and bottom load-more paging. Startup requests
 * the category list, and its reply (message 10002) goes to AnalyType, which marks the category
 * named by the launching Intent and then requests page 1 of goods for it. Goods replies (message
 * 10001) are parsed by AnalyticalData into the shared PanicEntry mdata and drawn by showData.
 * Message 10004 carries a newly chosen sp_id, and the category adapter is handed mhandler. The
 * flags isGetType and isLoadingMore decide whether a goods reply replaces or extends the list and
 * whether the banner is redrawn.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.activities.WebActivity;
import com.evravo.android.adapters.DiscountGoodsListAdapter;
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
import com.evravo.android.views.HeaderGridView;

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
 * 品牌特卖页面
 */
public class DiscountActivity extends BaseActivity {

	private BannerView bv_discount; // 轮播
	private RecyclerView rv_discount_type, rv_discount_type2; // 品牌分类
	private HeaderGridView lv_discount_list; // 品牌列表
	private TextView tv_title;
	private ImageView iv_back;

	/**
	 * Backing list of goods given to mdata and then the grid adapter; cleared on refresh and
	 * category change, extended on load-more.
	 */
	private List<PanicGoodsEntry> mpanic = new ArrayList<PanicGoodsEntry>();
	/**
	 * Collects every parsed reply: categories, goods, current and total page, banner image, banner
	 * link and sp_type; the banner click and load-more read from it.
	 */
	private PanicEntry mdata = new PanicEntry();
	private PanicTypeAdapter mAdpSType; // 列表分类
	private List<PanicTypeEntry> mpanictype = new ArrayList<PanicTypeEntry>();
	private DiscountGoodsListAdapter mAdpList; // 品牌列表
	/**
	 * Stays false until the first pull-to-refresh or category change; while false, showData also
	 * redraws the banner and strip, and once true, AnalyticalData clears old goods before adding a
	 * fresh page.
	 */
	private Boolean isGetType = false;
	private int page = 1; // 页数
	private String sp_id = ""; // 0：全部，其他为相应分类
	private ProgressBar pb_wait;
	private LinearLayout ll_head2;
	private View head;

	private PtrClassicFrameLayout mPcfl;
	/**
	 * Ends the pull-to-refresh indicator if no goods reply arrives first; AnalyticalData also
	 * calls refreshComplete when a reply is parsed.
	 */
	private final Runnable mRefreshTimeout = new Runnable() {
		@Override
		public void run() {
			mPcfl.refreshComplete();
		}
	};

	/**
	 * Screen y of the last grid child when the list last stopped at the bottom; a second stop at
	 * the same y is read as a request for more.
	 */
	private int lastVisiblePositionY = 0;
	/**
	 * Set before a next-page request so AnalyticalData appends instead of clearing; reset only
	 * when a category is chosen (message 10004).
	 */
	private boolean isLoadingMore = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_discount;
	}

	@Override
	protected void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		lv_discount_list = (HeaderGridView) findViewById(R.id.lv_discount_list);
		pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
		mPcfl = (PtrClassicFrameLayout) findViewById(R.id.play_buyer_top);
		// Second copy of the category strip outside the grid, pinned at the top and shown once the
		// header scrolls away.
		rv_discount_type2 = (RecyclerView) findViewById(R.id.rv_discount_type2);// 二次处理的
		ll_head2 = (LinearLayout) findViewById(R.id.ll_head2);// 二次处理的头部
		head = LayoutInflater.from(this).inflate(R.layout.item_list_head, null);
		bv_discount = (BannerView) head.findViewById(R.id.bv_panicbuy);
		rv_discount_type = (RecyclerView) head
				.findViewById(R.id.rv_panicbuy_type);

		// 设置轮播高度
		ViewGroup.LayoutParams mPar = bv_discount.getLayoutParams();
		// Banner height follows screen width, e.g. a 1080 px wide display gives 1080 / 2.06 =
		// 524.27, cast to 524 px.
		mPar.height = (int) (LAppLication.mManager.getDefaultDisplay()
				.getWidth() / 2.06);
		bv_discount.setLayoutParams(mPar);

		// The inflated header holds the banner and the first category strip and scrolls with the
		// grid.
		lv_discount_list.addHeaderView(head);

	}

	@Override
	protected void init() {
		// 设置分类列表视图
		LinearLayoutManager mLin = new LinearLayoutManager(mContext);
		mLin.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_discount_type.setLayoutManager(mLin);

		// 设置分类列表视图
		LinearLayoutManager mLin2 = new LinearLayoutManager(mContext);
		mLin2.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_discount_type2.setLayoutManager(mLin2);

		// 设置分类适配器
		mAdpSType = new PanicTypeAdapter(this, mhandler);
		rv_discount_type.setAdapter(mAdpSType);
		// One adapter instance feeds both strips, so the list and check state shown in the pinned
		// copy always match the header copy.
		rv_discount_type2.setAdapter(mAdpSType);

		// 设置列表适配器
		mAdpList = new DiscountGoodsListAdapter(this, getResources().getString(
				R.string.panic_brand_sale));
		lv_discount_list.setAdapter(mAdpList);
		tv_title.setText("品牌特卖");
		tv_title.setTextColor(getResources().getColor(R.color.black));
		// An empty spid selects the general list URL for the first category request.
		getType("", 1);

	}

	@Override
	protected void setListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DiscountActivity.this.finish();
			}
		});
		bv_discount.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
			@Override
			public void onClick(String url) {
				Intent intent = new Intent(DiscountActivity.this,
						WebActivity.class);
				// Opens the link stored in mdata from the last goods reply, not the url passed to
				// onClick.
				intent.putExtra("url", mdata.getTopimglink());
				intent.putExtra("sp_type", mdata.getSp_type());
				startActivity(intent);
			}
		});

		// 下拉刷新的监听，5秒后结束刷新
		mPcfl.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);

			}

			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				// Resets to page 1 and empties the grid at once; isGetType true makes the reply
				// clear and replace the goods without redrawing the banner.
				page = 1;
				mpanic.clear();
				mAdpList.notifyDataSetChanged();
				isGetType = true;
				getDiscountData(sp_id, page);
				// Removing the pending timeout first keeps repeated pulls from stacking several
				// 5000 ms timers.
				mPcfl.removeCallbacks(mRefreshTimeout);
				mPcfl.postDelayed(mRefreshTimeout, 5000);
			}
		});

		// Gridview 上拉更多,以及加载完成事件的监听
		lv_discount_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the header row, so this holds only when the true last item
					// is visible.
					if (lv_discount_list.getLastVisiblePosition() == (lv_discount_list
							.getCount() - 1)) {

						View v =  view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						int y = location[1];

						// On the first idle stop at the bottom the y is only recorded; an
						// unchanged y on a later stop means the user pulled again without the list
						// moving.
						if(lastVisiblePositionY != y){//第一次拖至底部
							lastVisiblePositionY = y;
						}else if (pb_wait.getVisibility() != View.VISIBLE) {//第二次拖至底部
							// pb_wait shows while a request runs; asking now would fetch page + 1
							// a second time.
							// A page is requested only while it is at most totalpagesize; past
							// that a toast is shown instead.
							int nextPage = page + 1;
							// E.g. page 2 with totalpagesize 3 requests page 3; page 3 with
							// totalpagesize 3 gives 4 and shows the toast.
							if (nextPage <= mdata.getTotalpagesize()) {
								isLoadingMore = true;
								getDiscountData(sp_id, nextPage);
							} else {
								Toast.makeText(mContext, "已加载到底部",
										Toast.LENGTH_SHORT).show();
							}
						}

					}
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While any row below the header is first visible, the pinned strip replaces the
				// scrolled-away header strip.
				if (firstVisibleItem >= 1) {
					ll_head2.setVisibility(View.VISIBLE);
				} else {
					ll_head2.setVisibility(View.GONE);
				}
			}
		});

	}

	// 获取列表的分类
	private void getType(String spid, int page) {

		// Sends client "2", the token and the page; sp_id is added and the per-category URL used
		// only when spid is non-empty.
		pb_wait.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		String url = "";
		if (!TextUtils.isEmpty(spid)) {
			rp.put("sp_id", spid);
			url = CommonData.DISCOUNT_GET_ZHEKOUBYSPIDLIST;
		} else {
			url = CommonData.DISCOUNT_GET_ZHEKOULIST;
		}
		rp.put("page", page + "");

		new SGHttpClient(mContext).doPost(url, rp, new CallBack(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message message = new Message();
				message.what = 10002;
				message.obj = content;
				// dispatchMessage calls handleMessage directly on the thread running onSuccess
				// rather than queuing it.
				mhandler.dispatchMessage(message);
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				// On failure the spinner is hidden after 200 ms; on success it stays until the
				// goods request that AnalyType starts finishes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pb_wait.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	// 获取品牌数据
	private void getDiscountData(String spid, int page) {
		// Same parameters and URL choice as getType, but the reply is routed as message 10001.
		pb_wait.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		String url = "";
		if (!TextUtils.isEmpty(spid)) {
			rp.put("sp_id", spid);
			url = CommonData.DISCOUNT_GET_ZHEKOUBYSPIDLIST;
		} else {
			url = CommonData.DISCOUNT_GET_ZHEKOULIST;
		}
		rp.put("page", page + "");
		new SGHttpClient(mContext).doPost(url, rp, new CallBack(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message message = new Message();
				message.what = 10001;
				message.obj = content;
				mhandler.dispatchMessage(message);
				// Hides the spinner 200 ms after the reply is parsed, so load-more stays blocked
				// until then.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pb_wait.setVisibility(View.GONE);
					}
				}, 200);
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pb_wait.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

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
				// Stores the adapter's current list back into mdata so the check state set by the
				// tap is kept.
				mdata.setPanictype(mAdpSType.getmList());
				isGetType = true; // 已请求分类
				isLoadingMore = false;
				// obj must be a String here; any other type makes the cast throw.
				sp_id = (String) msg.obj;
				Log.e("TAG", "sp_id=" + sp_id);
				// A new category always starts again from page 1.
				page = 1; // 重置第一页
				getDiscountData(sp_id, page);
				break;
			default:
				break;
			}
		}
	};

	// 处理分类的获取
	private void AnalyType(String obj) {
		// Categories are rebuilt only when status is 200 and snapslist exists; otherwise mdata
		// keeps its earlier list.
		if (mpanictype != null) {
			mpanictype.clear();
		}
		try {
			JSONObject json = new JSONObject(obj + "");
			if (json.getInt("status") == 200) {
				if (json.has("snapslist")) {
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
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAdpSType.setmList(mdata.getPanictype());
		mAdpSType.notifyDataSetChanged();

		// Expects the launching Intent to carry an sp_id string extra, which replaces the current
		// sp_id.
		sp_id = getIntent().getStringExtra("sp_id");

		for (int i = 0; i < mdata.getPanictype().size(); i++) {
			// Only the entry whose id equals the extra is checked, and never the id "0"; e.g.
			// extra "5" checks the entry with sp_id "5", while extra "0" leaves all unchecked.
			if (sp_id.equals(mdata.getPanictype().get(i).getSp_id())
					&& !"0".equals(mdata.getPanictype().get(i).getSp_id())) {
				mdata.getPanictype().get(i).setIsCheck(true);
			} else {
				mdata.getPanictype().get(i).setIsCheck(false);
			}
		}
		mAdpSType.setmList(mdata.getPanictype());
		mAdpSType.notifyDataSetChanged();

		// Requests page 1 of goods for the category taken from the Intent.
		getDiscountData(sp_id, 1);

	}

	// 处理列表数据的获取
	private void AnalyticalData(String obj) {
		// Initial loads and load-more append; a refresh or category change (isGetType true, not
		// loading more) clears the previous goods first.
		if (isGetType && !isLoadingMore && mpanic != null && mpanic.size() > 0) {
			mpanic.clear();
		}
		try {
			JSONObject json = new JSONObject(obj + "");
			if (json.getInt("status") == 200) {
				// Each field is read with getString, so a missing key throws JSONException and
				// stops the loop, keeping entries already added.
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
					panicgoods.setSp_eday_start_time(list
							.getString("sp_eday_start_time"));
					panicgoods.setSp_eday_end_time(list
							.getString("sp_eday_end_time"));
					panicgoods.setCover_img(list.getString("cover_img"));
					panicgoods.setSp_remain(list.getString("sp_remain"));
					panicgoods.setSp_zhekou(list.getString("sp_zhekou"));
					panicgoods.setGoods_title(list.getString("goods_title"));
					panicgoods.setMarket_price(list.getString("market_price"));
					panicgoods.setSale_price(list.getString("sale_price"));
					panicgoods.setSp_total_limit(list
							.getString("sp_total_limit"));
					panicgoods.setSp_limit(list.getString("sp_limit"));
					// sp_status is optional and left unset when absent.
					if (list.has("sp_status")) {
						panicgoods.setSp_status(list.getString("sp_status"));
					}

					mpanic.add(panicgoods);
				}
				mdata.setPanicGoods(mpanic);
				mdata.setCurrentPage(json.getInt("currentPage"));
				// page takes the server's currentPage, so the next load-more asks for currentPage
				// + 1.
				page = json.getInt("currentPage"); // 当前页
				mdata.setSp_type(json.getString("sp_type"));

				mdata.setTotalpagesize(json.getInt("totalpagesize"));
				mdata.setTopimg(json.getString("topimg"));
				mdata.setTopimglink(json.getString("topimglink"));
			} else {
				// A non-200 status shows errmsg and leaves mdata's goods and paging unchanged.
				DialogView.toastMessage(mContext, json.getString("errmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The indicator is ended and the grid redrawn whether or not parsing succeeded.
		mPcfl.refreshComplete();
		showData(mdata);
	}

	// 显示数据
	private void showData(PanicEntry data) {
		// Only the first load, before any refresh, category change or load-more, sets the banner
		// to the single top image and fills the strip.
		if (!isGetType && !isLoadingMore) {
			List<String> imgs = new ArrayList<String>();
			imgs.add(data.getTopimg());
			bv_discount.setBanners(imgs, 100);
			mAdpSType.setmList(data.getPanictype());
			mAdpSType.notifyDataSetChanged();
		}
		// The grid is always refreshed from mdata's goods list.
		mAdpList.setmList(data.getPanicGoods());
		mAdpList.notifyDataSetChanged();
	}
}
