/*
 * Shows the goods of one order with their evaluation state and lets the user open the review
 * screen for each item. init reads the order id from the intent extra "id" and posts to the order
 * comment-list endpoint, and analysisJson turns the reply into ShoppingCartDataEntity rows for
 * CommentListAdapter. The adapter reports a tapped item through mHandler with message 1201, which
 * fetches that item's review data and starts CommentGoodsActivity for a result. onActivityResult
 * clears mLtShopp and fetches the list again, so rows always come from a fresh server reply.
 */
package com.evravo.android.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.adapters.CommentListAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.CommentEntity;
import com.evravo.android.models.ShoppingCartDataEntity;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价列表页面
 */
public class CommentListActivity extends BaseActivity {
	private ListView mLvComment;
	private CommentListAdapter mAdapter;
	/**
	 * Rows shown by the adapter; analysisJson only appends, so every reload clears this list first
	 * or rows would be duplicated.
	 */
	private List<ShoppingCartDataEntity> mLtShopp = new ArrayList<ShoppingCartDataEntity>();
	private ProgressBar mPb;
	private DialogView mDialog;
	private UmengShare mShare;
	private TypeEntity type;
	/**
	 * Row index taken from the last 1201 message and passed to CommentGoodsActivity as the
	 * "position" extra.
	 */
	private int position = 0;
	/**
	 * Order id from the launching intent, kept so result handling can reload the same order.
	 */
	private String oid = "";

	/**
	 * Receives messages from CommentListAdapter, which is given this handler in init.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1201:// 去评论
				Bundle bundle = msg.getData();
				// The position is saved before the request so the success callback can still send
				// it after the network round trip.
				position = bundle.getInt("position");
				getComment(bundle.getString("oid"), bundle.getString("iid"),
						bundle.getString("status"));
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_comment;
	}

	@Override
	protected void findViews() {
		mLvComment = (ListView) findViewById(R.id.lv_comment);
		mPb = (ProgressBar) findViewById(R.id.pb_wait);
		setTitle(getString(R.string.commodity_evaluation2));
		setBack();
	}

	@Override
	protected void init() {
		mDialog = new DialogView(this);
		mAdapter = new CommentListAdapter(this, mHandler);
		mShare = new UmengShare(this);
		mLvComment.setAdapter(mAdapter);
		oid = getIntent().getStringExtra("id");
		getComment(oid);
	}

	public String getOid(){
		return oid;
	}
	
	@Override
	protected void setListeners() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Loads all goods of the order; the progress bar is shown here and hidden once a reply with a
	 * status field arrives.
	 */
	private void getComment(String oid) {
		mPb.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		rp.put("oid", oid);// 订单id
		new SGHttpClient(mContext).doPost(CommonData.ORDER_ORDER_COMMENT_LIST,
				rp, new CallBack(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject response = new JSONObject(content);
							if (200 == response.getInt("status")) {
								mPb.setVisibility(View.GONE);
								analysisJson(response);
							} else {
								mPb.setVisibility(View.GONE);
								DialogView.toastMessage(
										CommentListActivity.this,
										response.getString("errmsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	private void analysisJson(JSONObject json) {
		try {
			// A value of 1 means every item is already reviewed, so the order screen is opened and
			// this one finished; parsing below still runs on the closing activity.
			if (json.getInt("all_goods_evaluation") == 1) {
				Intent intent = new Intent(this, MainOrderActivity.class);
				startActivity(intent);
				finish();
			}
			type = new TypeEntity();
			// The adapter receives this flag together with the rows.
			type.setAll_goods_evaluation(json.getInt("all_goods_evaluation"));
			JSONArray jsons = json.getJSONArray("list");
			for (int i = 0; i < jsons.length(); i++) {
				ShoppingCartDataEntity shop = new ShoppingCartDataEntity();
				JSONObject jsonShop = jsons.getJSONObject(i);
				shop.setGoods_id(jsonShop.getString("goods_id"));
				shop.setGoods_image(jsonShop.getString("goods_image"));
				shop.setGoods_name(jsonShop.getString("goods_name"));
				shop.setGoods_price(jsonShop.getString("goods_price"));
				shop.setGoods_num(jsonShop.getInt("goods_num"));
				shop.setEvaluation_state(jsonShop.getInt("evaluation_state"));
				shop.setGoods_spec(jsonShop.getString("goods_spec"));
				// Review text is optional: if either field is missing the row is still added, only
				// without a CommentEntity.
				try {
					CommentEntity mComm = new CommentEntity();
					mComm.setGeval_content(jsonShop.getString("geval_content"));
					mComm.setGeval_explain(jsonShop.getString("geval_explain"));
					shop.setComment(mComm);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mLtShopp.add(shop);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after any parse failure as well, so the adapter gets whatever rows were built
		// before the error.
		mAdapter.setmList(mLtShopp, type);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Fetches one item's review data by order and item id; on status 200 the whole reply is passed
	 * on as a string rather than parsed here.
	 */
	private void getComment(String oid, String iid, final String status) {
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		rp.put("order_id", oid);
		rp.put("item_id", iid);
		new SGHttpClient(mContext).doPost(CommonData.MEMBER_ORDER_COMMENT, rp,
				new CallBack(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject response = new JSONObject(content);
							if (200 == response.getInt("status")) {
								Intent intent = new Intent(
										CommentListActivity.this,
										CommentGoodsActivity.class);
								// Concatenating with an empty string turns the JSONObject into its
								// JSON text, since extras cannot hold a JSONObject.
								intent.putExtra("shop", ""+response);
								intent.putExtra("status", status);
								intent.putExtra("position", position);
								startActivityForResult(intent, 200);
							} else {
								DialogView.toastMessage(
										CommentListActivity.this,
										response.getString("errmsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 201 and 202 are handled whatever the request code. RESULT_OK (-1) never
		// matches them, so the REQUESTCODE reload below never runs in addition.
		switch (resultCode) {
		case 201:
		case 202:
			// The share prompt appears only when the review screen returned a store id; the list
			// is reloaded either way.
			if(data.getStringExtra("store_id")!=null){
				mDialog.showNotifyDialog(getString(R.string.prompt_text26), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mShare.showSharePlatform("comment",data.getStringExtra("store_id"), mPb);
						mDialog.dismissAlertDialog();
					}
				},true);
				
			}
			// No notifyDataSetChanged here, so the old rows stay on screen until analysisJson
			// refills the list and notifies.
			mLtShopp.clear();
			getComment(oid);
			break;
		default:
			break;
		}
		if (requestCode == CommentListAdapter.REQUESTCODE && resultCode == RESULT_OK) {
			// Clearing and notifying before the request empties the visible list while the new
			// data loads.
			if (mLtShopp.size() > 0) {
				mLtShopp.clear();
				mAdapter.notifyDataSetChanged();
			}
			getComment(oid);
		}
	}

}
