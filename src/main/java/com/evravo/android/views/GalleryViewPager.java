/*
 * ViewPager that keeps its parent from intercepting a swipe from touch-down onward. It hands the
 * gesture back only when the finger pulls outward past the first or last page, so an enclosing
 * scrolling container can take over at the edges.
 */
package com.evravo.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 阻止和Gallery滑动冲突解决
 *<p/>
 * 局部去掉父容器的touch事件拦截;而用当前的view处理,这样可以解决 控件冲突
 */
public class GalleryViewPager extends
        ViewPager {

    /**
     * X of the previous tracked event, used to tell the direction of each move.
     */
    private float lastX;
    /**
     * Set once a move on the first page goes leftward, and kept until ACTION_UP so later moves in
     * either direction stay with the pager.
     */
    private boolean slidingRight;
    private boolean slidingLeft;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                lastX = ev.getX();
                slidingLeft = false;
                slidingRight = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example on page 0: moving from x 200 to 150 keeps the gesture, while a first
                // move from 150 to 200 releases it to the parent. Middle pages keep the disallow
                // set at ACTION_DOWN.
                if (getCurrentItem() == 0) {
                    // 如果达到第一个页面的右边界
                    if (lastX > ev.getX() || slidingRight) {
                        slidingRight = true;//标记进入此区域
                        lastX = ev.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);//通知父容器或者祖籍容器的touch事件
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    if (getCurrentItem() == getAdapter().getCount() - 1) {
                        // 如果达到在最后一个页面的左边界
                        if (lastX < ev.getX() || slidingLeft) {
                            slidingLeft = true;
                            lastX = ev.getX();
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The superclass still handles every event so paging works, and returning true keeps the
        // rest of the gesture coming here.
        super.onTouchEvent(ev);
        // 返回的值必须为true, 如果为false， 则为执行下一个动作，直到返回true
        return true;
    }
}
