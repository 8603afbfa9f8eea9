/*
 * Image view that hands URL loading to the single shared BitmapManager and tracks whether it is
 * attached to a window. canRecycle reports that state: true from construction until the first
 * detach, and true again after each re-attach.
 */
package com.evravo.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evravo.android.utils.BitmapManager;

/**
 * 异步加载的ImageView
 */
public class AsynImageView extends ImageView {
    /**
     * Resolved once when the class loads and shared by every instance.
     */
    private static BitmapManager bitmapManager = BitmapManager.getInstance();
    private boolean recyclable = true;

    public AsynImageView(Context context) {
        super(context);
    }

    public AsynImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsynImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recyclable = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recyclable = false;
    }

    public void loadFromUrl(String url) {
        bitmapManager.loadBitmap(url, this);
    }

    public boolean canRecycle() {
        return recyclable;
    }
}
