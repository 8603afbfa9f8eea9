/*
 * Feeds a home-page RecyclerView that interleaves one promotion header, two fixed banner rows and
 * a list of article cards, each card held as a string map. Callers load content through setData,
 * setHeader, addMore and refreshItem. getItemViewType and ViewHolder.showData share one position
 * scheme that places the banner rows between the first articles, so the two must change together.
 * The header holder runs a per-second countdown on a Handler, and the adapter-wide lock flag keeps
 * rebinding from restarting it until new promotion data arrives or the countdown ends. Clicks go
 * to three optional listener interfaces, while the collect icon posts to the server itself and
 * updates its map in place.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DensityUtil;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.TimeUtil;
import com.evravo.android.utils.app.LAppLication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleItemAdapter extends RecyclerView.Adapter {
	/**
	 * View type codes returned by getItemViewType. Active1 and Active2 share a layout but stay
	 * separate types, so RecyclerView never recycles a holder between them, and the views Active2
	 * hides never turn up in an Active1 row.
	 */
	private static int Header = 0;
	private static int Item = 1;
	private static int Active1 = 2;
	private static int Active2 = 3;
	private Context context;
	private OnHeaderClickListener onHeaderClickListener;
	private OnActiveClickListener onActiveClickListener;
	private OnArticleClickListener onArticleClickListener;
	/**
	 * Article cards in data order. Rows map to indices through ViewHolder.showData, and the
	 * collect callback changes these maps in place.
	 */
	private ArrayList<Map<String, String>> articleData;
	/**
	 * Only the first entry is shown, by HeaderViewHolder.
	 */
	private ArrayList<Map<String, String>> promotionsData;
	/**
	 * Shared by all header binds. It is true while a countdown runs for the current promotions
	 * data, so scrolling the header back into view does not restart it. setData and setHeader
	 * clear it, and so does the end of the countdown when a listener is set.
	 */
	private boolean lock;
	private ImageLoader mImageLoader;

	public ArticleItemAdapter(Context context) {
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Header is at 0. With one article the order is article, Active1, Active2. With several,
	 * Active1 sits at 2, Active2 at 4 and every other row is an article, so with five articles
	 * positions 1, 3, 5, 6 and 7 are articles. Without articles the banners take positions 1 and
	 * 2, and any other unlisted position gives -1.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return Header;
		} else if (articleData != null && articleData.size() != 0) {
			if (articleData.size() == 1) {
				if (position == 1) {
					return Item;
				} else if (position == 2) {
					return Active1;
				} else if (position == 3) {
					return Active2;
				}
			} else if (articleData.size() > 1) {
				if (position == 2) {
					return Active1;
				} else if (position == 4) {
					return Active2;
				}
				return Item;
			}
		} else {
			if (position == 1) {
				return Active1;
			} else if (position == 2) {
				return Active2;
			}
		}
		return -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == Header) {
			View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_header, parent, false);
			holder = new HeaderViewHolder(root);
		} else if (viewType == Item) {
			View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_article, parent, false);
			holder = new ViewHolder(root);
		} else if (viewType == Active1 || viewType == Active2) {
			View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_active, parent, false);
			holder = new ActiveHolder(root);
		}
		return holder;
	}

	/**
	 * Each branch casts to the holder class that onCreateViewHolder built for the same type, so
	 * the two methods must agree on the type-to-holder mapping.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == Header) {
			((HeaderViewHolder) holder).showData();
		} else if (getItemViewType(position) == Item) {
			((ViewHolder) holder).showData(position, articleData);
		} else if (getItemViewType(position) == Active1) {
			((ActiveHolder) holder).showData(Active1);
		} else if (getItemViewType(position) == Active2) {
			((ActiveHolder) holder).showData(Active2);
		}
	}

	@Override
	public int getItemCount() {
		// The header and the two banner rows always exist, so a null or empty article list still
		// yields 3 rows.
		return articleData == null ? 3 : articleData.size() + 3;
	}

	public void setData(ArrayList<Map<String, String>> maps, ArrayList<Map<String, String>> headerMaps) {
		// An empty list leaves the current data in place rather than clearing it. A non-empty
		// promotions list also clears lock, so the header countdown restarts from the new times.
		if (maps.size() != 0) {
			this.articleData = null;
			this.articleData = maps;
		}
		if (headerMaps.size() != 0) {
			this.promotionsData = null;
			this.promotionsData = headerMaps;
			lock = false;
		}
		notifyDataSetChanged();
	}

	public void setHeader(ArrayList<Map<String, String>> maps) {
		// An empty list is ignored; otherwise only row 0 is rebound, and lock is cleared so that
		// bind starts a fresh countdown.
		if (maps.size() != 0) {
			this.promotionsData = null;
			this.promotionsData = maps;
			notifyItemChanged(0);
			lock = false;
		}
	}

	public void addMore(ArrayList<Map<String, String>> maps) {
		// Read before appending, so the new rows are reported at the old end. articleData must
		// already be set by setData or refreshItem.
		int start = getItemCount();
		articleData.addAll(maps);
		notifyItemRangeInserted(start, maps.size());
	}

	public void refreshItem(ArrayList<Map<String, String>> maps, int pos) {
		// Swaps in the whole list but reports only pos as changed, so other rows keep their
		// earlier bind until they are rebound.
		if (maps.size() != 0) {
			this.articleData = null;
			this.articleData = maps;
			notifyItemChanged(pos);
		}
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		this.onHeaderClickListener = listener;
	}

	public void setOnActiveClickListener(OnActiveClickListener onActiveClickListener) {
		this.onActiveClickListener = onActiveClickListener;
	}

	public void setOnArticleClickListener(OnArticleClickListener onArticleClickListener) {
		this.onArticleClickListener = onArticleClickListener;
	}

	/**
	 * Article card: picture, title, a self tag icon and a collect icon with its count.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView article_pic;
		private TextView article_title_txt;
		private ImageView collection_img;
		private TextView collection_num_txt;
		private ImageView isSelf_img;

		public ViewHolder(View itemView) {
			super(itemView);
			article_pic = (ImageView) itemView.findViewById(R.id.article_pic);
			isSelf_img = (ImageView) itemView.findViewById(R.id.isSelf_img);
			article_title_txt = (TextView) itemView.findViewById(R.id.article_title_txt);
			collection_img = (ImageView) itemView.findViewById(R.id.icon_collection);
			collection_num_txt = (TextView) itemView.findViewById(R.id.collection_num_txt);
		}

		private void showData(int position, ArrayList<Map<String, String>> maps) {
			// Turns the adapter position into a list index by skipping the banner rows at 2 and 4.
			// Position 1 gives 0, 3 gives 1, and from 5 on the index is position minus 3, so
			// position 7 gives index 4.
			int pos = 0;
			if (maps.size() == 1) {
				pos = 0;
			} else if (maps.size() == 2) {
				if (position == 1) {
					pos = 0;
				}
				if (position == 3) {
					pos = 1;
				}
			} else if (maps.size() > 2) {
				if (position == 1) {
					pos = 0;
				}
				if (position == 3) {
					pos = 1;
				}
				if (position >= 5) {
					pos = position - 3;
				}
			}
			final Map<String, String> map = maps.get(pos);
			if (map != null) {
				// Both size fields must be non-empty for DensityUtil to scale the picture height
				// from the source width and height. Otherwise the pending load is cancelled and
				// the image cleared, so a recycled view does not keep the previous article's
				// picture.
				if (!map.get("mainpic_w").equals("") && !map.get("mainpic_h").equals("")) {
					ViewGroup.LayoutParams layout = article_pic.getLayoutParams();
					layout.height = DensityUtil.getScaleHeight(context, Integer.parseInt(map.get("mainpic_w")), Integer.parseInt(map.get("mainpic_h")));
					article_pic.setLayoutParams(layout);
					mImageLoader.displayImage(map.get("mainpic_url"), article_pic);
				} else {
					mImageLoader.cancelDisplayTask(article_pic);
					article_pic.setImageDrawable(null);
				}

				if (map.get("article_tag").equals("0")) {
					isSelf_img.setVisibility(View.VISIBLE);
				} else {
					isSelf_img.setVisibility(View.GONE);
				}

				article_title_txt.setText(map.get("title"));
				collection_img.setSelected(map.get("is_store").equals("1"));
				collection_num_txt.setText(map.get("like_num"));

				// Listeners receive the adapter position captured at bind time, not the list
				// index.
				final Map<String, String> finalItem = map;
				article_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onArticleClickListener != null) {
							onArticleClickListener.onArticleClick(finalItem, position);
						}
					}
				});
				article_title_txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onArticleClickListener != null) {
							onArticleClickListener.onArticleClick(finalItem, position);
						}
					}
				});
				//收藏
				collection_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Users who are not logged in are sent to LoginActivity and no request is
						// made.
						if (LAppLication.user == null) {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						} else {
							// The icon's selected state means the article is already collected, so
							// a click then sends the cancel request.
							String url = collection_img.isSelected() ? CommonData.ARTICLE_COLLECTION_CANCEL : CommonData.ARTICLE_COLLECTION_COLLECT;
							BaseRequest rp = new BaseRequest();
							rp.put("client", "2");
							rp.put("token", LAppLication.token);
							rp.put("article_id", finalItem.get("article_id"));
							SGHttpClient client = new SGHttpClient(context);
							client.doPost(url, rp, new CallBack(context) {
								@Override
								public void onSuccess(String s) {
									super.onSuccess(s);
									try {
										JSONObject jsonObject = new JSONObject(s);
										int status = jsonObject.getInt("status");
										// Only status 200 changes state; any other status shows
										// the server's errmsg, and malformed JSON is only printed.
										if (status == 200) {
											String msg = jsonObject.getString("msg");
											String data = jsonObject.getString("data");
											// The map is the same object held in articleData, so
											// writing the new count and state here keeps them when
											// the row is rebound later. is_store is flipped from
											// the icon's state before the icon itself is toggled
											// below.
											finalItem.put("like_num", data);
											if (collection_img.isSelected()) {
												finalItem.put("is_store", "0");
											} else {
												finalItem.put("is_store", "1");
											}
											collection_num_txt.setText(data);
											collection_img.setSelected(!collection_img.isSelected());
											DialogView.toastMessage(context, msg);
										} else {
											String errmsg = jsonObject.getString("errmsg");
											DialogView.toastMessage(context, errmsg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFail(String s) {
									super.onFail(s);
								}
							});
						}
					}
				});
			}
		}
	}

	/**
	 * Promotion header. Its Handler and runnable belong to each holder, while lock is shared by
	 * the adapter.
	 */
	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		private ImageView background_img;
		private LinearLayout toBegin_linear;
		private TextView num_txt;
		private TextView title_txt;
		private TextView detail_txt;
		private TextView countDown_txt;
		private TextView beginRemind_txt;
		private LinearLayout onGoing_linear;
		private TextView going_title_txt;
		private TextView remain_num_txt;
		private ProgressBar progress_bar;
		private TextView endTime_txt;
		private RelativeLayout main_relative;

		public HeaderViewHolder(View view) {
			super(view);
			main_relative = (RelativeLayout) view.findViewById(R.id.main_relative);
			background_img = (ImageView) view.findViewById(R.id.background_img);
			toBegin_linear = (LinearLayout) view.findViewById(R.id.toBegin_linear);
			num_txt = (TextView) view.findViewById(R.id.num_txt);
			title_txt = (TextView) view.findViewById(R.id.title_txt);
			detail_txt = (TextView) view.findViewById(R.id.detail_txt);
			countDown_txt = (TextView) view.findViewById(R.id.countDown_txt);
			beginRemind_txt = (TextView) view.findViewById(R.id.beginRemind_txt);
			onGoing_linear = (LinearLayout) view.findViewById(R.id.onGoing_linear);
			going_title_txt = (TextView) view.findViewById(R.id.going_title_txt);
			remain_num_txt = (TextView) view.findViewById(R.id.remain_num_txt);
			progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
			endTime_txt = (TextView) view.findViewById(R.id.endTime_txt);
		}

		/**
		 * Remaining countdown in milliseconds.
		 */
		private long time;
		private Handler handler = new Handler();
		private Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Shows the remaining time as a clock by shifting it back by the default zone's
				// raw offset, so 3,725,000 ms shows 01:02:05. It reposts itself every second and
				// subtracts a second after each tick. At zero or below it stops posting and calls
				// countdown2zero.
				if (time > 0) {
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
					countDown_txt.setText(formatter.format(new Date(time - TimeZone.getDefault().getRawOffset())));
					handler.postDelayed(this, 1000);
					time = time - 1000;
				} else {
					if (onHeaderClickListener != null) {
						onHeaderClickListener.countdown2zero();
						lock = false;
					}
				}
			}
		};

		private void showData() {
			if (promotionsData != null) {
				// is_start picks one of three cases: "0" upcoming with a countdown, "1" on sale
				// with a stock bar, or a fallback with fixed text.
				Map<String, String> map = promotionsData.get(0);
				if (!map.get("cover_img_w").equals("") && !map.get("cover_img_h").equals("")) {
					ViewGroup.LayoutParams layout = background_img.getLayoutParams();
					layout.height = DensityUtil.getScaleHeight(context, Integer.parseInt(map.get("cover_img_w")), Integer.parseInt(map.get("cover_img_h")));
					background_img.setLayoutParams(layout);
					mImageLoader.displayImage(map.get("cover_img"), background_img);
				} else {
					mImageLoader.cancelDisplayTask(background_img);
					background_img.setImageDrawable(null);
				}
				if (map.get("is_start").equals("0")) {//即将开售
					onGoing_linear.setVisibility(View.GONE);
					toBegin_linear.setVisibility(View.VISIBLE);
					num_txt.setVisibility(View.VISIBLE);
					num_txt.setText("数量：" + map.get("sp_total_limit") + " 件");
					title_txt.setText(map.get("title"));
					detail_txt.setText(map.get("toplabel"));

					// Server times are in seconds. With systime 1000 and a start time of 1090, the
					// countdown begins at 90,000 ms and shows 00:01:30.
					long systime = Long.parseLong(map.get("systime"));
					long eday = Long.parseLong(map.get("sp_eday_start_time"));
					if (!lock) {
						// Removing the queued runnable first keeps at most one countdown ticking
						// on this Handler.
						handler.removeCallbacks(runnable);
						time = (eday - systime) * 1000;
						handler.post(runnable);
						lock = true;
					}
				} else if (map.get("is_start").equals("1")) {//正在开售
					onGoing_linear.setVisibility(View.VISIBLE);
					toBegin_linear.setVisibility(View.GONE);
					going_title_txt.setText(map.get("title"));


					int total_num = Integer.parseInt(map.get("sp_total_limit"));
					int remain_num = Integer.parseInt(map.get("sp_remain"));

					DecimalFormat decimalFormat = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
					// Share of stock remaining, rounded to two decimals through a format with US
					// symbols, so parseDouble reads a dot separator in any locale. For example, 37
					// left of 120 formats as .31, so the bar shows 31. A total of zero shows 0
					// instead of dividing by zero.
					double progress = total_num == 0 ? 0 : Double.parseDouble(decimalFormat.format((double) remain_num / total_num)) * 100;
					progress_bar.setProgress((int) progress);
					remain_num_txt.setText("仅剩 ：" + map.get("sp_remain") + "件");
					long endTime = Long.parseLong(map.get("sp_eday_end_time"));
					SimpleDateFormat format = new SimpleDateFormat("HH:mm");
					// The end time is also in seconds and is passed to TimeUtil.getTime in
					// milliseconds.
					String date2String = TimeUtil.getTime(endTime * 1000, format);
					endTime_txt.setText(date2String + "结束");
				} else {
					// Any other is_start value reuses the upcoming layout with fixed text and
					// hides the quantity.
					onGoing_linear.setVisibility(View.GONE);
					toBegin_linear.setVisibility(View.VISIBLE);
					num_txt.setVisibility(View.GONE);
					title_txt.setText(map.get("title"));
					detail_txt.setText(map.get("toplabel"));
					countDown_txt.setText("即将开售");
					beginRemind_txt.setText("了解更多");
				}

			}
			// Posted so main_relative has been measured. The inner block becomes a square sized
			// 398/464 of the header height, so a header 464 px high gives 398 by 398. This runs
			// even when no promotion data is set.
			final RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) toBegin_linear.getLayoutParams();
			main_relative.post(new Runnable() {
				@Override
				public void run() {
					layout.width = (main_relative.getHeight() * 398) / 464;
					layout.height = (main_relative.getHeight() * 398) / 464;
					toBegin_linear.setLayoutParams(layout);
				}
			});
			main_relative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onHeaderClickListener != null) {
						onHeaderClickListener.onHeaderClick();
					}
				}
			});
		}
	}

	/**
	 * Banner row. Active1 shows two images side by side and Active2 one wide image.
	 */
	public class ActiveHolder extends RecyclerView.ViewHolder {
		private ImageView image1;
		private View divider_view;
		private ImageView image2;

		public ActiveHolder(View itemView) {
			super(itemView);
			image1 = (ImageView) itemView.findViewById(R.id.image1);
			divider_view = itemView.findViewById(R.id.divider_view);
			image2 = (ImageView) itemView.findViewById(R.id.image2);
		}

		private void showData(int type) {
			if (type == Active1) {
				image1.setBackgroundResource(R.mipmap.homepage_privilege);
				image2.setBackgroundResource(R.mipmap.homepage_brandsale);
				// Both banner images get this one LayoutParams object once image1 has its width.
				// The height is 102/175 of that width, so 350 px wide gives 204 px.
				final ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
				image1.post(new Runnable() {
					@Override
					public void run() {
						layoutParams.height = image1.getWidth() * 102 / 175;
						image1.setLayoutParams(layoutParams);
						image2.setLayoutParams(layoutParams);
					}
				});
				image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onActiveClickListener != null) {
							// Click codes 1 and 2 identify the left and right banners of Active1,
							// and Active2 reports 3.
							onActiveClickListener.onActiveClick(1);
						}
					}
				});
				image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onActiveClickListener != null) {
							onActiveClickListener.onActiveClick(2);
						}
					}
				});
			} else {
				// Single wide banner: the second image and the divider are hidden, and the height
				// is 101/355 of the width, so 710 px wide gives 202 px.
				image2.setVisibility(View.GONE);
				divider_view.setVisibility(View.GONE);
				image1.setBackgroundResource(R.mipmap.homepage_company);
				final ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
				image1.post(new Runnable() {
					@Override
					public void run() {
						layoutParams.height = image1.getWidth() * 101 / 355;
						image1.setLayoutParams(layoutParams);
					}
				});

				image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onActiveClickListener != null) {
							onActiveClickListener.onActiveClick(3);
						}
					}
				});
			}
		}
	}

	/**
	 * The header holder calls onHeaderClick on a tap and countdown2zero once its countdown reaches
	 * zero.
	 */
	public interface OnHeaderClickListener {
		void onHeaderClick();

		void countdown2zero();
	}

	/**
	 * type is 1 or 2 for the Active1 images and 3 for the Active2 image.
	 */
	public interface OnActiveClickListener {
		void onActiveClick(int type);
	}

	/**
	 * pos is the adapter position of the clicked row, which counts the header and banner rows.
	 */
	public interface OnArticleClickListener {
		void onArticleClick(Map<String, String> map, int pos);
	}

}
