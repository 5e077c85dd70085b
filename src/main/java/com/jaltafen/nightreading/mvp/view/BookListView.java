/*
 * Receives similar-book pages, one method replacing the list and one adding to it, plus bookmarks.
 */
package com.jaltafen.nightreading.mvp.view;

import com.jaltafen.nightreading.bean.book.BookDetail;
import com.jaltafen.nightreading.bean.book.BookMarkBean;

import java.util.List;

public interface BookListView {
    void showBooks(List<BookDetail> list);

    void showMoreBooks(List<BookDetail> list);

    void showBookMarks(List<BookMarkBean> list);
}
