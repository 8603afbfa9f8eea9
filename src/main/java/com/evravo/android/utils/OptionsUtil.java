/*
 * Supplies Universal Image Loader display options: two shared static configurations built at class
 * load, plus factory methods that build a new configuration on each call. Most factories use the
 * tm colour resource as the loading, empty-URI and failure placeholder, and cache on disk but not
 * in memory. Most also decode with IN_SAMPLE_INT and RGB_565, which uses 2 bytes per pixel instead
 * of 4 for ARGB_8888. The list and comment factories use roundedFadeIn, which draws rounded
 * corners and fades the image in only when it did not come from the memory cache.
 */
package com.evravo.android.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evravo.android.R;

public class OptionsUtil {


    /**
     * 评价显示的上传的图像的 DisplayImageOptions 对象
     */
    public static DisplayImageOptions mEvaluationPortrait = new DisplayImageOptions.Builder()
            .showStubImage(R.mipmap.icon_upload_img) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.icon_upload_img) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.icon_upload_img) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
            .displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
            .build();

    /**
     * 评价图片的 DisplayImageOptions 对象
     */
    public static DisplayImageOptions mEvaluationPortrait1 = new DisplayImageOptions.Builder()
            .showStubImage(R.mipmap.ic_stub) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.ic_stub) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.ic_stub) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
            .displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
            .build();

    /**
     * 列表图片设置
     *
     * @return
     */
    public static DisplayImageOptions getListOptions() {
        // The 50 ms delay and resetViewBeforeLoading clear a reused view to the placeholder before
        // loading, so it does not briefly show its old image. Corners use a 20 px radius, with a
        // 100 ms fade.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.tm).showImageForEmptyUri(R.color.tm)
                .showImageOnFail(R.color.tm).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .delayBeforeLoading(50).resetViewBeforeLoading(true)
                .displayer(roundedFadeIn(20, 100))
                .build();
        return options;
    }

    /**
     * Same settings as the no-argument overload, but the caller's resource id is used as the
     * placeholder for all three states, and the corner radius is 500 px instead of 20.
     */
    public static DisplayImageOptions getListOptions(int img) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(img).showImageForEmptyUri(img)
                .showImageOnFail(img).cacheInMemory(false).cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .delayBeforeLoading(50).resetViewBeforeLoading(true)
                .displayer(roundedFadeIn(500, 100))
                .build();
        return options;
    }


    /**
     * 渐显图片设置
     *
     * @return
     */
    public static DisplayImageOptions getWidthImage() {
        // Plain fade-in of 500 ms with no rounding and no load delay.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.tm).showImageForEmptyUri(R.color.tm)
                .showImageOnFail(R.color.tm).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .delayBeforeLoading(0).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500)).build();
        return options;
    }

    /**
     * 小图渐显设置(内存缓存)
     */
    public static DisplayImageOptions getWidthSmallImage() {
        // The only factory that turns on the memory cache, so repeat displays of the same URI can
        // skip the disk read. The fade is shortened to 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.tm).showImageForEmptyUri(R.color.tm)
                .showImageOnFail(R.color.tm).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        return options;
    }

    /**
     * 全屏大图设置(全彩, 不压缩到整数倍)
     */
    public static DisplayImageOptions getFullScreenImage() {
        // EXACTLY scaling with ARGB_8888 keeps full colour at the exact target size, at twice the
        // memory per pixel of the RGB_565 options. The placeholder is ic_stub instead of the tm
        // colour.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_stub).showImageForEmptyUri(R.mipmap.ic_stub)
                .showImageOnFail(R.mipmap.ic_stub).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(0).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500)).build();
        return options;
    }

    /**
     * Matches getWidthImage except for a 10 ms delay before loading.
     */
    public static DisplayImageOptions getFadeInEffect() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.tm).showImageForEmptyUri(R.color.tm)
                .showImageOnFail(R.color.tm).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .delayBeforeLoading(10).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500)).build();
        return options;
    }

    /**
     * Rounded corners with a 100 px radius and a 100 ms fade, using the list settings otherwise.
     */
    public static DisplayImageOptions getCommentOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.tm).showImageForEmptyUri(R.color.tm)
                .showImageOnFail(R.color.tm).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .delayBeforeLoading(50).resetViewBeforeLoading(true)
                .displayer(roundedFadeIn(100, 100)).build();
        return options;
    }

    /**
     * radius is in pixels and durationMillis is the fade length in milliseconds.
     */
    private static BitmapDisplayer roundedFadeIn(int radius, final int durationMillis) {
        return new RoundedBitmapDisplayer(radius) {
            @Override
            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                // The rounded bitmap is set first; the fade then runs only when the image was not
                // taken from the memory cache, so images already in memory appear at once.
                super.display(bitmap, imageAware, loadedFrom);
                if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
                    FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), durationMillis);
                }
            }
        };
    }
}
