/*
 * RecyclerView adapter for address rows that does no work of its own on a tap. Each row's default
 * checkbox, edit view and delete view post a message to the supplied Handler, and the owner acts
 * on it. The list starts null, which gives zero rows, until setmList is called. setmList does not
 * notify the adapter.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.AddressEntity;

import java.util.List;

/**
 * The user's addresses. Each row reports to the handler with the row position (Integer) in obj:
 * 1001 delete, 1002 edit, 1003 make default (and, in picker mode, choose).
 */
public class AddressItemAdapter extends RecyclerView.Adapter<AddressItemAdapter.ViewHolder> {

	private Context mContext;
	private Handler mHandler;
	private List<AddressEntity> mList;

	public AddressItemAdapter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * The caller must notify the adapter after replacing the list.
	 */
	public void setmList(List<AddressEntity> mList) {
		this.mList = mList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_manage, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The position passed here is captured by the row's listeners, so a tap reports the index
		// from the row's last bind.
		holder.showData(mList.get(position), position);
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Builds a new Message whose obj is the boxed Integer position, so the handler reads it back
	 * with (Integer) msg.obj. mHandler must not be null.
	 */
	private void send(int what, int position) {
		Message message = new Message();
		message.what = what;
		message.obj = position;
		mHandler.sendMessage(message);
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private TextView mTvName, mTvPhone, mTvAddress, mTvEdit, mTvDelete;
		private CheckBox mCbDefault;

		public ViewHolder(View itemView) {
			super(itemView);
			mTvName = (TextView) itemView.findViewById(R.id.tv_addr_name);
			mTvPhone = (TextView) itemView.findViewById(R.id.tv_addr_phone);
			mTvAddress = (TextView) itemView.findViewById(R.id.tv_addr_detail);
			mCbDefault = (CheckBox) itemView.findViewById(R.id.cb_addr_default);
			mTvEdit = (TextView) itemView.findViewById(R.id.tv_addr_edit);
			mTvDelete = (TextView) itemView.findViewById(R.id.tv_addr_delete);
		}

		public void showData(AddressEntity data, final int position) {
			mTvName.setText(data.getTrue_name());
			mTvPhone.setText(data.getMob_phone());
			mTvAddress.setText(data.getArea_info() + " " + data.getAddress());
			// Checked only when is_default equals "1"; any other value, including null, leaves it
			// unchecked.
			mCbDefault.setChecked("1".equals(data.getIs_default()));
			// A click listener is used rather than a checked-change listener, so the setChecked
			// call above sends nothing on rebind. The box still toggles visually on a tap until
			// the owner rebinds the row.
			mCbDefault.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(1003, position);
				}
			});
			mTvEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(1002, position);
				}
			});
			mTvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(1001, position);
				}
			});
		}
	}
}
