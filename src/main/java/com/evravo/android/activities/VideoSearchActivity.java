/*
 * Lists videos in a two-column grid, filtered by the "cate" and "keyword" extras, with
 * pull-to-refresh and paging on scroll. Every load goes through getData, which posts the page,
 * type and value. A 200 reply reaches mHandler as message 1101, which ends the refresh animation
 * and merges the items in getViideoListData. Three fields drive paging. page is the last page
 * asked for. isBreak, when set, makes the next result replace the list instead of adding to it.
 * isLoadingMore, when set, lets the next downward scroll ask for page + 1. Tapping an item opens
 * VideoDetailsActivity for that video.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.adapters.GoodsListAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.RecyclerViewScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSearchActivity extends BaseActivity {
	private PtrClassicFrameLayout mPcfl;
	/**
	 * Ends the refresh animation if no 200 reply arrives within 5 seconds; otherwise only the 200
	 * path in mHandler completes it.
	 */
	private final Runnable mRefreshTimeout = new Runnable() {
		@Override
		public void run() {
			mPcfl.refreshComplete();
		}
	};
	private RecyclerView mRvClassData;
	private ImageView mIvNotData;
	private TextView tv_no_data;
	private TextView mTvScreen;
	private TextView mTvNew;
	private CheckBox mCbDiscount;
	private GoodsListAdapter mAdpGoods;
	private List<GoodsEntity> mLtGoods = new ArrayList<GoodsEntity>();
	private String cate = "";
	private String keyword = "";
	private int page = 1;
	/**
	 * Sent as "type": 1 after the newest tab, 2 after the discount box; goodsSort is sent as
	 * "value".
	 */
	private int shopType = 1;
	private int goodsSort;
	/**
	 * Starts false, so scrolling cannot page before the first reply. A page with items or a failed
	 * request turns it on.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Set by a refresh or a filter tap, so the next parsed reply clears mLtGoods before adding.
	 */
	private boolean isBreak = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_search;
	}

	@Override
	protected void findViews() {
		mPcfl = (PtrClassicFrameLayout) findViewById(R.id.play_classdeta);
		mRvClassData = (RecyclerView) findViewById(R.id.rv_classdeta_data);
		mIvNotData = (ImageView) findViewById(R.id.iv_not_data_img);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		mTvScreen = (TextView) findViewById(R.id.tv_determine);
		mTvNew = (TextView) findViewById(R.id.tv_class_new);
		mCbDiscount = (CheckBox) findViewById(R.id.cb_class_discount);
		setBack();
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.video_list));
		Intent intentData = getIntent();
		cate = intentData.getStringExtra("cate");
		keyword = intentData.getStringExtra("keyword");
		mTvScreen.setVisibility(View.GONE);
		mAdpGoods = new GoodsListAdapter(mContext);
		mRvClassData.setLayoutManager(new GridLayoutManager(mContext, 2));
		mRvClassData.setAdapter(mAdpGoods);
		goodsSort = 0;
		// The first request is page 1 of type 1 with value 0.
		getData(page, shopType, goodsSort);
	}

	@Override
	protected void setListeners() {
		mAdpGoods.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(GoodsEntity data, int position) {
				Intent intent = new Intent(mContext, VideoDetailsActivity.class);
				// getViideoListData stores video_id in the goods id field, so this passes a video
				// id as the "vid" extra.
				intent.putExtra("vid", data.getGoods_id());
				startActivity(intent);
			}
		});
		mTvScreen.setOnClickListener(this);
		mTvNew.setOnClickListener(this);
		mCbDiscount.setOnClickListener(this);
		// 下拉刷新
		mPcfl.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler
						.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				page = 1;
				// isLoadingMore is turned off so that a scroll during the refresh cannot ask for
				// page 2 of the old list.
				isBreak = true;
				isLoadingMore = false;
				getData(page, shopType, goodsSort);
				// Removing the pending timeout first keeps an earlier pull from ending a newer
				// refresh early.
				mPcfl.removeCallbacks(mRefreshTimeout);
				mPcfl.postDelayed(mRefreshTimeout, 5000);
			}
		});
		// 加载更多
		mRvClassData.addOnScrollListener(new RecyclerViewScrollListener() {
			@Override
			public void show() {}
			@Override
			public void hide() {}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				mRvClassData.getChildLayoutPosition(recyclerView
						.findChildViewUnder(dx, dy));
				mAdpGoods.getItemCount();
				// Clearing the flag before the request means a fast scroll sends one request per
				// page. The flag is set again only when a page arrives with items or the request
				// fails.
				if (dy > 0 && isLoadingMore) {
					isLoadingMore = false;
					page++;
					getData(page, shopType, goodsSort);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_class_new:// 最新
			page = 1;
			shopType = 1;
			goodsSort = 0;
			isBreak = true;
			getData(page, shopType, goodsSort);
			break;
		case R.id.cb_class_discount:
			page = 1;
			shopType = 2;
			isBreak = true;
			// A checked box sends value 0 and an unchecked one value 1. Either way the list
			// restarts at page 1 with type 2.
			if (mCbDiscount.isChecked()) {
				goodsSort = 0;
				getData(page, shopType, goodsSort);
			} else {
				goodsSort = 1;
				getData(page, shopType, goodsSort);
			}
			break;
		}
	}

	/**
	 * 获取视频列表信息
	 * 
	 * @param page
	 *            页数
	 * @param type
	 *            分类
	 * @param value
	 *            条件
	 */
	private void getData(int page, int type, int value) {
		BaseRequest rp = new BaseRequest();
		rp.put("token", LAppLication.token);
		rp.put("client", "2");
		// keyword is sent only when it is non-empty, while cate is always sent; concatenation
		// turns a null cate into the text "null".
		if (!StringUtils.isNullOrEmpty(keyword)) {
			rp.put("keyword", keyword);
		}
		rp.put("cate", "" + cate);
		// The page parameter shadows the field, so this sends the value passed in.
		rp.put("page", "" + page);
		rp.put("type", "" + type);
		rp.put("value", "" + value);
		new SGHttpClient(mContext).doPost(CommonData.GOODS_GET_ALL_CHOOSE,
				rp, new CallBack(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject response = new JSONObject(content);
							if (200 == response.getInt("status")) {
								Message mMessage = new Message();
								mMessage.what = 1101;
								mMessage.obj = response;
								// The handler runs at once on this thread, so the list is rebuilt
								// before isBreak is reset below.
								mHandler.dispatchMessage(mMessage);
							} else if (401 == response.getInt("status")) {
								DialogView.toastMessage(mContext,
										response.getString("errmsg"));
							} else if (402 == response.getInt("status")) {
								DialogView.toastMessage(mContext,
										response.getString("errmsg"));
							} else {
								DialogView.toastMessage(mContext,
										response.getString("errmsg"));
							}
							isBreak = false;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String error) {
						// Example: if page 3 fails, the field becomes 2 and isLoadingMore turns
						// on, so the next downward scroll brings it back to 3. isBreak is left as
						// it was, so after a failed refresh the next success still clears the
						// list.
						super.onFail(error);
						// The failed page is asked for again on the next scroll, not skipped.
						VideoSearchActivity.this.page = page - 1;
						isLoadingMore = true;
					}
				});
	}

	private void getViideoListData(JSONObject json) {
		if (isBreak) {
			mLtGoods.clear();
		}
		try {
			if (json.getInt("status") == 200) {
				JSONArray list = json.getJSONArray("list");
				// An empty page turns paging off, so scrolling asks for nothing more until a reply
				// arrives with items.
				isLoadingMore = list.length() > 0 ? true : false;
				for (int i = 0; i < list.length(); i++) {
					JSONObject data = list.getJSONObject(i);
					GoodsEntity goods = new GoodsEntity();
					goods.setGoods_id(data.getString("video_id"));
					goods.setGoods_name(data.getString("video_name"));
					goods.setGoods_image(data.getString("video_image"));
					mLtGoods.add(goods);
				}
			} else {
				DialogView.toastMessage(mContext, json.getString("errmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		isBreak = false;
		// 刷新
		mAdpGoods.setmList(mLtGoods);
		mAdpGoods.notifyDataSetChanged();
		// 显示没有数据
		if (mLtGoods.size() < 1) {
			mIvNotData.setVisibility(View.VISIBLE);
			tv_no_data.setVisibility(View.VISIBLE);
		} else {
			mIvNotData.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				mPcfl.refreshComplete();
				getViideoListData((JSONObject) msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
