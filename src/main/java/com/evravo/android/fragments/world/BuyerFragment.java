/*
 * Lists stores page by page for the tab chosen in a RadioGroup, with pull-to-refresh, loading of
 * further pages on scroll, and a detail screen opened for a result. getData posts a request; a
 * successful reply goes through mHandler to parseJson, which appends entries to mBuyerlist and
 * redraws the adapter. requestSeq is raised whenever the list is cleared, so replies to older
 * requests are dropped. isLoadingMore gates the next page until a non-empty page has arrived, and
 * the first page loads when the fragment first becomes visible to the user.
 */
package com.evravo.android.fragments.world;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evravo.android.R;
import com.evravo.android.activities.BuyerDetailsActivity;
import com.evravo.android.adapters.BuyersAdapter;
import com.evravo.android.fragments.BaseFragment;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.BuyerDetailsEntity;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyerFragment extends BaseFragment {

	/**
	 * The detail screen is started through the parent fragment, so the result arrives there;
	 * update takes its data.
	 */
	private static final int DETAIL_REQUEST_CODE = 1001;
	private List<BuyerDetailsEntity> mBuyerlist = new ArrayList<>();
	private BuyersAdapter mAdp;
	private RecyclerView mRv;
	/**
	 * Pages count from 1 and restart at 1 on a tab change or refresh.
	 */
	private int page = 1;
	/**
	 * One more than the selected tab's child index, so the first tab is type 1.
	 */
	private int type = 1;
	private RadioGroup mRg;
	/**
	 * Set only by parseJson, true when the last page had entries; cleared before the next page is
	 * requested, so only one scroll load is in flight.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Generation counter; each request captures it and its reply is kept only if it still matches.
	 */
	private int requestSeq;
	/**
	 * Stays -1 until an item is tapped; update relies on it pointing at the tapped row.
	 */
	private int selectedPosition = -1;
	/**
	 * Makes the visibility hook load the first page only once.
	 */
	private boolean firstLoading = true;
	private ProgressBar mPb;
	private RelativeLayout mRlayPayView;
	private RelativeLayout layout_player;
	private PtrClassicFrameLayout mPcfl;
	/**
	 * Ends the pull-to-refresh header 5 s after a refresh begins; onFail does not call
	 * refreshComplete, so this also stops the header after a failed request.
	 */
	private final Runnable mRefreshTimeout = new Runnable() {
		@Override
		public void run() {
			mPcfl.refreshComplete();
		}
	};
	private boolean isBackgroud = false;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_buyer;
	}

	@Override
	protected void findViews(View v) {
		mRv = (RecyclerView) v.findViewById(R.id.rv_buyer);
		mPb = (ProgressBar) v.findViewById(R.id.pb_wait);
		mPcfl = (PtrClassicFrameLayout) v.findViewById(R.id.play_buyer_top);
		mRg = (RadioGroup) v.findViewById(R.id.rg_main);
		layout_player = (RelativeLayout) v.findViewById(R.id.layout_player);
	}

	@Override
	protected void init() {
		mAdp = new BuyersAdapter(mContext, mHandler);
		mRv.setLayoutManager(new LinearLayoutManager(mContext));
		mRv.setAdapter(mAdp);
	}

	@Override
	protected void setListeners() {
		mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View tab = group.findViewById(checkedId);
				int index = group.indexOfChild(tab);
				// Tapping the tab already selected does nothing; choosing the third child, for
				// example, reloads with type 3 from page 1.
				if (index + 1 != type) {
					page = 1;
					type = index + 1;
					requestSeq++;
					mBuyerlist.clear();
					mAdp.notifyDataSetChanged();
					getData(type, page);
				}
			}
		});
		mAdp.setOnItemClickListener(new BuyersAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, BuyerDetailsEntity item) {
				selectedPosition = position;
				Intent intent = new Intent(mContext, BuyerDetailsActivity.class);
				intent.putExtra("sid", item.getStore_id());
				// Started on the parent fragment, so the result goes to the parent's
				// onActivityResult.
				getParentFragment().startActivityForResult(intent, DETAIL_REQUEST_CODE);
			}
		});
		mPcfl.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				page = 1;
				requestSeq++;
				mBuyerlist.clear();
				mAdp.notifyDataSetChanged();
				getData(type, page);
				// Removing the pending timeout first leaves only the latest refresh's timer
				// queued.
				mPcfl.removeCallbacks(mRefreshTimeout);
				mPcfl.postDelayed(mRefreshTimeout, 5000);
			}
		});
		mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
				int totalItemCount = mAdp.getItemCount();
				// Triggers when scrolling down with the last visible row within the last two
				// positions; with 20 items, index 18 triggers since 18 >= 20 - 2.
				if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
					if (isLoadingMore) {
						isLoadingMore = false;
						page++;
						getData(type, page);
					}
				}
			}
		});
	}

	//更新关注
	public void update(Intent data) {
		// Replaces the tapped store's store_collect with the "result" extra and redraws that row
		// only.
		BuyerDetailsEntity newItem = mBuyerlist.get(selectedPosition);
		newItem.setStore_collect(data.getStringExtra("result"));
		mAdp.setmList(mBuyerlist);
		mAdp.notifyItemChanged(selectedPosition);
	}

	/**
	 * 网络请求
	 */
	private void getData(int t, int p) {
		mPb.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		rp.put("type", t + "");
		rp.put("page", p + "");
		// Captured now so the reply can be compared with requestSeq when it arrives.
		final int seq = requestSeq;
		new SGHttpClient(mContext).doPost(CommonData.GLOBALPURCHASE_GET_STORE_LIST, rp, new CallBack(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The progress bar is hidden 200 ms after any reply, including replies that are
				// then dropped.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPb.setVisibility(View.GONE);
					}
				},200L);
				// A reply to a request sent before the list was last cleared is dropped.
				if (seq != requestSeq) {
					return;
				}
				Message message = new Message();
				message.what = 1101;
				message.obj = content;
				// dispatchMessage calls handleMessage at once on the current thread instead of
				// queueing the message.
				mHandler.dispatchMessage(message);
			}

			@Override
			public void onFail(String str) {
				super.onFail(str);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPb.setVisibility(View.GONE);
					}
				},200L);
			}
		});
	}

	/**
	 * 解析请求到的Json数据
	 *
	 * @param obj 服务端数据
	 */
	private void parseJson(Object obj) {
		try {
			JSONObject json = new JSONObject(obj + "");
			// Any other status adds nothing and leaves isLoadingMore unchanged, but the list is
			// still redrawn and the refresh ended.
			if (json.getInt("status") == 200) {
				JSONArray jsonArray = json.getJSONArray("list");
				// An empty page stops scroll loading until a tab change or refresh brings back a
				// page with entries.
				isLoadingMore = jsonArray.length() > 0;
				for (int i = 0; i < jsonArray.length(); i++) {
					BuyerDetailsEntity item = new BuyerDetailsEntity();
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					// A missing field throws here and the outer catch skips the rest of the page;
					// entries added before it stay in the list.
					item.setStore_id(jsonitem.getString("store_id"));
					item.setStore_name(jsonitem.getString("store_name"));
					item.setStore_area(jsonitem.getString("store_area"));
					item.setStore_avatar(jsonitem.getString("store_avatar"));
					item.setStore_video_image(jsonitem.getString("store_video_image"));
					item.setStore_video(jsonitem.getString("store_video"));
					item.setStore_description(jsonitem.getString("store_description"));
					item.setStore_collect(jsonitem.getString("store_collect"));
					item.setStore_recommend(jsonitem.getString("store_recommend"));
					item.setStore_live(jsonitem.getString("store_live"));
					// A store whose gdlist is missing or malformed is still added, just without a
					// goods list.
					try {
						JSONArray gdlist = jsonitem.getJSONArray("gdlist");
						List<GoodsEntity> mGoodsList = new ArrayList<>();
						for (int j = 0; j < gdlist.length(); j++) {
							GoodsEntity goods = new GoodsEntity();
							JSONObject jsonGoods = gdlist.getJSONObject(j);
							goods.setGoods_id(jsonGoods.getString("goods_id"));
							goods.setGoods_price(jsonGoods.getString("goods_price"));
							goods.setGoods_image(jsonGoods.getString("goods_image"));
							mGoodsList.add(goods);
						}
						item.setmGoodsList(mGoodsList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mBuyerlist.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter gets the same list object each time, so appended pages show after this
		// redraw.
		mAdp.setmList(mBuyerlist);
		mAdp.notifyDataSetChanged();
		mPcfl.refreshComplete();
	}

	/**
	 * 传值 Handler
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 1101 is the only message handled; getData sends it with the raw reply as obj.
				case 1101:
					parseJson(msg.obj);
					break;
				default:
					break;
			}
		}
	};


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads the first page the first time the fragment becomes visible to the user; later
		// visibility changes don't reload.
		if (getUserVisibleHint() && firstLoading) {
			getData(type, page);
			firstLoading = false;
		}
	}

}
