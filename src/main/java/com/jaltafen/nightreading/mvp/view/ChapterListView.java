/*
 * Receives a chapter list or page; the detail screen rewrites the titles it receives in place.
 */
package com.jaltafen.nightreading.mvp.view;

import com.jaltafen.nightreading.bean.ChapterPageBean;
import com.jaltafen.nightreading.bean.book.ChapterBean2;

import java.util.List;

public interface ChapterListView {
    void showChapterList(List<ChapterBean2> list);

    void showChapterPage(ChapterPageBean chapterPageBean);
}
