/*
 * Shows a pull-to-refresh list of articles topped by a promotions header, filled from one paged
 * home-data endpoint, and loads further pages as the user scrolls. update fetches a page for a
 * given action code and requestData fetches the next page; both hand the reply to analyzeData,
 * which rebuilds articleData and promotionsData, moves the paging fields and dispatches the action
 * code to handler, which decides how the adapter takes the data. CURRENT_PAGE, TOTAL_PAGE and the
 * isRefreshing and isLoadingMore flags are shared by these callbacks. Opening an article records
 * its map and row, so that a later UPDATA_HOME broadcast refetches that article's page and redraws
 * only that row.
 */
package com.evravo.android.fragments.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravo.android.R;
import com.evravo.android.activities.ArticleDetailActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.activities.WebActivity;
import com.evravo.android.adapters.ArticleItemAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.SpaceItemDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Homepage_home extends Fragment {
    private View view;
    private PtrClassicFrameLayout frameLayout;
    ArrayList<Map<String,String>> articleData = new ArrayList<>();
    /**
     * Never reassigned: analyzeData clears and refills this same list on each successful parse, so
     * every action hands the adapter the same object. Each entry's keys depend on its is_start
     * value.
     */
    ArrayList<Map<String ,String>> promotionsData = new ArrayList<>();
    private RecyclerView article_list;
    private LinearLayoutManager linearLayoutManager;
    private ArticleItemAdapter articleItemAdapter;
    private MyReceiver mMyReceiver;
    /**
     * Broadcast action that MyReceiver listens for; receiving it triggers a REFRESH_ITEM fetch for
     * the last opened article.
     */
    public static String UPDATA_HOME = "android.intent.action.updata.home";
    /**
     * Set by the first reply that reaches onSuccess, whatever its status, and gates the banner
     * refresh in setUserVisibleHint.
     */
    private boolean isInit;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * 分页参数
     */
    private int TOTAL_PAGE = -1;    // 总页数
    /**
     * CURRENT_PAGE is overwritten with the server's currentPage on each parse except REFRESH_ITEM.
     * TOTAL_PAGE starts at -1 so that, before any reply, the load-more test 1 < -1 is false and
     * scrolling requests nothing.
     */
    private int CURRENT_PAGE = 1;   // 当前页
    /**
     * Copied from every successful reply (and into LAppLication.CompanyUrl); it stays null until
     * the first one, and type 3 active clicks open it.
     */
    private String companyUrl;

    /**
     * Both set together in onArticleClick. REFRESH_ITEM writes the refetched fields into this same
     * map object and then redraws the row at position.
     */
    private int position;
    private Map<String,String> openedArticle;
    /**
     * These codes travel as the request's action and come back as Message.what, choosing how
     * handler applies the parsed data.
     */
    private static final int REFRESH = 1001;
    private static final int LOADMORE = 1002;
    private static final int REFRESH_BANNER = 1003;
    private static final int REFRESH_ITEM = 1004;

    /**
     * Created without a Looper argument, so it is tied to the thread that creates the fragment.
     * analyzeData calls dispatchMessage rather than sending, so handleMessage runs at once on the
     * thread that delivered the HTTP callback.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REFRESH:
                    // Replaces the adapter's rows with the page just parsed plus the promotions,
                    // as a full refresh should.
                    articleItemAdapter.setData(articleData,promotionsData);
                    break;

                case LOADMORE:
                    // An empty page adds nothing.
                    if (articleData.size() != 0){
                        articleItemAdapter.addMore(articleData);
                    }
                    break;

                case REFRESH_BANNER:
                    // Only the header is redrawn; the article rows keep what the adapter already
                    // holds, even though articleData was just replaced.
                    articleItemAdapter.setHeader(promotionsData);
                    break;

                case REFRESH_ITEM:
                    // articleData holds the page of the article last opened from this list (set in
                    // onArticleClick); its fresh entry is copied into that row, at position.
                    for (Map<String,String> article : articleData){
                        // If the opened article is no longer on that page, nothing matches and no
                        // row changes.
                        if (article.get("article_id").equals(openedArticle.get("article_id"))){
                            openedArticle.putAll(article);
                            articleItemAdapter.notifyItemChanged(position);
                        }
                    }
                    break;
                default:break;
            }
        }
    };

    /**
     * 切换到“首页”且数据已初始化时，刷新促销横幅
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isInit is false until the first reply, which skips the banner refresh while
        // onCreateView's initial REFRESH is still fetching the promotions.
        if (getUserVisibleHint() && isInit){
            update(REFRESH_BANNER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before setListener, because the listeners attach to the views and
        // adapter it creates. update runs last so the handler finds the adapter set. This first
        // REFRESH does not set isRefreshing; its callback clearing the flag leaves it false.
        view = inflater.inflate(R.layout.homepage_home_fragment,container,false);
        initView();
        setListener();
        update(REFRESH);
        return view;
    }

    /**
     * 请求当前页数据，解析后按action刷新列表
     * @param action
     */
    public void update(final int action){
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        // Sends CURRENT_PAGE as it stands. A caller that wants the first page must reset it to 1
        // first, as pull-to-refresh does. After load-more, REFRESH_BANNER fetches the last loaded
        // page; REFRESH_ITEM fetches the page the opened article came from.
        rp.put("page", action == REFRESH_ITEM ? openedArticle.get("page") : String.valueOf(CURRENT_PAGE));
        rp.put("token", LAppLication.token);
        // Each request gets its own callback, which captures action so the reply is parsed and
        // dispatched for the right case.
        new SGHttpClient(getActivity()).doPost(CommonData.HOME_DATA, rp, new CallBack(getActivity()) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                analyzeData(content, action);
                // Set even when the status is not 200 or the JSON fails to parse, since
                // analyzeData swallows both.
                isInit = true;
                // Only REFRESH ever sets isRefreshing, so the other actions leave it alone.
                if (action == REFRESH) {
                    isRefreshing = false;
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                if (action == REFRESH) {
                    isRefreshing = false;
                }
            }
        });
    }

    protected void initView(){
        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.frame);
        article_list = (RecyclerView) view.findViewById(R.id.article_list);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        article_list.setLayoutManager(linearLayoutManager);
        article_list.addItemDecoration(new SpaceItemDecoration(20));
        articleItemAdapter = new ArticleItemAdapter(getActivity());
        article_list.setAdapter(articleItemAdapter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATA_HOME);
        mMyReceiver = new MyReceiver();
        // Registered on the activity rather than the fragment, and unregistered in onDestroy.
        getActivity().registerReceiver(mMyReceiver,intentFilter);
    }

    protected void setListener(){
        frameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Reset before the delay so the delayed update asks for page 1. For example, after
                // scrolling to page 3, a pull sends page 1 and the reply's currentPage puts
                // CURRENT_PAGE back at 1.
                CURRENT_PAGE = 1;
                // The header is retracted after 3000 ms and only then is the request sent, so the
                // indicator is gone before the data arrives.
                frameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frameLayout.refreshComplete();
                        // isRefreshing is cleared once the refresh's reply or failure is in. It is
                        // set first, since a failure offline arrives before update returns.
                        if (!isRefreshing){
                            isRefreshing = true;
                            update(REFRESH);
                        }
                    }
                }, 3000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the list cannot scroll further up, that is, when
                // it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        article_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 10 items, last visible index 9 and dy > 0, 9 >= 9 holds. With
                // CURRENT_PAGE 2 and TOTAL_PAGE 5, requestData then asks for page 3.
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItem = linearLayoutManager.getItemCount();
                // Fires on every downward scroll event while the last item is visible; a page on
                // its way (isLoadingMore) holds off the next request.
                if (lastVisibleItem >= (totalItem - 1) && dy > 0) {
                    if (CURRENT_PAGE < TOTAL_PAGE && !isLoadingMore) {
                        requestData();
                    }
                }
            }
        });

        articleItemAdapter.setOnHeaderClickListener(new ArticleItemAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick() {
                Intent intent = new Intent();
                // Broadcasts MainActivity.JUMP with position 1 and type 1 for MainActivity to act
                // on; this fragment does nothing further itself.
                intent.setAction(MainActivity.JUMP);
                intent.putExtra("position", 1);
                intent.putExtra("type", 1);
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void countdown2zero() {
                // When the adapter reports a countdown reaching zero, the current page is
                // refetched and only the header is redrawn with the new promotions.
                update(REFRESH_BANNER);
            }
        });

        articleItemAdapter.setOnActiveClickListener(new ArticleItemAdapter.OnActiveClickListener() {
            @Override
            public void onActiveClick(int type) {
                // Type 1 sends position 2 and type 2 sends position 3; type 3 opens WebActivity on
                // companyUrl instead. Any other type broadcasts position 0.
                int page = 0;
                if (type == 3){
                    Intent intent = new Intent(getActivity(),WebActivity.class);
                    intent.putExtra("url",companyUrl);
                    startActivity(intent);
                }else {
                    if (type == 1){
                        page = 2;
                    }else if (type == 2){
                        page = 3;
                    }
                    Intent intent = new Intent();
                    intent.setAction(MainActivity.JUMP);
                    intent.putExtra("position", page);
                    intent.putExtra("type", 1);
                    getActivity().sendBroadcast(intent);
                }
            }
        });

        articleItemAdapter.setOnArticleClickListener(new ArticleItemAdapter.OnArticleClickListener() {
            @Override
            public void onArticleClick(Map<String,String> item,int position) {
                // Recorded before the detail screen opens so that a later UPDATA_HOME knows which
                // row to redraw and, through the map's page entry, which page to fetch.
                Homepage_home.this.position = position;
                openedArticle = item;
                Intent intent = new Intent(getActivity(),ArticleDetailActivity.class);
                intent.putExtra("article_id",item.get("article_id"));
                startActivity(intent);
            }
        });

    }

    /*************************   解析Json     *****************************
     * 两个列表共用的地方就是status
     * articleList: 文章列表
     * salsepromotions : 倒计时促销商品列表
     *
     * 1. 先从Json中获取status的值（显示错误信息），
     * 2. 遍历articleList列表获取各item中的key-value
     * 3、遍历salsepromotions中的各item，并判断is_start的值，is_start值为2：广告窗口（倒计时页面）；其他：普通商品
     *
     * @param action REFRESH、LOADMORE、REFRESH_BANNER、REFRESH_ITEM
     *
     *****************************************************************/
    private void analyzeData(String content, int action){
        try {
            JSONObject json = new JSONObject(content);

            // On a non-200 status only errmsg is toasted. No message is dispatched, so the list is
            // left unchanged; the request's own callback clears isRefreshing or isLoadingMore.
            if (200 == json.getInt("status")){
                // Each getJSONArray, getInt and getString throws JSONException on a missing key;
                // the catch below then ends the parse and no message is dispatched.
                JSONArray articleList = json.getJSONArray("articleList");
                String systime = json.getString("systime");
                // The page count is taken from every successful reply, REFRESH_ITEM included.
                TOTAL_PAGE = json.getInt("totalpagesize");
                // A refetched earlier page leaves paging where it stands.
                if (action != REFRESH_ITEM) {
                    CURRENT_PAGE = json.getInt("currentPage");
                }
                companyUrl = json.getString("companyUrl");
                LAppLication.CompanyUrl = companyUrl;
                // articleData is replaced on every successful parse, so it only ever holds the page
                // just received, and the list the adapter keeps is not emptied. LOADMORE relies on
                // this: addMore appends that page alone.
                articleData = new ArrayList<>();
                for (int i = 0; i < articleList.length(); i++){
                    JSONObject article = articleList.getJSONObject(i);

                    Map<String,String> map = new HashMap<>();
                    map.put("article_id",article.getString("article_id"));
                    map.put("store_id",article.getString("store_id"));
                    map.put("author_id",article.getString("author_id"));
                    map.put("title",article.getString("title"));
                    map.put("sub_title",article.getString("sub_title"));
                    map.put("mainpic_url",article.getString("mainpic_url"));
                    map.put("content_url",article.getString("content"));
                    map.put("like_num",article.getString("like_num"));
                    map.put("view_num",article.getString("view_num"));
                    map.put("comment_num",article.getString("comment_num"));
                    map.put("created_at",article.getString("created_at"));
                    map.put("updated_at",article.getString("updated_at"));
                    map.put("article_tag",article.getString("article_tag"));
                    map.put("article_category",article.getString("article_category"));
                    map.put("is_main",article.getString("is_main"));
                    map.put("mainpic_w",article.getString("mainpic_w"));
                    map.put("mainpic_h",article.getString("mainpic_h"));
                    map.put("is_store",article.getString("is_store"));
                    // Each article keeps the page its reply reported, taken from the top-level
                    // currentPage. REFRESH_ITEM later sends it back, so an article loaded by the
                    // third page is refetched with page "3" whatever CURRENT_PAGE is by then.
                    map.put("page",json.getString("currentPage"));
                    articleData.add(map);
                }

                JSONArray salsepromotions = json.getJSONArray("salsepromotions");
                promotionsData.clear();
                for (int i = 0; i < salsepromotions.length();i++){
                    JSONObject promotions = salsepromotions.getJSONObject(i);
                    Map<String,String> map = new HashMap<>();
                    map.put("is_start",promotions.getString("is_start"));
                    // An is_start of "2" keeps only the cover, label, title and image size. Any
                    // other value also keeps the product, price, limit and daily time fields, plus
                    // systime.
                    if (promotions.getString("is_start").equals("2")){
                        map.put("cover_img",promotions.getString("cover_img"));
                        map.put("toplabel",promotions.getString("toplabel"));
                        map.put("title",promotions.getString("title"));
                        map.put("cover_img_w",promotions.getString("cover_img_w"));
                        map.put("cover_img_h",promotions.getString("cover_img_h"));
                    }else {
                        map.put("spg_id",promotions.getString("spg_id"));
                        map.put("sp_id",promotions.getString("sp_id"));
                        map.put("goods_id",promotions.getString("goods_id"));
                        map.put("spg_type",promotions.getString("spg_type"));
                        map.put("spg_status",promotions.getString("spg_status"));
                        map.put("create_time",promotions.getString("create_time"));
                        map.put("sp_price",promotions.getString("sp_price"));
                        map.put("gc_id",promotions.getString("gc_id"));
                        map.put("gc_id_1",promotions.getString("gc_id_1"));
                        map.put("sp_eday_start_time",promotions.getString("sp_eday_start_time"));
                        map.put("sp_eday_end_time",promotions.getString("sp_eday_end_time"));
                        map.put("cover_img",promotions.getString("cover_img"));
                        map.put("sp_remain",promotions.getString("sp_remain"));
                        map.put("sp_zhekou",promotions.getString("sp_zhekou"));
                        map.put("market_price",promotions.getString("market_price"));
                        map.put("market_price",promotions.getString("market_price"));
                        map.put("title",promotions.getString("title"));
                        map.put("sp_limit",promotions.getString("sp_limit"));
                        map.put("sp_total_limit",promotions.getString("sp_total_limit"));
                        map.put("toplabel",promotions.getString("toplabel"));
                        map.put("cover_img_w",promotions.getString("cover_img_w"));
                        map.put("cover_img_h",promotions.getString("cover_img_h"));
                        // The reply's top-level systime is copied into each product entry;
                        // is_start "2" entries do not get it.
                        map.put("systime",systime);
                    }
                    promotionsData.add(map);
                }
                // Dispatched only after both lists are rebuilt, so the handler always sees the
                // articles and promotions from the same reply.
                Message message = new Message();
                message.what = action;
                handler.dispatchMessage(message);
            }else {
                // The server's errmsg is shown as a toast; paging fields and both lists keep their
                // previous contents.
                DialogView.toastMessage(getActivity(), json.getString("errmsg"));
            }
        } catch (JSONException e) {
            // A malformed reply is only logged. The flags are left to the caller's callback, which
            // clears them after analyzeData returns.
            e.printStackTrace();
        }
    }

    private void requestData(){
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        // Asks for the page after CURRENT_PAGE without moving CURRENT_PAGE; only a parsed reply
        // does that. If the request for page 3 fails, CURRENT_PAGE stays 2 and the next qualifying
        // scroll asks for page 3 again.
        rp.put("page", String.valueOf(CURRENT_PAGE + 1));
        // Set while the page is on its way and cleared once its reply or failure is in.
        isLoadingMore = true;
        new SGHttpClient(getActivity()).doPost(CommonData.HOME_DATA, rp, new CallBack(getActivity()) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                analyzeData(content, LOADMORE);
                // Cleared here whatever the reply held, since a refused or unreadable page
                // dispatches nothing.
                isLoadingMore = false;
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                isLoadingMore = false;
            }
        });
    }

    class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // An article opened before this fragment was made (the activity was recreated) has
            // no row here to refresh.
            if (intent.getAction().equals(UPDATA_HOME) && openedArticle != null){
                update(REFRESH_ITEM);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; the receiver is removed from the same activity
        // it was registered on.
        getActivity().unregisterReceiver(mMyReceiver);
    }
}
