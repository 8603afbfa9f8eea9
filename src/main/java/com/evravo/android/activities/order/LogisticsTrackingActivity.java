/*
 * Shows the courier name, shipment number, order state and a timeline of tracking events for one
 * order. init reads the "order_id" extra and posts it to the delivery endpoint; on status 200
 * analysisJson reads the "list" object, fills the three header views and gives the event list to
 * LogisticsAdapter. A non-200 status shows the server's errmsg as a toast.
 */
package com.evravo.android.activities.order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.adapters.LogisticsAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.LogisticsEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流跟踪页面
 */
public class LogisticsTrackingActivity extends BaseActivity {
	private ListView mRvInfo;
	private TextView mTvLogName, mTvOddNumbers, mTvLogState;
	private LogisticsAdapter mAdapter;
	/**
	 * Rebuilt on each parse, so the adapter never receives rows from an earlier reply.
	 */
	private List<LogisticsEntity> mLogistics;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_logistics_tracking;
	}

	@Override
	protected void findViews() {
		mRvInfo = (ListView) findViewById(R.id.rv_logistics);
		mTvLogName = (TextView) findViewById(R.id.tv_log_name);
		mTvOddNumbers = (TextView) findViewById(R.id.tv_odd_numbers);
		mTvLogState = (TextView) findViewById(R.id.tv_log_state);
	}

	@Override
	protected void init() {
		setBack();
		setTitle(getString(R.string.logistics_tracking));
		mAdapter = new LogisticsAdapter(this);
		mRvInfo.setAdapter(mAdapter);
		getLogisticsData(getIntent().getStringExtra("order_id"));
	}

	@Override
	protected void setListeners() {

	}

	@Override
	public void onClick(View v) {

	}

	private void getLogisticsData(String oid) {
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		rp.put("oid", oid);
		new SGHttpClient(mContext).doPost(CommonData.ORDER_ORDER_DELIVE, rp,
				new CallBack(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject response = new JSONObject(content);
							if (200 == response.getInt("status")) {
								analysisJson(response);
							} else {
								DialogView.toastMessage(
										LogisticsTrackingActivity.this,
										response.getString("errmsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void analysisJson(JSONObject response) {
		mLogistics = new ArrayList<LogisticsEntity>();
		try {
			JSONObject jsonInfo = response.getJSONObject("list");
			// Nested try so that a missing or malformed event list still lets the header fields
			// below be filled.
			try {
				JSONArray jsonData = jsonInfo.getJSONObject("content")
						.getJSONArray("data");
				for (int i = 0; i < jsonData.length(); i++) {
					JSONObject data = jsonData.getJSONObject(i);
					LogisticsEntity logistics = new LogisticsEntity();
					logistics.setContext(data.getString("context"));
					logistics.setTime(data.getString("time"));
					mLogistics.add(logistics);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// These run only when "list" was an object; if it was missing, the outer catch skips
			// them.
			mTvLogName.setText(jsonInfo.getString("e_name"));
			mTvOddNumbers.setText(jsonInfo.getString("ship_code"));
			mTvLogState.setText(jsonInfo.getString("orderstate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on every path, so a failed parse leaves the adapter with an empty or partial
		// list instead of old data.
		mAdapter.setmList(mLogistics);
		mAdapter.notifyDataSetChanged();
	}

}
