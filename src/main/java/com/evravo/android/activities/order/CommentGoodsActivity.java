/*
 * Shows one ordered goods item, parsed from the "shop" JSON extra, and lets the user write or view
 * its comment with up to five photos. The "status" extra picks the mode: "2" is read-only and
 * shows the saved comment and images, "1" and "3" send straight to image upload, and any other
 * value allows editing. ltBrandIn holds the photo paths, using an "x" entry as the add tile;
 * myHandler takes the adapter's delete and add taps. Publishing posts the text first (type "2")
 * and then uploads each photo (type "1"). mHandler counts the upload replies and closes the screen
 * once every photo has answered.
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
import android.util.Log;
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
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.models.BrandInfo;
import com.evravo.android.models.CommentEntity;
import com.evravo.android.models.ShoppingCartDataEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.Utils;
import com.evravo.android.utils.app.LAppLication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentGoodsActivity extends BaseActivity {

    /**
     * Entity built by getData from the "shop" extra; its order_id, item_id and store_id feed every
     * request and result Intent.
     */
    private ShoppingCartDataEntity mShop;
    private TextView mTvName, mTvSize, mTvPrice, mTvNum, mTvPublish;
    private EditText mEtvComment;
    private ImageView mIvImg;
    private GeneralRequestHttp mGeneral;
    private GridView mGvImages;
    private CommentImageAdapter mAdapter;

    /**
     * Request codes that onActivityResult uses to tell an album pick from a camera capture.
     */
    private final int COMMENT_ALBUM = 10001;// 相册
    private final int COMMENT_CAMERA = 10002;//拍照
    private BitmapFactory.Options options;
    private ShoppingCartDataEntity shop;
    private AlertDialog takePhonto;
    private ProgressDialog pd;
    /**
     * Directory on external storage where the camera writes each photo, named by tempimage.
     */
    private String photoPath = Environment.getExternalStorageDirectory().getPath() + "/Bingo/";
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Mode string from the Intent; init, showData, onClick and the text-post reply all branch on
     * it.
     */
    private String status = "";
    private String imgUrl = "";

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
        setBack();
        setTitle(getString(R.string.commodity_evaluation));
        Intent intent = getIntent();
        // Upload replies from this helper arrive on mHandler, which counts them against
        // getImageNum.
        mGeneral = new GeneralRequestHttp(mContext, mHandler);
        // Shown before parsing and dismissed at the start of showData; later reused as the
        // progress dialog for publishing.
        pd = ProgressDialog.show(this, "读取数据", "内容正在加载中，请稍后……");
        pd.setCancelable(true);
        try {
            // If the JSON cannot be parsed, mShop stays unset and showData fills in nothing.
            mShop = getData(new JSONObject(intent.getStringExtra("shop")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        status = intent.getStringExtra("status");
        // Read-only mode gets no "x" tile, since showData fills the grid from the saved comment
        // images. Every other mode starts with the lone "x" tile so the user can add photos.
        if (status.equals("2")) {
            mAdapter = new CommentImageAdapter(this, myHandler, 0);
            mGvImages.setAdapter(mAdapter);
        } else {
            mAdapter = new CommentImageAdapter(this, myHandler, 1);
            ltBrandIn.add(new BrandInfo("x"));
            mAdapter.setLtBrandIn(ltBrandIn);
            mGvImages.setAdapter(mAdapter);
        }
        showData(mShop);
    }

    @Override
    protected void setListeners() {
        mTvPublish.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_com_publish:// 发表评论

                // Modes "1" and "3" skip getCommData's empty-text check and the text post, and go
                // straight to the type "1" image upload.
                if (status.equals("1") || status.equals("3"))
                    publishComment("1");
                else
                    getCommData();

                break;
            default:
                break;
        }

    }

    /**
     * 存储评价图片
     */
    // 评价图片上传
    private List<BrandInfo> ltBrandIn = new ArrayList<BrandInfo>();
    /**
     * File name of the pending camera shot, kept so onActivityResult can find the file the camera
     * wrote.
     */
    private String  tempimage="";
    /**
     * Count of upload replies received in this publish; publishComment resets it to zero before
     * the uploads start.
     */
    private int imagesNum=0;
    /**
     * Gets taps from CommentImageAdapter: 1001 carries the index of the photo to delete in obj,
     * and 1002 asks to add a photo.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:// 点击删除按钮
                    // obj must be a boxed Integer so the int remove(index) overload is used, not
                    // remove(Object).
                    ltBrandIn.remove(((Integer) msg.obj).intValue());
                    boolean is = false;
                    for (int i = 0; i < ltBrandIn.size(); i++) {
                        if (ltBrandIn.get(i).getImage().equals("x")) {
                            is = true;
                        }
                    }
                    // Brings back the add tile after a delete. For example, five photos and no
                    // "x", minus one, becomes four photos plus "x".
                    if (!is) {
                        ltBrandIn.add(new BrandInfo("x"));
                    }
                    mAdapter.setLtBrandIn(ltBrandIn);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    showImage();
                    break;
            }
        }

        ;
    };

    /**
     * Opens the camera-or-album chooser only when there is room for another photo. The chosen app
     * returns through onActivityResult under COMMENT_CAMERA or COMMENT_ALBUM.
     */
    private void showImage() {
        boolean is = false;
        for (int i = 0; i < ltBrandIn.size(); i++) {
            if (ltBrandIn.get(i).getImage().equals("x")) {
                is = true;
            }
        }
        // Five entries with no "x" means five photos are already chosen, so no dialog opens. Four
        // photos plus "x" is also five entries, but the dialog still opens.
        if (ltBrandIn.size() < 5 || is) {
            takePhonto = new AlertDialog.Builder(this,
                    AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle("请选择")
                    .setItems(new String[]{"拍照", "从相册选取"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case 0:// 拍照
                                            // 判断sd卡是否存在
                                            String sdcardState = Environment
                                                    .getExternalStorageState();
                                            // The camera needs the external directory in
                                            // photoPath; without mounted storage only a toast is
                                            // shown.
                                            if (sdcardState
                                                    .equals(Environment.MEDIA_MOUNTED)) {
                                                // 利用系统自带的相机应用:拍照
                                                tempimage = Utils.getRandomString(7) +
                                                               ".jpg";
                                                // Each shot gets a fresh random name of seven
                                                // characters plus ".jpg". Storing it in tempimage
                                                // lets the result handler find the file.
                                                Intent getImageByCamera = new Intent(
                                                        "android.media.action.IMAGE_CAPTURE");
                                                // EXTRA_OUTPUT makes the camera write the full image
                                                // to this file instead of returning a thumbnail.
                                                getImageByCamera.putExtra(
                                                        MediaStore.EXTRA_OUTPUT,
                                                        Uri.fromFile(new File(
                                                                photoPath,
                                                                tempimage)));
                                                startActivityForResult(
                                                        getImageByCamera,
                                                        COMMENT_CAMERA);
                                            } else
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        "未找到SD卡", Toast.LENGTH_LONG)
                                                        .show();
                                            break;
                                        case 1:// 来自相册
                                            // Counts only real photos and ignores the "x" tile.
                                            // With two photos chosen, the album is passed 5 - 2 =
                                            // 3 as its "size" limit.
                                            int size = 0;
                                            for (int i = 0; i < ltBrandIn.size(); i++) {
                                                if (!ltBrandIn.get(i).getImage().equals("x")) {
                                                    size++;
                                                }
                                            }
                                            Intent intent = new Intent(CommentGoodsActivity.this, AlbumImagesActivity.class);
                                            intent.putExtra("size", 5 - size);
                                            startActivityForResult(intent, COMMENT_ALBUM);
                                            break;
                                    }
                                }
                            }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // takePhonto holds the dialog so this button can close it;
                                    // setCancelable(false) leaves this button as the only way out
                                    // besides choosing an item.
                                    takePhonto.dismiss();
                                }
                            }).setCancelable(false).show();
        }
    }

    /**
     * Function: 获取评价提交数据
     */
    boolean hasImages = true;

    private void getCommData() {
        if (mEtvComment.getText().toString().length() < 1) {
            DialogView.toastMessage(this, "请输入评论。");
        } else {
            hasImages = true;
            // A list of one entry is taken as the placeholder alone, so hasImages is false and the
            // comment is posted as text only. Otherwise the text post is followed by the image
            // upload.
            if (ltBrandIn.size() == 1) {
                hasImages = false;
            }
            // The text-only path still calls pd.dismiss when it finishes, and that is harmless
            // when the dialog is not showing.
            if (hasImages) {
                pd.show();
            }
            publishComment("2");
        }
    }

    /**
     * Function: 显示商品详细
     *
     * @param shop
     */
    private void showData(ShoppingCartDataEntity shop) {
        // Closes the loading dialog that init opened, even when shop is null.
        pd.dismiss();
        if (shop != null) {
            mTvName.setText(shop.getGoods_name());
            mTvSize.setText(shop.getGoods_format());
            mTvPrice.setText(shop.getGoods_price());
            mTvNum.setText("x" + shop.getGoods_num());
            mImageLoader.displayImage(shop.getGoods_images(), mIvImg, OptionsUtil.getListOptions());
            // Mode "1" shows the saved text but blocks editing; publishing in this mode only
            // uploads images.
            if (status.equals("1")) {
                mTvPublish.setText(getString(R.string.comm_submit));
                mEtvComment.setText(shop.getComment().getComment_content());
                mEtvComment.setFocusable(false);
            } else if (status.equals("2")) {
                mTvPublish.setVisibility(View.GONE);
                mEtvComment.setFocusable(false);
                // The saved image paths replace the whole list with no "x" tile, and the grid is
                // hidden when the comment has no images.
                if (shop.getComment().getComment_images() != null && shop.getComment().getComment_images().size() > 0) {
                    ltBrandIn.clear();
                    for (int i = 0; i < shop.getComment().getComment_images().size(); i++) {
                        ltBrandIn.add(new BrandInfo(shop.getComment().getComment_images().get(i)));
                    }
                    mAdapter.setLtBrandIn(ltBrandIn);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mGvImages.setVisibility(View.GONE);
                }
                mEtvComment.setText(shop.getComment().getComment_content());
            } else {
                mTvPublish.setText(getString(R.string.published_evaluation));
            }
        }
    }

    /**
     * Fills the shop field and returns it. "comment" and "info" are parsed in separate try blocks,
     * so a bad key in one block still lets the other block fill its fields. If any comment key is
     * missing, setComment is never reached.
     */
    private ShoppingCartDataEntity getData(JSONObject response) {
        shop = new ShoppingCartDataEntity();
        try {
            CommentEntity comment = new CommentEntity();
            JSONObject jsonComm = response.getJSONObject("comment");
            comment.setComment_id(jsonComm.getString("comment_id"));
            comment.setItem_id(jsonComm.getString("item_id"));
            comment.setComment_status(jsonComm.getString("comment_status"));
            comment.setGoods_id(jsonComm.getString("goods_id"));
            comment.setComment_content(jsonComm.getString("comment_content"));
            comment.setComment_format(jsonComm.getString("comment_format"));
            comment.setComment_star(jsonComm.getInt("comment_star"));
            comment.setOrder_id(jsonComm.getString("order_id"));
            comment.setComment_time(jsonComm.getString("comment_time"));
            comment.setMember_id(jsonComm.getString("member_id"));
            // comment_images is optional: a missing array leaves the images unset but keeps the
            // other comment fields already read.
            try{
                JSONArray jsonImgs = jsonComm.getJSONArray("comment_images");
                List<String> images = new ArrayList<String>();
                for (int i=0;i < jsonImgs.length();i++){
                    images.add(jsonImgs.getString(i));
                }
                comment.setComment_images(images);
            }catch (JSONException e){
                e.printStackTrace();
            }

            shop.setComment(comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonShop = response.getJSONObject("info");
            shop.setGoods_format(jsonShop.getString("goods_format"));
            shop.setGoods_price(jsonShop.getString("goods_price"));
            shop.setGoods_images(jsonShop.getString("goods_images"));
            shop.setGoods_status(jsonShop.getInt("goods_status"));
            shop.setGoods_num(jsonShop.getInt("goods_num"));
            shop.setItem_id(jsonShop.getString("item_id"));
            shop.setGoods_id(jsonShop.getString("goods_id"));
            shop.setGoods_name(jsonShop.getString("goods_name"));
            shop.setStore_id(jsonShop.getString("store_id"));
            shop.setGoods_tariff(jsonShop.getString("goods_tariff"));
            shop.setOrder_id(jsonShop.getString("order_id"));
            shop.setGoods_weight(jsonShop.getString("goods_weight"));
            shop.setBrand_name(jsonShop.getString("brand_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shop;
    }

    /**
     * Type "2" posts the comment text through AsyncHttpClient. Any other type uploads each photo
     * through mGeneral with the same parameters, one request per image, and mHandler handles their
     * replies.
     */
    private void publishComment(String type) {
        RequestParams rp = new RequestParams();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("order_id", mShop.getOrder_id());
        rp.put("item_id", mShop.getItem_id());
        rp.put("content", mEtvComment.getText().toString());
        rp.put("type", type);
        // type=2 只提交文字评论，type=1 随图片上传提交
        Log.e("MEMBER_SER_COMMENT>>>", "order_id=" + mShop.getOrder_id() + ", item_id=" + mShop.getItem_id() + ", type=" + type);
        // A server reply counts as success only when the body's "status" field is 200, whatever
        // the HTTP code.
        if (type.equals("2")) {
            new AsyncHttpClient().post(CommonData.MEMBER_SER_COMMENT, rp, new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int succ = response.getInt("status");
                        if (200 == succ) {
                            // hasImages was set by getCommData just before this post, so it
                            // decides whether the screen closes now or the image upload follows.
                            if (!hasImages) {
                                Intent intent = new Intent();
                                // Result 201 with store_id is set only in mode "0". Other modes
                                // finish without setting a result.
                                if ("0".equals(status)) {
                                    intent.putExtra("store_id", mShop.getStore_id());
                                    setResult(201, intent);
                                }
                                pd.dismiss();
                                DialogView.toastMessage(CommentGoodsActivity.this, getString(R.string.comment_on_success));
                                finish();
                            } else {
                                // Re-enters this method with type "1", so the uploads start only
                                // after the text was accepted.
                                publishComment("1");
                            }
                        } else {
                            pd.dismiss();
                            DialogView.toastMessage(CommentGoodsActivity.this, response.getString("errmsg"));
                        }
                    } catch (JSONException e) {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // getImageNum returns 0 for a one-entry list, so the dialog is not shown for a lone
            // placeholder.
            if (getImageNum(ltBrandIn) > 0)
                pd.show();
            // Resets the counter before any request is sent, so replies from an earlier publish
            // cannot count toward this one.
            imagesNum = 0;
            //上传图片
            for (int i = 0; i < ltBrandIn.size(); i++) {
                if (!ltBrandIn.get(i).getImage().equals("x")) {
                    // Every image shares the same rp, including type "1" and the content text;
                    // only the file path changes.
                    mGeneral.uploadFile(rp, CommonData.MEMBER_SER_COMMENT, ltBrandIn.get(i).getImage(), "avatar");
                }
            }
        }
    }

    /**
     * Gets replies from GeneralRequestHttp. Both 10086 and 9999 increase imagesNum, and whichever
     * reply brings the count up to getImageNum decides the outcome.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int message = msg.what;
            switch (message) {
                case 10086:
                    // Example: with three photos, replies 10086, 9999, 10086 bring imagesNum to 3
                    // on the last one. That reply is 10086, so the screen closes with result 202.
                    imagesNum++;
                    if (imagesNum == getImageNum(ltBrandIn)) {
                        // Waits 2000 ms before setting result 202 with store_id and finishing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("store_id", mShop.getStore_id());
                                setResult(202, intent);
                                pd.dismiss();
                                finish();
                            }
                        }, 2000);
                    }
                    break;
                // If the last reply to arrive is 9999, its obj text is shown as a toast and the
                // screen stays open.
                case 9999:
                    imagesNum++;
                    if (imagesNum == getImageNum(ltBrandIn)) {
                        pd.dismiss();
                        DialogView.toastMessage(CommentGoodsActivity.this,"" + msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imgUrl = "";
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 2;
        }
        switch (requestCode) {
            case COMMENT_ALBUM:// 相册
                // data is null when the album closes without returning a result, and then the list
                // is left as it was.
                if (data != null) {
                    List<String> img = data.getStringArrayListExtra("images");
                    // Takes out the "x" tile so the new paths come before it; the tile is put back
                    // at the end if there is room.
                    for (int i = 0; i < ltBrandIn.size(); i++) {
                        if (ltBrandIn.get(i).getImage().equals("x")) {
                            ltBrandIn.remove(i);
                        }
                    }
                    if (img != null && img.size() > 0) {
                        for (int i = 0; i < img.size(); i++) {
                            ltBrandIn.add(new BrandInfo(img.get(i)));
                        }
                        // Example: [a, "x"] plus three album paths becomes [a, b, c, d], four
                        // entries, so "x" is added back to make five.
                        if (ltBrandIn.size() < 5) {
                            ltBrandIn.add(new BrandInfo("x"));
                        }
                        mAdapter.setLtBrandIn(ltBrandIn);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case COMMENT_CAMERA:// 拍照
                // The file exists only if the camera saved a picture to the path passed in
                // EXTRA_OUTPUT.
                File picture = new File(photoPath + tempimage);
                if (picture.exists()) {
                    // Compresses the saved file in place through Utils before its path goes into
                    // the list.
                    Utils.compressionImage(picture + "",30);
                    int num = -1;
                    // Finds the "x" tile, keeping the last match, so the new photo takes that grid
                    // position.
                    for (int i = 0; i < ltBrandIn.size(); i++) {
                        if (ltBrandIn.get(i).getImage().equals("x")) {
                            num = i;
                        }
                    }
                    // Example: [a, "x"] becomes [a, photo], and then "x" is added again because
                    // the list has only two entries.
                    if (num != -1) {
                        ltBrandIn.set(num, new BrandInfo(picture + ""));
                        if (ltBrandIn.size() < 5) {
                            ltBrandIn.add(new BrandInfo("x"));
                        }
                    } else {
                        ltBrandIn.add(new BrandInfo("x"));
                    }
                    mAdapter.setLtBrandIn(ltBrandIn);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Counts real photos, skipping "x" entries; publishComment and mHandler use it as the expected
     * number of upload replies.
     */
    private int getImageNum(List<BrandInfo> ltBrandIn) {
        int num = 0;
        // A one-entry list counts as zero whatever it holds. For example, [a] gives 0 while [a,
        // "x"] gives 1, which matches getCommData's rule that a single entry is the tile alone.
        if (ltBrandIn != null && ltBrandIn.size() > 1) {
            for (int i = 0; i < ltBrandIn.size(); i++) {
                if (!ltBrandIn.get(i).getImage().equals("x")) {
                    num++;
                }
            }
        }
        return num;
    }
}
