/*
 * Passes every change of vertical scroll offset to one optional listener after ScrollView has done
 * its own handling; setting a listener replaces the one before.
 */
package com.jaltafen.nightreading.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private OnScrollListener listener;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollistener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener, scrolls are handled only by ScrollView.
        if (listener != null) {
            listener.onScroll(t);
        }
    }
}
