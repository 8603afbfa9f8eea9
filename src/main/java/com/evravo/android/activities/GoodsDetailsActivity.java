/*
 * Shows one product's detail page: it loads the product from the server, fills the gallery, price,
 * seller, tax, spec and comment views, and runs the purchase, cart, favourite, share and
 * flash-sale reminder actions. Data flows from getGoodsDetails through mHandler code 1101 into
 * getGoods, which parses into mGoods and hands it to showData, which then loads comments. The buy
 * buttons call getAddCar, whose reply (code 1102) goes to parseAddCar, fills goodsSpec and opens
 * the slide-up spec sheet. The sheet's confirm button calls addOrBuy, which branches on goodType.
 * Shared fields (mgood_id, goodsSpec, isActivity, isPanicing, isNowBuy, need_Remind, time) carry
 * state between these steps, so their order matters.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.home.DiscountActivity;
import com.evravo.android.activities.home.NYNGActivity;
import com.evravo.android.activities.home.PanicBuyingActivity;
import com.evravo.android.adapters.DetailsImageAdapter;
import com.evravo.android.adapters.GoodsCommentListAdapter;
import com.evravo.android.adapters.ImgDetAdapter;
import com.evravo.android.adapters.PropertiesAdapter;
import com.evravo.android.adapters.SpecificationsAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.GoodsCommentEntity;
import com.evravo.android.models.GoodsDetailsEntity;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.models.GoodsSpecEntity;
import com.evravo.android.models.ImageInfoEntity;
import com.evravo.android.models.OtherEntity;
import com.evravo.android.models.StateEntity;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.CustomViewPager;
import com.evravo.android.views.NoScrollListView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商品详情页面
 */
public class GoodsDetailsActivity extends BaseActivity {
    /**
     * Result code set when the favourite is removed (message 1802), so the screen that opened this
     * page can tell the removal apart from RESULT_CANCELED.
     */
    private final static int DETAIL_RESULT_CODE = 1002;
    /**
     * The three goodType values are only compared with equals in addOrBuy, so each must stay
     * distinct; the buttons that open the spec sheet choose what its confirm button does.
     */
    private final static String GOOD_TYPE_ADD = "加入购物车";
    private final static String GOOD_TYPE_BUY = "立即购买";
    private final static String GOOD_PANIC_NOW = "立即抢购";
    /**
     * Rebuilt in showCommentData each time a comment page is parsed.
     */
    private GoodsCommentListAdapter mAdapter;
    /**
     * Also used in onActivityResult to pass single sign-on results back to the social SDK.
     */
    private UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    private CustomViewPager mVpMain;
    private TextView mTvName;// 商品名称
    private TextView mTvPrice;// 金额
    private TextView mTvPricec;
    private TextView mTvExplain;
    private TextView mTvExplainc;
    private NoScrollListView mLvSpe;
    private NoScrollListView mLvImgDet;
    private NoScrollListView mGoodsComment;
    private ScrollView mSvAttMain;
    private DetailsImageAdapter mAdpImg;
    private RadioGroup mRg;
    private RadioButton rb_goods_item1, rb_goods_item2, rb_goods_item3;
    private CircleImageView mIvPortrait;
    private TextView mTvBuyerName;
    private TextView mTvBuyerAddress;
    private CheckBox mCbLike;
    private TextView mTvFans;
    private TextView mTvMarketprice;
    private TextView mTvSupport;
    private RelativeLayout mRlayTop;
    private LinearLayout mLaySupport, mLayBuyer;
    private TextView mTvAddCar, mTvGoodsNum;
    private TextView mTvAttMoney, taxation_money, mTvConfirm, mTvSingle;
    private ImageView mIvPlus, mIvMinus, mIvAttImg, mIvClose, mIvBrand;
    private TextView mTvStock, mTvAttName, mTvShipping;
    private TextView mTvProp;
    private TextView mTvBrandExplain, taxation, taxation_content, mTvbuy, mTvLimit;
    private ImageView mIvShare;
    private ImageView mIvToCar;
    private ListView mLvAttData;
    private ProgressBar mPb, msharePb;
    /**
     * Starts as the "gid" intent extra, but parseAddCar replaces it with the goods_id of the
     * chosen variant, so later detail reloads, cart adds, orders and reminder checks use the
     * variant id.
     */
    private String mgood_id = "";
    /**
     * Replaced by a new instance on every getGoods call; it stays null until the first detail
     * reply arrives, which the favourite, share and order paths check for.
     */
    private GoodsDetailsEntity mGoods;
    /**
     * Starts empty and is replaced by parseAddCar only when the spec reply has status 200; message
     * 1201 and the quantity buttons read it, so they rely on a spec sheet having been loaded
     * first.
     */
    private GoodsSpecEntity goodsSpec = new GoodsSpecEntity();
    private ImageLoader mImageLoader;
    private RelativeLayout mRlayAtt, rlay_taxation_all, rlay_taxation;
    private ImageView taxation_back;
    private List<GoodsCommentEntity> mLtComment = new ArrayList<GoodsCommentEntity>();
    private DialogView dialogView;
    /**
     * goodNumber holds the quantity text passed to getOrder; mtax holds the tax amount shown in
     * the tax panel, read straight from the "tax" key in getGoods.
     */
    private String goodType, goodNumber = "1", mtax = "0.00";
    private UmengShare mShare;
    /**
     * Set by getGoods from the sp_data block: isActivity when any promotion exists, isPanicing for
     * sp_type "5", and isNowBuy for sp_status "1" (counting down to the end) versus "2" (counting
     * down to the start); parseAddCar also resets isPanicing from goods_canbuy.
     */
    private boolean isActivity = false,//活动
            isPanicing = false,//活动-抢购商品
            isNowBuy = false;//活动-是否立即购买
    /**
     * Slide-in and slide-out animations shared by the spec sheet and the tax panel.
     */
    private TranslateAnimation mShowAction, mCloseAction;
    private TextView tv_panic_title_one, tv_panic_title_two, tv_panic_title_three;
    private FrameLayout fl_good_panic;
    private ImageView good_panic_img;
    /**
     * One button that either books a start reminder or starts the flash purchase, depending on
     * need_Remind.
     */
    private TextView Panic_Or_Remind;//预约提醒or立即抢购
    private LinearLayout lay_shop_update;
    /**
     * Promotion type copied from sp_data; the single-rule button uses it to pick which promotion
     * screen to open.
     */
    private String sp_type = "";
    /**
     * Set by showData when a not-yet-started flash sale is more than 20 minutes away; it makes the
     * panic button book a reminder instead of opening the spec sheet.
     */
    private boolean need_Remind = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    @Override
    protected void findViews() {
        // All views are looked up here, before init and setListeners use them.
        mPb = (ProgressBar) findViewById(R.id.pb_wait);
        mRg = (RadioGroup) findViewById(R.id.rg_tab);
        rb_goods_item1 = (RadioButton) findViewById(R.id.rb_goods_item1);
        rb_goods_item2 = (RadioButton) findViewById(R.id.rb_goods_item2);
        rb_goods_item3 = (RadioButton) findViewById(R.id.rb_goods_item3);
        mIvShare = (ImageView) findViewById(R.id.iv_right);
        mCbLike = (CheckBox) findViewById(R.id.cb_right);
        mCbLike.setVisibility(View.VISIBLE);
        mIvShare.setVisibility(View.VISIBLE);
        mSvAttMain = (ScrollView) findViewById(R.id.sv_att_main);
        mTvbuy = (TextView) findViewById(R.id.tv_goods_now_buy);
        Panic_Or_Remind = (TextView) findViewById(R.id.tv_Panic_Or_Remind);
        mTvLimit = (TextView) findViewById(R.id.tv_att_limit);
        mIvAttImg = (ImageView) findViewById(R.id.iv_att_img);
        mIvClose = (ImageView) findViewById(R.id.iv_att_close);
        mTvAttMoney = (TextView) findViewById(R.id.tv_att_price);
        mIvPlus = (ImageView) findViewById(R.id.iv_att_add);
        mIvMinus = (ImageView) findViewById(R.id.iv_att_minus);
        mTvGoodsNum = (TextView) findViewById(R.id.tv_shop_num_c);
        mTvStock = (TextView) findViewById(R.id.tv_att_stock);
        mTvAttName = (TextView) findViewById(R.id.tv_att_name);
        mTvProp = (TextView) findViewById(R.id.tv_att_property);
        mTvConfirm = (TextView) findViewById(R.id.tv_att_confirm);
        mTvShipping = (TextView) findViewById(R.id.tv_goods_shipping);
        mLvAttData = (ListView) findViewById(R.id.lv_att_data);
        mLvAttData.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRlayAtt = (RelativeLayout) findViewById(R.id.rlay_deta_attribute);
        mLaySupport = (LinearLayout) findViewById(R.id.lay_goods_support);
        mLayBuyer = (LinearLayout) findViewById(R.id.lay_goods_buyer);
        mVpMain = (CustomViewPager) findViewById(R.id.vp_goods_img_main);
        mTvName = (TextView) findViewById(R.id.tv_goods_name);
        mTvPrice = (TextView) findViewById(R.id.tv_goods_price);
        mTvSupport = (TextView) findViewById(R.id.tv_goods_support);
        mTvPricec = (TextView) findViewById(R.id.tv_goods_price_c);
        mTvExplainc = (TextView) findViewById(R.id.tv_goods_s_explain);
        mRlayTop = (RelativeLayout) findViewById(R.id.rlay_det_top);
        mTvExplain = (TextView) findViewById(R.id.tv_buyer_explain);
        mIvPortrait = (CircleImageView) findViewById(R.id.iv_buyer_portrait);
        mTvBuyerName = (TextView) findViewById(R.id.tv_buyer_name);
        mTvBuyerAddress = (TextView) findViewById(R.id.tv_buyer_address);
        mTvFans = (TextView) findViewById(R.id.tv_buyer_fans);
        mTvMarketprice = (TextView) findViewById(R.id.tv_buyer_marketprice);
        mIvToCar = (ImageView) findViewById(R.id.tv_to_car);
        mTvAddCar = (TextView) findViewById(R.id.tv_det_add_car);
        mTvSingle = (TextView) findViewById(R.id.tv_goods_single);
        mIvBrand = (ImageView) findViewById(R.id.iv_goods_brand);
        mTvBrandExplain = (TextView) findViewById(R.id.tv_goods_explain);
        mLvSpe = (NoScrollListView) findViewById(R.id.lv_goods_spe);
        mLvImgDet = (NoScrollListView) findViewById(R.id.lv_goods_img_det);
        mGoodsComment = (NoScrollListView) findViewById(R.id.lv_goods_comment);
        taxation = (TextView) findViewById(R.id.tv_goods_doubt);
        rlay_taxation_all = (RelativeLayout) findViewById(R.id.rlay_taxation_all);
        rlay_taxation = (RelativeLayout) findViewById(R.id.rlay_taxation);
        taxation_back = (ImageView) findViewById(R.id.taxation_back);
        taxation_money = (TextView) findViewById(R.id.taxation_money);
        taxation_content = (TextView) findViewById(R.id.taxation_content);
        fl_good_panic = (FrameLayout) findViewById(R.id.fl_good_panic);
        tv_panic_title_one = (TextView) findViewById(R.id.tv_panic_title_one);
        tv_panic_title_two = (TextView) findViewById(R.id.tv_panic_title_two);
        tv_panic_title_three = (TextView) findViewById(R.id.tv_panic_title_three);
        good_panic_img = (ImageView) findViewById(R.id.good_panic_img);
        lay_shop_update = (LinearLayout) findViewById(R.id.lay_shop_update);
        // 设置产品图片高度
        ViewGroup.LayoutParams mPar = mRlayTop.getLayoutParams();
        // Sets the gallery height to the screen width so the image area is square.
        mPar.height = LAppLication.mManager.getDefaultDisplay().getWidth();
        mRlayTop.setLayoutParams(mPar);
        // 属性图片大小
        ViewGroup.LayoutParams mPar1 = mIvAttImg.getLayoutParams();
        // The spec thumbnail side is the screen width divided by 4.41; on a 1080-pixel-wide screen
        // that is 244.89, truncated to 244 pixels.
        mPar1.height = (int) (LAppLication.mManager.getDefaultDisplay()
                .getWidth() / 4.41);
        mPar1.width = (int) (LAppLication.mManager.getDefaultDisplay()
                .getWidth() / 4.41);
        mIvAttImg.setLayoutParams(mPar1);
        // 动画
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        // Slides the view up from one full own-height below into place in 300 ms.
        mShowAction.setDuration(300);
        // 动画
        mCloseAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        // Slides the view down by its own height in 300 ms; the close paths wait the same 300 ms
        // before hiding the overlay, so the slide stays visible until it ends.
        mCloseAction.setDuration(300);
        setTitle(getString(R.string.common_text12));
        setBack();
    }

    @Override
    protected void init() {
        // The id must be read before getGoodsDetails below, because the request sends mgood_id.
        mgood_id = getIntent().getStringExtra("gid");
        rb_goods_item1.setChecked(true);
        mImageLoader = ImageLoader.getInstance();
        mShare = new UmengShare(this, this, mController);
        msharePb = new ProgressBar(this);
        // The properties adapter gets mHandler so spec choices come back as message 1201; it is
        // attached once here and later fed through setmList in showAtt.
        mAdpPro = new PropertiesAdapter(mContext, mHandler);
        mLvAttData.setAdapter(mAdpPro);
        // Starts the load chain: detail reply, then showData, then the first comment page.
        getGoodsDetails();
    }

    @Override
    protected void setListeners() {
        rlay_taxation_all.setOnClickListener(this);
        taxation_back.setOnClickListener(this);
        taxation.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mTvAddCar.setOnClickListener(this);
        mRlayAtt.setOnClickListener(this);
        mIvPlus.setOnClickListener(this);
        mIvMinus.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mTvbuy.setOnClickListener(this);
        Panic_Or_Remind.setOnClickListener(this);
        mCbLike.setOnClickListener(this);
        mTvSingle.setOnClickListener(this);
        mIvToCar.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        // Switches the three content lists by the checked button's child index: 0 shows the image
        // details, 1 the spec table, 2 the comments. Buttons hidden by messages 1103 to 1105 are
        // GONE but still count as children, so the indexes do not shift.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);
                int index = group.indexOfChild(radioButton);
                switch (index) {
                    case 0:
                        mLvImgDet.setVisibility(View.VISIBLE);
                        mLvSpe.setVisibility(View.GONE);
                        mGoodsComment.setVisibility(View.GONE);
                        break;
                    case 1:
                        mLvImgDet.setVisibility(View.GONE);
                        mLvSpe.setVisibility(View.VISIBLE);
                        mGoodsComment.setVisibility(View.GONE);
                        break;
                    case 2:
                        mLvImgDet.setVisibility(View.GONE);
                        mLvSpe.setVisibility(View.GONE);
                        mGoodsComment.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

    }

    /**
     * Remaining countdown in milliseconds; showData sets it from remain_time seconds times 1000,
     * so stepping down by 1000 lands exactly on 0.
     */
    long time;
    private Handler handler = new Handler();
    /**
     * Ticks once a second. It turns the remaining milliseconds into a Date shifted back by the
     * default time zone's raw offset, so the local HH:mm:ss formatter prints the duration itself:
     * 3661000 ms shows as 01:01:01.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // At zero it shows 00:00:00 and does not post again, which ends the loop.
            if (time != 0) {
                // Only hours, minutes and seconds are shown, so a remaining time of a day or more
                // wraps around.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                if (isNowBuy) {
                    tv_panic_title_three.setText("结束时间仅剩：" + formatter.format(new Date(time - TimeZone.getDefault().getRawOffset())));
                } else {
                    tv_panic_title_three.setText("开始时间仅剩：" + formatter.format(new Date(time - TimeZone.getDefault().getRawOffset())));
                }
                // The next tick is posted before the decrement, so the value just shown is counted
                // as spent when the next tick runs.
                handler.postDelayed(this, 1000);
                time -= 1000;
            } else {
                if (isNowBuy) {
                    tv_panic_title_three.setText("结束时间仅剩：00:00:00");
                } else {
                    tv_panic_title_three.setText("开始时间仅剩：00:00:00");
                }
            }
        }
    };

    /**
     * Collects results from the requests in this class and from the helpers it passes mHandler to
     * (property adapter, share helper, favourite request). The request callbacks here call
     * dispatchMessage, which runs handleMessage at once instead of queuing it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Raw detail JSON from getGoodsDetails; getGoods parses it again and renders.
                case 1101:// 商品详情
                    getGoods("" + msg.obj);
                    break;
                case 1102:// 商品属性
                    // Raw spec reply from getAddCar; the sheet is already shown by then.
                    parseAddCar(msg.obj);
                    break;
                // Codes 1103, 1104 and 1105 hide the image-detail, spec and comment tabs when the
                // server sends an empty string instead of a list.
                case 1103:
                    rb_goods_item1.setVisibility(View.GONE);
                    break;
                case 1104:
                    rb_goods_item2.setVisibility(View.GONE);
                    break;
                case 1105:
                    rb_goods_item3.setVisibility(View.GONE);
                    break;
                // Not sent by code in this class; it reaches here only from a holder of mHandler,
                // and reruns the reminder or purchase check.
                case 1113:
                    PanicingOrReminding();
                    break;
                // The Bundle carries the row index ("pos") and the chosen value id ("id"). The id
                // at that index in goods_spec is swapped, and all ids are sent again as a JSON
                // array: with ids 11 and 22 and id 33 chosen at pos 1, specid becomes ["11","33"].
                case 1201:// 选择属性后重新获取商品属性
                    Bundle bundle = (Bundle) msg.obj;
                    JSONArray json = new JSONArray();
                    goodsSpec.getGoods_spec().get(bundle.getInt("pos")).setId(bundle.getString("id"));
                    for (int i = 0; i < goodsSpec.getGoods_spec().size(); i++) {
                        json.put(goodsSpec.getGoods_spec().get(i).getId());
                    }
                    // Requests the matching variant by common id; the reply re-enters through 1102
                    // and resets the quantity to 1.
                    getAddCar(goodsSpec.getGoods().getGoods_commonid(), "" + json);
                    break;
                // Favourite added: the box is ticked, RESULT_CANCELED is set as the result, and
                // the details are reloaded so fav_goods matches the server.
                case 1801:// 收藏
                    mCbLike.setChecked(true);
                    setResult(RESULT_CANCELED);
                    getGoodsDetails();
                    break;
                case 1802:// 取消收藏
                    mCbLike.setChecked(false);
                    // Favourite removed: DETAIL_RESULT_CODE lets the caller see the removal, for
                    // instance to refresh a favourites list.
                    setResult(DETAIL_RESULT_CODE, null);
                    getGoodsDetails();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the dim backdrop closes the spec sheet the same way the close icon does:
            // slide out first, then hide the overlay after 300 ms.
            case R.id.rlay_deta_attribute:
                mSvAttMain.startAnimation(mCloseAction);
                mSvAttMain.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mRlayAtt.setVisibility(View.GONE);
                    }
                }, 300);
                break;
            case R.id.iv_att_close:
                mSvAttMain.startAnimation(mCloseAction);
                mSvAttMain.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mRlayAtt.setVisibility(View.GONE);
                    }
                }, 300);
                break;
            // The quantity text is the single source of the count; minus stops at 1.
            case R.id.iv_att_minus:
                int num = Integer.parseInt("" + mTvGoodsNum.getText());
                if (num > 1) {
                    mTvGoodsNum.setText("" + (--num));
                }

                break;
            // Plus is bounded by stock and, when goods_limit is above 0, also by the limit. With
            // stock 5 and limit 2, a count of 2 stays 2; with limit 0 the count can rise to 5.
            case R.id.iv_att_add:

                int num2 = Integer.parseInt("" + mTvGoodsNum.getText());
                if (num2 < goodsSpec.getGoods().getGoods_storage()) {
                    if (goodsSpec.getGoods().getGoods_limit() > 0) {
                        if (num2 < goodsSpec.getGoods().getGoods_limit()) {
                            mTvGoodsNum.setText("" + (++num2));
                        }
                    } else {
                        mTvGoodsNum.setText("" + (++num2));
                    }
                }

                break;
            // Confirms the sheet with the current count; goodType was set by whichever button
            // opened the sheet.
            case R.id.tv_att_confirm:
                int num3 = Integer.parseInt("" + mTvGoodsNum.getText());
                addOrBuy(goodType, num3);
                break;
            // Opens the tax explanation panel only if it is hidden, so repeated taps do not
            // restart the slide.
            case R.id.tv_goods_doubt:
                if (rlay_taxation_all.getVisibility() != View.VISIBLE) {
                    rlay_taxation_all.setVisibility(View.VISIBLE);
                    rlay_taxation.startAnimation(mShowAction);
                }
                break;
            // With a promotion, opens the promotion screen matching sp_type ("5" flash sale, "2"
            // buy-and-get, "3" brand flash sale) with sp_id2 from sp_data; without one, opens
            // SpecActivity with the product-level sp_id.
            case R.id.tv_goods_single:
                if (isActivity) {
                    Intent p_intent = null;
                    if ("5".equals(sp_type)) {//抢购商品
                        p_intent = new Intent(this, PanicBuyingActivity.class);
                        p_intent.putExtra("sp_id", mGoods.getSp_id2());
                    } else if ("2".equals(sp_type)) {//买就送商品
                        p_intent = new Intent(this, NYNGActivity.class);
                        p_intent.putExtra("sp_id", mGoods.getSp_id2());
                    } else if ("3".equals(sp_type)) {//品牌闪购
                        p_intent = new Intent(this, DiscountActivity.class);
                        p_intent.putExtra("sp_id", mGoods.getSp_id2());
                    }
                    startActivity(p_intent);
                } else {
                    Intent mintent = new Intent(mContext, SpecActivity.class);
                    mintent.putExtra("spid", mGoods.getSp_id());
                    startActivity(mintent);
                }
                break;
            // Opens the main screen on tab 3 and closes this page.
            case R.id.tv_to_car:
                Intent mView = new Intent(mContext, MainActivity.class);
                mView.putExtra("position", 3);
                startActivity(mView);
                finish();
                break;
            // Opening the sheet does not require login; cart add happens later in addOrBuy.
            case R.id.tv_det_add_car:// 加入购物车
                goodType = GOOD_TYPE_ADD;
                getAddCar("", "");
                break;
            // Buying needs a logged-in user before the spec sheet is even requested.
            case R.id.tv_goods_now_buy:// 立即购买
                if (LAppLication.user == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    goodType = GOOD_TYPE_BUY;
                    getAddCar("", "");
                }
                break;
            // When a reminder is still possible the check runs at once; otherwise the sheet opens
            // and the flash purchase continues through addOrBuy.
            case R.id.tv_Panic_Or_Remind:
                if (need_Remind) {
                    PanicingOrReminding();
                } else {
                    goodType = GOOD_PANIC_NOW;
                    getAddCar("", "");
                }
                break;
            // Tapping the backdrop or the back icon slides the tax panel out, then hides its
            // container after the 300 ms animation.
            case R.id.rlay_taxation_all:
                if (rlay_taxation_all.getVisibility() == View.VISIBLE) {
                    rlay_taxation.startAnimation(mCloseAction);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            rlay_taxation_all.setVisibility(View.GONE);
                        }
                    }, 300);
                }
                break;
            case R.id.taxation_back:
                if (rlay_taxation_all.getVisibility() == View.VISIBLE) {
                    rlay_taxation.startAnimation(mCloseAction);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            rlay_taxation_all.setVisibility(View.GONE);
                        }
                    }, 300);
                }
                break;
            // When logged out, the details are reloaded so the box returns to the server's
            // fav_goods before the login screen opens. Before details exist, the click's toggle is
            // undone.
            case R.id.cb_right:
                if (LAppLication.user == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    getGoodsDetails();
                    startActivity(intent);
                } else if (mGoods == null) {
                    mCbLike.setChecked(!mCbLike.isChecked());
                } else {
                    // isChecked already reflects the new state after the click, so "1" adds to
                    // favourites and "2" removes. The reload once the reply is in (1801/1802)
                    // syncs the box with the server.
                    if (mCbLike.isChecked()) {
                        GeneralRequestHttp.getfavAddOrRemove(mContext, mHandler,
                                mGoods.getGoods_id(), "1", "goods");
                    } else {
                        GeneralRequestHttp.getfavAddOrRemove(mContext, mHandler,
                                mGoods.getGoods_id(), "2", "goods");
                    }
                }
                break;
            // Sharing waits for the details. Flash-sale goods need a logged-in user with
            // bindStatus "1", otherwise the phone binding screen opens; other goods are shared
            // without checks.
            case R.id.iv_right:// 分享
                if (mGoods == null) {
                    break;
                }
                if (isPanicing) {//分享-抢购
                    if (LAppLication.user == null) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        if ("1".equals(LAppLication.bindStatus)) {
                            mShare.showSharePlatform("goods", mGoods.getGoods_id(),
                                    msharePb, mHandler);
                        } else {
                            DialogView.toastMessage(
                                    mContext,
                                    mContext.getResources().getString(
                                            R.string.bound_phones));
                            Intent intents = new Intent(mContext,
                                    BindPasswdActivity.class);
                            intents.putExtra("type", 1);
                            intents.putExtra("bind_type", "Activity");
                            mContext.startActivity(intents);
                        }
                    }
                } else {
                    mShare.showSharePlatform("goods", mGoods.getGoods_id(), msharePb,
                            mHandler);
                }
                break;

        }
    }

    /**
     * 抢购预约接口
     **/
    private void AppointmentReminder(String goodsid) {
        // Books a start reminder for a flash-sale product; only a status 200 reply changes the
        // button, turning it into a disabled "预约成功" label.
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("goods_id", goodsid);
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.GOODS_SPGOODSREMIND, rp,
                new CallBack(mContext) {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if (json.getInt("status") == 200) {
                                DialogView.toastMessage(GoodsDetailsActivity.this, json.getString("msg"));
                                Panic_Or_Remind.setText("预约成功");
                                Panic_Or_Remind.setEnabled(false);
                                Panic_Or_Remind.setBackgroundResource(R.drawable.bg_click8);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    //预约提醒or立即抢购
    private void PanicingOrReminding() {
        // Gate for flash sales, checked in order: login, phone binding (bindStatus "1"), then a
        // share record for this product. Only when all pass does sp_status pick the action: "1"
        // orders at once with the sheet's count, "2" books a reminder.
        if (LAppLication.user == null) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        } else {
            if ("1".equals(LAppLication.bindStatus)) {
                // Without a share record the share panel opens instead, so sharing comes before
                // buying or booking.
                if ((ShareStatus()).booleanValue()) {
                    if ("1".equals(mGoods.getSp_status())) { //立即抢购 直接购买
                        goodNumber = "" + mTvGoodsNum.getText();
                        getOrder(goodNumber);
                    } else if ("2".equals(mGoods.getSp_status())) {//预约提醒
                        AppointmentReminder(mgood_id);
                    }
                } else {
                    mShare.showSharePlatform("goods", mgood_id,
                            msharePb, mHandler);
                }
            } else {
                DialogView.toastMessage(mContext, mContext.getResources().getString(R.string.bound_phones));
                Intent intents = new Intent(mContext, BindPasswdActivity.class);
                intents.putExtra("type", 1);
                intents.putExtra("bind_type", "Activity");
                mContext.startActivity(intents);
            }
        }
    }

    /**
     * Looks up mgood_id in the "PaincGoodId" preferences; a missing key reads as "fail", so only a
     * stored "success" counts as shared. This class only reads the record.
     */
    private Boolean ShareStatus() {
        SharedPreferences sp = mContext.getSharedPreferences("PaincGoodId", MODE_PRIVATE);
        String result = sp.getString(mgood_id, "fail");
        if ("success".equals(result)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs the confirm button's action by type. Cart add re-checks the count against stock; buy
     * goes straight to getOrder.
     */
    private void addOrBuy(String type, int num) {
        if (GOOD_TYPE_ADD.equals(type)) {// 加入购物车
            if (num > goodsSpec.getGoods().getGoods_storage()) {
                DialogView.toastMessage(mContext, getString(R.string.common_text51));
            } else {
                // mgood_id here is the variant id written by parseAddCar.
                getCarAdd(mgood_id);
            }
        } else if (GOOD_TYPE_BUY.equals(type)) {// 立即购买，跳转下单页面
            goodNumber = "" + mTvGoodsNum.getText();
            getOrder(goodNumber);
        } else if (GOOD_PANIC_NOW.equals(type)) {//立即抢购，点击弹出属性页面；
            // goods_canbuy comes from the spec reply: "1" sends the flow through the share, bind
            // and login gate; "0" means this user already bought it; absent or any other value
            // skips the gate and orders once the user is logged in.
            if ("1".equals(goodsSpec.getGoods_canbuy())) { //判断是否分享
                PanicingOrReminding();
            } else if ("0".equals(goodsSpec.getGoods_canbuy())) {
                DialogView.toastMessage(mContext, "您已抢购过该商品！");
            } else {
                if (LAppLication.user == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    goodNumber = "" + mTvGoodsNum.getText();
                    getOrder(goodNumber);
                }
            }
        }
    }

    /**
     * 获取商品详情数据
     */
    private void getGoodsDetails() {
        // The progress bar is hidden in getGoods after parsing; a failed status or bad JSON only
        // toasts or logs.
        mPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("goodsid", mgood_id);
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.GOODS_GET_GOOD_DETAIL, rp, new CallBack(
                mContext) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject response;
                try {
                    response = new JSONObject(content);
                    if (200 == response
                            .getInt("status")) {
                        Message message = new Message();
                        message.what = 1101;
                        message.obj = content;
                        // Passes the raw string, not the parsed object, so getGoods parses it a
                        // second time.
                        mHandler.dispatchMessage(message);
                    } else {
                        DialogView.toastMessage(mContext,
                                response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解析评论数据
     *
     * @param json
     */

    private void getCommentData(JSONObject json) {
        // A "list" that is not an array throws here; the catch then hides the comment tab when
        // that value is an empty string.
        try {
            JSONArray jsonArray = json.getJSONArray("list");
            mLtComment = new ArrayList<GoodsCommentEntity>();
            JSONObject jsoncomment;
            GoodsCommentEntity comment;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsoncomment = jsonArray.getJSONObject(i);
                comment = new GoodsCommentEntity();
                // geval_explain is optional: a missing key is logged and the other fields are
                // still read.
                try {

                    comment.setGeval_explain(jsoncomment
                            .getString("geval_explain"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                comment.setGeval_content(jsoncomment
                        .getString("geval_content"));
                comment.setComment_time(jsoncomment
                        .getString("geval_addtime"));
                comment.setUser_name(jsoncomment.getString("name"));
                comment.setAvatar(jsoncomment.getString("avatar"));
                List<String> commentImage = new ArrayList<String>();
                // Small and large image lists are read separately; if either key is missing, that
                // list is left unset and the comment is still added.
                try {
                    JSONArray jsSmallImages = jsoncomment
                            .getJSONArray("small_image");
                    for (int j = 0, ii = jsSmallImages.length(); j < ii; j++) {
                        commentImage.add((String) jsSmallImages.get(j));
                    }
                    comment.setSmall_images(commentImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray jsBigImages = jsoncomment
                            .getJSONArray("geval_image");
                    commentImage = new ArrayList<String>();
                    for (int j = 0, ii = jsBigImages.length(); j < ii; j++) {
                        commentImage.add((String) jsBigImages.get(j));
                    }
                    comment.setBig_images(commentImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLtComment.add(comment);
            }
            showCommentData();
        } catch (JSONException e1) {
            e1.printStackTrace();
            try {
                String resuit = json.getString("list");
                if ("".equals(resuit)) {
                    mHandler.sendEmptyMessage(1105);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置评论内容
     */
    private void showCommentData() {
        // A new adapter is made for each parsed page, so only the latest page is listed.
        mAdapter = new GoodsCommentListAdapter(this, mLtComment);
        mGoodsComment.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加入商品到购物车，获取商品属性
     */
    private void getAddCar(String cmid, String specid) {
        // Requests the spec data for the product, optionally narrowed by common id and chosen spec
        // ids; both are skipped when empty, as with the plain buttons, which pass "".
        mPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("goodsid", mgood_id);
        if (!StringUtils.isNullOrEmpty(cmid)) {
            rp.put("cmid", cmid);
        }
        if (!StringUtils.isNullOrEmpty(specid)) {
            rp.put("specid", specid);
        }
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.GOODS_ADD_TO_CART, rp, new CallBack(mContext) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The progress bar is hidden 600 ms after the reply, whether it succeeded or
                // failed.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPb.setVisibility(View.GONE);
                    }
                }, 600);
                // The sheet opens on any successful HTTP reply, before its status is checked; if
                // status is not 200, parseAddCar keeps the old goodsSpec and showAtt draws that
                // again.
                if (mRlayAtt.getVisibility() != View.VISIBLE) {
                    mSvAttMain.startAnimation(mShowAction);
                    mSvAttMain.setVisibility(View.VISIBLE);
                    mRlayAtt.setVisibility(View.VISIBLE);
                }
                Message message = new Message();
                message.what = 1102;
                message.obj = content;
                mHandler.dispatchMessage(message);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPb.setVisibility(View.GONE);
                    }
                }, 600);
            }
        });
    }

    /**
     * 加入购物车
     */
    private void getCarAdd(String goodsid) {
        mPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("goodsid", goodsid);
        // The count is read from the quantity text at send time, not from the confirmed value.
        rp.put("num", "" + mTvGoodsNum.getText());
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.CART_ADD, rp, new CallBack(mContext) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPb.setVisibility(View.GONE);
                    }
                }, 600);
                try {
                    JSONObject json = new JSONObject(content);
                    // On success the sheet closes and a dialog offers a jump to the cart tab; the
                    // dialog object is made once and reused for later adds.
                    if (json.getInt("status") == 200) {
                        mSvAttMain.startAnimation(mCloseAction);
                        mSvAttMain.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mRlayAtt.setVisibility(View.GONE);
                            }
                        }, 300);
                        if (dialogView == null) {
                            dialogView = new DialogView(GoodsDetailsActivity.this);
                        }
                        dialogView.goCarDialog("加入购物车成功", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent mView = new Intent(mContext, MainActivity.class);
                                mView.putExtra("position", 3);
                                startActivity(mView);
                                finish();
                                dialogView.dismissAlertDialog();
                            }
                        }, true);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPb.setVisibility(View.GONE);
                    }
                }, 600);
            }
        });

    }

    /**
     * 获取商品评论
     */
    private void getGoodsComment(int page) {
        // Loads one page of comments; showData always asks for page 1.
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("goodsid", mgood_id);
        rp.put("page", "" + page);
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.GET_GOODS_COMMENT, rp, new CallBack(mContext) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject response;
                try {
                    response = new JSONObject(content);
                    if (200 == response
                            .getInt("status")) {
                        getCommentData(response);
                    } else {
                        DialogView.toastMessage(GoodsDetailsActivity.this,
                                response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPb.setVisibility(View.GONE);
                    }
                }, 600);
            }
        });

    }

    /**
     * 下单
     */
    private void getOrder(final String number) {
        // Does nothing until the details are loaded. num is sent only above 1, so the server's
        // default count applies for one item.
        if (mGoods != null) {
            mPb.setVisibility(View.VISIBLE);
            BaseRequest rp = new BaseRequest();
            rp.put("client", "2");
            rp.put("token", LAppLication.token);
            rp.put("type", "1");
            rp.put("gdid", mgood_id);
            // Integer.parseInt throws on non-numeric text; the count text is only ever set to
            // digits in this class.
            if (Integer.parseInt(number) > 1) {
                rp.put("num", number);
            }
            SGHttpClient client = new SGHttpClient(mContext);
            client.doPost(CommonData.ORDER_INDEX, rp, new CallBack(mContext) {

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPb.setVisibility(View.GONE);
                        }
                    }, 600);
                    JSONObject response;
                    try {
                        response = new JSONObject(content);
                        if (200 == response
                                .getInt("status")) {
                            Intent intent = new Intent(mContext,
                                    DetermineOrderFormActivity.class);
                            intent.putExtra("json", "" + response);
                            intent.putExtra("type", "1");
                            if (Integer.parseInt(number) > 1) {
                                intent.putExtra("num", number);
                            }
                            // The order screen gets the whole reply as a string plus type "1", and
                            // num only above 1; request code 98 comes back through
                            // onActivityResult, which here only serves social sign-on.
                            startActivityForResult(intent, 98);
                            mSvAttMain.startAnimation(mCloseAction);
                            mSvAttMain.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mRlayAtt.setVisibility(View.GONE);
                                }
                            }, 300);
                        } else {
                            Toast.makeText(mContext,
                                    response.getString("errmsg"),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String error) {
                    super.onFail(error);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPb.setVisibility(View.GONE);
                        }
                    }, 600);
                }
            });
        }
    }

    /**
     * 显示商品详情数据
     */
    private void getGoods(String resp) {
        // Each call replaces mGoods. A JSONException in a required field skips the remaining
        // fields, yet showData still runs on the partly filled entity.
        mGoods = new GoodsDetailsEntity();
        JSONObject json;
        try {
            json = new JSONObject(resp);
            if (json.getInt("status") == 200) {
                JSONObject list = json.getJSONObject("list");
                mGoods.setGoods_adv(list.getString("goods_adv"));
                mGoods.setGoods_marketprice(list
                        .getString("goods_marketprice"));
                // Presence of sp_data marks a promotion. For flash sales (sp_type "5"), sp_status
                // "1" counts down to the end and "2" to the start; other sp_status values leave
                // isNowBuy as it was.
                if (list.has("sp_data")) {//是否有活动
                    isActivity = true;
                    JSONObject panic_list = list.getJSONObject("sp_data");
                    mGoods.setSp_id2(panic_list.getString("sp_id"));
                    mGoods.setSp_type(panic_list.getString("sp_type"));
                    sp_type = panic_list.getString("sp_type");
                    if ("5".equals(panic_list.getString("sp_type"))) {
                        isPanicing = true;
                        mGoods.setSp_status(panic_list.getString("sp_status"));
                        if ("1".equals(panic_list.getString("sp_status"))) {
                            isNowBuy = true;
                        } else if ("2".equals(panic_list.getString("sp_status"))) {
                            isNowBuy = false;
                        }
                    }
                    mGoods.setSp_remain(panic_list.getString("sp_remain"));
                    // remain_time is optional here, but showData parses it as a number for
                    // sp_status "1" and "2".
                    if (panic_list.has("remain_time")) {
                        mGoods.setRemain_time(panic_list.getString("remain_time"));
                    }
                    mGoods.setSp_price(panic_list.getString("sp_price"));
                    mGoods.setSp_name(panic_list.getString("sp_name"));
                    mGoods.setSp_text(panic_list.getString("sp_text"));
                    mGoods.setSp_url(panic_list.getString("sp_url"));
                } else {
                    isActivity = false;
                    fl_good_panic.setVisibility(View.GONE);
                }

                // 图片轮播
                try {
                    // Gallery images come from imagelist; if that key is missing the list stays
                    // unset and the adapter gets whatever the entity returns.
                    JSONArray imgList = list.getJSONArray("imagelist");
                    List<String> imgs = new ArrayList<String>();
                    JSONObject jsonImg;
                    for (int i = 0; i < imgList.length(); i++) {
                        jsonImg = imgList.getJSONObject(i);
                        imgs.add(jsonImg.getString("goods_pic"));
                    }
                    mGoods.setBrandImgUrl(imgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 店家信息
                try {
                    // Seller fields are read only when present, since self-run products show a
                    // different block.
                    if (list.has("store_collect")) {
                        mGoods.setStore_collect(list.getString("store_collect"));
                    }
                    if (list.has("store_avatar")) {
                        mGoods.setStore_avatar(list.getString("store_avatar"));
                    }
                    if (list.has("areainfo")) {
                        mGoods.setArea(list.getString("areainfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mGoods.setGoods_name(list.getString("goods_name"));
                mGoods.setSelf(list.getInt("self"));
                mGoods.setGoods_price(list.getString("goods_price"));
                try {// 宝贝详情
                    // desclist mixes two entry kinds: objects are images with url, width and
                    // height, and plain strings are text paragraphs with an empty url and zero
                    // size.
                    JSONArray desclist = list.getJSONArray("desclist");
                    List<ImageInfoEntity> mImage = new ArrayList<ImageInfoEntity>();
                    JSONObject jsonImg;
                    ImageInfoEntity imgInfo;
                    for (int i = 0; i < desclist.length(); i++) {
                        imgInfo = new ImageInfoEntity();
                        try {
                            jsonImg = desclist.optJSONObject(i);
                            // The text branch below runs only if optJSONObject returns null here.
                            if (jsonImg != null) {
                                imgInfo.setUrl(jsonImg.getString("url"));
                                imgInfo.setWidth(jsonImg.getInt("width"));
                                imgInfo.setHeight(jsonImg.getInt("height"));
                                imgInfo.setContent("");
                            } else {
                                imgInfo.setContent(desclist.getString(i));
                                imgInfo.setUrl("");
                                imgInfo.setWidth(0);
                                imgInfo.setHeight(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mImage.add(imgInfo);
                    }
                    mGoods.setmImgDetails(mImage);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    try {
                        // When desclist is not an array and equals "", message 1103 hides the
                        // image-detail tab.
                        String result = list.getString("desclist");
                        if ("".equals(result)) {
                            mHandler.sendEmptyMessage(1103);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 品牌
                try {
                    // Brand data is optional; without it the brand fields keep their defaults.
                    JSONObject brandlist = list.getJSONObject("brandlist");
                    mGoods.setBrandimage(brandlist.getString("brandimage"));
                    mGoods.setBrand_details(brandlist
                            .getString("brand_details"));
                    mGoods.setBrand_id(brandlist.getString("brand_id"));
                    mGoods.setBrandname(brandlist.getString("brandname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (list.has("tax ")) {
                    mGoods.setTax("" + list.getString("tax"));
                }
                // mtax is read unconditionally, so a reply without "tax" throws here and the later
                // fields are skipped.
                mtax = "" + list.getString("tax");
                if (list.has("tax_rate")) {
                    mGoods.setTax_rate(list.getString("tax_rate"));
                }
                if (list.has("open_tax")) {
                    mGoods.setOpen_tax(list.getInt("open_tax"));
                }
                mGoods.setGoods_id(list.getString("goods_id"));
                if (list.has("sp_id")) {
                    mGoods.setSp_id(list.getString("sp_id"));
                }
                mGoods.setFav_goods(list.getInt("fav_goods"));
                // 商品属性
                try {
                    // Each spec entry is "name:value" split on ":": "产地:日本" gives ("产地","日本"),
                    // "abc" gives ("abc",""), and "a:b:c" keeps only "b" as the value.
                    JSONArray goodsdesc = list.getJSONArray("goodsdesc");
                    List<OtherEntity> goodsList = new ArrayList<OtherEntity>();
                    for (int i = 0; i < goodsdesc.length(); i++) {
                        String[] strs = goodsdesc.getString(i).split(":");
                        goodsList.add(new OtherEntity(strs[0], strs.length > 1 ? strs[1] : ""));
                    }
                    mGoods.setGoodsdesc(goodsList);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    try {
                        String result = list.getString("goodsdesc");
                        if ("".equals(result)) {
                            // An empty-string goodsdesc hides the spec tab through message 1104.
                            mHandler.sendEmptyMessage(1104);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // 商品类型
                mGoods.setGoods_rules(list.getString("goods_rules"));
                mGoods.setStore_name(list.getString("store_name"));
                // product_area is optional; it is shown only for self-run products.
                try {
                    mGoods.setProduct_area(list.getString("product_area"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when status was not 200, so showData then gets an entity with only default
        // values.
        mPb.setVisibility(View.GONE);
        showData(mGoods);
    }

    private void showData(GoodsDetailsEntity goods) {
        // Any countdown from an earlier load is stopped before a new one may start, so a reload
        // never runs two tickers at once.
        handler.removeCallbacks(runnable);
        mTvName.setText(goods.getGoods_name());
        mTvPrice.setText("￥" + goods.getGoods_price());
        if (goods.getFav_goods() == 1) {
            mCbLike.setChecked(true);
        } else {
            mCbLike.setChecked(false);
        }
        // self == 1 shows the platform block with a struck-out market price and origin; otherwise
        // the seller block with avatar, name, area and follower count.
        if (goods.getSelf() == 1) {
            mLaySupport.setVisibility(View.VISIBLE);
            mLayBuyer.setVisibility(View.GONE);
            mTvSupport.setVisibility(View.VISIBLE);
            mTvMarketprice.setVisibility(View.GONE);
            mTvPricec.setText("￥" + goods.getGoods_marketprice());
            // Adds the strike-through flag while keeping the flags already set on the paint.
            mTvPricec.getPaint().setFlags(mTvPricec.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTvExplainc.setText(goods.getGoods_adv());
            mTvShipping.setText(goods.getProduct_area());
        } else {
            mLaySupport.setVisibility(View.GONE);
            mLayBuyer.setVisibility(View.VISIBLE);
            mTvSupport.setVisibility(View.GONE);
            mTvExplain.setText(goods.getGoods_adv());
            mImageLoader.displayImage(goods.getStore_avatar(), mIvPortrait,
                    OptionsUtil.getListOptions());
            mTvBuyerName.setText(goods.getStore_name());
            mTvMarketprice.setVisibility(View.VISIBLE);
            mTvMarketprice.setText("￥" + goods.getGoods_marketprice());
            mTvMarketprice.getPaint().setFlags(mTvMarketprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTvBuyerAddress.setText(goods.getArea());
            mTvFans.setText(getResources().getString(R.string.common_text13)
                    + goods.getStore_collect());
        }
        // open_tax 1 shows the tax amount and rate text; any other value hides the amount and
        // shows the direct-mail customs notice.
        if (goods.getOpen_tax() == 1) {// 1;0
            taxation_money.setText("￥" + mtax);
            taxation_content.setText("据国家政策规定，本商品适用于“跨境综合税”，税率为"
                    + goods.getTax_rate() + "%，实际结算税费请以提交时的应付总额明细为准。");
        } else {
            taxation_money.setVisibility(View.GONE);
            taxation_content.setText("直邮商品需向中国海关申报及纳税,如产生税费,请联系客服.");
        }

        mLvSpe.setAdapter(new SpecificationsAdapter(mContext, goods
                .getGoodsdesc()));
        mLvImgDet.setAdapter(new ImgDetAdapter(mContext, goods
                .getmImgDetails()));
        // An empty rule hides the single-rule button; a promotion below shows it again with
        // sp_text.
        if (StringUtils.isNullOrEmpty(goods.getGoods_rules())) {
            mTvSingle.setVisibility(View.GONE);
        } else {
            mTvSingle.setText(goods.getGoods_rules());
        }
        mImageLoader
                .displayImage(goods.getBrandimage(), mIvBrand, OptionsUtil.getListOptions());
        mTvBrandExplain.setText(goods.getBrandname() + ":"
                + goods.getBrand_details());
        //判断详情是否为活动
        if (isActivity) {
            // Promotions override the displayed price with sp_price and reuse the single-rule
            // button for the promotion text.
            mTvPrice.setText("￥" + goods.getSp_price());
            fl_good_panic.setVisibility(View.VISIBLE);
            mTvSingle.setVisibility(View.VISIBLE);
            mTvSingle.setText(goods.getSp_text());
            // Flash sales replace the buy, cart and cart-icon buttons with the single panic
            // button.
            if ("5".equals(goods.getSp_type())) {//抢购
                mTvbuy.setVisibility(View.GONE);
                mTvAddCar.setVisibility(View.GONE); //购物车＋加入购物车隐藏
                mIvToCar.setVisibility(View.GONE);
                good_panic_img.setVisibility(View.VISIBLE);
                Panic_Or_Remind.setVisibility(View.VISIBLE);
                if ("1".equals(goods.getSp_status())) {
                    Panic_Or_Remind.setText(getResources().getString(R.string.home_buyNow));
                    tv_panic_title_one.setText(mGoods.getSp_name()); //标题
                    tv_panic_title_two.setText("仅剩" + mGoods.getSp_remain() + "件"); //标题
                    // Counting down to the end of a running sale; the button starts the purchase
                    // flow.
                    time = Long.parseLong(mGoods.getRemain_time()) * 1000; //剩余时间long类型
                    handler.post(runnable);
                } else if ("2".equals(goods.getSp_status())) {
                    Panic_Or_Remind.setText(getResources().getString(R.string.panic_remind));
                    fl_good_panic.setVisibility(View.VISIBLE);
                    tv_panic_title_one.setText(mGoods.getSp_name()); //标题
                    tv_panic_title_two.setText("仅剩" + mGoods.getSp_remain() + "件"); //标题
                    time = Long.parseLong(mGoods.getRemain_time()) * 1000; //剩余时间long类型
                    handler.post(runnable);
                    // Whole minutes left before the start: remain_time 1500 s gives 25, so
                    // need_Remind is set and a reminder can be booked; 1200 s gives 20, which is
                    // not above 20, so the button shows a disabled "即将开始".
                    int panic_time = Integer.parseInt(mGoods.getRemain_time()) / 60; //开抢剩余也时间，以分钟为单位
                    if (panic_time > 20) { //是否用还在预约，以20分钟为界
                        need_Remind = true;
                    } else {
                        Log.e("TAG", "离开开场不足20分钟");
                        Panic_Or_Remind.setText("即将开始");
                        Panic_Or_Remind.setEnabled(false);
                        Panic_Or_Remind.setBackgroundResource(R.drawable.bg_click8);
                    }
                } else if ("0".equals(goods.getSp_status())) {
                    // Ended sale: the button is disabled and no countdown runs.
                    Panic_Or_Remind.setText(getResources().getString(R.string.panic_end)); //活动结束
                    Panic_Or_Remind.setBackgroundResource(R.drawable.bg_click8);
                    Panic_Or_Remind.setEnabled(false);
                    tv_panic_title_one.setText(mGoods.getSp_name()); //标题
                    tv_panic_title_two.setText("仅剩" + mGoods.getSp_remain() + "件"); //标题
                    tv_panic_title_three.setVisibility(View.GONE);
                }
            } else if ("2".equals(goods.getSp_type())) {//买就送
                // Buy-and-get and brand flash sales show only a badge, title and stock, with no
                // countdown.
                good_panic_img.setVisibility(View.VISIBLE);
                good_panic_img.setImageResource(R.mipmap.icon_buymore);
                tv_panic_title_one.setText(mGoods.getSp_name()); //标题
                tv_panic_title_two.setText("仅剩" + mGoods.getSp_remain() + "件"); //标题
                tv_panic_title_three.setVisibility(View.GONE);
            } else if ("3".equals(goods.getSp_type())) {//品牌闪购
                good_panic_img.setVisibility(View.VISIBLE);
                good_panic_img.setImageResource(R.mipmap.icon_brand_discount);
                tv_panic_title_one.setText(mGoods.getSp_name()); //标题
                tv_panic_title_two.setText("仅剩" + mGoods.getSp_remain() + "件"); //标题
                tv_panic_title_three.setVisibility(View.GONE);
            }
        }
        // The gallery adapter and the comment request come last, so they run after every other
        // view is filled.
        mAdpImg = new DetailsImageAdapter(mContext, mGoods.getBrandImgUrl());
        mVpMain.setAdapter(mAdpImg);
        getGoodsComment(1);
    }

    /**
     * 处理商品属性
     */
    private void parseAddCar(Object obj) {
        JSONObject json;
        try {
            // On status 200 a fresh goodsSpec is built and the count resets to 1; otherwise
            // goodsSpec is left unchanged and shown again.
            json = new JSONObject(obj + "");
            if (json.getInt("status") == 200) {
                mTvGoodsNum.setText("1");
                goodsSpec = new GoodsSpecEntity();
                JSONObject jsList = json.getJSONObject("list");
                GoodsEntity goods = new GoodsEntity();
                // goods_canbuy appears only for flash-sale goods; its presence also sets
                // isPanicing, which showAtt uses for the sold-out state.
                if (jsList.has("goods_canbuy")) {
                    goodsSpec.setGoods_canbuy(jsList.getString("goods_canbuy"));
                    isPanicing = true;
                } else {
                    isPanicing = false;
                }
                goods.setGoods_id(jsList.getString("goods_id"));
                // Switches the page to the returned variant id, which cart add, order and reminder
                // checks send from now on.
                mgood_id = jsList.getString("goods_id");
                goods.setGoods_commonid(jsList.getString("goods_commonid"));
                goods.setGoods_name(jsList.getString("goods_name"));
                goods.setGoods_price(jsList.getString("goods_price"));
                goods.setGoods_storage(jsList.getInt("goods_storage"));
                goods.setGoods_image(jsList.getString("goods_image"));
                try {
                    // goods_limit is optional; an empty value leaves the limit unset, and the plus
                    // button then applies only the stock bound.
                    if (!TextUtils.isEmpty(jsList.getString("goods_limit"))) {
                        goods.setGoods_limit(Integer.parseInt(jsList.getString("goods_limit")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                goodsSpec.setGoods(goods);
                try {
                    List<TypeEntity> mLtGSpec = new ArrayList<TypeEntity>();
                    // goods_spec is the current variant's chosen value per spec row, in row order;
                    // message 1201 replaces entries by that order.
                    JSONArray jsgoods_spec = jsList.getJSONArray("goods_spec");
                    JSONObject jsspec;
                    TypeEntity type;
                    for (int i = 0; i < jsgoods_spec.length(); i++) {
                        jsspec = jsgoods_spec.getJSONObject(i);
                        type = new TypeEntity(jsspec.getString("sp_value_id")
                                , jsspec.getString("sp_value_name"));
                        mLtGSpec.add(type);
                    }
                    goodsSpec.setGoods_spec(mLtGSpec);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    List<TypeEntity> mLtGSpecList = new ArrayList<TypeEntity>();
                    JSONArray jsspeclist = jsList.getJSONArray("speclist");
                    JSONObject jsspec;
                    JSONObject spec;
                    TypeEntity type;
                    for (int i = 0; i < jsspeclist.length(); i++) {
                        type = new TypeEntity();
                        jsspec = jsspeclist.getJSONObject(i);
                        type.setId(jsspec.getString("sp_id"));
                        type.setName(jsspec.getString("sp_name"));
                        StateEntity state;
                        List<StateEntity> mLtState = new ArrayList<StateEntity>();
                        JSONArray jsspecs = jsspec.getJSONArray("spec");
                        for (int j = 0; j < jsspecs.length(); j++) {
                            state = new StateEntity();
                            spec = jsspecs.getJSONObject(j);
                            state.setId(spec.getString("sp_value_id"));
                            state.setName(spec.getString("sp_value_name"));
                            // A value is marked selected when its id matches one of the chosen ids
                            // in goods_spec, which is why goods_spec is parsed first.
                            for (int k = 0; k < goodsSpec.getGoods_spec().size(); k++) {
                                if (goodsSpec.getGoods_spec().get(k).getId()
                                        .equals(spec.getString("sp_value_id"))) {
                                    state.setState(true);
                                    break;
                                }
                            }
                            mLtState.add(state);
                        }
                        type.setmState(mLtState);
                        mLtGSpecList.add(type);
                    }
                    goodsSpec.setSpeclist(mLtGSpecList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, redrawing whatever goodsSpec now holds.
        showAtt(goodsSpec);
    }

    private void showAtt(GoodsSpecEntity data) {
        // Fills the sheet header, limit label, stock state and spec rows.
        if (data != null) {
            mImageLoader.displayImage(data.getGoods().getGoods_image(), mIvAttImg, OptionsUtil.getListOptions());
            mTvAttMoney.setText("￥" + data.getGoods().getGoods_price());
            mTvAttName.setText(data.getGoods().getGoods_name());
            if (data.getGoods().getGoods_limit() > 0) {
                mTvLimit.setText(getString(R.string.common_text33_1) + data.getGoods().getGoods_limit() + getString(R.string.common_text33));
                mTvLimit.setVisibility(View.VISIBLE);
            } else {
                mTvLimit.setVisibility(View.GONE);
            }
            // Above 10 items only a generic in-stock label shows; from 1 to 10 the exact count
            // shows; at 0 or below the out-of-stock label shows.
            if (data.getGoods().getGoods_storage() > 10) {
                mTvStock.setText(getString(R.string.common_text48));
                mTvConfirm.setText("确定");
                mTvConfirm.setBackgroundResource(R.drawable.bg_click4);
                mTvConfirm.setEnabled(true);
            } else if (data.getGoods().getGoods_storage() <= 0) {
                // Sold-out flash goods disable the confirm button. Other sold-out goods keep the
                // button as it was, and addOrBuy's stock check catches cart adds.
                if (isPanicing) {
                    mTvConfirm.setBackgroundResource(R.drawable.bg_click8);
                    mTvConfirm.setEnabled(false);
                    mTvConfirm.setText("已抢光");
                    mTvLimit.setText("仅限抢购1件");
                    mTvLimit.setVisibility(View.VISIBLE);
                }
                mTvStock.setText(getString(R.string.common_text50));
            } else {
                mTvConfirm.setText("确定");
                mTvConfirm.setBackgroundResource(R.drawable.bg_click4);
                mTvConfirm.setEnabled(true);
                mTvStock.setText(getString(R.string.common_text49)
                        + data.getGoods().getGoods_storage());
            }
            // Without selectable specs the property list is hidden; otherwise the one adapter made
            // in init gets the new rows.
            if (data.getSpeclist() == null || data.getSpeclist().size() == 0) {
                mLvAttData.setVisibility(View.GONE);
            } else {
                mLvAttData.setVisibility(View.VISIBLE);
                mAdpPro.setmList(data.getSpeclist());
                mAdpPro.notifyDataSetChanged();
            }
            // Joins the chosen value names with commas after the label: "红色" and "XL" become
            // "红色,XL".
            String spec = "";
            for (int i = 0; i < data.getGoods_spec().size(); i++) {
                if (i == 0) {
                    spec = data.getGoods_spec().get(i).getName();
                } else {
                    spec += "," + data.getGoods_spec().get(i).getName();
                }
            }
            mTvProp.setText(getString(R.string.common_text52) + spec);
        }
    }
    /**
     * Created in init with mHandler so spec taps arrive as message 1201.
     */
    private PropertiesAdapter mAdpPro;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the social SDK's sign-on results are handled here; other request codes, including
        // 98, have no handler.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep reposting itself and updating views after the
        // page is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
