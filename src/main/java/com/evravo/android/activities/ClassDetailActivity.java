/*
 * Shows a two-column grid of goods that can be sorted, filtered and paged, and opens the cart from
 * a button. Launch extras are turned into an initial filter in mScreeningData, and every goods
 * request goes through getData using the shared fields page, shopType, goodsSort and
 * mScreeningData. Results come back as Messages on mHandler: what 1001 carries the filter options,
 * which are parsed into mLyAttribute, and 1101 carries a page of goods, which is rendered by
 * showData. A right-side SlidingMenu lists the filters; choices come back from chooser activities
 * in onActivityResult and only take effect when submit rebuilds mScreeningData and reloads page 1.
 * Pulling up past the end of the list drags the list and a bottom panel together, and both spring
 * back on release.
 */
package com.evravo.android.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evravo.android.R;
import com.evravo.android.activities.screening.ChoiceBrandActivity;
import com.evravo.android.adapters.ClassifyAdapter;
import com.evravo.android.adapters.ScreeningTypeAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.ClassifyEntity;
import com.evravo.android.models.GoodsAttributeEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类详情界面（商品列表的展示、排序、筛选及进入购物车）
 */
public class ClassDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView mLvType;// 筛选条件listview
    private PtrClassicFrameLayout mPcfl;// 下拉刷新组件
    /**
     * Ends the pull-to-refresh indicator if no goods result arrives first; it is posted 5000 ms
     * after each refresh begins.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPcfl.refreshComplete();
        }
    };
    private RelativeLayout mRlayPb;// 加载动画界面
    private RecyclerView mRvClassData;// 商品列表组件
    private ImageView mIvNotData;// 无数据提示图片
    private TextView mTvRight;// 标题栏筛选按钮
    private TextView mTvNew;// 新品文字按钮
    private CheckBox mCbPrice, mCbDiscount, mCbSales;// 价格，折扣，销量排序按钮
    private TextView mTvEliminate;// listview次标题标签，清除按钮
    private TextView mTvSubmit;// listview次标题标签，确认按钮
    private RelativeLayout mRlayBottom;// 分类标签执行上拉后下方显示的组件
    private ImageView mIvCar;// 购物车图标按钮
    private TextView mTvNum;// 购物车图标上的数量
    private View mVAlpha;// 侧滑菜单滑出时的半透明遮罩

    private ClassifyAdapter mClassifyAdapter;// 商品列表适配器
    private ScreeningTypeAdapter mAdapter;// 筛选条件适配器

    private GeneralRequestHttp mGeneralRequestHttp;// 执行数据请求的方法封装

    /**
     * Goods shown in the grid, collected across pages; showData clears it only when page is 1, and
     * the touch listener uses its size to find the last two cells.
     */
    private List<ClassifyEntity> mLtClassify = new ArrayList<>();
    /**
     * Set by showData to true only when the last page had at least one item; the scroll listener
     * sets it false before asking for the next page, so each page is requested once and an empty
     * page stops paging until a page-1 reload.
     */
    private boolean isLoadingMore = false;// 是否可以加载更多
    /**
     * -1 means the list has not been measured yet; the first pre-draw pass fills it.
     */
    private int rvHeight = -1;// 商品列表高
    /**
     * Running spring-back animation for the list and bottom panel, kept so a new drag can cancel
     * it.
     */
    private AnimatorSet anims;// 动画集合
    private List<GoodsAttributeEntity> mLyAttribute = new ArrayList<>();// 筛选条件封装类集合
    /**
     * Filter sent with every goods request; getScreeningData replaces it with a new object on
     * submit.
     */
    private GoodsAttributeEntity mScreeningData = new GoodsAttributeEntity();// 用户选择的筛选条件封装类
    private SlidingMenu mMenu;// 右侧抽屉菜单

    private String keyword = "";// 关键字（搜索跳转）
    private String typeID = "";// 分类id
    private int statusId = 0;// 跳转类型（1：三级界面，2：品牌，3：二级分类，4：搜索结果）
    private String gender = "";// 性别
    private boolean isDeltaId = false;// 是否选择仓库

    private int page = 1;// 请求页数
    /**
     * True means ascending; the scroll listener turns it back into goodsSort so later pages keep
     * the same direction.
     */
    private boolean isSort = true;// 当前排序方向，加载更多时使用
    private int shopType = 1;// 商品排序方式（1：新品，2：价格，3：折扣，4：销量）
    private String goodsSort = "";// 是否倒序显示（up：正，down：逆）

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_detail;
    }

    @Override
    protected void findViews() {
        mPcfl = (PtrClassicFrameLayout) findViewById(R.id.play_classdeta);
        mRlayPb = (RelativeLayout) findViewById(R.id.rlay_pb);
        mRvClassData = (RecyclerView) findViewById(R.id.rv_classdeta_data);
        mIvNotData = (ImageView) findViewById(R.id.iv_not_data);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvNew = (TextView) findViewById(R.id.tv_class_new);
        mCbPrice = (CheckBox) findViewById(R.id.cb_class_price);
        mCbDiscount = (CheckBox) findViewById(R.id.cb_class_discount);
        mCbSales = (CheckBox) findViewById(R.id.cb_class_sales);
        mRlayBottom = (RelativeLayout) findViewById(R.id.lay_bottom);
        mVAlpha = findViewById(R.id.v_lpha);
        mTvNum = (TextView) findViewById(R.id.tv_detail_num);
        mIvCar = (ImageView) findViewById(R.id.iv_detail_car);

        mTvRight.setText(getString(R.string.class_screening));
        mTvRight.setVisibility(View.VISIBLE);

        mVAlpha.setVisibility(View.VISIBLE);
        mVAlpha.setAlpha(0);

        setTitle(getString(R.string.shop_list));
        setBack(true);
    }

    @Override
    protected void init() {
        Intent intentData = getIntent();
        // getStringExtra returns null for a missing extra, so keyword, typeID and gender can be
        // null here.
        keyword = intentData.getStringExtra("keyword");
        typeID = intentData.getStringExtra("typeID");// id
        statusId = intentData.getIntExtra("statusId", 0);// 1三级界面 2品牌 3二级分类(商标) 4搜索结果
        gender = intentData.getStringExtra("gender");
        shopType = intentData.getIntExtra("type", 1);// 1最新 2价格 3折扣 4销量
        isDeltaId = intentData.getBooleanExtra("isDeltaId", false);

        // Goods pages requested through this helper are expected back on mHandler as what 1101.
        mGeneralRequestHttp = new GeneralRequestHttp(this, mHandler);
        mClassifyAdapter = new ClassifyAdapter(this, 1);
        mRvClassData.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRvClassData.setAdapter(mClassifyAdapter);
        // Must run before the switch below, because case 4 disables sliding on mMenu; it also
        // sends the filter-option request for typeID.
        initSlidingMenu();

        // typeID becomes the cid, bid or sid filter depending on statusId; for example statusId 3
        // with gender "1" sets sid and gender, while gender "3" leaves gender unset. Any other
        // statusId adds no filter here.
        switch (statusId) {
            case 1:
                mScreeningData.setCid(typeID);
                break;
            case 2:
                mScreeningData.setBid(typeID);
                break;
            case 3:
                mScreeningData.setSid(typeID);
                if (gender != null && !"".equals(gender) && !gender.equals("3")) {// 性别为3时不作为初始筛选条件
                    mScreeningData.setGender(gender);
                }
                break;
            case 4:
                Log.e("点击的关键字>", keyword + ">" + mScreeningData.getKeyword());
                mScreeningData.setKeyword(keyword);
                mTvRight.setVisibility(View.GONE);
                mMenu.setSlidingEnabled(false);
                break;
        }
        // The first load is always ascending, which matches the default isSort of true, whatever
        // sort type was passed in.
        goodsSort = "up";
        getData(page, shopType, mScreeningData, goodsSort);
    }

    @Override
    protected void setListeners() {
        mTvRight.setOnClickListener(this);
        mTvNew.setOnClickListener(this);
        mCbPrice.setOnClickListener(this);
        mCbDiscount.setOnClickListener(this);
        mCbSales.setOnClickListener(this);
        mIvCar.setOnClickListener(this);

        mPcfl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Reset to page 1 so showData replaces the list instead of appending to it.
                page = 1;
                getData(page, shopType, mScreeningData, goodsSort);
                // Removing the pending timeout first keeps repeated refreshes from stacking
                // several timeouts.
                mPcfl.removeCallbacks(mRefreshTimeout);
                mPcfl.postDelayed(mRefreshTimeout, 5000);
            }
        });

        mRvClassData.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs only on the first pass; the bottom panel is given the list's height so it
                // can slide up from below as the list is dragged.
                if (rvHeight == -1) {
                    rvHeight = mRvClassData.getHeight();
                    mRlayBottom.getLayoutParams().height = rvHeight;
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
        mRvClassData.setOnTouchListener(new View.OnTouchListener() {// 列表到底后继续上拉的位移及松手回弹动画

            // -1 means no drag origin yet; the first ACTION_MOVE of each gesture records it.
            private float y = -1;
            private float startTranslateY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // At the start of a drag the spring-back is cancelled and the current
                        // offset is kept, so a drag that begins mid-animation continues from where
                        // the views are.
                        if (y == -1) {
                            y = event.getRawY();
                            if (anims != null) {
                                anims.cancel();
                                anims = null;
                            }
                            startTranslateY = mRvClassData.getTranslationY();
                        }

                        // The last two adapter positions are checked because in a two-column
                        // staggered grid the final item can sit in either column; a holder is null
                        // when its cell is off screen.
                        ClassifyAdapter.ViewHolder holder = (ClassifyAdapter.ViewHolder) mRvClassData.findViewHolderForAdapterPosition(mLtClassify.size() - 1);
                        ClassifyAdapter.ViewHolder holder1 = (ClassifyAdapter.ViewHolder) mRvClassData.findViewHolderForAdapterPosition(mLtClassify.size() - 2);
                        // Dividing by 3 adds resistance: an upward drag of 90 px moves the views
                        // by -30 px.
                        float translateY = (event.getRawY() - y) / 3;
                        // The drag is applied only when moving upward, with more than two items,
                        // and once one of the last two cells ends exactly at the list's bottom
                        // edge, that is when the end of the list is fully on screen.
                        if (translateY < 0 && holder != null && mLtClassify.size() > 2 &&
                                (v.getHeight() == holder.itemView.getBottom() || v.getHeight() == holder1.itemView.getBottom())) {// 当最后一条item的底部与列表view的高相同时，即最后一个item完全显示在屏幕内
                            if (mRlayBottom.getVisibility() != View.VISIBLE) {
                                mRlayBottom.setVisibility(View.VISIBLE);
                            }
                            // List and bottom panel move by the same offset, so the panel shows in
                            // the gap that opens under the list.
                            mRvClassData.setTranslationY(startTranslateY + translateY);
                            mRlayBottom.setTranslationY(startTranslateY + translateY);
                            // Consuming the event stops the RecyclerView from scrolling while it
                            // is being dragged.
                            return true;
                        } else {
                            // Once the panel has moved up, it keeps following the finger even when
                            // the end-of-list test no longer holds, such as while dragging back
                            // down.
                            if (mRlayBottom.getTranslationY() < 0) {
                                mRvClassData.setTranslationY(startTranslateY + translateY);
                                mRlayBottom.setTranslationY(startTranslateY + translateY);
                                return true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                        // Cleared so the next gesture records a new origin.
                        y = -1;
                        // With no offset there is nothing to animate back, so the event is left to
                        // the RecyclerView.
                        if (mRvClassData.getTranslationY() == 0) {
                            return false;
                        }
                        // Both views return to offset 0 together over 300 ms; the set is kept in
                        // anims so a new drag can cancel it.
                        anims = new AnimatorSet();
                        anims.setDuration(300);
                        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mRvClassData, "translationY", 0);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mRlayBottom, "translationY", 0);
                        anims.playTogether(anim1, anim2);
                        anims.start();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the badge reflects cart changes made on other screens, such
        // as the cart screen.
        if (LAppLication.cartNum == 0) {
            mTvNum.setVisibility(View.GONE);
        } else {
            mTvNum.setText("" + LAppLication.cartNum);
            mTvNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化右侧抽屉筛选菜单
     */
    private void initSlidingMenu() {
        mMenu = new SlidingMenu(this);
        mMenu.setMode(SlidingMenu.RIGHT);
        mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mMenu.setBehindScrollScale(0.55f);

        // A quarter of the screen width of content stays visible when the menu is open; on a 1080
        // px wide screen that is 270 px.
        mMenu.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 4);
        mMenu.setFadeDegree(0.55f);
        mMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mMenu.setFadeEnabled(true);
        mMenu.setMenu(R.layout.activity_part_class_detail_menu);
        ((CustomViewAbove) mMenu.getContent().getParent()).setOnPageChangeListener(new CustomViewAbove.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Halving the offset caps the dimming overlay at 0.5 alpha when the menu is fully
                // open.
                mVAlpha.setAlpha(Math.abs(positionOffset / 2));
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        // Runs after the menu layout is set and attached, so findViewById can reach the filter
        // views inside it.
        initView();
    }

    /**
     * 侧滑菜单视图及监听群组
     */
    private void initView() {
        mLvType = (ListView) findViewById(R.id.lv_screening_type);
        mTvEliminate = (TextView) findViewById(R.id.tv_classify_eliminate);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);

        getClassifyData(typeID);
        mAdapter = new ScreeningTypeAdapter(this);
        mLvType.setAdapter(mAdapter);


        mLvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Request code 100 opens the general chooser and 101 the brand chooser;
                // onActivityResult does not check the code and merges any result by its key.
                int num = 100;
                if (mLyAttribute.get(position).getKey().equals("bid")) {
                    intent = new Intent(ClassDetailActivity.this, ChoiceBrandActivity.class);// 品牌选择界面
                    num = 101;
                } else {
                    intent = new Intent(ClassDetailActivity.this, ChoiceActivity.class);
                }
                Bundle mBundle = new Bundle();
                // The whole attribute, with its option list and current selection, is passed to
                // the chooser under "classify".
                mBundle.putSerializable("classify", (Serializable) mLyAttribute.get(position));
                intent.putExtras(mBundle);
                startActivityForResult(intent, num);// 开启选择二层界面
            }
        });
        mTvEliminate.setOnClickListener(clickEliminate);

        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScreeningData();
            }
        });

        mRvClassData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With two spans this returns one last-visible position per column, and the larger
                // one is used.
                int[] lastPositions = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPositions(null);
                int lastVisibleItem = Math.max(lastPositions[0], lastPositions[1]);
                int totalItemCount = mClassifyAdapter.getItemCount();
                // Loads the next page when scrolling down within 6 items of the end; for example,
                // with 20 items, a last visible position of 14 triggers it.
                if (lastVisibleItem >= totalItemCount - 6 && dy > 0) {// 当滑动到结尾时加载更多
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        page++;

                        // Later pages use the direction of the current sort.
                        goodsSort = isSort ? "up" : "down";
                        getData(page, shopType, mScreeningData, goodsSort);
                    }
                }
            }
        });
    }

    /**
     * 清除用户选择效果
     */
    View.OnClickListener clickEliminate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each attribute is reset to its first option, so every attribute needs at least one
            // option or get(0) throws. mScreeningData is left unchanged until submit.
            for (int i = 0; i < mLyAttribute.size(); i++) {
                mLyAttribute.get(i).setSelectedName(mLyAttribute.get(i).getContent().get(0).getName());
                mLyAttribute.get(i).setSelectedId(mLyAttribute.get(i).getContent().get(0).getId());
                for (int j = 0; j < mLyAttribute.get(i).getContent().size(); j++) {
                    if (j == 0) {
                        mLyAttribute.get(i).getContent().get(j).setState(true);
                    } else {
                        mLyAttribute.get(i).getContent().get(j).setState(false);
                    }
                }
            }
            mAdapter.setList(mLyAttribute);
            // Setting the adapter again rebuilds the list rows along with the data change.
            mLvType.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_class_new:// 新品
                // Each sort change restarts at page 1 so showData replaces the list; "new" is
                // always ascending.
                page = 1;
                isSort = true;
                shopType = 1;
                goodsSort = "up";
                getData(page, shopType, mScreeningData, goodsSort);
                break;
            case R.id.cb_class_price:// 价格排序
                page = 1;
                shopType = 2;
                // A checked box sorts ascending and an unchecked one descending, so each tap flips
                // the direction.
                if (mCbPrice.isChecked()) {
                    isSort = true;
                    goodsSort = "up";
                    getData(page, shopType, mScreeningData, goodsSort);
                } else {
                    isSort = false;
                    goodsSort = "down";
                    getData(page, shopType, mScreeningData, goodsSort);
                }
                break;
            case R.id.cb_class_discount:// 折扣排序
                page = 1;
                shopType = 3;
                if (mCbDiscount.isChecked()) {
                    isSort = true;
                    goodsSort = "up";
                    getData(page, shopType, mScreeningData, goodsSort);
                } else {
                    isSort = false;
                    goodsSort = "down";
                    getData(page, shopType, mScreeningData, goodsSort);
                }
                break;
            case R.id.cb_class_sales:// 销量排序
                page = 1;
                shopType = 4;
                if (mCbSales.isChecked()) {
                    isSort = true;
                    goodsSort = "up";
                    getData(page, shopType, mScreeningData, goodsSort);
                } else {
                    isSort = false;
                    goodsSort = "down";
                    getData(page, shopType, mScreeningData, goodsSort);
                }
                break;
            case R.id.iv_detail_car:// 购物车
                cartIndex();
                break;
            case R.id.tv_right:// 侧滑菜单显示按钮
                // Tapping the title button closes the menu if it is open and opens it otherwise.
                if (mMenu.isMenuShowing()) {
                    mMenu.toggle();
                } else {
                    mMenu.showMenu();
                }
                break;
        }
    }

    /**
     * 请求分类筛选数据
     */
    private void getClassifyData(String cid) {
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        // The key for typeID follows statusId as in init: brand sends bid, second-level sends sid,
        // and every other status, search included, sends cid.
        if (statusId == 2) {
            rp.put("bid", cid);
        } else if (statusId == 3) {
            rp.put("sid", cid);
        } else {
            rp.put("cid", cid);
        }
        // Warehouse scoping is sent only when the screen was opened with isDeltaId true.
        if (isDeltaId) {
            rp.put("delta_id", LAppLication.areaId);
        }
        SGHttpClient mHttpClient = new SGHttpClient(mContext);
        mHttpClient.doPost(CommonData.GOODS_GETFORMATLIST, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    final JSONObject response = new JSONObject(content);
                    // Status 200 means success; any other status shows the server's errmsg as a
                    // toast.
                    if (200 == response.getInt("status")) {
                        Message mMessage = new Message();
                        mMessage.what = 1001;
                        mMessage.obj = response;
                        // dispatchMessage calls handleMessage at once on the current thread
                        // instead of queuing, so the options are parsed inside this callback.
                        mHandler.dispatchMessage(mMessage);
                    } else {
                        DialogView.toastMessage(ClassDetailActivity.this, response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求购物车列表数据，成功后进入购物车界面
     */
    private void cartIndex() {
        // The loading overlay is hidden 200 ms after the request either succeeds or fails.
        mRlayPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("action", "list");
        rp.put("num", "0");
        rp.put("selecttype", "0");
        rp.put("list", "1");
        SGHttpClient mHttpClient = new SGHttpClient(mContext);
        mHttpClient.doPost(CommonData.CART_INDEX, rp, new CallBack(mContext) {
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
                    final JSONObject response = new JSONObject(content);
                    if (200 == response.getInt("status")) {
                        Intent intent = new Intent(ClassDetailActivity.this, CarActivity.class);
                        // The full cart response goes to CarActivity as a string under "json", so
                        // the cart screen can open without loading it again.
                        intent.putExtra("json", "" + response);
                        startActivityForResult(intent, 198);
                    } else {
                        DialogView.toastMessage(ClassDetailActivity.this, response.getString("errmsg"));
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
     * 筛选请求条件封装启动数据请求方法
     */
    private void getScreeningData() {
        // A fresh filter is built from each attribute's current selectedId, matched by key; keys
        // not listed here are ignored.
        GoodsAttributeEntity mDatat = new GoodsAttributeEntity();
        for (int i = 0; i < mLyAttribute.size(); i++) {
            if (mLyAttribute.get(i).getKey().equals("cid")) {
                mDatat.setCid(mLyAttribute.get(i).getSelectedId());
            }
            if (mLyAttribute.get(i).getKey().equals("bid")) {
                mDatat.setBid(mLyAttribute.get(i).getSelectedId());
            }
            if (mLyAttribute.get(i).getKey().equals("sid")) {
                mDatat.setSid(mLyAttribute.get(i).getSelectedId());
            }
            if (mLyAttribute.get(i).getKey().equals("gender")) {
                mDatat.setGender(mLyAttribute.get(i).getSelectedId());
            }
            if (mLyAttribute.get(i).getKey().equals("price")) {
                mDatat.setPrice(mLyAttribute.get(i).getSelectedId());
            }
            if (mLyAttribute.get(i).getKey().equals("color")) {
                mDatat.setColor(mLyAttribute.get(i).getSelectedId());
            }
            if (mLyAttribute.get(i).getKey().equals("size")) {
                mDatat.setSize(mLyAttribute.get(i).getSelectedId());
            }
            if (mLyAttribute.get(i).getKey().equals("zext1")) {
                mDatat.setZext1(mLyAttribute.get(i).getSelectedId());
            }
            if (mLyAttribute.get(i).getKey().equals("zext2")) {
                mDatat.setZext2(mLyAttribute.get(i).getSelectedId());
            }
            if (mLyAttribute.get(i).getKey().equals("zext3")) {
                mDatat.setZext3(mLyAttribute.get(i).getSelectedId());
            }
        }
        mScreeningData = mDatat;
        // The launch constraint is applied last, so it overrides a user choice for the same key;
        // with statusId 2 the bid is always typeID even if another brand was picked.
        switch (statusId) {
            case 1:
                mScreeningData.setCid(typeID);
                break;
            case 2:
                mScreeningData.setBid(typeID);
                break;
            case 3:
                mScreeningData.setSid(typeID);
                if (gender != null && !"".equals(gender) && !gender.equals("3")) {
                    mScreeningData.setGender(gender);
                }
                break;
            case 4:
                mScreeningData.setKeyword(keyword);
                break;
        }
        // The menu toggles at 150 ms and the reload fires at 350 ms; the reload returns to page 1
        // ascending and keeps the current shopType.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMenu.toggle();
            }
        }, 150);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                goodsSort = "up";
                getData(page, shopType, mScreeningData, goodsSort);
            }
        }, 350);
    }

    /**
     * 请求数据方法封装
     */
    private void getData(int page, int type, GoodsAttributeEntity data, String sort) {
        // The page argument hides the field of the same name; mRlayPb and isDeltaId are handed on
        // for the loading overlay and warehouse scoping.
        mGeneralRequestHttp.getClassifyData(page, type, data, sort, mHandler, mRlayPb, isDeltaId);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1001 carries the filter options from getClassifyData.
                case 1001:
                    JSONObject jsonData = (JSONObject) msg.obj;
                    analysisJson(jsonData);
                    break;
                case 1101:
                    // Stops the pull-to-refresh indicator as soon as any goods page arrives, ahead
                    // of the timeout.
                    mPcfl.refreshComplete();
                    JSONObject json = (JSONObject) msg.obj;
                    showData(json);
                    break;
            }
        }
    };

    /**
     * 解析商品筛选条件数据结构
     */
    private void analysisJson(JSONObject response) {
        try {
            // Each top-level entry becomes one attribute holding its display name, its request key
            // and its list of options.
            JSONArray jsonArray = response.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                GoodsAttributeEntity attribute = new GoodsAttributeEntity();
                JSONObject json = (JSONObject) jsonArray.get(i);
                attribute.setMainName(json.getString("name"));
                attribute.setKey(json.getString("key"));
                JSONArray jsona = json.getJSONArray("list");
                List<GoodsAttributeEntity> list = new ArrayList<>();
                GoodsAttributeEntity gooDsdata;
                // Index of the default option: it ends as the last option whose status is 1, or
                // stays 0 when none has status 1.
                int num = 0;
                for (int j = 0; j < jsona.length(); j++) {
                    gooDsdata = new GoodsAttributeEntity();
                    JSONObject jsonb = (JSONObject) jsona.get(j);
                    gooDsdata.setId(jsonb.getString("id"));
                    gooDsdata.setName(jsonb.getString("name"));
                    try {
                        gooDsdata.setStatus(jsonb.getInt("status"));
                        if (jsonb.getInt("status") == 1) {// status为1的项默认选中
                            gooDsdata.setState(true);
                            num = j;
                        } else {
                            gooDsdata.setState(false);
                        }
                    } catch (JSONException e) {// 无status字段时默认选中第一项
                        if (j == 0) {
                            gooDsdata.setState(true);
                        } else {
                            gooDsdata.setState(false);
                        }
                    }
                    list.add(gooDsdata);
                }
                // The attribute's selection comes from option num, so an attribute with no options
                // throws here.
                attribute.setSelectedId(list.get(num).getId());
                attribute.setSelectedName(list.get(num).getName());
                attribute.setContent(list);
                mLyAttribute.add(attribute);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdapter.setList(mLyAttribute);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 解析商品列表数据结构
     */
    private void showData(JSONObject json) {
        // Each result hides the bottom panel that the overscroll drag shows.
        if (mRlayBottom.getVisibility() != View.INVISIBLE) {
            mRlayBottom.setVisibility(View.INVISIBLE);
        }
        try {
            // cart_num from the goods response also refreshes the cart badge, which is hidden
            // below 1.
            if (json.getInt("cart_num") < 1) {// 购物车图标数字显示条件处理
                mTvNum.setVisibility(View.GONE);
            } else {
                mTvNum.setText("" + json.getInt("cart_num"));
                mTvNum.setVisibility(View.VISIBLE);
            }
            ClassifyEntity classify;
            JSONArray jsonArray = json.getJSONArray("list");
            // Uses the field page: page 1 replaces the list and later pages append to it.
            if (page == 1) {
                mLtClassify.clear();
            }
            // An empty page stops scroll-triggered paging until a page-1 reload.
            isLoadingMore = jsonArray.length() > 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                classify = new ClassifyEntity();
                JSONObject jsonData = (JSONObject) jsonArray.get(i);
                classify.setGoods_images(jsonData.getString("goods_images"));
                classify.setHeight(jsonData.getInt("height"));
                classify.setWidth(jsonData.getInt("width"));
                classify.setGoods_id(jsonData.getString("goods_id"));
                classify.setGoods_name(jsonData.getString("goods_name"));
                classify.setMarket_price(jsonData.getString("market_price"));
                classify.setSales_price(jsonData.getString("sales_price"));
                classify.setOverseas_price(jsonData.getString("overseas_price"));
                classify.setOpen_video(jsonData.getInt("open_video"));
                // goods_brand is optional; without it the item is still added.
                try{
                    classify.setGoods_brand(jsonData.getString("goods_brand"));
                }catch (Exception e){

                }
                mLtClassify.add(classify);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mClassifyAdapter.setListData(mLtClassify);
        mClassifyAdapter.notifyDataSetChanged();
        // The no-data image shows only when no goods are held at all, across every page loaded.
        if (mLtClassify.size() < 1) {
            mIvNotData.setVisibility(View.VISIBLE);
        } else {
            mIvNotData.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 198 and results without data are ignored; otherwise the chooser returns a
        // "bundle" holding key, id and name.
        if (resultCode == 198 || data == null) {
        } else {
            try {
                Bundle mBundle = data.getBundleExtra("bundle");
                for (int i = 0; i < mLyAttribute.size(); i++) {
                    // Only the first attribute with a matching key is updated, and only its option
                    // with the returned id is marked selected; mScreeningData changes only on
                    // submit.
                    if (mLyAttribute.get(i).getKey().equals(mBundle.getString("key"))) {
                        mLyAttribute.get(i).setSelectedId(mBundle.getString("id"));
                        mLyAttribute.get(i).setSelectedName(mBundle.getString("name"));
                        for (int j = 0; j < mLyAttribute.get(i).getContent().size(); j++) {
                            if (mBundle.getString("id").equals(mLyAttribute.get(i).getContent().get(j).getId())) {
                                mLyAttribute.get(i).getContent().get(j).setState(true);
                            } else {
                                mLyAttribute.get(i).getContent().get(j).setState(false);
                            }
                        }
                        break;
                    }
                }
                mAdapter.setList(mLyAttribute);
                mAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {// 返回数据缺失时不做处理
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes the filter menu first and leaves the screen only when the menu is already
        // closed.
        if (mMenu.isMenuShowing()) {
            mMenu.toggle();
        } else {
            super.onBackPressed();
        }

    }
}
