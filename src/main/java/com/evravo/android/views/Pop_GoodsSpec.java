/*
 * Bottom-sheet style popup for choosing a quantity of one goods item, showing its image, name,
 * price, stock, purchase limit and spec options. The constructor inflates the layout, wires the
 * views and click handlers, and configures the window. setData then fills every view from a
 * GoodsSpecEntity. The plus and minus buttons edit the count held in num_txt. Confirm hands the
 * goods id and that count to the registered listener and closes the popup.
 */
package com.evravo.android.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.adapters.PropertiesAdapter;
import com.evravo.android.models.GoodsSpecEntity;
import com.evravo.android.utils.OptionsUtil;

/**
 * 规格弹框
 */
public class Pop_GoodsSpec extends PopupWindow {

    private ImageLoader imageLoader;
    private ImageView pic_img;
    private TextView name_txt, price_txt, stock_txt, property_txt, limit_txt, num_txt, confirm_txt;
    private ListView att_list;//规格列表
    private PropertiesAdapter adapter;
    private Context context;
    private View view;
    /**
     * Must be set through setData before the confirm button is clicked, because its click handler
     * reads the goods id from here.
     */
    private GoodsSpecEntity data;
    /**
     * Only consulted when stock is zero, where true disables confirm and forces the limit text.
     */
    private boolean isPanicing;

    public Pop_GoodsSpec(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Pop_GoodsSpec(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Pop_GoodsSpec(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * 设置数据
     */
    public void setData(GoodsSpecEntity data,boolean isPanicing) {
        // Rebinds every view at once; the count in num_txt is not reset, so it carries over
        // between calls.
        this.data = data;
        this.isPanicing = isPanicing;
        initData();
    }

    /**
     * Expects getGoods() and getGoods_spec() to return non-null values; only the spec list is
     * null-checked below.
     */
    private void initData() {
        imageLoader.displayImage(data.getGoods().getGoods_image(), pic_img, OptionsUtil.getListOptions());
        name_txt.setText(data.getGoods().getGoods_name());
        price_txt.setText("￥" + data.getGoods().getGoods_price());
        // A positive limit shows the limit number between two strings; zero or below hides the
        // limit line.
        if (data.getGoods().getGoods_limit() > 0) {
            limit_txt.setText(context.getString(R.string.common_text33_1)
                    + data.getGoods().getGoods_limit() + context
                    .getString(R.string.common_text33));
            limit_txt.setVisibility(View.VISIBLE);
        } else {
            limit_txt.setVisibility(View.GONE);
        }
        // Stock falls into three bands. Above 10 shows a fixed string. From 1 to 10 shows a prefix
        // plus the count, so storage 7 gives the prefix followed by 7. Zero or below shows a third
        // string. Both in-stock bands enable confirm.
        if (data.getGoods().getGoods_storage()> 10) {
            stock_txt.setText(context.getString(R.string.common_text48));
            confirm_txt.setText("确定");
            confirm_txt.setBackgroundResource(R.drawable.bg_click4);
            confirm_txt.setEnabled(true);
        } else if (data.getGoods().getGoods_storage()> 0) {
            confirm_txt.setText("确定");
            confirm_txt.setBackgroundResource(R.drawable.bg_click4);
            confirm_txt.setEnabled(true);
            stock_txt.setText(context.getString(R.string.common_text49) + data.getGoods().getGoods_storage());
        } else {
            // With zero stock outside a flash sale, confirm keeps whatever state it already had.
            // Inside one, confirm is disabled and the limit line is forced visible, replacing the
            // text set above.
            if (isPanicing) {
                confirm_txt.setBackgroundResource(R.drawable.bg_click8);
                confirm_txt.setEnabled(false);
                confirm_txt.setText("已抢光");
                limit_txt.setText("仅限抢购1件");
                limit_txt.setVisibility(View.VISIBLE);
            }
            stock_txt.setText(context.getString(R.string.common_text50));
        }
        // A null or empty spec list hides the list and leaves the adapter's old items in place.
        if (data.getSpeclist() != null && data.getSpeclist().size() != 0) {
            att_list.setVisibility(View.VISIBLE);
            adapter.setmList(data.getSpeclist());
        } else {
            att_list.setVisibility(View.GONE);
        }
        String spec = "";
        // Joins spec names with commas, so Red and XL give Red,XL, shown after the label string.
        for (int i = 0; i < data.getGoods_spec().size(); i++) {
            if (i == 0)
                spec = data.getGoods_spec().get(i).getName();
            else
                spec += "," + data.getGoods_spec().get(i).getName();
        }
        property_txt.setText(context.getString(R.string.common_text52) + spec);
    }

    private void init() {
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_goodsspec, null);
        imageLoader = ImageLoader.getInstance();
        pic_img = (ImageView) view.findViewById(R.id.pic_img);
        name_txt = (TextView) view.findViewById(R.id.name_txt);
        price_txt = (TextView) view.findViewById(R.id.price_txt);
        stock_txt = (TextView) view.findViewById(R.id.stock_txt);
        property_txt = (TextView) view.findViewById(R.id.property_txt);
        num_txt = (TextView) view.findViewById(R.id.num_txt);
        limit_txt = (TextView) view.findViewById(R.id.limit_txt);
        confirm_txt = (TextView) view.findViewById(R.id.confirm_txt);
        att_list = (ListView) view.findViewById(R.id.att_list);
        // Built with no items; initData supplies them later through setmList.
        adapter = new PropertiesAdapter(context, null);
        att_list.setAdapter(adapter);
        this.setContentView(view);
        // Lets the popup take keyboard input and resize when the soft keyboard shows.
        setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0x90000000);
        this.setBackgroundDrawable(dw);
        setListener();
    }

    private void setListener() {
        confirm_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is passed as the displayed text rather than as a number, and the popup
                // closes even when no listener is set.
                if (onConfirmClickListener != null)
                    onConfirmClickListener.onConfirm(data.getGoods().getGoods_id(), String.valueOf(num_txt.getText()));
                dismiss();
            }
        });
        view.findViewById(R.id.plus_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes num_txt holds an integer. There is no upper bound here, so stock and
                // limit are not checked.
                int num = Integer.parseInt(num_txt.getText().toString());
                num_txt.setText("" + (num + 1));
            }
        });
        view.findViewById(R.id.minus_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(num_txt.getText().toString());
                // Keeps the count at 1 or more.
                if (num > 1)
                    num_txt.setText("" + (num - 1));
            }
        });
        view.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private OnConfirmClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirm(String goodsId, String num);
    }
}
