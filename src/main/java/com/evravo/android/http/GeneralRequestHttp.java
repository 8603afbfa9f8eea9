/*
 * Builds form requests for store lists, favorites, payment info, goods lists and orders, posts
 * them through SGHttpClient, and turns each JSON reply into Handler messages or toasts. Every
 * BaseRequest built here carries client=2 and, except the one from createBaeRequest, the static
 * LAppLication.token. A status of 200 sends a message whose what code names the result, while most
 * methods toast errmsg on other statuses. Instance methods report through the constructor's
 * Context and Handler unless given their own Handler; static ones need both passed in. Two upload
 * paths post a file as multipart form data and report 10086 or 9999.
 */
package com.evravo.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evravo.android.activities.order.OrderDetailsActivity;
import com.evravo.android.models.GoodsAttributeEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.LAppLication;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求及上传方法
 */
public class GeneralRequestHttp {
    private ProgressDialog pd;
    /**
     * Used to build each CallBack, to show toasts and, in the order detail call, to start the
     * activity; every instance method shares it.
     */
    private Context mContext;
    /**
     * Receives results from the first getClassifyData, both getOrderData forms and both uploadFile
     * forms; getAreaData and the second getClassifyData use the Handler passed to them instead.
     */
    private Handler handler;

    public GeneralRequestHttp(Context mContext, Handler handler) {
        this.mContext = mContext;
        this.handler = handler;
    }

    //创建基础请求参数
    public static BaseRequest createBaeRequest(Context mContext) {
        // Only client=2 is put: the Context argument is not read and no token is added, so callers
        // add the token themselves when an endpoint needs it.
        BaseRequest mrequest = new BaseRequest();
        mrequest.put("client", "2");
        return mrequest;
    }

    /**
     * 获取商家
     * @param delta   关键字
     * @param page    页数
     * @param mHandler
     */
    public void getAreaData(String delta, int page, final Handler mHandler) {
        // The request holds token, client, the page as a decimal string and delta unless delta is
        // the empty string; a null delta is not filtered out by this check.
        BaseRequest rp = new BaseRequest();
        rp.put("token", LAppLication.token);
        rp.put("client", "2");
        if (!"".equals(delta)) {
            rp.put("delta", delta);
        }
        rp.put("page", page + "");
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.STORE_GETLIST, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response = new JSONObject(content);

                    // Status 200 hands the whole reply to mHandler as what 1001; dispatchMessage
                    // runs handleMessage at once on the current thread rather than queueing it.
                    if (200 == response.getInt("status")) {
                        Message mMessage = new Message();
                        mMessage.what = 1001;
                        mMessage.obj = response;
                        mHandler.dispatchMessage(mMessage);
                    } else {
                        // Any other status first queues an empty 999 on mHandler's looper, then
                        // toasts errmsg; 401, 402 and every other status show the same toast.
                        mHandler.sendEmptyMessage(999);
                        if (401 == response.getInt("status")) {
                            DialogView.toastMessage(GeneralRequestHttp.this.mContext, response.getString("errmsg"));
                        } else if (402 == response.getInt("status")) {
                            DialogView.toastMessage(GeneralRequestHttp.this.mContext, response.getString("errmsg"));
                        } else {
                            DialogView.toastMessage(GeneralRequestHttp.this.mContext, response.getString("errmsg"));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body, or a missing status or errmsg, ends here. The caller
                    // then gets 999.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(999);
                }
            }
        });
    }

    /**
     * 收藏或取消收藏
     * @param mContext
     * @param mHandler
     * @param id       收藏对象id
     * @param am       参数
     * @param type     类型
     */
    public static void getfavAddOrRemove(final Context mContext, final Handler mHandler, String id, final String am, String type) {
        // type is translated by FavStringToInt, so "goods" goes out as "1"; am is sent as is and
        // also picks the reply code below.
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("type", FavStringToInt(type));
        rp.put("id", id);
        rp.put("am", am);
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.FAVORITE_FAV_ADD_OR_REMOVE, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // One Message is filled in by either branch and dispatched once; a 200 reply with
                // no count field throws before dispatch, so the handler then hears nothing.
                Message mMessage = new Message();
                try {
                    JSONObject response = new JSONObject(content);

                    if (200 == response.getInt("status")) {
                        mMessage.obj = response.getString("count");
                        // am "1" gives 1801 and any other value 1802, with the server's count
                        // string as obj; am must not be null or equals throws.
                        if (am.equals("1")) {
                            mMessage.what = 1801;
                        } else {
                            mMessage.what = 1802;
                        }
                    } else {
                        // A non-200 status sends 1803 with obj left null and shows no toast.
                        mMessage.what = 1803;
                    }
                    mHandler.dispatchMessage(mMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request and reply codes as getfavAddOrRemove, but on 200 it also returns the caller's
     * position in arg1 next to the count.
     */
    public static void getfavAddOrRemove_2(final Context mContext, final Handler mHandler, String id, final String am, String type, final int position) {
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("type", FavStringToInt(type));
        rp.put("id", id);
        rp.put("am", am);
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.FAVORITE_FAV_ADD_OR_REMOVE, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Message mMessage = new Message();
                try {
                    JSONObject response = new JSONObject(content);

                    if (200 == response.getInt("status")) {
                        mMessage.obj = response.getString("count");
                        mMessage.arg1 = position;
                        if (am.equals("1")) {
                            mMessage.what = 1801;
                        } else {
                            mMessage.what = 1802;
                        }
                    } else {
                        // Here arg1 stays 0, because position is set only in the 200 branch.
                        mMessage.what = 1803;
                    }
                    mHandler.dispatchMessage(mMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收藏类型转为数字编号
     * @param type
     * @return
     */
    public static String FavStringToInt(String type) {
        // Maps goods, store, video and article to "1" through "4"; any other type returns the
        // empty string, and a null type throws NullPointerException from the string switch.
        String typechange = "";
        switch (type) {
            case "goods":
                typechange = "1";
                break;
            case "store":
                typechange = "2";
                break;
            case "video":
                typechange = "3";
                break;
            case "article":
                typechange = "4";
                break;
        }
        return typechange;
    }

    /**
     * 获取支付信息
     *
     * @param mContext
     * @param mHandler
     * @param orderId
     * @param payid
     */
    public static void getPayInfo(final Context mContext, final Handler mHandler, String orderId, String payid) {
        // Sends the order id as oid plus payid; on 200 only the reply's msg object, not the whole
        // reply, goes to mHandler as 1901, otherwise errmsg is toasted.
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("oid", orderId);
        rp.put("payid", payid);
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.ORDER_GOTOPAY, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response = new JSONObject(content);

                    if (200 == response.getInt("status")) {
                        Message mMessage = new Message();
                        mMessage.what = 1901;
                        mMessage.obj = response.getJSONObject("msg");
                        mHandler.dispatchMessage(mMessage);
                    } else {
                        DialogView.toastMessage(mContext, response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 商品列表
     * @param page    页数
     * @param type
     * @param value   筛选值
     * @param cate    商品分类
     * @param keyword 关键字
     * @param data    商品的实体
     */
    public void getClassifyData(int page, int type, int value, String cate, String keyword, GoodsAttributeEntity data) {
        // data must be non-null since its getters are read unguarded; keyword and the five filter
        // fields go out only when non-empty, while cate, page, type and value always do, a null
        // cate becoming the text "null" through concatenation.
        BaseRequest rp = new BaseRequest();
        rp.put("token", LAppLication.token);
        rp.put("client", "2");
        if (!StringUtils.isNullOrEmpty(keyword)) {
            rp.put("keyword", keyword);
        }
        rp.put("cate", "" + cate);
        rp.put("page", "" + page);
        rp.put("type", "" + type);
        rp.put("value", "" + value);
        if (!StringUtils.isNullOrEmpty(data.getGcid())) {
            rp.put("gcid", data.getGcid());
        }
        if (!StringUtils.isNullOrEmpty(data.getBrand())) {
            rp.put("brand", data.getBrand());
        }
        if (!StringUtils.isNullOrEmpty(data.getPmin())) {
            rp.put("pmin", data.getPmin());
        }
        if (!StringUtils.isNullOrEmpty(data.getPmax())) {
            rp.put("pmax", data.getPmax());
        }
        if (!StringUtils.isNullOrEmpty(data.getZhid())) {
            rp.put("zhid", data.getZhid());
        }
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.GOODS_GET_ALL_CHOOSE, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response = new JSONObject(content);

                    if (200 == response.getInt("status")) {
                        Message mMessage = new Message();
                        mMessage.what = 1101;
                        mMessage.obj = response;
                        // Success goes to the constructor's handler as 1101 with the whole reply;
                        // 401, 402 and other statuses each just toast errmsg.
                        GeneralRequestHttp.this.handler.dispatchMessage(mMessage);
                    } else if (401 == response.getInt("status")) {
                        DialogView.toastMessage(GeneralRequestHttp.this.mContext, response.getString("errmsg"));
                    } else if (402 == response.getInt("status")) {
                        DialogView.toastMessage(GeneralRequestHttp.this.mContext, response.getString("errmsg"));
                    } else {
                        DialogView.toastMessage(GeneralRequestHttp.this.mContext, response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 商品列表(分类详情): sort为"down"时倒序, pb在应答后隐藏, 成功以1101发给mHandler
     */
    public void getClassifyData(int page, int type, GoodsAttributeEntity data, String sort, final Handler mHandler, final View pb, boolean isDeltaId) {
        BaseRequest rp = new BaseRequest();
        rp.put("token", LAppLication.token);
        rp.put("client", "2");
        rp.put("cate", "1");
        rp.put("page", "" + page);
        rp.put("type", "" + type);
        // sort "down" sends value "1"; any other sort, null included, sends "0". cate is fixed at
        // "1" in this form.
        rp.put("value", "down".equals(sort) ? "1" : "0");
        // keys and values are parallel arrays paired by index over keys.length, so a new filter
        // needs both entries at the same position; only non-empty values are sent.
        String[] keys = {"cid", "bid", "sid", "gender", "price", "color", "size", "zext1", "zext2", "zext3", "keyword"};
        String[] values = {data.getCid(), data.getBid(), data.getSid(), data.getGender(), data.getPrice(), data.getColor(),
                data.getSize(), data.getZext1(), data.getZext2(), data.getZext3(), data.getKeyword()};
        for (int i = 0; i < keys.length; i++) {
            if (!StringUtils.isNullOrEmpty(values[i])) {
                rp.put(keys[i], values[i]);
            }
        }
        // delta_id comes from the global LAppLication.areaId and is added only when isDeltaId is
        // true.
        if (isDeltaId) {
            rp.put("delta_id", LAppLication.areaId);
        }
        new SGHttpClient(mContext).doPost(CommonData.GOODS_GET_ALL_CHOOSE, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // pb is hidden before parsing, so it disappears even when the reply is malformed
                // or the status is an error; pb must not be null.
                pb.setVisibility(View.GONE);
                try {
                    JSONObject response = new JSONObject(content);
                    if (200 == response.getInt("status")) {
                        Message mMessage = new Message();
                        mMessage.what = 1101;
                        mMessage.obj = response;
                        mHandler.dispatchMessage(mMessage);
                    } else {
                        DialogView.toastMessage(GeneralRequestHttp.this.mContext, response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 订单列表
     * @param page
     * @param type
     * @param oid
     * @param action
     */
    public void getOrderData(int page, int type, final String oid, final String action) {
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        // page is sent only when above 0, and action and oid only when non-empty.
        if (page > 0) {
            rp.put("page", page + "");
        }
        if (!StringUtils.isNullOrEmpty(action)) {
            rp.put("action", action + "");
        }
        if (!StringUtils.isNullOrEmpty(oid)) {
            rp.put("oid", oid + "");
        }
        // Types 0 and 5 both go out as "5"; any other type is sent as given, so 0 never reaches
        // the server.
        if (type == 0 || type == 5) {
            rp.put("type", "5");
        } else {
            rp.put("type", type + "");
        }
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.ORDER_GET_ORDER_LIST, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response = new JSONObject(content);

                    if (200 == response.getInt("status")) {
                        Message mMessage = new Message();
                        mMessage.obj = response;
                        // A successful "del" replaces obj with the deleted oid and uses 1201; any
                        // other action, or none, delivers the whole reply as 1001.
                        if (!StringUtils.isNullOrEmpty(action) && "del".equals(action)) {
                            mMessage.what = 1201;
                            mMessage.obj = oid;
                        } else {
                            mMessage.what = 1001;
                        }
                        GeneralRequestHttp.this.handler.dispatchMessage(mMessage);
                    } else {
                        // On failure 1002 with the reply is dispatched before the toast, so the
                        // handler still runs when errmsg is missing and getString throws.
                        Message mMessage = new Message();
                        mMessage.obj = response;
                        mMessage.what = 1002;
                        GeneralRequestHttp.this.handler.dispatchMessage(mMessage);
                        DialogView.toastMessage(GeneralRequestHttp.this.mContext, response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 订单详情及订单操作
     * @param oid
     * @param action
     */
    public void getOrderData(final String oid, final String action) {
        // oid is always sent and action only when non-empty; these replies go to the same handler
        // as the list call above, where 1001 and 1002 mean list success and failure.
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("oid", oid);
        if (!StringUtils.isNullOrEmpty(action)) {
            rp.put("action", action);
        }
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.ORDER_ORDER_DTAIL, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response = new JSONObject(content);

                    if (200 == response.getInt("status")) {
                        Message mMessage = new Message();
                        mMessage.obj = response;
                        // With no action nothing reaches the handler; OrderDetailsActivity starts
                        // instead, with the reply's JSON text in the "order" extra.
                        if (StringUtils.isNullOrEmpty(action)) {
                            Intent intent = new Intent(GeneralRequestHttp.this.mContext, OrderDetailsActivity.class);
                            intent.putExtra("order", "" + response);
                            GeneralRequestHttp.this.mContext.startActivity(intent);
                        } else if ("del".equals(action)) {
                            mMessage.what = 1001;
                            GeneralRequestHttp.this.handler.dispatchMessage(mMessage);
                        } else if ("cancel".equals(action)) {
                            mMessage.what = 1002;
                            GeneralRequestHttp.this.handler.dispatchMessage(mMessage);
                        } else if ("receive".equals(action)) {
                            mMessage.what = 1003;
                            GeneralRequestHttp.this.handler.dispatchMessage(mMessage);
                        }
                    } else {
                        DialogView.toastMessage(GeneralRequestHttp.this.mContext, response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 直接网络上传相关文件（不保存缓存）
     * @param actionUrl
     * @param imgKey
     * @param imgPath
     * @param msgWhat
     */
    public void uploadFile(String actionUrl, String imgKey, String imgPath, int msgWhat) {

        // The body is one hand-built part: a "--*****" line, a Content-Disposition header naming
        // imgKey, a blank line, the raw file bytes, then "\r\n--*****--\r\n"; the upload and reply
        // read run synchronously on the calling thread.
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        HttpURLConnection con = null;
        DataOutputStream ds = null;
        FileInputStream fStream = null;
        try {
            URL url = new URL(actionUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            ds = new DataOutputStream(con.getOutputStream());
            ds.writeBytes(twoHyphens + boundary + end);
            // The server always sees image.jpg as the filename, whatever imgPath names.
            String newName = "image.jpg";
            String uploadFile = imgPath;
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"" + imgKey + "\";filename=\"" + newName
                    + "\"" + end);
            ds.writeBytes(end);

            fStream = new FileInputStream(uploadFile);
            // The file is copied in 1024-byte chunks until read returns -1 at end of file.
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            // The body is complete and the output stream closed before getResponseCode waits for
            // the server's status.
            fStream.close();
            ds.flush();
            ds.close();
            con.connect();
            int res = con.getResponseCode();
            if (res == HttpURLConnection.HTTP_OK) {
                InputStream is = con.getInputStream();
                int ch;
                // Each byte is kept as one char from 0 to 255, so the next steps turn the chars
                // back into the same bytes through ISO-8859-1 and decode them as UTF-8; bytes C3
                // A9 become two chars here, then one é.
                StringBuffer b = new StringBuffer();
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                is.close();
                String json = new String(b.toString().getBytes("ISO-8859-1"), "UTF-8");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // handleMessage is called directly, skipping the message queue and any Handler
                    // callback: 10086 carries the JSON object and 9999 the errmsg string.
                    if (jsonObject.getInt("status") == 200) {
                        Message message = new Message();
                        message.obj = jsonObject;
                        message.what = 10086;
                        handler.handleMessage(message);
                    } else {
                        Message message = new Message();
                        message.obj = jsonObject.getString("errmsg");
                        message.what = 9999;
                        handler.handleMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An HTTP status other than 200 queues an empty 9999 instead, with obj null.
                handler.sendEmptyMessage(9999);
            }
        } catch (Exception e) {
            // Any URL, connection or file error ends here, and the handler gets 9999 with no obj.
            e.printStackTrace();
            closeQuietly(fStream);
            closeQuietly(ds);
            if (con != null) {
                con.disconnect();
            }
            handler.sendEmptyMessage(9999);
        }
    }

    /**
     * 网络上传相关文件
     * @param rps
     * @param url
     * @param path
     * @param imgKey
     */
    public void uploadFile(RequestParams rps, String url, String path, String imgKey) {
        // A null rps gets a fresh RequestParams, otherwise the caller's own object receives the
        // file entry; a missing file is only printed and the post still goes out without it.
        File file = new File(path);
        RequestParams rp = null;
        if (rps == null) {
            rp = new RequestParams();
        } else {
            rp = rps;
        }
        try {
            rp.put(imgKey, file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // AsyncHttpClient posts asynchronously, so this method returns at once and the outcome
        // arrives in the callbacks below.
        client.post(url, rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Message message = new Message();
                // A parsed JSON success goes straight to handleMessage as 10086 with the object,
                // the same code the synchronous upload uses.
                message.what = 10086;
                message.obj = response;
                GeneralRequestHttp.this.handler.handleMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Message message = new Message();
                message.what = 9999;
                // If errorResponse is null or lacks errmsg, the exception is caught and 9999 is
                // still delivered with obj null.
                try {
                    message.obj = errorResponse.getString("errmsg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GeneralRequestHttp.this.handler.handleMessage(message);

            }
        });
    }

    /**
     * Closes c if present and discards any exception, so cleanup after a failure cannot throw over
     * the 9999 report.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
