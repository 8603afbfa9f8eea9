/*
 * Lists DeliveEntity orders as cards with an image, title, time, content and state. A tap on the
 * card's linear layout opens LogisticsTrackingActivity with the order id under "order_id".
 * setmList supplies the data, and a null list shows no rows. Rows are recycled through a
 * ViewHolder kept in the view tag, and each bind rewrites every shown field and the click listener
 * from the current position.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.order.LogisticsTrackingActivity;
import com.evravo.android.models.DeliveEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

public class ActivityMessageAssitAdapter extends BaseAdapter {
	private List<DeliveEntity> mList;
    private Context mContext;
    private ImageLoader mImageLoader;
    private ViewHolder mViewHolder;
    /**
     * Holds the order id of the row tapped most recently; it is rewritten on each tap.
     */
    private String orderid;

	public ActivityMessageAssitAdapter(Context mContext) {
		this.mContext = mContext;
		mImageLoader = ImageLoader.getInstance();
	}
    public void setmList(List<DeliveEntity> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_delive_message, null);
            mViewHolder.mActImage = (ImageView) convertView.findViewById(R.id.lv_act_adapter);
			mViewHolder.mActTime = (TextView) convertView.findViewById(R.id.lv_act_time);
			mViewHolder.mActTitle = (TextView) convertView.findViewById(R.id.lv_act_title);
			mViewHolder.mActContent = (TextView) convertView.findViewById(R.id.lv_act_content);
			mViewHolder.mActDetail = (TextView) convertView.findViewById(R.id.lv_act_check);
			// mActLay is the area whose tap opens the tracking screen for the whole card.
			mViewHolder.mActLay = (LinearLayout) convertView.findViewById(R.id.lv_act_lay);
			mViewHolder.mActState = (TextView) convertView.findViewById(R.id.lv_act_state);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

		RelativeLayout.LayoutParams mLayImages = (RelativeLayout.LayoutParams) mViewHolder.mActImage.getLayoutParams();
		// Same sizing as the other cards: display width / 1.72, truncated, so 1440 px gives 837
		// px.
		mLayImages.height = (int) (LAppLication.mManager.getDefaultDisplay()
				.getWidth() / 1.72);
		mViewHolder.mActImage.setLayoutParams(mLayImages);
		String num = mList.get(position).getOrderNum();
		// The title wraps the order number between two string resources, so number 123 gives
		// delive_num_1 + "123" + delive_num_2. A null number is concatenated as the text "null".
		String total = mContext.getResources().getString(R.string.delive_num_1) + num + mContext.getResources().getString(R.string.delive_num_2);
		mViewHolder.mActTitle.setText(total);
		mViewHolder.mActTime.setText(mList.get(position).getOrdertime());
		mViewHolder.mActContent.setText(mList.get(position).getOrderContent());
		// The state text is shown as the entity gives it, with no mapping applied here.
		mViewHolder.mActState.setText(mList.get(position).getOrderState());
        mViewHolder.mActLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is read when tapped, not when bound, so it comes from the list in place
				// at that moment.
				orderid = mList.get(position).getOrderid();
				Intent intent = new Intent(mContext, LogisticsTrackingActivity.class);
				intent.putExtra("order_id", orderid);
				mContext.startActivity(intent);
			}
		});
        mImageLoader.displayImage(mList.get(position).getOrderImage(),
                mViewHolder.mActImage, OptionsUtil.getWidthImage());

		return convertView;
	}

	class ViewHolder {
		private ImageView mActImage;
		private TextView mActTime;
		private TextView mActTitle;
		private TextView mActContent;
		private TextView mActDetail;
		private TextView mActState;
		private LinearLayout mActLay;
	}
}
