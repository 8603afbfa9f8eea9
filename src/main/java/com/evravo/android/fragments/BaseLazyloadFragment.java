package com.evravo.android.fragments;

import android.support.v4.app.Fragment;

/**
 * 懒加载fragment基类
 */

public abstract class BaseLazyloadFragment extends Fragment {
    protected boolean isVisible;

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    protected abstract void lazyLoad();
    protected abstract void initView();
    protected abstract void setListener();
    protected boolean isInit = false;
    protected boolean isPrepared = false;
    protected boolean isHidden = false;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This branches on the new hint passed in, before super records it. A fragment that
        // becomes invisible is marked invisible; otherwise it is marked visible and
        // lazyLoad runs.
        if (!isVisibleToUser) {
            this.isVisible = false;
            onInvisible();
        } else {
            this.isVisible = true;
            onVisible();
        }

        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide from fragment transactions are tracked separately in isHidden.
        if (hidden) {
            this.isHidden = true;
            onInvisible();
        } else {
            this.isHidden = false;
            onVisible();
        }
    }

    protected void onVisible() {
        // By default becoming visible triggers lazyLoad, which subclasses gate with their own
        // flags.
        lazyLoad();
    }

    protected void onInvisible() {
    }


}
