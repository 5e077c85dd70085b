/*
 * Sets up every screen in one fixed order: presenters, then layout, view binding, system bars,
 * views and data, so subclasses can already send requests from initView or initData. It also keeps
 * the shared User and a helper that ends a load-more according to whether the new page came back
 * empty.
 */
package com.jaltafen.nightreading.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltafen.nightreading.bean.user.DataCenter;
import com.jaltafen.nightreading.bean.user.User;
import com.jaltafen.nightreading.mvp.presenter.BookPresenter;
import com.jaltafen.nightreading.mvp.presenter.UserPresenter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity {
    /**
     * The same User object DataCenter holds, so a sign-in from anywhere shows here.
     */
    protected User user = DataCenter.getInstance().getUser();
    protected UserPresenter userPresenter;
    protected BookPresenter bookPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPresenter = new UserPresenter(this);
        bookPresenter = new BookPresenter(this);
        initLayout();
        // Binding comes after initLayout because the views ButterKnife finds come from the content
        // view set there.
        ButterKnife.bind(this);
        initImmersionBar();
        initView();
        initData();
    }

    protected abstract void initLayout();

    protected abstract void initImmersionBar();

    protected abstract void initView();

    protected abstract void initData();

    protected void handleLoadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, List list) {
        adapter.notifyDataSetChanged();
        // An empty list marks the end, after which the refresh layout accepts no further
        // load-more.
        if (list.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }
}
