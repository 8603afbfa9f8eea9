/*
 * Lists message categories, each with an image, title and text, and turns a row click into
 * navigation chosen by the entry's message type. getView binds the row through a ViewHolder kept
 * in the view's tag. It attaches a click listener that reads the type and the current login state
 * when clicked. "ship" and "kf" rows need a logged-in user and otherwise open LoginActivity, while
 * "activity" rows open their screen directly. For "kf", the user's token connects to RongIM, and
 * the customer service chat starts in the success callback.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MessageDeliveActivity;
import com.evravo.android.activities.MessageDeliveAssitActivity;
import com.evravo.android.models.MessageListEntry;
import com.evravo.android.models.UserInfoEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * 消息adapter
 *
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Holder of the row most recently bound, reassigned in each getView call.
     */
    private ViewHolder mViewHolder;                //viewHolder
    private List<MessageListEntry> mList;                    //数据集合
    /**
     * Type of the last clicked entry, written by the click listener just before the switch reads
     * it.
     */
    private String type;                                    //类型
    private Context mContext;                                    //上下文参数
    private ImageLoader mImageLoader;               //图片加载类
    private UserInfoEntity user;

    public MessageAdapter(Context context) {
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }

    public void setmList(List<MessageListEntry> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are bound before setmList.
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
        // Each bind copies the current login state into the field. Clicks refresh the field, so they
        // see the state at click time.
        user = LAppLication.user;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_message_list, null);
            mViewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_art_title);
            mViewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_com_content);
            mViewHolder.mIvImg = (ImageView) convertView.findViewById(R.id.iv_com_image);
            mViewHolder.mLay = (LinearLayout) convertView.findViewById(R.id.message_list);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The image loads through the shared ImageLoader singleton with the options from
        // OptionsUtil.
        mImageLoader.displayImage(mList.get(position).getMessageImage(), mViewHolder.mIvImg, OptionsUtil.getWidthImage());
        mViewHolder.mTvTitle.setText(mList.get(position).getMessageTitle());
        mViewHolder.mTvContent.setText(mList.get(position).getMessageContent());
        mViewHolder.mLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = mList.get(position).getMessageType();
                user = LAppLication.user;
                // A switch on a String calls hashCode on it, so a null message type throws here;
                // types other than the three cases do nothing.
                switch (type) {
                    case "ship": {
                        if (user == null) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // Both login-gated cases in this listener pass logLeaf as 2 to
                            // LoginActivity.
                            intent.putExtra("logLeaf", 2);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, MessageDeliveAssitActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    }
                    // Activity messages open without a login check.
                    case "activity": {
                        Intent intent = new Intent(mContext, MessageDeliveActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case "kf": {
                        if (user == null) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("logLeaf", 2);
                            mContext.startActivity(intent);
                        } else {
                            try {
                                // If RongIM.getInstance returns null, nothing happens and no chat
                                // opens.
                                if (RongIM.getInstance() != null) {
                                    // The chat opens only after the connection succeeds.
                                    RongIM.connect(user.getToken(), new RongIMClient.ConnectCallback() {
                                        // Token and connection failures are ignored, so a failed
                                        // connection leaves the click with no visible result.
                                        @Override
                                        public void onTokenIncorrect() {
                                        }

                                        @Override
                                        public void onSuccess(String userId) {
                                            RongIM.getInstance().startCustomerServiceChat(mContext, "CUSTOMER_SERVICE_ID", "在线客服");
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                        }
                                    });
                                }
                            } catch (NullPointerException e) {
                                // A NullPointerException raised while connecting is printed and
                                // swallowed, so the click ends without opening a chat.
                                e.printStackTrace();
                            }
                        }

                        break;
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Reads the token from the user field, so user must not be null. Callers must ensure a
     * user is logged in. The connect result is ignored because all callbacks are empty.
     */
    public void getRongyun() {

        RongIM.connect(user.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String userId) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

        });

    }

    class ViewHolder {//列表展示图标记
        private TextView mTvTitle;    //标题
        private TextView mTvContent;    //描述
        private LinearLayout mLay;  //列表项布局
        private ImageView    mIvImg;        //图片
    }
}
