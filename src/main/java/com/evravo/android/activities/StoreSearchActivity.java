/*
 * Lists stores for the intent's category and optional keyword one page at a time, with
 * pull-to-refresh and load-more on scroll. getData posts a request for one page. A 200 reply goes
 * through mHandler straight to getStoreListData, which appends that page's stores to mLtStore and
 * rebinds the adapter. Three fields work together: page is the last page requested, isLoadingMore
 * allows one more request, and isBreak makes the next list replace the old one. A pull also
 * schedules a 5-second fallback that ends the refresh indicator.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.adapters.StoreListAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.StoreEntity;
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

public class StoreSearchActivity extends BaseActivity {

  private PtrClassicFrameLayout mPcfl;
  /**
   * Ends the refresh animation if no reply has done so within 5 seconds of a pull.
   */
  private final Runnable mRefreshTimeout = new Runnable() {
    @Override
    public void run() {
      mPcfl.refreshComplete();
    }
  };
  private RecyclerView mRvClassData;
  private StoreListAdapter mAdpGoods;
  private TextView mTvScreen;
  private String cate = "";
  private String keyword = "";
  private ImageView mIvNotData;
  private TextView tv_no_data;
  private List<StoreEntity> mLtStore = new ArrayList<StoreEntity>();
  private int page = 1;
  /**
   * Set true after a non-empty page arrives or a request fails, and cleared when the next request
   * is sent, so each received page allows one further request.
   */
  private boolean isLoadingMore = false;

  /**
   * Set by a pull so that the next applied list clears the old stores first; onSuccess also clears
   * it after any reply that parses.
   */
  private boolean isBreak = false;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_store_search;
  }

  @Override
  protected void findViews() {
    mPcfl = (PtrClassicFrameLayout) findViewById(R.id.play_classdeta);
    mRvClassData = (RecyclerView) findViewById(R.id.rv_classdeta_data);
    mIvNotData = (ImageView) findViewById(R.id.iv_not_data_img);
	tv_no_data = (TextView) findViewById(R.id.tv_no_data);
    mTvScreen = (TextView) findViewById(R.id.tv_determine);

    setBack();
  }

  @Override
  protected void init() {
    setTitle(getString(R.string.store_list));

    Intent intentData = getIntent();
    cate = intentData.getStringExtra("cate");
    keyword = intentData.getStringExtra("keyword");
    mTvScreen.setVisibility(View.GONE);
    mAdpGoods = new StoreListAdapter(this);

    mRvClassData.setLayoutManager(new LinearLayoutManager(mContext));
    mRvClassData.setAdapter(mAdpGoods);

    // The first page loads on start; later pages come from scrolling.
    getData(page);
  }

  @Override
  protected void setListeners() {
    mTvScreen.setOnClickListener(this);
    mPcfl.setPtrHandler(new PtrHandler() {
      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Resets paging: page goes back to 1, the old list will be replaced, and load-more is
        // blocked until the new page arrives.
        page = 1;
        isBreak = true;
        isLoadingMore = false;
        getData(page);
        // Removing the pending timeout first keeps a single one scheduled, even across repeated
        // pulls.
        mPcfl.removeCallbacks(mRefreshTimeout);
        mPcfl.postDelayed(mRefreshTimeout, 5000);
      }
    });

    mRvClassData.addOnScrollListener(new RecyclerViewScrollListener() {
      @Override
      public void hide() {

      }

      @Override
      public void show() {

      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        mRvClassData.getChildLayoutPosition(recyclerView.findChildViewUnder(dx, dy));
        mAdpGoods.getItemCount();

        // Only downward scrolls load more. Clearing the flag before the request stops further
        // scroll events from sending another before the reply: after page 1 arrives with stores,
        // one downward scroll asks for page 2, and the next must wait for it.
        if (dy > 0) {
          if (isLoadingMore) {
            isLoadingMore = false;
            page++;
            getData(page);
          }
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

  }

  private void getData(int page) {
    BaseRequest rp = new BaseRequest();
    rp.put("token", LAppLication.token);
    rp.put("client", "2");
    // keyword is sent only when non-empty; cate is always sent, as "null" if the extra was absent.
    if (!StringUtils.isNullOrEmpty(keyword)) {
      rp.put("keyword", keyword);
    }
    rp.put("cate", cate + "");
    rp.put("page", page + "");
    new SGHttpClient(mContext).doPost(CommonData.GOODS_GET_ALL_CHOOSE, rp, new CallBack(mContext) {
      @Override
      public void onSuccess(String content) {
        super.onSuccess(content);

        try {
          JSONObject response = new JSONObject(content);
          if (200 == response.getInt("status")) {
            Message mMessage = new Message();
            mMessage.what = 1101;
            mMessage.obj = response;
            // dispatchMessage calls handleMessage at once on the current thread instead of queuing
            // the message.
            mHandler.dispatchMessage(mMessage);
          } else if (401 == response.getInt("status")) {
            DialogView.toastMessage(mContext, response.getString("errmsg"));
          } else if (402 == response.getInt("status")) {
            DialogView.toastMessage(mContext, response.getString("errmsg"));
          } else {
            DialogView.toastMessage(mContext, response.getString("errmsg"));
          }
          isBreak = false;
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }

      @Override
      public void onFail(String error) {
        super.onFail(error);
        // The failed page is asked for again on the next scroll, not skipped.
        StoreSearchActivity.this.page = page - 1;
        // For example, a failed page 3 sets page back to 2, and the next downward scroll raises it
        // to 3 again.
        isLoadingMore = true;
      }
    });
  }

  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1101:
          mPcfl.refreshComplete();
          getStoreListData((JSONObject) msg.obj);
          break;
        default:
          break;
      }

    }

  };


  /**
   * Applies one reply: after a pull it clears the old stores, then appends each store in the list.
   */
  private void getStoreListData(JSONObject json) {

    if (isBreak) {
      mLtStore.clear();
      isBreak = false;
    }

    try {
      if (json.getInt("status") == 200) {

        JSONArray list = json.getJSONArray("list");

        // An empty page leaves this false, which stops further load-more requests until a pull
        // resets paging.
        isLoadingMore = list.length() > 0;

        for (int i = 0; i < list.length(); i++) {
          JSONObject data = list.getJSONObject(i);
          StoreEntity stores = new StoreEntity();
          stores.setStore_id(data.getString("store_id"));
          stores.setStore_name(data.getString("store_name"));
          stores.setFans(data.getString("store_collect"));
          stores.setStore_avatar(data.getString("store_avatar"));
          stores.setArea(data.getString("area"));
          mLtStore.add(stores);
        }
      } else {
        DialogView.toastMessage(mContext, json.getString("errmsg"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The adapter is rebound even when parsing failed, and the empty-state views follow the size
    // of the whole list, not of this page.
    mAdpGoods.setmList(mLtStore);
    mAdpGoods.notifyDataSetChanged();

    if (mLtStore.size() < 1) {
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


}
