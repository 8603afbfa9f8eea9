/*
 * Mutable bean for one goods detail record: brand, price, currency and tax text, inventory and
 * sales fields, store fields, a group of sp_* fields, SKU fields, video settings, nested lists of
 * specs, images, descriptions and image details, and one CommentEntity. Each field is read and
 * written only through its own getter and setter; nothing is computed, checked or kept in step
 * between fields. Most values are Strings, while cart_num, fav_goods, open_tax and self are ints
 * and discount is a double, so unset numbers read as 0. List getters return the stored lists, so
 * callers share them.
 */
package com.evravo.android.models;

import java.util.List;

public class GoodsDetailsEntity {
	/**
	 * area, city, country and product_area are four independent Strings.
	 */
	private String area;
	private String brand_details;
	private String brand_id;
	/**
	 * brand_image and brandimage, like brand_name and brandname, are distinct fields; setting one
	 * leaves its near-duplicate unchanged, so readers must know which one was filled.
	 */
	private String brand_image;
	private String brand_name;
	private String brandimage;
	/**
	 * A list of Strings, unlike the single brand image fields around it.
	 */
	private List<String> brandImgUrl;
	private String brandname;
	/**
	 * can_points and max_points are Strings; no check keeps one within the other.
	 */
	private String can_points;
	/**
	 * Primitive int: an absent value reads as 0, which cannot be told apart from a real zero.
	 */
	private int cart_num;
	private String cate_id;
	private String city;
	/**
	 * One nested CommentEntity, not a list; it stays null unless set.
	 */
	private CommentEntity comment;
	private String country;
	/**
	 * currency, overseas_currency and symbol are three independent Strings; no price field is
	 * converted between them here.
	 */
	private String currency;
	private String cycle;
	/**
	 * Stored as given with no URL check.
	 */
	private String detail_url;
	/**
	 * The only double field; it defaults to 0.0 and no price field is derived from it, so any
	 * discounted amount is computed outside this class.
	 */
	private double discount;
	/**
	 * fav_goods is an int while is_fav is a String; both are stored independently and may
	 * disagree.
	 */
	private int fav_goods;
	private String goods_adv;
	/**
	 * goods_attr and goods_spec share the element type GoodsSpecEntity but are separate lists;
	 * filling one does not fill the other.
	 */
	private List<GoodsSpecEntity> goods_attr;
	/**
	 * goods_color, goods_size and goods_gender are single Strings, separate from the spec and
	 * attribute lists.
	 */
	private String goods_color;
	private String goods_desc;
	private String goods_gender;
	private String goods_id;
	/**
	 * Images are BrandInfo objects, so each entry also carries name, id, selection flag and video
	 * fields beside its image.
	 */
	private List<BrandInfo> goods_images;
	private String goods_label;
	/**
	 * goods_marketprice and market_price are separate fields, as are goods_price, sales_price,
	 * sp_price and overseas_price; none is derived from another.
	 */
	private String goods_marketprice;
	private String goods_name;
	private String goods_price;
	private String goods_rules;
	private String goods_size;
	private List<GoodsSpecEntity> goods_spec;
	/**
	 * goodsdesc is a list of OtherEntity, distinct from the goods_desc String.
	 */
	private List<OtherEntity> goodsdesc;
	/**
	 * inventory, sales_num and sp_remain are Strings, so numeric checks such as a count above zero
	 * need parsing with null handling.
	 */
	private String inventory;
	private String is_fav;
	private String market_price;
	private String max_points;
	/**
	 * The m prefix gives the accessors getmImgDetails and setmImgDetails.
	 */
	private List<ImageInfoEntity> mImgDetails;
	/**
	 * open_tax is an int while tax and tax_rate are Strings; any tax amount from them must be
	 * computed by callers after parsing.
	 */
	private int open_tax;
	/**
	 * A String here, while BrandInfo and ClassifyEntity store open_video as an int, so copying
	 * between them needs conversion.
	 */
	private String open_video;
	private String overseas_currency;
	private String overseas_price;
	private String product_area;
	/**
	 * remain_time is kept as text; any countdown needs parsing by the caller.
	 */
	private String remain_time;
	private String sales_num;
	private String sales_price;
	private int self;
	/**
	 * sku_id, sku_name and sku_no are separate Strings with no format check.
	 */
	private String sku_id;
	private String sku_name;
	private String sku_no;
	/**
	 * The sp_* group, including sp_id2, is stored field by field; nothing checks that its id,
	 * type, status and url belong together.
	 */
	private String sp_id;
	private String sp_id2;
	private String sp_name;
	private String sp_price;
	private String sp_remain;
	private String sp_status;
	private String sp_text;
	private String sp_type;
	private String sp_url;
	/**
	 * Store fields are plain Strings; store_collect is text, not a number.
	 */
	private String store_avatar;
	private String store_collect;
	private String store_id;
	private String store_name;
	private String symbol;
	private String tax;
	private String tax_rate;
	/**
	 * video_image and video_type are independent of open_video; nothing here ties them together.
	 */
	private String video_image;
	private String video_type;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBrand_details() {
		return brand_details;
	}

	public void setBrand_details(String brand_details) {
		this.brand_details = brand_details;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_image() {
		return brand_image;
	}

	public void setBrand_image(String brand_image) {
		this.brand_image = brand_image;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBrandimage() {
		return brandimage;
	}

	public void setBrandimage(String brandimage) {
		this.brandimage = brandimage;
	}

	public List<String> getBrandImgUrl() {
		return brandImgUrl;
	}

	public void setBrandImgUrl(List<String> brandImgUrl) {
		this.brandImgUrl = brandImgUrl;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getCan_points() {
		return can_points;
	}

	public void setCan_points(String can_points) {
		this.can_points = can_points;
	}

	public int getCart_num() {
		return cart_num;
	}

	public void setCart_num(int cart_num) {
		this.cart_num = cart_num;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public CommentEntity getComment() {
		return comment;
	}

	public void setComment(CommentEntity comment) {
		this.comment = comment;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public int getFav_goods() {
		return fav_goods;
	}

	public void setFav_goods(int fav_goods) {
		this.fav_goods = fav_goods;
	}

	public String getGoods_adv() {
		return goods_adv;
	}

	public void setGoods_adv(String goods_adv) {
		this.goods_adv = goods_adv;
	}

	public List<GoodsSpecEntity> getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(List<GoodsSpecEntity> goods_attr) {
		this.goods_attr = goods_attr;
	}

	public String getGoods_color() {
		return goods_color;
	}

	public void setGoods_color(String goods_color) {
		this.goods_color = goods_color;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public String getGoods_gender() {
		return goods_gender;
	}

	public void setGoods_gender(String goods_gender) {
		this.goods_gender = goods_gender;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public List<BrandInfo> getGoods_images() {
		return goods_images;
	}

	/**
	 * Stores the given list by reference, so later changes by the caller show through this entity.
	 */
	public void setGoods_images(List<BrandInfo> goods_images) {
		this.goods_images = goods_images;
	}

	public String getGoods_label() {
		return goods_label;
	}

	public void setGoods_label(String goods_label) {
		this.goods_label = goods_label;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public void setGoods_marketprice(String goods_marketprice) {
		this.goods_marketprice = goods_marketprice;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_rules() {
		return goods_rules;
	}

	public void setGoods_rules(String goods_rules) {
		this.goods_rules = goods_rules;
	}

	public String getGoods_size() {
		return goods_size;
	}

	public void setGoods_size(String goods_size) {
		this.goods_size = goods_size;
	}

	/**
	 * Returns the stored list itself; edits through it change this entity, and it is null until
	 * set.
	 */
	public List<GoodsSpecEntity> getGoods_spec() {
		return goods_spec;
	}

	public void setGoods_spec(List<GoodsSpecEntity> goods_spec) {
		this.goods_spec = goods_spec;
	}

	public List<OtherEntity> getGoodsdesc() {
		return goodsdesc;
	}

	public void setGoodsdesc(List<OtherEntity> goodsdesc) {
		this.goodsdesc = goodsdesc;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getIs_fav() {
		return is_fav;
	}

	public void setIs_fav(String is_fav) {
		this.is_fav = is_fav;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getMax_points() {
		return max_points;
	}

	public void setMax_points(String max_points) {
		this.max_points = max_points;
	}

	public List<ImageInfoEntity> getmImgDetails() {
		return mImgDetails;
	}

	public void setmImgDetails(List<ImageInfoEntity> mImgDetails) {
		this.mImgDetails = mImgDetails;
	}

	public int getOpen_tax() {
		return open_tax;
	}

	public void setOpen_tax(int open_tax) {
		this.open_tax = open_tax;
	}

	public String getOpen_video() {
		return open_video;
	}

	public void setOpen_video(String open_video) {
		this.open_video = open_video;
	}

	public String getOverseas_currency() {
		return overseas_currency;
	}

	public void setOverseas_currency(String overseas_currency) {
		this.overseas_currency = overseas_currency;
	}

	public String getOverseas_price() {
		return overseas_price;
	}

	public void setOverseas_price(String overseas_price) {
		this.overseas_price = overseas_price;
	}

	public String getProduct_area() {
		return product_area;
	}

	public void setProduct_area(String product_area) {
		this.product_area = product_area;
	}

	public String getRemain_time() {
		return remain_time;
	}

	public void setRemain_time(String remain_time) {
		this.remain_time = remain_time;
	}

	public String getSales_num() {
		return sales_num;
	}

	public void setSales_num(String sales_num) {
		this.sales_num = sales_num;
	}

	public String getSales_price() {
		return sales_price;
	}

	public void setSales_price(String sales_price) {
		this.sales_price = sales_price;
	}

	public int getSelf() {
		return self;
	}

	public void setSelf(int self) {
		this.self = self;
	}

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getSku_name() {
		return sku_name;
	}

	public void setSku_name(String sku_name) {
		this.sku_name = sku_name;
	}

	public String getSku_no() {
		return sku_no;
	}

	public void setSku_no(String sku_no) {
		this.sku_no = sku_no;
	}

	public String getSp_id() {
		return sp_id;
	}

	public void setSp_id(String sp_id) {
		this.sp_id = sp_id;
	}

	public String getSp_id2() {
		return sp_id2;
	}

	public void setSp_id2(String sp_id2) {
		this.sp_id2 = sp_id2;
	}

	public String getSp_name() {
		return sp_name;
	}

	public void setSp_name(String sp_name) {
		this.sp_name = sp_name;
	}

	public String getSp_price() {
		return sp_price;
	}

	public void setSp_price(String sp_price) {
		this.sp_price = sp_price;
	}

	public String getSp_remain() {
		return sp_remain;
	}

	public void setSp_remain(String sp_remain) {
		this.sp_remain = sp_remain;
	}

	public String getSp_status() {
		return sp_status;
	}

	public void setSp_status(String sp_status) {
		this.sp_status = sp_status;
	}

	public String getSp_text() {
		return sp_text;
	}

	public void setSp_text(String sp_text) {
		this.sp_text = sp_text;
	}

	public String getSp_type() {
		return sp_type;
	}

	public void setSp_type(String sp_type) {
		this.sp_type = sp_type;
	}

	public String getSp_url() {
		return sp_url;
	}

	public void setSp_url(String sp_url) {
		this.sp_url = sp_url;
	}

	public String getStore_avatar() {
		return store_avatar;
	}

	public void setStore_avatar(String store_avatar) {
		this.store_avatar = store_avatar;
	}

	public String getStore_collect() {
		return store_collect;
	}

	public void setStore_collect(String store_collect) {
		this.store_collect = store_collect;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getTax_rate() {
		return tax_rate;
	}

	public void setTax_rate(String tax_rate) {
		this.tax_rate = tax_rate;
	}

	public String getVideo_image() {
		return video_image;
	}

	public void setVideo_image(String video_image) {
		this.video_image = video_image;
	}

	public String getVideo_type() {
		return video_type;
	}

	/**
	 * Like every setter here, it assigns without validation, so null is accepted.
	 */
	public void setVideo_type(String video_type) {
		this.video_type = video_type;
	}
}
