/*
 * Lists ActivityEntry items as cards with a banner image, title, time and description, and a tap
 * on the card's check view opens ActActivity with the entry's spid. Data arrives through setmList,
 * and a null list shows no rows. getView inflates item_activity_message only for new rows and
 * caches their six views in a ViewHolder tag. It then rebinds every shown field from the current
 * position, so no text from the row's previous item survives.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.ActActivity;
import com.evravo.android.models.ActivityEntry;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

public class ActivityMessageAdapter extends BaseAdapter {
	private List<ActivityEntry> mList;
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    private ViewHolder mViewHolder;
    private String spid;

	public ActivityMessageAdapter(Context mContext) {
		this.mContext = mContext;
		mImageLoader = ImageLoader.getInstance();
	}
    public void setmList(List<ActivityEntry> mList) {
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
                    R.layout.item_activity_message, null);
            mViewHolder.mActImage = (ImageView) convertView.findViewById(R.id.lv_act_adapter);
			mViewHolder.mActTime = (TextView) convertView.findViewById(R.id.lv_act_time);
			mViewHolder.mActTitle = (TextView) convertView.findViewById(R.id.lv_act_title);
			mViewHolder.mActContent = (TextView) convertView.findViewById(R.id.lv_act_content);
			mViewHolder.mActDetail = (TextView) convertView.findViewById(R.id.lv_act_check);
			mViewHolder.lv_act_title_bg = (TextView) convertView.findViewById(R.id.lv_act_title_bg);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

		// The height is display width / 1.72, truncated, so a 720 px display gives 418 px; the
		// cast assumes the image sits in a RelativeLayout.
		RelativeLayout.LayoutParams mLayImages = (RelativeLayout.LayoutParams) mViewHolder.mActImage.getLayoutParams();
		mLayImages.height = (int) (LAppLication.mManager.getDefaultDisplay()
				.getWidth() / 1.72);
		mViewHolder.mActImage.setLayoutParams(mLayImages);
		mViewHolder.mActTitle.setText(mList.get(position).getSptitle());
		// Alpha 0.65 leaves the title background view 65% opaque, and it is reapplied on each
		// bind.
		mViewHolder.lv_act_title_bg.setAlpha(0.65f);
		mViewHolder.mActTime.setText(mList.get(position).getSptime());
		mViewHolder.mActContent.setText(mList.get(position).getSpdesc());
        // Only the check view gets a listener; the image and texts have none. The entry is read
        // from mList at click time, so the list in place then decides which spid is sent.
        mViewHolder.mActDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				spid = mList.get(position).getSpid();
				Intent intent = new Intent(mContext, ActActivity.class);
				intent.putExtra("spid", spid);
				mContext.startActivity(intent);
			}
		});
        // Image loading is left to the shared ImageLoader with the width-based options, after all
        // text is set.
        mImageLoader.displayImage(mList.get(position).getSpimage(),
                mViewHolder.mActImage, OptionsUtil.getWidthImage());

		return convertView;
	}

	class ViewHolder {
		private ImageView mActImage;
		private TextView mActTime;
		private TextView mActTitle;
		private TextView mActContent;
		private TextView mActDetail;
		private TextView lv_act_title_bg;
	}
}
