/*
 * Shows the member center. The header holds the avatar and name of the user stored in
 * LAppLication, and rows show server-side counts of orders, favourites, followed stores and
 * coupons, with entries that open orders, favourites, addresses, coupons, help, settings, the
 * overseas buyer page and customer service. init registers a MyReceiver for
 * MainActivity.UPDATA_ME, and onDestroy unregisters it on the same activity, so the two calls stay
 * paired. Each onResume re-reads the user, redraws the header and requests the counts again. The
 * POST reply travels through mHandler to showMeData, which parses the JSON and fills in the count
 * views. Most entries send a logged-out user to LoginActivity with logLeaf set to 2 instead of the
 * target screen.
 */
package com.evravo.android.fragments;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.CollectionActivity;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.activities.MyFavActivity;
import com.evravo.android.activities.OverseaBuyerActivity;
import com.evravo.android.activities.me.AddressItemActivity;
import com.evravo.android.activities.me.HelpCenterActivity;
import com.evravo.android.activities.me.MyCouponsActivity;
import com.evravo.android.activities.me.SettingsActivity;
import com.evravo.android.activities.me.UserInformationActivity;
import com.evravo.android.activities.order.MainOrderActivity;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.MemberCenterEntity;
import com.evravo.android.models.UserInfoEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.LAppLication;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intro: 我的
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message code that marks a counts reply for mHandler.
     */
    private static final int UPDATA_ME_SUCCESS = 1101;
    private DialogView dialogView;
    private LinearLayout mLayAddress, mLayOrder, mKf, mLayCollection, mLayCoupons, mLayService,
            mLayProblem, mLayMyFave, lay_me_oversea;
    private CircleImageView mCiv;
    private RelativeLayout mRlayTop;
    private ImageView mIvRight;
    private TextView mTvLog, mMyOrder, mMyFav, mMyStore, mCoupon, mCouponColor;
    /**
     * Copy of LAppLication.user taken in onResume, where null means logged out. The click handlers
     * test this copy, so a login made elsewhere only counts after the next resume.
     */
    private UserInfoEntity user;
    private ImageLoader mImageLoader;
    /**
     * Replaced with a new entity for each counts reply.
     */
    private MemberCenterEntity mcp;
    private MyReceiver mMyReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void findViews(View root) {
        mIvRight = (ImageView) root.findViewById(R.id.iv_right);
        // Replaces the right icon with a settings icon, which opens SettingsActivity.
        mIvRight.setImageResource(R.mipmap.ic_setting);
        mTvLog = (TextView) root.findViewById(R.id.tv_my_name);
        mRlayTop = (RelativeLayout) root.findViewById(R.id.rlay_top);
        mLayAddress = (LinearLayout) root.findViewById(R.id.lay_me_address);
        mLayOrder = (LinearLayout) root.findViewById(R.id.lay_me_order);
        mCiv = (CircleImageView) root.findViewById(R.id.img_my_portrait);
        mLayCollection = (LinearLayout) root.findViewById(R.id.lay_me_collection);
        mKf = (LinearLayout) root.findViewById(R.id.lay_me_kf);
        mLayProblem = (LinearLayout) root.findViewById(R.id.lay_me_problem);
        mLayMyFave = (LinearLayout) root.findViewById(R.id.lay_me_fav);
        mLayService = (LinearLayout) root.findViewById(R.id.lay_me_service);
        mLayCoupons = (LinearLayout) root.findViewById(R.id.lay_me_coupons);
        lay_me_oversea = (LinearLayout) root.findViewById(R.id.lay_me_oversea);
        mMyOrder = (TextView) root.findViewById(R.id.my_order);
        mMyFav = (TextView) root.findViewById(R.id.my_fav);
        mMyStore = (TextView) root.findViewById(R.id.my_store);
        mCoupon = (TextView) root.findViewById(R.id.tv_me_coupon_num);
        mCouponColor = (TextView) root.findViewById(R.id.tv_me_coupon_color);
        //根据屏幕宽度200：394（403）设置头部高度
        ViewGroup.LayoutParams mPar = mRlayTop.getLayoutParams();
        // For a 1080 px wide display, 1080 / 1.97 = 548.2, which truncates to a 548 px header.
        mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 1.97);
        mRlayTop.setLayoutParams(mPar);
        //设置头像大小
        ViewGroup.LayoutParams mPar2 = mCiv.getLayoutParams();
        // The avatar is a square whose side is width / 6.2. A 1080 px display gives 174 px.
        mPar2.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 6.2);
        mPar2.width = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 6.2);
        mCiv.setLayoutParams(mPar2);

    }

    @Override
    protected void init() {
        setTitle(getString(R.string.my_text4));
        mImageLoader = ImageLoader.getInstance();
        mIvRight.setVisibility(View.VISIBLE);
        mMyReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MainActivity.UPDATA_ME);
        // Registered on the host activity rather than on the fragment. onDestroy must unregister
        // it from that same activity.
        getActivity().registerReceiver(mMyReceiver, intentFilter);
    }

    @Override
    protected void setListeners() {
        mTvLog.setOnClickListener(this);
        mLayAddress.setOnClickListener(this);
        mLayOrder.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mLayCollection.setOnClickListener(this);
        mCiv.setOnClickListener(this);
        mLayCoupons.setOnClickListener(this);
        mLayService.setOnClickListener(this);
        lay_me_oversea.setOnClickListener(this);
        mLayProblem.setOnClickListener(this);
        mLayMyFave.setOnClickListener(this);
        mKf.setOnClickListener(this);
        // The coupon row starts out as "no coupons" with its badge hidden, until showMeData reads
        // a count other than zero.
        mCoupon.setText(R.string.my_coupon_no);
        mCouponColor.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        user = LAppLication.user;
        // A null user redraws the header in its logged-out state.
        showData(user == null);
        // Requested on every resume, even when no user is logged in. It sends whatever
        // LAppLication.token holds.
        getMeFavInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mMyReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_my_portrait://头像
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Every login redirect in this class passes logLeaf 2.
                    intent.putExtra("logLeaf", 2);
                    startActivity(intent);
                } else {
                    // Request code 0x58 here and 0x63 below. onActivityResult only hands the
                    // result to super, so neither code leads to any further step here.
                    startActivityForResult(new Intent(getActivity(), UserInformationActivity.class), 0x58);
                }
                break;
            case R.id.tv_my_name://用户名
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("logLeaf", 2);
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(getActivity(), UserInformationActivity.class), 0x58);
                }
                break;
            case R.id.lay_me_order://全部订单
                // Type 0 opens the all-orders list.
                getType(0);
                break;
            case R.id.lay_me_fav://我的收藏
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("logLeaf", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), MyFavActivity.class));
                }
                break;
            case R.id.lay_me_collection://店铺关注
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("logLeaf", 2);
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(getActivity(), CollectionActivity.class), 0x63);
                }
                break;
            case R.id.lay_me_coupons:
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("logLeaf", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), MyCouponsActivity.class));
                }
                break;
            case R.id.lay_me_address:
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("logLeaf", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), AddressItemActivity.class));
                }
                break;
            case R.id.lay_me_problem:
                // Help opens without a login check and passes type 4.
                Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.lay_me_oversea:
                if (user == null) {
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    it.putExtra("logLeaf", 2);
                    startActivity(it);
                } else {
                    startActivity(new Intent(getActivity(), OverseaBuyerActivity.class));
                }
                break;
            case R.id.lay_me_service:
                if (user == null) {
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    it.putExtra("logLeaf", 2);
                    startActivity(it);
                } else {
                    try {
                        // getRongyun reads user.getToken(), so it needs a logged-in user; the null
                        // check above ensures one here. The chat opens once the connection succeeds.
                        if (RongIM.getInstance() != null) {
                            getRongyun();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.lay_me_kf:
                // Created on the first tap and reused on later taps.
                if (dialogView == null)
                    dialogView = new DialogView(getActivity());
                dialogView.showNotifyDialog("是否拨打客服电话\n400-1234567？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_CALL places the call directly instead of opening the
                                // dialer, which Android only allows with the CALL_PHONE
                                // permission. The dialog closes after the activity starts.
                                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:4001234567"));
                                startActivity(intent);
                                dialogView.dismissAlertDialog();
                            }
                        }, true
                );
                break;
            case R.id.iv_right:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;

        }
    }

    public void getRongyun() {
        // Connects the chat client with the user's token. Only onSuccess does anything, and it
        // opens a customer-service chat in the host activity, so a bad token or an error leaves
        // the screen unchanged.
        RongIM.connect(user.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {
                RongIM.getInstance().startCustomerServiceChat(getActivity(), "YOUR_CUSTOMER_SERVICE_ID", "在线客服");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /*
    * 订单跳转
    * @param type 订单类型
    * */
    private void getType(int type) {
        // Logged-out users go to LoginActivity. Otherwise types 1 to 4 pass through as the "type"
        // extra, and any other value, such as 7, is sent as 0 for all orders.
        if (user == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("logLeaf", 2);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MainOrderActivity.class);
            switch (type) {
                case 1://待付款
                    intent.putExtra("type", 1);
                    break;
                case 2://待收货
                    intent.putExtra("type", 2);
                    break;
                case 3://已完成
                    intent.putExtra("type", 3);
                    break;
                case 4://退货/售后
                    intent.putExtra("type", 4);
                    break;
                default://全部订单
                    intent.putExtra("type", 0);
                    break;
            }
            startActivity(intent);
        }
    }

    /**
     * 显示用户信息
     *
     * @param isNull 是否未登录
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showData(boolean isNull) {
        // The logged-out state shows the default avatar, the login prompt and a drawable
        // background. The logged-in state loads the avatar from its URL and swaps that background
        // for the tm colour.
        if (isNull) {
            mCiv.setImageResource(R.mipmap.avatar);
            mTvLog.setText("点击登录");
            mTvLog.setBackground(getResources().getDrawable(R.drawable.bg_me_log));
        } else {
            mImageLoader.displayImage(user.getMember_avatar(), mCiv);
            // The nickname is shown when present. An empty or null nickname falls back to the
            // member name.
            if (StringUtils.isNullOrEmpty(user.getNickname())) {
                mTvLog.setText(user.getMember_name());
            } else {
                mTvLog.setText(user.getNickname());
            }
            mTvLog.setBackgroundColor(getResources().getColor(R.color.tm));
        }
    }

    /*
    *
    * 获取我的页面信息
    *
    * */
    public void getMeFavInfo() {
        BaseRequest rp = new BaseRequest();
        // The request body is client=2 plus the current token.
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        new SGHttpClient(mContext).doPost(CommonData.MEMBER_CENTER, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Message message = new Message();
                message.what = UPDATA_ME_SUCCESS;
                message.obj = content;
                // dispatchMessage runs handleMessage at once on the thread that called onSuccess,
                // instead of queueing the message on the handler's looper.
                mHandler.dispatchMessage(message);
            }

            @Override
            public void onFail(String error) {
                // A failure only goes to CallBack's own handling, and the count views keep their
                // previous values.
                super.onFail(error);
            }
        });
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_ME_SUCCESS:
                    showMeData(msg.obj);
                    break;
            }
        }
    };

    /**
     * 显示个人中心统计信息
     */
    public void showMeData(Object obj) {
        mcp = new MemberCenterEntity();
        JSONObject json;
        try {
            // Concatenating with "" turns obj into a string. A null obj becomes "null", which
            // JSONObject rejects with a JSONException that is caught below.
            json = new JSONObject("" + obj);
            // Only status 200 updates the views. A missing "status" or "list" key, or a missing
            // count inside "list", throws a JSONException and stops the update.
            if (json.getInt("status") == 200) {
                JSONObject jlist = json.getJSONObject("list");
                mcp.setStoreNum(jlist.getString("store"));// 关注店铺
                mcp.setFavNum(jlist.getString("fav"));// 收藏
                mcp.setCouponNum(jlist.getString("coupon"));//优惠券
                mcp.setOrderNum(jlist.getString("order"));//订单
                mMyOrder.setText(mcp.getOrderNum());
                mMyFav.setText(mcp.getFavNum());
                mMyStore.setText(mcp.getStoreNum());
                // The coupon count is parsed as an integer. "0" shows the no-coupon text with the
                // badge hidden. "3" shows 3 followed by the my_coupon_num text and makes the badge
                // visible.
                if (Integer.parseInt(mcp.getCouponNum()) == 0) {
                    mCoupon.setText(R.string.my_coupon_no);
                    mCouponColor.setVisibility(View.GONE);
                } else {
                    mCoupon.setText(mcp.getCouponNum() + getActivity().getResources().getString(R.string.my_coupon_num));
                    mCouponColor.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {

        }
    }

    /**
     * 数据更新
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches the counts only when all three hold: the action matches, the "type" extra
            // is 1 (a missing extra reads as 0) and a user is logged in.
            if (intent.getAction().equals(MainActivity.UPDATA_ME)) {
                if (intent.getIntExtra("type", 0) == 1 && LAppLication.user != null) {
                    getMeFavInfo();
                }
            }
        }
    }

}
