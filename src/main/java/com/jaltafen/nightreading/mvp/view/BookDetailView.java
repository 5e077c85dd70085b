/*
 * Receives the detail screen's server replies on the main thread; most arrive as Object, each
 * holding the type its request asked Gson for.
 */
package com.jaltafen.nightreading.mvp.view;

public interface BookDetailView {
    void showBookDetail(Object o);

    void showUserBookDetail(Object o);

    void showChapterCount(Integer chapters_count);

    void showUserInfoExtend(Object o);

    void onLikeResult(Object o);

    void onUnlikeResult(Object o);

    void onDownloadResult(Object o);

    void onDownloadTimesResult(Object o);
}
