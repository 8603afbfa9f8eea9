/*
 * Shows an article whose id comes from the "aid" intent extra, with its recommended goods, a
 * favourite checkbox, sharing, and a slide-up sheet for picking a product spec and buying at once.
 * Network callbacks and both adapters report back through mHandler with numeric message codes, and
 * handleMessage routes each code to parsing or UI work. The article path is getArticleInfo, then
 * code 1001, then showArticle, which fills mArticle and renders it. The purchase path is code
 * 1803, getAddCar, code 1811, parseAddCar and showAtt; spec choices loop through code 1201, and
 * confirm runs addOrBuy and then getOrder. init and setListeners rely on views that findViews
 * binds.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.adapters.ArticleAdapter;
import com.evravo.android.adapters.PropertiesAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.ArticleEntity;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.models.GoodsSpecEntity;
import com.evravo.android.models.StateEntity;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one article and its goods. Its state lives in fields that the handler and the network
 * callbacks update in place.
 */
public class ArticleActivity extends BaseActivity {

    private ImageView mIvTop, mIvAttImg, mTvimg;
    private TextView mTvName, mTvContent, mTvAttName, mTvStock, mTvAttMoney, mTvProp, mTvGoodsNum, mTvLimit,
            mTvConfirm;
    private NoScrollListView mLvRecommend, mLvAttData;
    private ProgressBar mPb, msharePb;
    private ImageView mIvShare, mIvClose, mIvPlus, mIvMinus;
    private CheckBox mCbLike;
    private ArticleAdapter mAdapter;
    private UmengShare mShare;
    /**
     * Filled in place by showArticle(String) on every detail response, so the favourite flag and
     * the goods list always reflect the latest fetch.
     */
    private ArticleEntity mArticle = new ArticleEntity();
    private RelativeLayout mRlayAtt;
    private ScrollView mSvAttMain;
    /**
     * Replaced with a new object on each spec response whose status is 200. The plus button, the
     * 1201 handler and getOrder all read whichever one is current.
     */
    private GoodsSpecEntity goodsSpec = new GoodsSpecEntity();
    private TranslateAnimation mShowAction, mCloseAction;
    private PropertiesAdapter mAdpPro;
    /**
     * goodsid is set by message 1803 and reused for spec refetches. goodType is set only by 1803
     * in this code. goodNumber starts at "1" and is overwritten when buying.
     */
    private String goodsid, goodType, goodNumber = "1";
    private Handler mHd;

    /**
     * Type markers compared in addOrBuy. Only the buy marker triggers an order.
     */
    private static final String GOOD_TYPE_ADD = "加入购物车";
    private static final String GOOD_TYPE_BUY = "立即购买";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    protected void findViews() {
        mPb = (ProgressBar) findViewById(R.id.pb_wait);
        mLvRecommend = (NoScrollListView) findViewById(R.id.lv_ar_list);
        mIvTop = (ImageView) findViewById(R.id.iv_art_top);
        mTvName = (TextView) findViewById(R.id.tv_art_name);
        mTvContent = (TextView) findViewById(R.id.tv_art_content);
        mTvimg = (ImageView) findViewById(R.id.iv_art_img);
        mIvShare = (ImageView) findViewById(R.id.iv_right);
        mCbLike = (CheckBox) findViewById(R.id.cb_right);
        mCbLike.setVisibility(View.VISIBLE);
        mCbLike.setOnClickListener(this);
        mIvShare.setVisibility(View.VISIBLE);
        mIvShare.setOnClickListener(this);
        // 属性
        mRlayAtt = (RelativeLayout) findViewById(R.id.rlay_deta_attribute);
        mSvAttMain = (ScrollView) findViewById(R.id.sv_att_main);
        mLvAttData = (NoScrollListView) findViewById(R.id.lv_att_data);
        mLvAttData.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTvConfirm = (TextView) findViewById(R.id.tv_att_confirm);
        // 属性内容
        mTvProp = (TextView) findViewById(R.id.tv_att_property);
        mTvAttName = (TextView) findViewById(R.id.tv_att_name);
        mTvStock = (TextView) findViewById(R.id.tv_att_stock);
        mIvClose = (ImageView) findViewById(R.id.iv_att_close);
        mTvAttMoney = (TextView) findViewById(R.id.tv_att_price);
        mIvPlus = (ImageView) findViewById(R.id.iv_att_add);
        mIvMinus = (ImageView) findViewById(R.id.iv_att_minus);
        mTvGoodsNum = (TextView) findViewById(R.id.tv_shop_num_c);
        mTvLimit = (TextView) findViewById(R.id.tv_att_limit);
        mIvAttImg = (ImageView) findViewById(R.id.iv_att_img);

        // 从自身高度下方滑入 / 向下滑出
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        mCloseAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
        mCloseAction.setDuration(300);

        // Sizes the header image from the display width at a fixed ratio. For example, a width of
        // 1080 gives 1080 / 1.87 = 577.5, which the int cast truncates to 577.
        ViewGroup.LayoutParams mPar = mIvTop.getLayoutParams();
        mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 1.87);
        mIvTop.setLayoutParams(mPar);

        setTitle(getString(R.string.bingo_txt4));
        setBack();
    }

    @Override
    protected void init() {
        // Both adapters get mHandler, which lets list rows post messages such as 1803 and 1201
        // back to this activity.
        mAdapter = new ArticleAdapter(mContext, mHandler);
        mLvRecommend.setAdapter(mAdapter);
        mShare = new UmengShare(this);
        msharePb = new ProgressBar(this);

        mAdpPro = new PropertiesAdapter(mContext, mHandler);
        mLvAttData.setAdapter(mAdpPro);

        // Loads the article as soon as the adapters exist, so the 1001 response has lists to
        // render into.
        getArticleInfo();

    }

	/**
	 * Waits 300 ms and then runs add, which refetches the article only if the adapter reports a
	 * click.
	 */
	public void ArticleRun() {
		Handler handler = new Handler();
		handler.postDelayed(add, 300);
	}

	Runnable add = new Runnable() {
		@Override
		public void run() {
			// The lock is held on the Runnable instance itself, because inside the anonymous class
			// "this" refers to the Runnable.
			synchronized (this) { // synchronized 同步对象确保只一个线程在这运行
				if (mAdapter.isClick()) {
					getArticleInfo();
				}
			}
		}
	};

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the recommended goods rows from the adapter's current list when the screen
        // returns to the foreground.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListeners() {
        mRlayAtt.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mRlayAtt.setOnClickListener(this);
        mIvPlus.setOnClickListener(this);
        mIvMinus.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mCbLike.setOnClickListener(this);
        mIvShare.setOnClickListener(this);

        // A row tap only logs the goods name at that position in mArticle's goods list.
        mLvRecommend.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(">>", "" + mArticle.getmGoods().get(position).getGoods_name());
            }
        });

        // This listener replaces the activity as the share icon's click handler, so a share tap
        // opens the share platform picker for the article id.
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShare.showSharePlatform("article", mArticle.getNc_id(), msharePb);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the dimmed backdrop closes the sheet the same way the close icon does.
            case R.id.rlay_deta_attribute:
                // The panel is hidden right away while its close animation plays. The backdrop
                // stays visible for 300 ms, the length of that animation, so the panel slides out
                // over it.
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
            case R.id.iv_att_minus:
                // The count is read back from the text view, so the displayed number is the only
                // record of the quantity. Decrementing stops at 1, so a count of 1 stays 1.
                int num = Integer.parseInt("" + mTvGoodsNum.getText());
                if (num > 1) {
                    mTvGoodsNum.setText((num - 1) + "");
                }
                break;
            case R.id.iv_att_add:
                // A count can only grow while it is below the stock. When the limit is above zero
                // it must also stay below the limit. For example, with stock 5, limit 3 and a
                // count of 3, nothing changes; with limit 0, only the stock caps the count.
                int gdnum = Integer.parseInt("" + mTvGoodsNum.getText());
                if (gdnum < goodsSpec.getGoods().getGoods_storage()) {
                    if (goodsSpec.getGoods().getGoods_limit() > 0) {
                        if (gdnum < goodsSpec.getGoods().getGoods_limit()) {
                            mTvGoodsNum.setText((gdnum + 1) + "");
                        }
                    } else {
                        mTvGoodsNum.setText((gdnum + 1) + "");
                    }
                }
                break;
            case R.id.tv_att_confirm:
                // Confirm passes the current count and the type set by message 1803 to addOrBuy.
                int goods_num = Integer.parseInt("" + mTvGoodsNum.getText());
                addOrBuy(goodType, goods_num);
                break;
            case R.id.cb_right:
                // With no logged-in user, the article is refetched so the checkbox is reset from
                // fav_article after its own tap toggled it, and the login screen is opened.
                if (LAppLication.user == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    getArticleInfo();
                    mContext.startActivity(intent);
                } else {
                    String aid = mArticle.getNc_id();
                    // The checkbox is flipped before the server answers: "2" removes the favourite
                    // and "1" adds it. Messages 1801/1802 then set the box and refetch the article,
                    // which resyncs fav_article.
                    if (mArticle.getFav_article() == 1) {
                        mCbLike.setChecked(false);
                        GeneralRequestHttp.getfavAddOrRemove(mContext, mHandler, aid, "2", "article");
                    } else {
                        mCbLike.setChecked(true);
                        GeneralRequestHttp.getfavAddOrRemove(mContext, mHandler, aid, "1", "article");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Message codes: 1001 is the article detail JSON, 1801/1802 set the favourite box, 1811 is the
     * spec response, 1803 carries a goods id for immediate purchase, and 1201 a chosen spec value
     * (the spec is fetched again for it). Both adapters receive this handler.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:// 处理数据
                    // The JSON is parsed and rendered synchronously. The extra notify redraws the
                    // goods rows even when parsing failed and the old list was kept.
                    showArticle(msg.obj + "");
                	mAdapter.notifyDataSetChanged();
                    break;
                case 1801: // 更新UI--收藏
                    mCbLike.setChecked(true);
                    // After a favourite change, the article is fetched again so that mArticle's
                    // fav_article matches the server.
                    getArticleInfo();
                    break;
                case 1802: // 更新UI--取消收藏
                    mCbLike.setChecked(false);
                    getArticleInfo();
                    break;
                case 1811:// 处理添加购物返回数据
                    parseAddCar(msg.obj);
                    break;
                case 1803: // 返回立即购买处理问题
                    Log.e("TAG", "在这里处理.....");
                    // A list row asked to buy. The goods id is remembered and the buy type is
                    // marked, and the spec is fetched with only goodsid, because getAddCar drops
                    // empty cmid and specid values.
                    goodsid = (String) msg.obj;
                    goodType = GOOD_TYPE_BUY;
                    getAddCar("", "", goodsid);
                    break;
                case 1201:// 选择属性后重新获取商品属性
                    Bundle bundle = (Bundle) msg.obj;
                    JSONArray json = new JSONArray();
                    // Replaces the selected value id at the chosen row position, then sends every
                    // row's id as a JSON array. For example, ids "12" and "30" with pos 1 changed
                    // to "45" send ["12","45"] as specid, along with the common id and goodsid.
                    goodsSpec.getGoods_spec().get(bundle.getInt("pos")).setId(bundle.getString("id"));
                    for (int i = 0; i < goodsSpec.getGoods_spec().size(); i++) {
                        json.put(goodsSpec.getGoods_spec().get(i).getId());
                    }
                    getAddCar(goodsSpec.getGoods().getGoods_commonid(), "" + json, goodsid);
                    break;
            }
        }
    };

    /**
     * 获取文章详细
     */
    private void getArticleInfo() {
        // Every request carries client "2" and the app-wide token. The article id comes from the
        // launching intent each time this is called.
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("id", getIntent().getStringExtra("aid"));
        new SGHttpClient(mContext).doPost(CommonData.HOME_GET_ARTICLE_DETAIL, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                android.os.Message message = new android.os.Message();
                message.what = 1001;
                message.obj = content;
                // dispatchMessage runs handleMessage at once on the calling thread instead of
                // queueing the message.
                mHandler.dispatchMessage(message);
            }
        });
    }

    /**
     * 显示文章信息
     */
    private void showArticle(String obj) {
        // A missing key throws at that point. Fields set before it keep their new values, later
        // fields and the goods list keep their old ones, and an error is shown instead of
        // rendering the article.
        try {
            JSONObject jsData = new JSONObject(obj);
            JSONObject jsList = jsData.getJSONObject("list");
            mArticle.setNc_id(jsList.getString("nc_id"));
            mArticle.setNc_name(jsList.getString("nc_name"));
            mArticle.setNc_desc(jsList.getString("nc_desc"));
            mArticle.setNc_image(jsList.getString("nc_image"));
            mArticle.setNc_image_ms(jsList.getString("nc_image_ms"));
            mArticle.setNc_collect(jsList.getInt("nc_collect"));
            mArticle.setNc_goods(jsList.getString("nc_goods"));
            mArticle.setNc_flag(jsList.getString("nc_flag"));
            mArticle.setGc_name(jsList.getString("gc_name"));
            mArticle.setFav_article(jsList.getInt("fav_article"));

            // Goods are collected into a new list, and that list is swapped into mArticle only
            // after every entry has parsed.
            JSONArray jsGoodlist = jsList.getJSONArray("goodlist");
            List<GoodsEntity> mLtGoods = new ArrayList<GoodsEntity>();
            for (int i = 0; i < jsGoodlist.length(); i++) {
                JSONObject jsGoods = jsGoodlist.getJSONObject(i);
                GoodsEntity good = new GoodsEntity();
                good.setGoods_id(jsGoods.getString("goods_id"));
                good.setGoods_name(jsGoods.getString("goods_name"));
                good.setGoods_price(jsGoods.getString("goods_price"));
                good.setGoods_marketprice(jsGoods.getString("goods_marketprice"));
                good.setGoods_image(jsGoods.getString("goods_image"));
                good.setGoods_adv(jsGoods.getString("goods_adv"));
                good.setGoods_collect(jsGoods.getInt("goods_collect"));
                good.setComment_num(jsGoods.getInt("comment_num"));
                good.setFav_goods(jsGoods.getInt("fav_goods"));
                mLtGoods.add(good);
            }
            mArticle.setmGoods(mLtGoods);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "获取文章失败", Toast.LENGTH_LONG).show();
            return;
        }
        // Only reached when every key parsed; it renders the entity that was just filled.
        showArticle(mArticle);
    }

    /**
     * 显示文章信息
     */
    private void showArticle(ArticleEntity art) {

        ImageLoader mImageLoader = ImageLoader.getInstance();
        mImageLoader.displayImage(art.getNc_image(), mIvTop, OptionsUtil.getWidthImage());
        // The title shows the category name, a tab and the article name.
        mTvName.setText(art.getGc_name() + "\t" + art.getNc_name());
        // A null or empty description hides the content text. Otherwise the text is set and its
        // visibility is left unchanged.
        if (art.getNc_desc() == null || art.getNc_desc().equals("")) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(art.getNc_desc());
        }
        showTvImgMS(art);
        mAdapter.setmList(art.getmGoods());
        mAdapter.notifyDataSetChanged();
        // Reads mArticle, which is the same object the String overload passes in, so the checkbox
        // follows the freshly parsed fav_article (1 means checked).
        if (mArticle.getFav_article() == 1)
            mCbLike.setChecked(true);
        else
            mCbLike.setChecked(false);
    }

    /**
     * 显示图片
     */
    private void showTvImgMS(ArticleEntity art) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        // If the image call throws, the secondary image is hidden instead of being left blank.
        try {
            mImageLoader.displayImage(art.getNc_image_ms(), mTvimg, OptionsUtil.getWidthImage());
        } catch (Exception e) {
            mTvimg.setVisibility(View.GONE);
        }
    }

    /**
     * 获取购物车属性
     */
    private void getAddCar(String cmid, String specid, String goodsid) {
        // The progress bar is shown for the request and hidden 600 ms after either the success or
        // the failure callback.
        mPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("goodsid", goodsid);
        // Optional parameters are sent only when they are not null or empty. This lets the 1803
        // path send goodsid alone and the 1201 path add cmid and specid.
        if (!StringUtils.isNullOrEmpty(cmid)) {
            rp.put("cmid", cmid);
        }
        if (!StringUtils.isNullOrEmpty(specid)) {
            rp.put("specid", specid);
        }

        new SGHttpClient(mContext).doPost(CommonData.GOODS_ADD_TO_CART, rp, new CallBack(mContext) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPb.setVisibility(View.GONE);
                    }
                }, 600);

                // The sheet slides in only when the backdrop is not already visible, so a refetch
                // after choosing a spec updates the open sheet without replaying the animation.
                if (mRlayAtt.getVisibility() != View.VISIBLE) {
                    mSvAttMain.startAnimation(mShowAction);
                    mSvAttMain.setVisibility(View.VISIBLE);
                    mRlayAtt.setVisibility(View.VISIBLE);
                }
                android.os.Message message = new android.os.Message();
                message.what = 1811;
                message.obj = content;
                // Passes the raw response to parseAddCar through code 1811, synchronously on this
                // thread.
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
     * 解析加入购物车数据
     */
    private void parseAddCar(Object obj) {
        try {
            JSONObject json = new JSONObject(obj + "");
            // Any status other than 200 leaves the previous goodsSpec in place. showAtt still
            // renders it at the end, as it also does after a parse failure.
            int status = json.getInt("status");
            if (status == 200) {
                goodsSpec = new GoodsSpecEntity();
                JSONObject jsList = json.getJSONObject("list");
                GoodsEntity goods = new GoodsEntity();
                goods.setGoods_id(jsList.getString("goods_id"));
                goods.setGoods_commonid(jsList.getString("goods_commonid"));
                goods.setGoods_name(jsList.getString("goods_name"));
                goods.setGoods_price(jsList.getString("goods_price"));
                goods.setGoods_storage(jsList.getInt("goods_storage"));
                goods.setGoods_image(jsList.getString("goods_image"));
                // A missing goods_limit is tolerated: setGoods_limit is not called and parsing
                // continues.
                try {
                    goods.setGoods_limit(jsList.getInt("goods_limit"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                goodsSpec.setGoods(goods);
                // 已选
                try {
                    List<TypeEntity> mLtGSpec = new ArrayList<TypeEntity>();
                    JSONArray jsgoods_spec = jsList.getJSONArray("goods_spec");
                    for (int i = 0; i < jsgoods_spec.length(); i++) {
                        JSONObject jsspec = jsgoods_spec.getJSONObject(i);
                        TypeEntity spec = new TypeEntity(jsspec.getString("sp_value_id"), jsspec.getString("sp_value_name"));
                        mLtGSpec.add(spec);
                    }
                    goodsSpec.setGoods_spec(mLtGSpec);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 未选
                try {
                    List<TypeEntity> mLtGSpecList = new ArrayList<TypeEntity>();
                    JSONArray jsspeclist = jsList.getJSONArray("speclist");
                    for (int i = 0; i < jsspeclist.length(); i++) {
                        TypeEntity type = new TypeEntity();
                        JSONObject jsspec = jsspeclist.getJSONObject(i);
                        type.setId(jsspec.getString("sp_id"));
                        type.setName(jsspec.getString("sp_name"));
                        List<StateEntity> mLtState = new ArrayList<StateEntity>();
                        JSONArray jsspecs = jsspec.getJSONArray("spec");
                        for (int j = 0; j < jsspecs.length(); j++) {
                            StateEntity state = new StateEntity();
                            JSONObject spec = jsspecs.getJSONObject(j);
                            state.setId(spec.getString("sp_value_id"));
                            state.setName(spec.getString("sp_value_name"));
                            for (int k = 0; k < goodsSpec.getGoods_spec().size(); k++) {
                                // The inner search stops at the first match, because one match is
                                // enough to mark the value.
                                if (goodsSpec.getGoods_spec().get(k).getId().equals(spec.getString("sp_value_id"))) {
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
        showAtt(goodsSpec);
    }

    /**
     * 显示属性
     */
    private void showAtt(GoodsSpecEntity data) {
        if (data != null) {
            ImageLoader mImageLoader = ImageLoader.getInstance();
            // Fills the sheet's header with the product image, its price prefixed with a yen sign,
            // and its name.
            mImageLoader.displayImage(data.getGoods().getGoods_image(), mIvAttImg, OptionsUtil.getListOptions());
            mTvAttMoney.setText("￥" + data.getGoods().getGoods_price());
            mTvAttName.setText(data.getGoods().getGoods_name());
            // The limit notice appears only for a positive limit and is wrapped by two string
            // resources. A limit of 0 or below hides it.
            if (data.getGoods().getGoods_limit() > 0) {
                mTvLimit.setText(getString(R.string.common_text33_1) + data.getGoods().getGoods_limit()
                        + getString(R.string.common_text33));
                mTvLimit.setVisibility(View.VISIBLE);
            } else {
                mTvLimit.setVisibility(View.GONE);
            }
            // Stock text has three cases: above 10 shows a general in-stock string, 0 or below
            // shows an out-of-stock string, and 1 to 10 shows a prefix plus the count. For
            // example, a stock of 7 gives the prefix followed by 7.
            if (data.getGoods().getGoods_storage() > 10) {
                mTvStock.setText(getString(R.string.common_text48));
            } else if (data.getGoods().getGoods_storage() <= 0) {
                mTvStock.setText(getString(R.string.common_text50));
            } else {
                mTvStock.setText(getString(R.string.common_text49) + data.getGoods().getGoods_storage());
            }

            // The adapter receives the full spec rows with their selected flags, and rows chosen
            // there come back as message 1201.
            mAdpPro.setmList(data.getSpeclist());
            mAdpPro.notifyDataSetChanged();

            String spec = "";
            // Joins the chosen value names with commas and no trailing separator. For example,
            // "Red" and "XL" become "Red,XL", and an empty list leaves only the prefix string.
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
     * 添加或购买
     */
    private void addOrBuy(String type, int num) {
        // Only the buy type places an order. The quantity is taken again from the count text
        // rather than from num.
        if (GOOD_TYPE_BUY.equals(type)) {// 立即购买
            goodNumber = mTvGoodsNum.getText() + "";
            getOrder(goodNumber);
        }
    }

    /**
     * 生成订单
     */
    private void getOrder(final String number) {
        mPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        // Orders the current spec's goods id with type "1". num is sent only when it is above 1,
        // so a quantity of "1" is omitted and "3" is included.
        rp.put("type", "1");
        rp.put("gdid", goodsSpec.getGoods().getGoods_id());
        if (Integer.parseInt(number) > 1) {
            rp.put("num", number);
        }

        new SGHttpClient(mContext).doPost(CommonData.ORDER_INDEX, rp, new CallBack(mContext) {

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
                    JSONObject response = new JSONObject(content);

                    int code = response.getInt("status");
                    // On status 200 the whole response JSON, the type and any quantity above 1 are
                    // handed to the order confirmation screen under request code 98, and the sheet
                    // is closed the same way the close icon closes it.
                    if (200 == code) {
                        Intent intent = new Intent(mContext, DetermineOrderFormActivity.class);
                        intent.putExtra("json", response + "");
                        intent.putExtra("type", "1");
                        if (Integer.parseInt(number) > 1) {
                            intent.putExtra("num", number);
                        }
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
                        // Any other status shows the server's errmsg. A response that fails to
                        // parse is only logged, and the sheet stays open.
                        Toast.makeText(mContext, response.getString("errmsg"), Toast.LENGTH_LONG).show();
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
