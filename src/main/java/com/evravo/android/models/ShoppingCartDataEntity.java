/*
 * Holds one item's data as a Serializable bean, mixing string and int fields: ids, prices, tax,
 * stock, specs, evaluation state and a nested CommentEntity. Two selection flags sit side by side,
 * the string is_check and the boolean inAct, and nothing links them. Getters return fields as
 * stored, except getGoods_name, which turns null into an empty string.
 */
package com.evravo.android.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and copies serialized before the change then fail to
 * deserialize.
 */
public class ShoppingCartDataEntity implements Serializable {
    private String cart_id;
    /**
     * Quantity-like values are ints here and in goods_num and num, while goods_stock, inventory
     * and sales_num are strings. Nothing checks goods_num against goods_limit or against either
     * stock field.
     */
    private int goods_limit;
    private String goods_tariff;
    /**
     * A new instance leaves this null, which matches neither value. "1".equals(is_check) returns
     * false for it, while is_check.equals(...) would throw.
     */
    private String is_check;/* 1:选中 ，0：没选中 */
    private String tax;
    private String order_id;
    /**
     * tax, tax_price and goods_tariff are three separate strings; none is derived from the price
     * fields here.
     */
    private String tax_price;
    private String goods_image;
    private String gc_id;
    private String goods_weight;
    private int goods_num;
    private String goods_images;
    private String store_id;
    private String item_id;
    private String brand_name;
    private String goods_name;
    /**
     * Nothing fills this from the other spec fields; it holds only what setSpec_color is given.
     */
    private String spec_color;/* 暂存尺寸 颜色等属性组合在一起,方便获取数据 */

    private String goods_price;
    private String goods_stock;
    private String goods_format;
    private String overseas_price;
    private String sku_id;
    /**
     * sales_price, goods_price, overseas_price and market_price are stored independently, with no
     * computation between them.
     */
    private String sales_price;/* 购物车用于下单的价格，优惠商品为优惠价格，普通商品为编辑后的 */

    private String goods_color;/* 购物车列表要显示的尺寸，颜色格式化字段 */

    private String goods_id;
    private String market_price; /* 普通商品的市场价位 */
    /**
     * An int that defaults to 0, so an entity whose value was never set reads the same as one set
     * to 0 on purpose.
     */
    private int goods_status; /* 商品下架判断 */
    private String sku_name;
    private String sku_no;

    /**
     * Unset, this reads 0, which is outside the three values listed.
     */
    private int evaluation_state; /* 客户评论行为操作状态 1可评价 2可追加 3已追加 */
    /**
     * Also defaults to 0. goods_status and status are separate ints, and changing one leaves the
     * other as it was.
     */
    private int status; /* 0：正常，1：已失效 */
    private String goods_spec; /* 购物车列表要显示的尺寸，颜色格式化字段 */

    private String create_time;
    private String sales_num;

    private String inventory; /* 商品库存 */

    /**
     * Under Java serialization a non-null comment is written along with this object, so
     * CommentEntity must be Serializable or writing throws NotSerializableException.
     */
    private CommentEntity comment; /* 客户评论 */

    /**
     * 收藏商品的id
     */
    private String fav_id;
    /**
     * time and create_time are two separate strings; neither is set from the other.
     */
    private String time;
    private boolean isEdit;
    /**
     * Defaults to false and is independent of is_check: setting inAct does not change is_check,
     * nor the reverse, so code reading one will not see changes made to the other.
     */
    private boolean inAct;/*--是否选中了,用于确认结算---*/
    private String desc;
    private String type;
    private String sp_id;
    private String url;
    private String sp_type;

    /**
     * num is a separate int from goods_num; setting one leaves the other unchanged.
     */
    private int num;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSp_type() {
        return sp_type;
    }

    public void setSp_type(String sp_type) {
        this.sp_type = sp_type;
    }

    public int getEvaluation_state() {
        return evaluation_state;
    }

    public void setEvaluation_state(int evaluation_state) {
        this.evaluation_state = evaluation_state;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(String goods_spec) {
        this.goods_spec = goods_spec;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * The setter name differs from the getter name isEdit, but both read and write the same isEdit
     * field.
     */
    public void setIsEdit(boolean edit) {
        this.isEdit = edit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isInAct() {
        return inAct;
    }

    public void setInAct(boolean inAct) {
        this.inAct = inAct;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getSp_id() {
        return sp_id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTax_price() {
        return tax_price;
    }

    public void setTax_price(String tax_price) {
        this.tax_price = tax_price;
    }

    public String getGoods_stock() {
        return goods_stock;
    }

    public void setGoods_stock(String goods_stock) {
        this.goods_stock = goods_stock;
    }

    public String getGc_id() {
        return gc_id;
    }

    public void setGc_id(String gc_id) {
        this.gc_id = gc_id;
    }

    public String getSpec_color() {
        return spec_color;
    }

    public void setSpec_color(String spec_color) {
        this.spec_color = spec_color;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public int getGoods_limit() {
        return goods_limit;
    }

    public void setGoods_limit(int goods_limit) {
        this.goods_limit = goods_limit;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }

    public String getGoods_weight() {
        return goods_weight;
    }

    /**
     * Returns the stored CommentEntity reference itself, so changes made through it show up in
     * this object.
     */
    public CommentEntity getComment() {
        return comment;
    }

    public void setComment(CommentEntity comment) {
        this.comment = comment;
    }

    public void setGoods_weight(String goods_weight) {
        this.goods_weight = goods_weight;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getGoods_tariff() {
        return goods_tariff;
    }

    public void setGoods_tariff(String goods_tariff) {
        this.goods_tariff = goods_tariff;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_format() {
        return goods_format;
    }

    public void setGoods_format(String goods_format) {
        this.goods_format = goods_format;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getOverseas_price() {
        return overseas_price;
    }

    public void setOverseas_price(String overseas_price) {
        this.overseas_price = overseas_price;
    }

    public String getSku_id() {
        return sku_id;
    }

    public String getSku_no() {
        return sku_no;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public void setSku_no(String sku_no) {
        this.sku_no = sku_no;
    }

    public String getSales_num() {
        return sales_num;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setSales_num(String sales_num) {
        this.sales_num = sales_num;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getGoods_images() {
        return goods_images;
    }

    public void setGoods_images(String goods_images) {
        this.goods_images = goods_images;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getGoods_name() {
        // A missing name returns an empty string, so callers can call length() or concatenate
        // without a null check; every other String getter here may return null.
        return goods_name == null ? "" : goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_color() {
        return goods_color;
    }

    public void setGoods_color(String goods_color) {
        this.goods_color = goods_color;
    }

    public String getSales_price() {
        return sales_price;
    }

    public void setSales_price(String sales_price) {
        this.sales_price = sales_price;
    }
}
