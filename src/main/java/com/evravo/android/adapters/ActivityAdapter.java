/*
 * Shows one banner image per ActivityEntry in a list, and a tap on the image opens ActActivity
 * with that entry's spid. The data comes from setmList and counts as empty until it is set.
 * getView reuses recycled rows through the ViewHolder kept in each row's tag, sizes the image from
 * the display width, then has the shared ImageLoader fill it.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.ActActivity;
import com.evravo.android.models.ActivityEntry;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
	private List<ActivityEntry> mList;
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Holds whichever row was bound last; every getView call overwrites it before use.
     */
    private ViewHolder mViewHolder;
	private String spid;

	public ActivityAdapter(Context mContext) {
		this.mContext = mContext;
		mImageLoader = ImageLoader.getInstance();
	}
    public void setmList(List<ActivityEntry> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before setmList is called.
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
                    R.layout.item_activity_list, null);
            mViewHolder.mActImage = (ImageView) convertView.findViewById(R.id.lv_act_adapter);


            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

		// The cast needs the image's parent in item_activity_list to be a RelativeLayout. The
		// height is display width / 1.72, truncated, so a 1080 px width gives 627 px.
		RelativeLayout.LayoutParams mLayImages = (RelativeLayout.LayoutParams) mViewHolder.mActImage.getLayoutParams();
		mLayImages.height = (int) (LAppLication.mManager.getDefaultDisplay()
				.getWidth() / 1.72);
		mViewHolder.mActImage.setLayoutParams(mLayImages);

        // A new listener is set on every bind, so a recycled row opens the entry now at its
        // position.
        mViewHolder.mActImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spid = mList.get(position).getSpid();
				Intent intent = new Intent(mContext, ActActivity.class);
				intent.putExtra("spid", spid);
				mContext.startActivity(intent);
			}
		});
        mImageLoader.displayImage(mList.get(position).getSpimage(),
                mViewHolder.mActImage, OptionsUtil.getWidthImage());

		return convertView;
	}

	class ViewHolder {
		private ImageView mActImage;
	}
}
