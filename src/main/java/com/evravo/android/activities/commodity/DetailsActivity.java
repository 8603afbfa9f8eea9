/*
 * Shows one product's detail screen and handles selecting options, adding to the cart, marking it
 * as a favourite, sharing, and opening the store, comments, cart and customer chat. init (which
 * needs the views found in findViews) posts the goods id from the intent. A successful reply is
 * passed through mHandler to getAnalyticalJson, which builds mGoodsDetails and hands it to
 * showDetails to fill the views, option grids, image pager and indicator. The options chosen by
 * the user are kept in mStates, and getGoodsNum matches them against the spec list to set mSpec
 * and the stock shown. The static fields are shared with the static AllFragment pages, so only one
 * video player view exists at a time. Two touch listeners slide the upper scroll view and the HTML
 * detail page together as one two-stage page.
 */
package com.evravo.android.activities.commodity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lecloud.skin.vod.VODPlayCenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.activities.BuyerDetailsActivity;
import com.evravo.android.activities.CarActivity;
import com.evravo.android.activities.CommentActivitiy;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.ShowImageActivity;
import com.evravo.android.adapters.OptionAdapter;
import com.evravo.android.adapters.SmallImagesAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.BrandInfo;
import com.evravo.android.models.CommentEntity;
import com.evravo.android.models.GoodsDetailsEntity;
import com.evravo.android.models.GoodsSpecEntity;
import com.evravo.android.models.StateEntity;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.Utils;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.CustomViewPager;
import com.evravo.android.views.HorizontalListView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class DetailsActivity extends BaseActivity {
    /**
     * Set to this activity in findViews; the static AllFragment uses it to start the image viewer,
     * and the HTTP clients take it as their context.
     */
    private static Context mContext;
    /**
     * 视频控件最外部的那一层包裹布局
     */
    private static RelativeLayout mLayPlay;
    /**
     * 视频播放控件实例
     */
    private static VODPlayCenter mPlayerView;
    /**
     * True once a video page has moved the single player view into its own lay_player holder. It
     * is reset in init and when the pager reaches page 2 or later, so the next video page built
     * will reattach the player.
     */
    private static boolean isLayPlay = false;
    /**
     * URLs of every pager item in order, with the video poster first when a video is present.
     * showDetails rebuilds it, and a tapped pager image passes it to ShowImageActivity.
     */
    private static List<String> ltImages = new ArrayList<String>();
    /**
     * Title bar. Its height is subtracted when showDetails sizes the WebView.
     */
    private ViewGroup mIc;
    /**
     * Both animations run for 300 ms and move relative to the panel's own height. mShowAction
     * slides the panel from one full height below up into place, and mCloseAction slides it back
     * down by one height.
     */
    private TranslateAnimation mShowAction, mCloseAction;

    /**
     * 底部，包括进入店铺与购物车等的点击事件
     */
    private LinearLayout mLayTop, mLayOn, mLayInto, mLayFunction;
    /**
     * 选项布局弹出时的遮罩层
     */
    private RelativeLayout mLayClick;

    /**
     * 轮播图控件
     */
    private CustomViewPager mVp;

    /**
     * Option panel: opened by tv_details_join, and closed by the mask, by the back key or after a
     * successful add-to-cart check.
     */
    private LinearLayout mLayChoice;
    /**
     * 购买数量加减
     */
    private ImageButton mIbReduction, mIbPlus;
    /**
     * Two favourite checkboxes, in the body and in the bottom bar. Every handler sets both
     * together so they always show the same state.
     */
    private CheckBox mIvCollection, mIvCollectionc;

    /**
     * Thumbnails of the review's images. A tap opens the large images at the same index.
     */
    private HorizontalListView mHlvImgs;

    private ImageView imageView;
    /**
     * 当前选中规格对应的商品规格
     */
    private GoodsSpecEntity mSpec;
    /**
     * 上层滚动视图的高度，切换到详情页时平移其相反数
     */
    private int v1Height = -1;
    /**
     * The snap animation currently moving both panes. A new drag cancels it and clears it so that
     * two snaps never fight over translationY.
     */
    private AnimatorSet anims;
    /**
     * Reviewer avatar, sized to a square of screen width / 11.66 in findViews.
     */
    private CircleImageView userImg;
    /**
     * 记录选项的位置
     */
    private int colorNum = 0, sizeNum = 0, zext1Num = 0, zext2Num = 0;
    /**
     * Same view as mSv2: both are looked up from wv_details.
     */
    private WebView mWvDetails;
    /**
     * Built afresh by getAnalyticalJson for each details reply. The click handlers and option
     * listeners read it.
     */
    private GoodsDetailsEntity mGoodsDetails;
    private ImageLoader mImageLoader;
    private UmengShare mShare;

    /**
     * Spinner shown during the details and cart requests. It is also handed to the share helper.
     */
    private ProgressBar mRlayPb;

    /**
     * Each of the four adapters is created only when goods_attr holds a group with the matching
     * key.
     */
    private OptionAdapter mColorAdapter;
    private OptionAdapter mSizeAdapter;
    private OptionAdapter mZext1Adapter;
    private OptionAdapter mZext2Adapter;
    /**
     * Pager indicator dots, one per pager item, built by initIndicator. The first is drawn as
     * current.
     */
    private ImageView[] mImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_details;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void findViews() {
        // Screen width in pixels. It is used to make the top image area square and to scale the
        // avatar.
        int width = getResources().getDisplayMetrics().widthPixels;
        this.mRlayPb = (ProgressBar) this.findViewById(R.id.rlay_pb);
        this.mWvDetails = (WebView) this.findViewById(R.id.wv_details);
        // Plain WebViewClient and WebChromeClient keep link navigation inside this view and give
        // it default page handling.
        this.mWvDetails.setWebViewClient(new WebViewClient());
        this.mWvDetails.setWebChromeClient(new WebChromeClient());
        WebSettings setting = this.mWvDetails.getSettings();
        setting.setSupportZoom(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);
        this.mRlayTopImg = (RelativeLayout) this
                .findViewById(R.id.rlay_details_top);
        this.mTvColorName = (TextView) this.findViewById(R.id.tv_option_color_name);
        this.mTvSizeName = (TextView) this.findViewById(R.id.tv_option_size_name);
        this.mTvXext1Name = (TextView) this.findViewById(R.id.tv_option_zext1_name);
        this.mTvXext2Name = (TextView) this.findViewById(R.id.tv_option_zext2_name);
        this.mIc = (ViewGroup) this.findViewById(R.id.rlay_title);
        this.mTvDiscount = (TextView) this.findViewById(R.id.tv_det_discount);
        this.mTvBrand = (TextView) this.findViewById(R.id.tv_details_brand);
        this.mTvDesc = (TextView) this.findViewById(R.id.tv_details_explain);
        this.mTvPrice = (TextView) this.findViewById(R.id.tv_details_price);
        this.mTvNewPrice = (TextView) this.findViewById(R.id.tv_details_new_price);
        this.mTvReference = (TextView) this.findViewById(R.id.tv_details_reference);
        this.mTvSymbol = (TextView) this.findViewById(R.id.tv_symbol);
        this.mTvDetailsCity = (TextView) this.findViewById(R.id.tv_details_city);
        this.mTvCurrency = (TextView) this.findViewById(R.id.tv_details_currency);
        this.mTvEvaluation = (TextView) this.findViewById(R.id.tv_details_evaluation);
        this.mLayEvaluation = (LinearLayout) this.findViewById(R.id.lay_consultation);
        this.mTvUserName = (TextView) this.findViewById(R.id.tv_details_uname);
        this.mTvContent = (TextView) this.findViewById(R.id.tv_content);
        this.mTvColorSize = (TextView) this.findViewById(R.id.tv_details_size);
        this.mTvDate = (TextView) this.findViewById(R.id.tv_details_time);
        this.mTvSee = (TextView) this.findViewById(R.id.tv_details_more);
        this.mTvGoodsTitle = (TextView) this.findViewById(R.id.tv_goods_title);
        this.mTvCity = (TextView) this.findViewById(R.id.tv_details_country);
        this.mTvJoin = (TextView) this.findViewById(R.id.tv_details_join);
        this.mTvGoodsNum = (TextView) this.findViewById(R.id.tv_goods_num);
        this.mTvSurplus = (TextView) this.findViewById(R.id.tv_goods_surplus);
        this.mTvAdd = (TextView) this.findViewById(R.id.tv_details_add);
        this.mTvConsultation = (TextView) this.findViewById(R.id.tv_consultation);
        this.mTvCartNum = (TextView) this.findViewById(R.id.tv_goods_cart_num);
        this.mTvCartcNum = (TextView) this.findViewById(R.id.tv_goods_cart_num_c);

        /*分享点击事件*/
        this.mTvShare = (TextView) this.findViewById(R.id.tv_right);


        // The title bar's right text view acts as the share button here, so it is made visible.
        this.mTvShare.setVisibility(View.VISIBLE);
        this.mTvGetInto = (TextView) this.findViewById(R.id.tv_details_get_into);
        this.mTvStoreName = (TextView) this.findViewById(R.id.tv_store_name);
        /*图片收藏与点击事件*/
        this.mIvCollection = (CheckBox) this.findViewById(R.id.iv_details_collection);

        this.mIvCollectionc = (CheckBox) this.findViewById(R.id.iv_details_collection_c);


        /*购买数量减与加*/
        this.mIbReduction = (ImageButton) this.findViewById(R.id.ib_details_reduction);

        this.userImg = (CircleImageView) this.findViewById(R.id.img_user);


        this.mIbPlus = (ImageButton) this.findViewById(R.id.ib_details_plus);

        /*查看购物车*/
        this.mRlayCart = (RelativeLayout) this.findViewById(R.id.lay_details_see_cart);

        this.mRlayCartc = (RelativeLayout) this.findViewById(R.id.lay_details_see_cart_c);


        /*在线客服与全部评价*/
        this.mLayService = (LinearLayout) this.findViewById(R.id.lay_details_service);

        this.mLayAllEvaluation = (LinearLayout) this.findViewById(R.id.rlay_details_evaluation);

        /*选项布局*/
        this.mLayChoice = (LinearLayout) this.findViewById(R.id.lay_choice);

        /*点击遮罩层*/
        this.mLayClick = (RelativeLayout) this.findViewById(R.id.lay_background_click);
        /*更多评论布局*/
        this.mLayMore = (LinearLayout) this.findViewById(R.id.lay_details_more);
        /*顶部加入收藏布局*/
        this.mLayTop = (LinearLayout) this.findViewById(R.id.lay_details_top);
        /*在线客服*/
        this.mLayOn = (LinearLayout) this.findViewById(R.id.lay_details_on);
        /*进入店铺*/
        this.mLayInto = (LinearLayout) this.findViewById(R.id.lay_details_get_into);
        /*小图布局*/
        this.mHlvImgs = (HorizontalListView) this.findViewById(R.id.hlv_details_img);

        /*收藏按钮，购物车按钮，立即购买按钮*/
        this.mLayFunction = (LinearLayout) this.findViewById(R.id.rlay_shopping_cart);

        /*规格布局*/
        this.mLayColor = (LinearLayout) this.findViewById(R.id.lay_option_color);
        this.mLaySize = (LinearLayout) this.findViewById(R.id.lay_option_size);
        this.mLayZext1 = (LinearLayout) this.findViewById(R.id.lay_option_zext1);
        this.mLayZext2 = (LinearLayout) this.findViewById(R.id.lay_option_zext2);

        /*规格数据展示*/
        this.mLvColorOption = (GridView) this.findViewById(R.id.hlv_option_color);
        this.mLvSizeOption = (GridView) this.findViewById(R.id.hlv_option_size);
        this.mLvZext1Option = (GridView) this.findViewById(R.id.hlv_option_zext1);
        this.mLvZext2Option = (GridView) this.findViewById(R.id.hlv_option_zext2);

        this.mSv1 = (ScrollView) this.findViewById(R.id.scv_details);
        this.mSv2 = (WebView) this.findViewById(R.id.wv_details);
        this.mVp = (CustomViewPager) this.findViewById(R.id.vp_details_buyer);

        // Makes the top image area as tall as the screen is wide; for example, a width of 1080
        // gives a 1080 px square.
        LinearLayout.LayoutParams mLayImage = (LinearLayout.LayoutParams) this.mRlayTopImg.getLayoutParams();
        mLayImage.height = width;
        this.mRlayTopImg.setLayoutParams(mLayImage);

        LinearLayout.LayoutParams mLayUser = (LinearLayout.LayoutParams) this.userImg.getLayoutParams();
        // Avatar side is width / 11.66, cast down to int; for example, 1080 / 11.66 ≈ 92.6 gives
        // 92 px.
        mLayUser.height = (int) (width / 11.66);
        mLayUser.width = (int) (width / 11.66);
        Log.e("高度>>", width / 11.66 + "");
        this.userImg.setLayoutParams(mLayUser);

        LinearLayout.LayoutParams mLayComment = (LinearLayout.LayoutParams) this.mHlvImgs.getLayoutParams();
        // Thumbnail row height is display width / 8.07; for example, 1080 / 8.07 ≈ 133.8 gives 133
        // px.
        mLayComment.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 8.07D);
        this.mHlvImgs.setLayoutParams(mLayComment);
        // The Y delta goes from 1.0 to 0.0 of the panel's own height, so the panel rises from just
        // below its final place.
        this.mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        this.mShowAction.setDuration(300L);
        this.mCloseAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        this.mCloseAction.setDuration(300L);
        setBack(true);
        // Stored last, so every static reader sees this instance once the views exist.
        mContext = DetailsActivity.this;
    }

    @Override
    protected void init() {
        // Static state outlives an activity instance, so a previous screen's player flag is
        // cleared before any page is built.
        isLayPlay = false;
        // One player instance for the whole screen. AllFragment moves its view into the video
        // page, and onPause, onDestroy and onKeyDown stop or release it.
        mPlayerView = new VODPlayCenter(this,true);
        mShare = new UmengShare(this);
        mImageLoader = ImageLoader.getInstance();
        // The adapter reports zero pages until showDetails gives it the image list.
        mImagesAdapter = new ImageAndVideoAdapter(getSupportFragmentManager());
        mVp.setAdapter(mImagesAdapter);
        // Precondition: the starting intent must carry extras with a "gid" string, the goods id
        // sent to the details request.
        getGoodsDetails(getIntent().getExtras().getString("gid"));
        // Adds a second page listener, for the video, and the touch handling for the two-stage
        // page.
        initSlide();
    }

    @Override
    protected void setListeners() {
        this.mTvJoin.setOnClickListener(this);
        this.mLayClick.setOnClickListener(this);
        this.mIbReduction.setOnClickListener(this);
        this.mIbPlus.setOnClickListener(this);
        this.mLayInto.setOnClickListener(this);
        this.mLayChoice.setOnClickListener(this);
        this.mTvAdd.setOnClickListener(this);
        this.mRlayCart.setOnClickListener(this);
        this.mRlayCartc.setOnClickListener(this);
        this.mIvCollection.setOnClickListener(this);
        this.mIvCollectionc.setOnClickListener(this);

        this.mLayMore.setOnClickListener(this);
        this.mTvShare.setOnClickListener(this);

        this.mTvGetInto.setOnClickListener(this);
        this.mLayService.setOnClickListener(this);
        this.mLvColorOption.setOnItemClickListener(mColorClick);
        this.mLvSizeOption.setOnItemClickListener(mSizeClick);
        this.mLvZext1Option.setOnItemClickListener(mZext1Click);
        this.mLvZext2Option.setOnItemClickListener(mZext2Click);

        // Opens the full-size viewer with the review's big images, starting at the tapped
        // thumbnail.
        mHlvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(DetailsActivity.this, ShowImageActivity.class);
                intent.putStringArrayListExtra("images", (ArrayList<String>) mGoodsDetails.getComment().getBig_images());
                intent.putExtra("num", position);
                startActivity(intent);
            }
        });
        // Keeps the dots in step with the pager by resetting every dot to the plain point and then
        // marking the selected page's dot as current.
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mImageView.length; i++) {
                    mImageView[i].setBackgroundResource(R.mipmap.ic_point);
                }
                mImageView[position].setBackgroundResource(R.mipmap.ic_point_cur);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is a global on LAppLication that other screens may change, so the badge
        // is refreshed every time the screen returns.
        showCartNum();
    }

    /**
     * Maps each attribute group to one of four grids by its key ("color", "size", "zext1",
     * "zext2") and shows that section with the group's name. The group's index in goods_attr is
     * saved in colorNum, sizeNum, zext1Num or zext2Num so the click listeners can find its options
     * again. Groups with other keys are skipped, and if a key repeats, the later group replaces
     * the earlier adapter and index.
     */
    private void initAdapter(List<GoodsSpecEntity> goods) {
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).getKey().equals("color")) {
                mColorAdapter = new OptionAdapter(this, goods.get(i).getListOption());
                mLvColorOption.setAdapter(mColorAdapter);
                mLayColor.setVisibility(View.VISIBLE);
                mTvColorName.setText(goods.get(i).getName());
                colorNum = i;
            } else if (goods.get(i).getKey().equals("size")) {
                mSizeAdapter = new OptionAdapter(this, goods.get(i).getListOption());
                mLvSizeOption.setAdapter(mSizeAdapter);
                mLaySize.setVisibility(View.VISIBLE);
                mTvSizeName.setText(goods.get(i).getName());
                sizeNum = i;
            } else if (goods.get(i).getKey().equals("zext1")) {
                mZext1Adapter = new OptionAdapter(this, goods.get(i).getListOption());
                mLvZext1Option.setAdapter(mZext1Adapter);
                mLayZext1.setVisibility(View.VISIBLE);
                mTvXext1Name.setText(goods.get(i).getName());
                zext1Num = i;
            } else if (goods.get(i).getKey().equals("zext2")) {
                mZext2Adapter = new OptionAdapter(this, goods.get(i).getListOption());
                mLvZext2Option.setAdapter(mZext2Adapter);
                mLayZext2.setVisibility(View.VISIBLE);
                mTvXext2Name.setText(goods.get(i).getName());
                zext2Num = i;
            }
        }
    }

    /**
     * Selects the tapped colour by marking every option with the same name as selected and all
     * others as not selected, and stores that name in mStates[0]. For example, with options [Red,
     * Blue], tapping position 1 marks Blue and stores "Blue". The grid is then redrawn and
     * getGoodsNum recomputes stock for the new combination.
     */
    AdapterView.OnItemClickListener mColorClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            for (int i = 0; i < mGoodsDetails.getGoods_attr().get(colorNum).getListOption().size(); i++) {
                if (mGoodsDetails.getGoods_attr().get(colorNum).getListOption().get(i).getName()
                        .equals(mGoodsDetails.getGoods_attr().get(colorNum).getListOption().get(position).getName())) {
                    mGoodsDetails.getGoods_attr().get(colorNum).getListOption().get(i).setState(true);
                    mStates[0] = mGoodsDetails.getGoods_attr().get(colorNum).getListOption().get(i).getName();
                } else {
                    mGoodsDetails.getGoods_attr().get(colorNum).getListOption().get(i).setState(false);
                }
            }
            mColorAdapter.setList(mGoodsDetails.getGoods_attr().get(colorNum).getListOption());
            mColorAdapter.notifyDataSetChanged();
            getGoodsNum();
        }
    };
    /**
     * Same selection steps for the size group, writing the chosen name into mStates[1] before
     * recomputing stock.
     */
    AdapterView.OnItemClickListener mSizeClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            for (int i = 0; i < mGoodsDetails.getGoods_attr().get(sizeNum).getListOption().size(); i++) {
                if (mGoodsDetails.getGoods_attr().get(sizeNum).getListOption().get(i).getName()
                        .equals(mGoodsDetails.getGoods_attr().get(sizeNum).getListOption().get(position).getName())) {
                    mGoodsDetails.getGoods_attr().get(sizeNum).getListOption().get(i).setState(true);
                    mStates[1] = mGoodsDetails.getGoods_attr().get(sizeNum).getListOption().get(i).getName();
                } else {
                    mGoodsDetails.getGoods_attr().get(sizeNum).getListOption().get(i).setState(false);
                }
            }
            mSizeAdapter.setList(mGoodsDetails.getGoods_attr().get(sizeNum).getListOption());
            mSizeAdapter.notifyDataSetChanged();
            getGoodsNum();
        }
    };
    /**
     * Same selection steps for the zext1 group, writing the chosen name into mStates[2].
     */
    AdapterView.OnItemClickListener mZext1Click = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            for (int i = 0; i < mGoodsDetails.getGoods_attr().get(zext1Num).getListOption().size(); i++) {
                if (mGoodsDetails.getGoods_attr().get(zext1Num).getListOption().get(i).getName()
                        .equals(mGoodsDetails.getGoods_attr().get(zext1Num).getListOption().get(position).getName())) {
                    mGoodsDetails.getGoods_attr().get(zext1Num).getListOption().get(i).setState(true);
                    mStates[2] = mGoodsDetails.getGoods_attr().get(zext1Num).getListOption().get(i).getName();
                } else {
                    mGoodsDetails.getGoods_attr().get(zext1Num).getListOption().get(i).setState(false);
                }
            }
            mZext1Adapter.setList(mGoodsDetails.getGoods_attr().get(zext1Num).getListOption());
            mZext1Adapter.notifyDataSetChanged();
            getGoodsNum();
        }
    };
    /**
     * Same selection steps for the zext2 group, writing the chosen name into mStates[3].
     */
    AdapterView.OnItemClickListener mZext2Click = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            for (int i = 0; i < mGoodsDetails.getGoods_attr().get(zext2Num).getListOption().size(); i++) {
                if (mGoodsDetails.getGoods_attr().get(zext2Num).getListOption().get(i).getName()
                        .equals(mGoodsDetails.getGoods_attr().get(zext2Num).getListOption().get(position).getName())) {
                    mGoodsDetails.getGoods_attr().get(zext2Num).getListOption().get(i).setState(true);
                    mStates[3] = mGoodsDetails.getGoods_attr().get(zext2Num).getListOption().get(i).getName();
                } else {
                    mGoodsDetails.getGoods_attr().get(zext2Num).getListOption().get(i).setState(false);
                }
            }
            mZext2Adapter.setList(mGoodsDetails.getGoods_attr().get(zext2Num).getListOption());
            mZext2Adapter.notifyDataSetChanged();
            getGoodsNum();
        }
    };

    /**
     * Finds the spec matching the current choices and shows its stock. The number of attribute
     * groups decides how many mStates slots are compared: one (or none) compares colour only, two
     * adds size, three adds zext1 and four adds zext2. More than four only logs. The last matching
     * spec wins. For example, with colour and size groups and mStates {"Red","M"}, a spec (Red, M,
     * num 5) sets mSpec and shows "5". If nothing matches, mSpec stays the new empty entity
     * created at the start.
     */
    private void getGoodsNum() {
        mSpec = new GoodsSpecEntity();
        for (int i = 0; i < mGoodsDetails.getGoods_attr().size(); i++) {
            for (int j = 0; j < mGoodsDetails.getGoods_spec().size(); j++) {
                GoodsSpecEntity mGood = mGoodsDetails.getGoods_spec().get(j);
                if (mGoodsDetails.getGoods_attr().size() <= 1) {
                    // Slots in mStates are filled by group position during parsing, but by key in
                    // the click listeners. Both agree only when the groups arrive in the order
                    // color, size, zext1, zext2.
                    if (mGood.getColor().equals(mStates[0])) {
                        mSpec = mGood;
                        Log.e("123>>>", "1");
                    }
                } else if (mGoodsDetails.getGoods_attr().size() == 2) {
                    if (mGood.getColor().equals(mStates[0]) && mGood.getSize().equals(mStates[1])) {
                        mSpec = mGood;
                        Log.e("1234>>>", "2");
                    }
                } else if (mGoodsDetails.getGoods_attr().size() == 3) {
                    if (mGood.getColor().equals(mStates[0]) && mGood.getSize().equals(mStates[1]) && mGood.getZext1().equals(mStates[2])) {
                        mSpec = mGood;
                        Log.e("12345>>>", "3");
                    }
                } else if (mGoodsDetails.getGoods_attr().size() == 4) {
                    if (mGood.getColor().equals(mStates[0]) && mGood.getSize().equals(mStates[1]) && mGood.getZext1().equals(mStates[2]) && mGood.getZext2().equals(mStates[3])) {
                        mSpec = mGood;
                        Log.e("123456>>>", "4");
                    }
                } else {
                    Log.e("类型个数>>>:", mGoodsDetails.getGoods_spec().size() + "");
                }
            }
        }
        // The plus and add-to-cart handlers parse this text back as the stock limit.
        mTvSurplus.setText(mSpec.getNum() + "");
    }

    private void initSlide() {
        // Second page listener, for the video. Reaching page 1 stops playback and hides the player
        // holder. Reaching page 2 or later clears isLayPlay so a rebuilt video page can claim the
        // player again. Page 0 changes nothing here.
        this.mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != 0) {
                    if (position == 1) {
                        mPlayerView.stopVideo();
                        if (mLayPlay != null) {
                            mLayPlay.setVisibility(View.GONE);
                        }
                    } else if (position >= 2) {
                        isLayPlay = false;
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        //获取图片与HTML的高度
        this.mSv1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (DetailsActivity.this.v1Height == -1) {
                    DetailsActivity.this.v1Height = DetailsActivity.this.mSv1.getHeight();
                    DetailsActivity.this.mSv2.getLayoutParams().height = DetailsActivity.this.mSv1.getChildAt(0).getHeight();
                }
                return true;
            }
        });
        // Drag handler for the upper page. y == -1 means no drag is in progress, so the first MOVE
        // records the start Y, cancels any snap and remembers the current offset. Finger travel is
        // divided by 3; for example, a 300 px pull up moves both panes by -100.
        this.mSv1.setOnTouchListener(new View.OnTouchListener() {
            private float y = -1.0F;
            private float startTranslateY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (this.y == -1.0F) {
                            this.y = event.getRawY();
                            if (DetailsActivity.this.anims != null) {
                                DetailsActivity.this.anims.cancel();
                                DetailsActivity.this.anims = null;
                            }
                            this.startTranslateY = DetailsActivity.this.mSv1.getTranslationY();
                        }
                        int scrollViewMeasuredHeight = DetailsActivity.this.mSv1.getChildAt(0).getMeasuredHeight();
                        float translateY = (event.getRawY() - this.y) / 3.0F;
                        // Panes move only when pulling up with the scroll view already at its
                        // bottom, or when they are already shifted so the user can drag back.
                        // Otherwise false lets the ScrollView scroll normally.
                        if ((translateY < 0.0F) && DetailsActivity.this.mSv1.getScrollY() + DetailsActivity.this.mSv1.getHeight() >= scrollViewMeasuredHeight) {
                            DetailsActivity.this.mSv1.setTranslationY(this.startTranslateY + translateY);
                            DetailsActivity.this.mSv2.setTranslationY(this.startTranslateY + translateY);
                        } else if (DetailsActivity.this.mSv2.getTranslationY() < 0.0F) {
                            DetailsActivity.this.mSv1.setTranslationY(this.startTranslateY + translateY);
                            DetailsActivity.this.mSv2.setTranslationY(this.startTranslateY + translateY);
                        } else {
                            return false;
                        }
                        return true;
                    // On release, the panes snap to one of two positions. No offset means nothing
                    // was dragged, so the event is left to the ScrollView.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        this.y = -1.0F;
                        if (DetailsActivity.this.mSv1.getTranslationY() == 0.0F) {
                            return false;
                        }

                        DetailsActivity.this.anims = new AnimatorSet();
                        DetailsActivity.this.anims.setDuration(300L);
                        ObjectAnimator anim1;
                        ObjectAnimator anim2;
                        // Snaps to the detail page once the drag reaches a tenth of the upper
                        // page's height (integer division). For example, with v1Height 1500 the
                        // threshold is 150: an offset of -200 goes to -1500, and -100 returns to
                        // 0.
                        if (Math.abs(DetailsActivity.this.mSv1.getTranslationY()) >= DetailsActivity.this.v1Height / 10) {
                            anim1 = ObjectAnimator.ofFloat(DetailsActivity.this.mSv1, "translationY", new float[]{-DetailsActivity.this.v1Height});
                            anim2 = ObjectAnimator.ofFloat(DetailsActivity.this.mSv2, "translationY", new float[]{-DetailsActivity.this.v1Height});
                        } else {
                            anim1 = ObjectAnimator.ofFloat(DetailsActivity.this.mSv1, "translationY", new float[]{0.0F});
                            anim2 = ObjectAnimator.ofFloat(DetailsActivity.this.mSv2, "translationY", new float[]{0.0F});
                        }
                        DetailsActivity.this.anims.playTogether(new Animator[]{anim1, anim2});
                        DetailsActivity.this.anims.start();
                        return false;
                }
                return false;
            }
        });
        // Drag handler for the detail page. A downward pull moves both panes only while the
        // WebView is scrolled to its top. An upward pull moves them only while they are not
        // already at -v1Height. Movement is damped by 3 as in the upper handler.
        this.mSv2.setOnTouchListener(new View.OnTouchListener()
        {
            private float y = -1.0F;
            private float startTranslateY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (this.y == -1.0F) {
                            this.y = event.getRawY();
                            if (DetailsActivity.this.anims != null) {
                                DetailsActivity.this.anims.cancel();
                                DetailsActivity.this.anims = null;
                            }
                            this.startTranslateY = DetailsActivity.this.mSv1.getTranslationY();
                        }
                        float translateY = (event.getRawY() - this.y) / 3.0F;
                        if ((translateY > 0.0F) && (DetailsActivity.this.mSv2.getScrollY() == 0)) {
                            DetailsActivity.this.mSv1.setTranslationY(this.startTranslateY + translateY);
                            DetailsActivity.this.mSv2.setTranslationY(this.startTranslateY + translateY);
                        } else if ((translateY < 0.0F) && (DetailsActivity.this.mSv1.getTranslationY() != -DetailsActivity.this.v1Height)) {
                            DetailsActivity.this.mSv1.setTranslationY(this.startTranslateY + translateY);
                            DetailsActivity.this.mSv2.setTranslationY(this.startTranslateY + translateY);
                        } else {
                            return false;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        this.y = -1.0F;
                        DetailsActivity.this.anims = new AnimatorSet();
                        DetailsActivity.this.anims.setDuration(300L);
                        ObjectAnimator anim1;
                        ObjectAnimator anim2;
                        // Stays on the detail page only if the remaining distance to -v1Height is
                        // within a tenth of v1Height. For example, with 1500, an offset of -1400
                        // leaves 100 ≤ 150 and snaps to -1500, while -1200 leaves 300 and returns
                        // to 0. The release returns false, so the WebView still receives it.
                        if (DetailsActivity.this.v1Height - Math.abs(DetailsActivity.this.mSv1.getTranslationY()) <= DetailsActivity.this.v1Height / 10) {
                            anim1 = ObjectAnimator.ofFloat(DetailsActivity.this.mSv1, "translationY", new float[]{-DetailsActivity.this.v1Height});
                            anim2 = ObjectAnimator.ofFloat(DetailsActivity.this.mSv2, "translationY", new float[]{-DetailsActivity.this.v1Height});
                        } else {
                            anim1 = ObjectAnimator.ofFloat(DetailsActivity.this.mSv1, "translationY", new float[]{0.0F});
                            anim2 = ObjectAnimator.ofFloat(DetailsActivity.this.mSv2, "translationY", new float[]{0.0F});
                        }
                        DetailsActivity.this.anims.playTogether(new Animator[]{anim1, anim2});
                        DetailsActivity.this.anims.start();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the store row and its label open the store page with the store id from the
            // parsed details.
            case R.id.lay_details_get_into:
            case R.id.tv_details_get_into:
                Intent intent = new Intent(this, BuyerDetailsActivity.class);
                intent.putExtra("sid", mGoodsDetails.getStore_id());
                startActivity(intent);
                break;
            case R.id.lay_details_more:
                Intent mIntent = new Intent(this, CommentActivitiy.class);
                mIntent.putExtra("gid", mGoodsDetails.getGoods_id());
                startActivity(mIntent);
                break;
            // Without a logged-in user the login screen opens instead. The chat opens only when
            // the chat client instance exists.
            case R.id.lay_details_service:
                if (LAppLication.user == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startCustomerServiceChat(this, "YOUR_KEFU_ID", "在线客服");
                }
                break;
            // A CheckBox has already toggled itself before onClick runs, so this branch puts both
            // boxes back to the state they had before the tap. getCollection then receives that
            // earlier state and flips both boxes only when the server accepts. For example, an
            // unfavourited item tapped becomes checked, is reset to unchecked, and turns checked
            // on success.
            case R.id.iv_details_collection:
                if (mIvCollection.isChecked()) {
                    mIvCollection.setChecked(false);
                    mIvCollectionc.setChecked(false);
                } else {
                    mIvCollection.setChecked(true);
                    mIvCollectionc.setChecked(true);
                }
                if (LAppLication.user == null)
                    startActivity(new Intent(this, LoginActivity.class));
                else
                    getCollection(mIvCollection.isChecked());
                break;
            // Opens the option panel with the slide-up animation and shows the mask behind it.
            case R.id.tv_details_join:
                this.mLayChoice.startAnimation(this.mShowAction);
                this.mLayChoice.setVisibility(View.VISIBLE);
                this.mLayClick.setVisibility(View.VISIBLE);
                break;
            // Both cart icons first fetch the cart list, which then opens the cart screen.
            case R.id.lay_details_see_cart:
            case R.id.lay_details_see_cart_c:
                cartIndex();
                break;
            case R.id.lay_background_click:
                this.mLayChoice.startAnimation(this.mCloseAction);
                mLayChoice.setVisibility(View.GONE);
                // The mask is hidden after 300 ms, the same as mCloseAction's duration.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DetailsActivity.this.mLayClick.setVisibility(View.GONE);
                    }
                }, 300L);
                break;
            // Quantity never goes below 0. The text is parsed each time, so it must stay a plain
            // integer.
            case R.id.ib_details_reduction:
                int num = Integer.parseInt(mTvGoodsNum.getText().toString());
                if (num > 0)
                    num--;
                mTvGoodsNum.setText(num + "");
                Log.e("点击减>>:", num + "");
                break;
            case R.id.ib_details_plus:
                int num1 = Integer.parseInt(mTvGoodsNum.getText().toString());
                // Quantity is capped at the stock shown in mTvSurplus. For example, with stock 3 a
                // count of 2 becomes 3, and a count of 3 stays at 3 and shows the low-stock toast.
                int num2 = Integer.parseInt(mTvSurplus.getText().toString());
                if (num1 >= num2) {
                    num1 = num2;
                    DialogView.toastMessage(this, "库存不足");
                } else
                    num1++;
                mTvGoodsNum.setText(num1 + "");
                Log.e("点击加>>:", num1 + "");
                break;
            case R.id.iv_details_collection_c:
                if (mIvCollectionc.isChecked()) {
                    mIvCollection.setChecked(false);
                    mIvCollectionc.setChecked(false);
                } else {
                    mIvCollection.setChecked(true);
                    mIvCollectionc.setChecked(true);
                }
                if (LAppLication.user == null)
                    startActivity(new Intent(this, LoginActivity.class));
                else
                    getCollection(mIvCollectionc.isChecked());
                break;
            // Adding needs stock above 0 and a chosen quantity above 0. Only then is the panel
            // closed and the request sent for mSpec's sku.
            case R.id.tv_details_add:
                int num3 = Integer.parseInt(mTvSurplus.getText().toString());
                int num4 = Integer.parseInt(mTvGoodsNum.getText().toString());
                if (num3 <= 0)
                    DialogView.toastMessage(this, "库存数量不足，请选择其他款式,谢谢!");
                else if (num4 <= 0)
                    DialogView.toastMessage(this, "请选择商品数量");
                else {
                    mLayChoice.setVisibility(View.GONE);
                    mLayClick.setVisibility(View.GONE);
                    addCart();
                }
                break;
            case R.id.tv_right:
                // Shares this goods by its sku id; the spinner view is passed along to the share
                // helper.
                mShare.showSharePlatform("goods", mGoodsDetails.getSku_id(), mRlayPb);
                break;
        }
    }

    /**
     * Requests the details for gid with the stored token and area id. In both success and failure
     * the spinner is hidden 2 s later. Status 200 sends the JSON as message 1001. Any other status
     * shows the server's errmsg, and a reply that is not valid JSON is only logged.
     */
    private void getGoodsDetails(String gid) {
        mRlayPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("goods_id", gid);
        rp.put("delta_id", LAppLication.areaId);

        new SGHttpClient(mContext).doPost(CommonData.GOODS_GET_DETAIL, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRlayPb.setVisibility(View.GONE);
                    }
                }, 2000);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (200 == status) {
                        Message mMessage = new Message();
                        mMessage.what = 1001;
                        mMessage.obj = jsonObject;
                        // dispatchMessage runs handleMessage immediately on the calling thread
                        // rather than queuing it, so parsing and view updates happen inside this
                        // callback.
                        mHandler.dispatchMessage(mMessage);
                    } else {
                        DialogView.toastMessage(DetailsActivity.this, jsonObject.getString("errmsg"));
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
                        mRlayPb.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Posts mSpec's sku id with the quantity text as an "update" action. On status 200 the
     * returned count becomes the global cart total and the badge is refreshed. If the count is
     * missing, both badges are hidden instead and the success toast is still shown.
     */
    private void addCart() {
        final BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("goods_id", mSpec.getSkuid());
        rp.put("num", mTvGoodsNum.getText().toString());
        rp.put("action", "update");
        rp.put("list", "0");
        new SGHttpClient(mContext).doPost(CommonData.CART_INDEX, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("status");
                    if (200 == code) {
                        try {
                            LAppLication.cartNum = jsonObject.getInt("count");
                            showCartNum();
                        } catch (Exception e) {
                            mTvCartNum.setVisibility(View.GONE);
                            mTvCartcNum.setVisibility(View.GONE);
                        }
                        DialogView.toastMessage(DetailsActivity.this, "添加购物车成功");
                    } else {
                        DialogView.toastMessage(DetailsActivity.this, jsonObject.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing until both the details and a matched spec exist. isSelected is the state from
     * before the tap, so on success both boxes are set to its opposite, which completes the
     * toggle. The server's msg or errmsg is shown either way.
     */
    private void getCollection(final boolean isSelected) {
        Log.e("操作>", isSelected + "");
        if (mGoodsDetails == null || mSpec == null)
            return;
        final BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("goods_id", mGoodsDetails.getGoods_id());
        rp.put("sku_id", mSpec.getSkuid());
        Log.e("GOODS_GOODSFAV>>>", rp.toString());
        new SGHttpClient(mContext).doPost(CommonData.GOODS_GOODSFAV, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("status");
                    if (200 == code) {
                        if (isSelected) {
                            mIvCollection.setChecked(false);
                            mIvCollectionc.setChecked(false);
                        } else {
                            mIvCollection.setChecked(true);
                            mIvCollectionc.setChecked(true);
                        }
                        DialogView.toastMessage(DetailsActivity.this, jsonObject.getString("msg"));
                    } else {
                        DialogView.toastMessage(DetailsActivity.this, jsonObject.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the cart as a "list" action and, on status 200, passes the whole JSON text to
     * CarActivity under request code 198. The spinner hides 200 ms after either outcome.
     */
    private void cartIndex() {
        mRlayPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("action", "list");
        rp.put("num", "0");
        rp.put("selecttype", "0");
        rp.put("list", "1");
        new SGHttpClient(mContext).doPost(CommonData.CART_INDEX, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRlayPb.setVisibility(View.GONE);
                    }
                }, 200);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("status");
                    if (200 == code) {
                        Intent intent = new Intent(DetailsActivity.this, CarActivity.class);
                        intent.putExtra("json", jsonObject + "");
                        startActivityForResult(intent, 198);
                    } else {
                        DialogView.toastMessage(DetailsActivity.this, jsonObject.getString("errmsg"));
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
                        mRlayPb.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
    }

    /**
     * Builds a new details entity from the reply in two independent blocks. A missing or bad
     * "comment" leaves the comment unset while "info" is still read. Inside "info", each optional
     * field has its own try. A missing required field stops the remaining fields, but showDetails
     * still runs with whatever was set.
     */
    private void getAnalyticalJson(JSONObject json) {
        mGoodsDetails = new GoodsDetailsEntity();
        try {
            CommentEntity comment = new CommentEntity();
            JSONObject jsoncomment = json.getJSONObject("comment");
            comment.setComment_id(jsoncomment.getString("comment_id"));
            comment.setComment_star(jsoncomment.getInt("comment_star"));
            comment.setComment_content(jsoncomment.getString("comment_content"));
            comment.setComment_status(jsoncomment.getString("comment_status"));
            comment.setComment_time(jsoncomment.getString("comment_time"));
            comment.setComment_format(jsoncomment.getString("comment_format"));
            comment.setUser_name(jsoncomment.getString("user_name"));
            comment.setAvatar(jsoncomment.getString("avatar"));

            List<String> commentImage = new ArrayList<String>();
            JSONArray jsSmallImages = jsoncomment.getJSONArray("small_images");
            for (int i = 0; i < jsSmallImages.length(); i++) {
                commentImage.add((String) jsSmallImages.get(i));
            }
            comment.setSmall_images(commentImage);
            JSONArray jsBigImages = jsoncomment.getJSONArray("big_images");
            List<String> bigImages = new ArrayList<String>();
            for (int i = 0; i < jsBigImages.length(); i++) {
                bigImages.add((String) jsBigImages.get(i));
            }
            comment.setBig_images(bigImages);
            mGoodsDetails.setComment(comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonData = json.getJSONObject("info");
            mGoodsDetails.setDetail_url(jsonData.getString("detail_url"));
            mGoodsDetails.setGoods_desc(jsonData.getString("goods_desc"));
            mGoodsDetails.setOpen_video(jsonData.getString("open_video"));
            mGoodsDetails.setGoods_name(jsonData.getString("goods_name"));
            mGoodsDetails.setBrand_name(jsonData.getString("brand_name"));
            mGoodsDetails.setCurrency(jsonData.getString("currency"));
            mGoodsDetails.setCart_num(jsonData.getInt("cart_num"));
            try {
                mGoodsDetails.setCity((String) jsonData.get("city"));
            } catch (JSONException e) {
            }
            mGoodsDetails.setMax_points(jsonData.getString("max_points"));
            JSONArray jsonSpec = jsonData.getJSONArray("goods_spec");
            List<GoodsSpecEntity> listSpec = new ArrayList<GoodsSpecEntity>();
            for (int i = 0; i < jsonSpec.length(); i++) {
                JSONObject spec = (JSONObject) jsonSpec.get(i);
                GoodsSpecEntity mGood = new GoodsSpecEntity();
                mGood.setNum(spec.getInt("num"));
                mGood.setColor(spec.getString("color"));
                try {
                    mGood.setSize(spec.getString("size"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mGood.setSkuid(spec.getString("skuid"));
                try {
                    mGood.setZext1(spec.getString("zext1"));
                } catch (JSONException e) {
                }
                try {
                    mGood.setZext2(spec.getString("zext2"));
                } catch (JSONException e) {
                }
                listSpec.add(mGood);
            }
            mGoodsDetails.setGoods_spec(listSpec);
            mGoodsDetails.setOverseas_price(jsonData.getString("overseas_price"));
            mGoodsDetails.setSku_id(jsonData.getString("sku_id"));
            try {
                mGoodsDetails.setStore_name(jsonData.getString("store_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mGoodsDetails.setCycle(jsonData.getString("cycle"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mGoodsDetails.setGoods_size(jsonData.getString("goods_size"));
            JSONArray jsonimg = jsonData.getJSONArray("goods_images");
            List<BrandInfo> images = new ArrayList<BrandInfo>();
            try {
                // When there is a non-empty goods_video and open_video is not 0, a video item with
                // its poster is put first. That makes pager page 0 the video, ahead of the plain
                // images.
                if (!jsonData.getString("goods_video").equals("") && jsonData.getInt("open_video") != 0) {
                    BrandInfo mBrand = new BrandInfo();
                    mBrand.setVideo(jsonData.getString("goods_video"));
                    mBrand.setImage("" + jsonData.getString("video_image"));
                    mBrand.setOpen_video(jsonData.getInt("open_video"));
                    images.add(mBrand);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < jsonimg.length(); i++) {
                BrandInfo mBrand = new BrandInfo();
                mBrand.setImage(jsonimg.getString(i));
                images.add(mBrand);
            }
            mGoodsDetails.setGoods_images(images);
            mGoodsDetails.setVideo_type(jsonData.getString("video_type"));
            mGoodsDetails.setSymbol(jsonData.getString("symbol"));
            mGoodsDetails.setGoods_gender(jsonData.getString("goods_gender"));
            mGoodsDetails.setIs_fav(jsonData.getString("is_fav"));
            mGoodsDetails.setBrand_id(jsonData.getString("brand_id"));
            mGoodsDetails.setStore_id(jsonData.getString("store_id"));
            mGoodsDetails.setCate_id(jsonData.getString("cate_id"));
            mGoodsDetails.setGoods_label(jsonData.getString("goods_label"));
            try {
                mGoodsDetails.setCountry(jsonData.getString("country"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mGoodsDetails.setDiscount(jsonData.getDouble("discount"));
            mGoodsDetails.setSales_price(jsonData.getString("sales_price"));
            mGoodsDetails.setSales_num(jsonData.getString("sales_num"));
            try {
                mGoodsDetails.setBrand_image(jsonData.getString("brand_image"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each attribute group becomes an entity holding its option list. The first option of
            // group i starts as selected, and its name is written into mStates[i] so the first
            // getGoodsNum call has a full combination.
            try {
                List<GoodsSpecEntity> ltAttrs = new ArrayList<GoodsSpecEntity>();
                JSONArray jsAttrs = jsonData.getJSONArray("goods_attr");

                for (int i = 0; i < jsAttrs.length(); i++) {
                    JSONObject jsAttr = jsAttrs.getJSONObject(i);
                    GoodsSpecEntity mGoods = new GoodsSpecEntity();
                    List<StateEntity> attr = new ArrayList<StateEntity>();
                    JSONArray jsList = jsAttr.getJSONArray("list");
                    for (int j = 0; j < jsList.length(); j++) {
                        StateEntity mState = new StateEntity();
                        if (j == 0) {
                            mStates[i] = jsList.getString(j);
                            mState.setState(true);
                        } else {
                            mState.setState(false);
                        }
                        mState.setName(jsList.getString(j));
                        attr.add(mState);
                    }
                    mGoods.setName(jsAttr.getString("name"));
                    mGoods.setKey(jsAttr.getString("key"));
                    mGoods.setListOption(attr);
                    ltAttrs.add(mGoods);
                }
                mGoodsDetails.setGoods_attr(ltAttrs);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            mGoodsDetails.setMarket_price(jsonData.getString("market_price"));
            mGoodsDetails.setInventory(jsonData.getString("inventory"));
            mGoodsDetails.setGoods_color(jsonData.getString("goods_color"));
            mGoodsDetails.setGoods_id(jsonData.getString("goods_id"));
            mGoodsDetails.setSku_no(jsonData.getString("sku_no"));
            mGoodsDetails.setSku_name(jsonData.getString("sku_name"));
            mGoodsDetails.setVideo_image(jsonData.getString("video_image"));
            mGoodsDetails.setCan_points(jsonData.getString("can_points"));
            mGoodsDetails.setOverseas_currency(jsonData.getString("overseas_currency"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDetails(mGoodsDetails);
    }

    private void showDetails(GoodsDetailsEntity goods) {
        // Also calls initAdapter, so the option grids exist before getGoodsNum runs at the end.
        setTitle(goods.getBrand_name());
        initAdapter(goods.getGoods_attr());
        this.mTvBrand.setText(goods.getBrand_name());
        this.mTvDesc.setText(goods.getGoods_name());
        mTvStoreName.setText(goods.getStore_name());
        this.mTvPrice.setText(goods.getOverseas_price() + "");
        this.mTvNewPrice.setText(goods.getSales_price());
        this.mTvReference.setText(goods.getMarket_price());
        this.mTvSymbol.setText(goods.getSymbol());
        // Shows country, city, the shipping suffix and cycle in one line, joined by "." and two
        // spaces.
        this.mTvDetailsCity.setText(goods.getCountry() + "." + goods.getCity() + "发货  " + goods.getCycle());
        this.mTvCurrency.setText(goods.getCurrency());
        this.mTvCity.setText(getString(R.string.shop_located_in) + "：" + goods.getCountry() + "." + goods.getCity());
        this.mTvGoodsTitle.setText(goods.getGoods_name());
        // Only the string "1" counts as favourited; any other value clears both boxes.
        if (goods.getIs_fav().equals("1")) {
            this.mIvCollection.setChecked(true);
            this.mIvCollectionc.setChecked(true);
        } else {
            this.mIvCollection.setChecked(false);
            this.mIvCollectionc.setChecked(false);
        }

        showCartNum();

        // Discount is a fraction, scaled by 100 and truncated. For example, 0.25 gives "25% OFF"
        // and 0.333 gives "33% OFF".
        this.mTvDiscount.setText((int) (goods.getDiscount() * 100) + "%" + " OFF");
        // With no comment parsed, the review block is hidden, the "no evaluation" text is shown
        // and the consultation entry appears instead.
        if (goods.getComment() == null) {
            mLayAllEvaluation.setVisibility(View.GONE);
            mTvEvaluation.setText(getString(R.string.user_not_evaluation));
            mTvConsultation.setVisibility(View.VISIBLE);
        } else {
            mLayAllEvaluation.setVisibility(View.VISIBLE);
            mTvConsultation.setVisibility(View.GONE);
            this.mTvUserName.setText(goods.getComment().getUser_name());
            this.mTvContent.setText(goods.getComment().getComment_content());
            this.mTvColorSize.setText(goods.getComment().getComment_format());
            this.mTvDate.setText(goods.getComment().getComment_time());
            if (goods.getComment().getBig_images().size() <= 0)
                this.mHlvImgs.setVisibility(View.GONE);
            else
                this.mHlvImgs.setAdapter(new SmallImagesAdapter(this, goods.getComment().getBig_images(), 1));
            try {
                mImageLoader.displayImage(goods.getComment().getAvatar(), this.userImg, OptionsUtil.getListOptions());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        ViewGroup.LayoutParams lp = mWvDetails.getLayoutParams();
        // WebView height is the screen height minus the status bar, bottom bar and title bar. For
        // example, 1920 − 72 − 150 − 144 gives 1554.
        lp.height = Utils.getMeasureHeight(this) - Utils.getStatusBarHeight(this) - mLayFunction.getHeight() - mIc.getHeight();
        mWvDetails.setLayoutParams(lp);
        mWvDetails.loadUrl(goods.getDetail_url());
        // Cleared first, because ltImages is static and would otherwise keep the URLs of an
        // earlier product.
        ltImages.clear();

        for (int i = 0; i < goods.getGoods_images().size(); i++) {
            ltImages.add(goods.getGoods_images().get(i).getImage());
        }
        // The image list reaches the adapter only 500 ms later, so the pager stays empty until
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mImagesAdapter.setmLtImage(goods.getGoods_images());
                mImagesAdapter.notifyDataSetChanged();
            }
        }, 500);

        initIndicator(goods.getGoods_images().size());
        Log.e("进入>>", ">>>");
        // Runs with the first options preselected during parsing, so the stock shows before the
        // user taps anything.
        getGoodsNum();
    }

    /**
     * Creates one dot per pager item with shared wrap-content params and side and bottom margins
     * from resources. The dots are appended to lay_details_group, and the first is drawn as
     * current.
     */
    private void initIndicator(int images) {
        mImageView = new ImageView[images];
        View v = findViewById(R.id.lay_details_group);
        LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.banner_point_margin);
        int bottomDistance = getResources().getDimensionPixelSize(R.dimen.banner_point_margin_bottom);
        params_linear.setMargins(margin, 0, margin, bottomDistance);
        for (int i = 0; i < images; ++i) {
            ImageView imgView = new ImageView(this);
            imgView.setLayoutParams(params_linear);
            mImageView[i] = imgView;
            if (i == 0)
                mImageView[i].setBackgroundResource(R.mipmap.ic_point_cur);
            else
                mImageView[i].setBackgroundResource(R.mipmap.ic_point);
            ((ViewGroup) v).addView(mImageView[i]);
        }
    }

    /**
     * Pager adapter. It is set on mVp in init and fed the image list by showDetails.
     */
    private ImageAndVideoAdapter mImagesAdapter;
    /**
     * Chosen quantity. The plus and minus handlers parse it and addCart sends it.
     */
    private TextView mTvGoodsNum;
    private TextView mTvSurplus;
    private TextView mTvAdd, mTvConsultation, mTvGetInto, mTvStoreName;
    private LinearLayout mLayMore, mLayService;
    private TextView mTvGoodsTitle;
    private TextView mTvBrand, mTvCartNum, mTvCartcNum;
    private TextView mTvDesc, mTvCurrency, mTvSymbol, mTvEvaluation;
    private LinearLayout mLayEvaluation;
    private TextView mTvUserName, mTvContent, mTvColorSize, mTvDate, mTvSee, mTvDiscount;
    private TextView mTvPrice, mTvNewPrice, mTvReference, mTvCity, mTvJoin, mTvDetailsCity;
    private RelativeLayout mRlayTopImg, mRlayCart, mRlayCartc;
    private LinearLayout mLayColor, mLaySize, mLayZext1, mLayZext2;
    private TextView mTvColorName, mTvSizeName, mTvXext1Name, mTvXext2Name;
    private LinearLayout mLayAllEvaluation;
    private GridView mLvColorOption, mLvSizeOption, mLvZext1Option, mLvZext2Option;
    // 当前选中的颜色、尺码及两个扩展规格
    private String[] mStates = {"", "", "", ""};
    private TextView mTvShare;
    /**
     * Lower page of the two-stage scroll; it is the same WebView as mWvDetails.
     */
    private WebView mSv2;
    /**
     * Upper page of the two-stage scroll, holding the images and product info.
     */
    private ScrollView mSv1;

    /**
     * Only message 1001, carrying the details JSON, is handled; other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    getAnalyticalJson((JSONObject) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One pager page for an image or video item. Being a static nested class, it reaches the
     * activity only through the static fields. setThings must run before onCreateView; the adapter
     * calls it in instantiateItem.
     */
    public static class AllFragment extends Fragment {
        private ImageLoader mImageLoader;
        private BrandInfo mImage;
        private int position;

        public void setThings(BrandInfo mImage, int position) {
            this.mImage = mImage;
            this.position = position;
            mImageLoader = ImageLoader.getInstance();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.item_image_and_video, container,
                    false);
            ImageView mIvImg = (ImageView) v.findViewById(R.id.iv_images);
            ImageView mIvPlay = (ImageView) v.findViewById(R.id.iv_play);
            RelativeLayout mRlay = (RelativeLayout) v.findViewById(R.id.rlay);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRlay.getLayoutParams();
            // Page area is square, as tall as the screen is wide.
            lp.height = getResources().getDisplayMetrics().widthPixels;
            mRlay.setLayoutParams(lp);
            // Tapping the image opens the viewer over every pager item, starting at this page's
            // position.
            mIvImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShowImageActivity.class);
                    intent.putStringArrayListExtra("images", (ArrayList<String>) ltImages);
                    intent.putExtra("num", position);
                    mContext.startActivity(intent);
                }
            });
            // A page counts as video only with a non-null, non-empty video URL and open_video
            // other than 0.
            if (mImage.getVideo() != null && mImage.getOpen_video() != 0 && !(("").equals(mImage.getVideo()))) {
                Log.e("视频>", mImage.getVideo() + ">" + mImage.getOpen_video());
                mIvPlay.setVisibility(View.VISIBLE);
                // Only the first video page built while the flag is clear takes the shared player
                // view. The view is detached from any earlier parent first; the
                // NullPointerException is swallowed when it has none. The full-screen toggle is
                // then hidden.
                if (!isLayPlay) {
                    isLayPlay = true;
                    mLayPlay = (RelativeLayout) v.findViewById(R.id.lay_player);
                    try {
                        ((ViewGroup) mPlayerView.getPlayerView().getParent()).removeView(mPlayerView.getPlayerView());
                    } catch (NullPointerException e) {
                    }
                    mLayPlay.addView(mPlayerView.getPlayerView());
                    mPlayerView.getPlayerView().findViewById(R.id.iv_pip_full_seletor).setVisibility(View.GONE);
                }
                mIvPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback starts only while a page owns the player, and the holder is
                        // shown before playing.
                        if (isLayPlay) {
                            mLayPlay.setVisibility(View.VISIBLE);
                            mPlayerView.playVideo("YOUR_LECLOUD_UU", mImage.getVideo(), "YOUR_LECLOUD_UU", "", "视频", false);
                        }
                    }
                });
            } else {
                mIvPlay.setVisibility(View.GONE);
            }
            mImageLoader.displayImage(mImage.getImage(), mIvImg, OptionsUtil.getFullScreenImage());
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        }
    }

    /**
     * Pager adapter over the parsed image items. The count is 0 until setmLtImage is called.
     */
    private class ImageAndVideoAdapter extends FragmentPagerAdapter {
        private List<BrandInfo> mLtImage;

        public void setmLtImage(List<BrandInfo> mLtImage) {
            this.mLtImage = mLtImage;
        }

        public ImageAndVideoAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mLtImage == null ? 0 : mLtImage.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates an empty page. Its data is set afterwards in instantiateItem.
            return new AllFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int position) {
            // The FragmentManager may return a page it already holds, so the item and position are
            // set again each time to match the current list.
            AllFragment root = (AllFragment) super.instantiateItem(arg0, position);
            root.setThings(mLtImage.get(position), position);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Player calls are made only once a page has attached the player view.
        if (mLayPlay != null) {
            mPlayerView.stopVideo();
            mLayPlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and then releases the shared player when the activity is destroyed.
        mPlayerView.stopVideo();
        mPlayerView.destroyVideo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the mask is showing, back closes the option panel the same way a mask tap
            // does. Returning without calling super keeps the activity open.
            if (mLayClick.getVisibility() == View.VISIBLE) {
                mLayChoice.startAnimation(mCloseAction);
                mLayChoice.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayClick.setVisibility(View.GONE);
                    }
                }, 300);
                return false;
            } else {
                // Releases the player before the default back handling runs.
                mPlayerView.destroyVideo();
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Badge text is capped at "99", and a count of 0 or less hides both badges. For example, 120
     * shows "99", 5 shows "5" and 0 hides them.
     */
    private void showCartNum() {
        if (LAppLication.cartNum >= 99) {
            mTvCartNum.setVisibility(View.VISIBLE);
            mTvCartcNum.setVisibility(View.VISIBLE);
            mTvCartNum.setText("99");
            mTvCartcNum.setText("99");
        } else if (LAppLication.cartNum <= 0) {
            mTvCartNum.setVisibility(View.GONE);
            mTvCartcNum.setVisibility(View.GONE);
            mTvCartNum.setText("0");
            mTvCartcNum.setText("0");
        } else {
            mTvCartNum.setVisibility(View.VISIBLE);
            mTvCartcNum.setVisibility(View.VISIBLE);
            mTvCartNum.setText(LAppLication.cartNum + "");
            mTvCartcNum.setText(LAppLication.cartNum + "");
        }
    }
}
