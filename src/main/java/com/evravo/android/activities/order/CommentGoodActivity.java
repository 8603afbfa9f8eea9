/*
 * Shows one ordered item's review screen: it loads the item and any existing review from the
 * order-comment endpoint, then either shows that review read-only or lets the user write text and
 * attach up to five photos. Load results and publish results all go through mHandler, while the
 * image grid's adapter talks back through myHandler to remove a photo or open the picker.
 * ltBrandIn is the shared list behind the grid; it mixes photo paths with a placeholder entry
 * whose image is "x". Publishing is two steps: the text is posted first, and only after a status
 * of 200 are the photos uploaded one by one, after which the screen finishes.
 */
package com.evravo.android.activities.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.activities.me.AlbumImagesActivity;
import com.evravo.android.adapters.CommentImageAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.BrandInfo;
import com.evravo.android.models.GoodsCommentEntity;
import com.evravo.android.models.ShoppingCartDataEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.Utils;
import com.evravo.android.utils.app.LAppLication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论商品的Activity
 */

public class CommentGoodActivity extends BaseActivity {
    private ShoppingCartDataEntity mShop, shop;
    private ImageView mIvImg;
    private TextView mTvName, mTvSize, mTvPrice, mTvNum, mTvPublish;
    private EditText mEtvComment;

    /**
     * Picker dialog built in showImage; its cancel button dismisses it through this field.
     */
    private AlertDialog takePhonto;
    private BitmapFactory.Options options;// 处理图像的属性设置

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell album
     * picks from camera shots.
     */
    private final int COMMENT_ALBUM = 10001;
    private final int COMMENT_CAMERA = 10002;
    /**
     * Folder the camera writes into; the file name comes from tempimage, so a shot is found again
     * at photoPath + tempimage.
     */
    private String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bingo/";
    private ProgressDialog pd;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private GeneralRequestHttp mGeneral;
    private String status = "", imgUrl = "";
    /**
     * Set by getCommData once the text request is sent: false when ltBrandIn holds more than the
     * lone placeholder, so the 1888 step uploads photos instead of finishing at once.
     */
    boolean isNull = true;

    private GridView mGvImages;
    /**
     * Grid entries: photo paths plus at most one "x" placeholder, capped at five entries by the
     * add and pick logic below.
     */
    private List<BrandInfo> ltBrandIn = new ArrayList<BrandInfo>();
    private CommentImageAdapter mAdapter;
    /**
     * Random file name of the pending camera shot, kept here because onActivityResult needs it to
     * find the file.
     */
    private String tempimage = "";
    /**
     * Counters of upload messages 9999 and 10086; each is compared with getImageNum to know when
     * every photo has reported.
     */
    private int imagesNum = 0;
    private GoodsCommentEntity mComment = new GoodsCommentEntity();
    private int index = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_goods;
    }

    @Override
    protected void findViews() {
        mTvName = (TextView) findViewById(R.id.tv_com_name);
        mTvSize = (TextView) findViewById(R.id.tv_com_size);
        mTvPrice = (TextView) findViewById(R.id.tv_com_price);
        mTvNum = (TextView) findViewById(R.id.tv_com_num);
        mTvPublish = (TextView) findViewById(R.id.tv_com_publish);
        mEtvComment = (EditText) findViewById(R.id.etv_comment);
        mIvImg = (ImageView) findViewById(R.id.iv_com_image);
        mGvImages = (GridView) findViewById(R.id.gv_comment_images);
    }

    @Override
    protected void init() {
        // Builds mGeneral with mHandler so its results arrive through the same handler as the
        // other requests, then starts the load and shows a progress dialog that showCommentData
        // dismisses.
        setBack();
        setTitle(getString(R.string.commodity_evaluation2));
        mGeneral = new GeneralRequestHttp(mContext, mHandler);
        getComment();
        pd = ProgressDialog.show(CommentGoodActivity.this, "读取数据", "内容正在加载中，请稍后……");
        pd.setCancelable(true);
    }

    /**
     * Posts order id and goods id (read from the "gcid" extra) to the comment endpoint without an
     * action, which returns the item and any review already written.
     */
    private void getComment() {
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("oid", getIntent().getStringExtra("oid"));
        rp.put("gid", getIntent().getStringExtra("gcid"));
        new SGHttpClient(mContext).doPost(CommonData.ORDER_ORDER_COMMENT_LIST, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Message message = new Message();
                message.what = 1081;
                message.obj = content;
                // dispatchMessage calls handleMessage directly on the callback's thread rather
                // than queueing the message, so showComment runs inside onSuccess.
                mHandler.dispatchMessage(message);
            }

        });
    }


    @Override
    protected void setListeners() {
        mTvPublish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the publish button is wired here; grid taps reach myHandler through the adapter.
        switch (v.getId()) {
            case R.id.tv_com_publish:
                getCommData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        imgUrl = "";
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 2;// 缩小为1/n
        }
        switch (requestcode) {
            case COMMENT_ALBUM:
                if (data != null) {
                    List<String> img = data.getStringArrayListExtra("images");
                    // Drops placeholder entries before adding the picked paths, so the new photos
                    // are not placed after an "x".
                    for (int i = 0; i < ltBrandIn.size(); i++) {
                        if (ltBrandIn.get(i).getImage().equals("x")) {
                            ltBrandIn.remove(i);
                        }
                    }
                    if (img != null && img.size() > 0) {
                        for (int i = 0; i < img.size(); i++) {
                            ltBrandIn.add(new BrandInfo(img.get(i)));
                        }
                        // A new placeholder is added only while there is room: [a, x] plus two
                        // picks gives [a, b, c], size 3, then [a, b, c, x].
                        if (ltBrandIn.size() < 5)
                            ltBrandIn.add(new BrandInfo("x"));

                        mAdapter.setLtBrandIn(ltBrandIn);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case COMMENT_CAMERA:
                // The shot is added only if the camera actually wrote the file, so a cancelled
                // capture leaves the list unchanged.
                File picture = new File(photoPath + tempimage);
                if (picture.exists()) {
                    Utils.compressionImage(picture + "", 10);
                    // Loop keeps the index of the last "x" entry, or -1 when the list has none.
                    int num = -1;
                    for (int i = 0; i < ltBrandIn.size(); i++) {
                        if (ltBrandIn.get(i).getImage().equals("x")) {
                            num = i;
                        }
                    }

                    // The photo takes the placeholder's slot and a fresh placeholder follows if
                    // under five: [a, x] becomes [a, p] then [a, p, x]; with no placeholder only
                    // an "x" entry is appended.
                    if (num != -1) {
                        ltBrandIn.set(num, new BrandInfo(picture + ""));
                        if (ltBrandIn.size() < 5)
                            ltBrandIn.add(new BrandInfo("x"));
                    } else
                        ltBrandIn.add(new BrandInfo("x"));

                    mAdapter.setLtBrandIn(ltBrandIn);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Opened through myHandler message 1002; refuses when the list already holds five entries and
     * none is a placeholder, otherwise offers camera or album.
     */
    private void showImage() {
        boolean is = false;
        for (int i = 0; i < ltBrandIn.size(); i++) {
            if (ltBrandIn.get(i).getImage().equals("x"))
                is = true;
        }
        if (ltBrandIn.size() >= 5 && !is) {
            DialogView.toastMessage(CommentGoodActivity.this, "最多只能上传5张照片");
        } else
            takePhonto = new AlertDialog.Builder(CommentGoodActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle("请选择").setItems(new String[]{"拍照", "从相册选取"}, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        File file = new File("/sdcard/Bingo/");
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }// 创建母文件夹
                                        // Seven random characters plus ".jpg"; EXTRA_OUTPUT then
                                        // tells the camera to write the full image to that file
                                        // instead of returning a thumbnail.
                                        tempimage = Utils.getRandomString(7) + ".jpg";
                                        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(photoPath, tempimage)));
                                        startActivityForResult(getImageByCamera, COMMENT_CAMERA);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "未找到SD卡", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case 1:
                                    // Counts real photos so the album screen receives the number
                                    // of slots left: with two photos it is sent 5 - 2 = 3.
                                    int size = 0;
                                    for (int i = 0; i < ltBrandIn.size(); i++) {
                                        if (!ltBrandIn.get(i).getImage().equals("x"))
                                            size++;
                                    }
                                    Intent intent = new Intent(CommentGoodActivity.this, AlbumImagesActivity.class);
                                    intent.putExtra("size", 5 - size);
                                    startActivityForResult(intent, COMMENT_ALBUM);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            takePhonto.dismiss();
                        }
                    }).setCancelable(false).show();
    }

    /**
     * Rejects blank or whitespace-only text with a toast; otherwise sends the text, then records
     * in isNull whether photos must follow.
     */
    private void getCommData() {
        if (mEtvComment.getText().toString().trim().length() < 1) {
            DialogView.toastMessage(CommentGoodActivity.this, "请输入评论!");
        } else {
            publishComment("1");
            // With the placeholder present, size above 1 means at least one photo is attached.
            if (ltBrandIn.size() > 1) {
                isNull = false;
            } else {
                isNull = true;
            }
        }
    }

    /**
     * Type "1" posts the review text with action "submit"; type "2" uploads each photo with the
     * same ids and action, sending no text.
     */
    private void publishComment(String type) {
        RequestParams rp = new RequestParams();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("oid", getIntent().getStringExtra("oid"));
        rp.put("gid", getIntent().getStringExtra("gcid"));
        if (type.equals("1"))
            rp.put("text", mEtvComment.getText().toString());
        rp.put("type", type);
        rp.put("action", "submit");
        if (type.equals("1")) {
            AsyncHttpClient client = new AsyncHttpClient();
            // On status 200 the button is disabled so the text cannot be sent twice, and message
            // 1888 moves on to the photo step; any other status shows the server's errmsg.
            client.post(CommonData.ORDER_ORDER_COMMENT_LIST, rp, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        if (200 == response.getInt("status")) {
                            mTvPublish.setEnabled(false);
                            DialogView.toastMessage(CommentGoodActivity.this, getString(R.string.common_text64));

                            Message message = new Message();
                            message.what = 1888;
                            mHandler.dispatchMessage(message);
                        } else {
                            DialogView.toastMessage(CommentGoodActivity.this, response.getString("errmsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (type.equals("2")) {
            // Shows an upload dialog and resets index so the 10086 count starts from zero for this
            // batch.
            pd = ProgressDialog.show(CommentGoodActivity.this, "上传图片", getString(R.string.common_text65));
            pd.setCancelable(true);
            index = 0;
            for (int i = 0; i < ltBrandIn.size(); i++) {
                if (!ltBrandIn.get(i).getImage().equals("x")) {
                    // One upload call per real photo under the form field "avatar"; placeholder
                    // entries are skipped.
                    mGeneral.uploadFile(rp, CommonData.ORDER_ORDER_COMMENT_LIST, ltBrandIn.get(i).getImage(), "avatar");
                }
            }

        }
    }

    /**
     * Receives grid actions from CommentImageAdapter: 1001 removes the entry at the index in
     * msg.obj, 1002 opens the picker.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001://删除图片
                    // The cast to int selects List.remove(int index) rather than remove(Object),
                    // so the entry at that position is removed.
                    ltBrandIn.remove((int)msg.obj);
                    boolean is = false;
                    for (int i = 0; i < ltBrandIn.size(); i++) {
                        if (ltBrandIn.get(i).getImage().equals("x"))
                            is = true;
                    }
                    // Removing a photo from a full list of five leaves no placeholder, so one is
                    // restored to keep the add slot available.
                    if (!is)
                        ltBrandIn.add(new BrandInfo("x"));

                    mAdapter.setLtBrandIn(ltBrandIn);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    showImage();
                    break;
            }
        }
    };

    /**
     * Handles 1081 (loaded review JSON), 1888 (text accepted) and the per-photo messages 9999 and
     * 10086.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1081:
                    try {
                        showComment(new JSONObject(msg.obj + ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1888:
                    // With photos the upload step starts; with none the review is done, so
                    // RESULT_OK is set and the screen closes.
                    if (!isNull) {
                        publishComment("2");
                    } else {
                        setResult(RESULT_OK);
                        CommentGoodActivity.this.finish();
                    }
                    break;
                // Counts each 9999 message; when the count reaches the photo total it shows
                // msg.obj as a toast and finishes without setting a result.
                case 9999:
                    imagesNum++;
                    if (imagesNum == getImageNum(ltBrandIn)) {
                        pd.dismiss();
                        DialogView.toastMessage(CommentGoodActivity.this, msg.obj + "");
                        CommentGoodActivity.this.finish();
                    }
                    break;
                // When every photo has reported with 10086, the dialog is dismissed and the screen
                // finishes with RESULT_OK after a 500 ms delay.
                case 10086:
                    index++;
                    if (index == getImageNum(ltBrandIn)) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                setResult(RESULT_OK);
                                CommentGoodActivity.this.finish();
                            }
                        }, 500);

                    }
                    break;
            }
        }
    };

    /**
     * Reads the first entry of "list" only when status is 200; showCommentData is called in every
     * case, so the progress dialog is always closed.
     */
    private void showComment(JSONObject json) {
        try {
            if (json.getInt("status") == 200) {
                try {
                    // Each image array is parsed in its own try, so a missing "geval_image" does
                    // not stop "small_image" from being read.
                    JSONObject jsList = json.getJSONArray("list").getJSONObject(0);
                    mComment.setGoodsId(jsList.getString("goods_id"));
                    mComment.setGoodsImage(jsList.getString("goods_image"));
                    mComment.setGoodsName(jsList.getString("goods_name"));
                    mComment.setGoodsPrice(jsList.getString("goods_price"));
                    mComment.setGoodsNum(jsList.getString("goods_num"));
                    mComment.setGoodsspec(jsList.getString("goods_spec"));
                    mComment.setGeval_content(jsList.getString("geval_content"));
                    mComment.setGeval_explain(jsList.getString("geval_explain"));
                    try {
                        JSONArray jsonImgs = jsList.getJSONArray("geval_image");
                        List<String> images = new ArrayList<>();
                        for (int i = 0; i < jsonImgs.length(); i++) {
                            images.add(jsonImgs.getString(i));
                        }
                        mComment.setBig_images(images);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONArray sjsonImgs = jsList.getJSONArray("small_image");
                        List<String> images = new ArrayList<>();
                        for (int i = 0; i < sjsonImgs.length(); i++) {
                            images.add(sjsonImgs.getString(i));
                        }
                        mComment.setSmall_images(images);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showCommentData(mComment);

    }

    private void showCommentData(GoodsCommentEntity comment) {
        // mComment is created with the activity, so the null check passes and the fields not set
        // by showComment are shown as they are.
        pd.dismiss();
        if (comment != null) {
            mTvName.setText(comment.getGoodsName());
            mTvSize.setText(comment.getGoodsspec());
            mTvPrice.setText(comment.getGoodsPrice());
            mTvNum.setText("x" + comment.getGoodsNum());
            mImageLoader.displayImage(comment.getGoodsImage(), mIvImg, OptionsUtil.getListOptions());
            // Non-empty geval_content means a review already exists: the adapter gets mode 0,
            // publishing is hidden and the text box cannot take focus.
            if (!StringUtils.isNullOrEmpty(comment.getGeval_content())) {
                mAdapter = new CommentImageAdapter(this, myHandler, 0);
                mGvImages.setAdapter(mAdapter);
                mTvPublish.setVisibility(View.GONE);
                mEtvComment.setFocusable(false);
                // The stored small images replace the grid list; with none the grid is hidden.
                if (comment.getSmall_images() != null && comment.getSmall_images().size() > 0) {
                    ltBrandIn.clear();
                    for (int i = 0; i < comment.getSmall_images().size(); i++) {
                        ltBrandIn.add(new BrandInfo(comment.getSmall_images().get(i)));
                    }

                    mAdapter.setLtBrandIn(ltBrandIn);
                    mAdapter.notifyDataSetChanged();
                } else
                    mGvImages.setVisibility(View.GONE);

                mEtvComment.setText(comment.getGeval_content());
            } else {
                // No review yet: adapter mode 1, and the list starts with just the placeholder.
                mAdapter = new CommentImageAdapter(this, myHandler, 1);
                ltBrandIn.add(new BrandInfo("x"));
                mAdapter.setLtBrandIn(ltBrandIn);
                mGvImages.setAdapter(mAdapter);
                mTvPublish.setText(getString(R.string.comm_submit));
            }
        }
    }

    /**
     * Counts non-placeholder entries, e.g. [a, b, x] gives 2; a null list or one of size 0 or 1
     * gives 0 without checking its entry.
     */
    private int getImageNum(List<BrandInfo> ltBrandIn) {
        int num = 0;
        if (ltBrandIn != null && ltBrandIn.size() > 1) {
            for (int i = 0; i < ltBrandIn.size(); i++) {
                if (!ltBrandIn.get(i).getImage().equals("x"))
                    num++;
            }
        }
        return num;
    }
}
