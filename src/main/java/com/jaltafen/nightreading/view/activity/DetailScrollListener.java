/*
 * Shows the detail screen's title view once the page scrolls below its top and hides it again at
 * offset zero, taking the offset from MyScrollView.
 */
package com.jaltafen.nightreading.view.activity;

import android.view.View;

import com.jaltafen.nightreading.view.view.MyScrollView;

class DetailScrollListener implements MyScrollView.OnScrollListener {
    private final BookDetailActivity activity;

    DetailScrollListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(int scrollY) {
        activity.ivTitle.setVisibility(scrollY > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
