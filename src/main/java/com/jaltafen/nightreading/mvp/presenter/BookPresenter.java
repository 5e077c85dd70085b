/*
 * Builds the book server's query paths and routes each parsed reply to one callback on the view,
 * cast to BookDetailView, BookListView or ShelfView, so the screen passed in must implement every
 * interface its calls reach. Both similar-book loads share one path builder and differ only in the
 * callback, one replacing the list and one adding to it.
 */
package com.jaltafen.nightreading.mvp.presenter;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.jaltafen.nightreading.bean.book.BookDetail;
import com.jaltafen.nightreading.mvp.view.BookDetailView;
import com.jaltafen.nightreading.mvp.view.BookListView;
import com.jaltafen.nightreading.mvp.view.ShelfView;

import java.lang.reflect.Type;
import java.util.List;

public class BookPresenter extends BasePresenter {
    /**
     * An anonymous TypeToken subclass keeps the element type, which Gson needs to build BookDetail
     * items rather than untyped maps.
     */
    private static final Type BOOKS = new TypeToken<List<BookDetail>>() {
    }.getType();
    /** The filters in the callers' order; a null one is not sent. */
    private static final String[] FILTERS = {"dict_id_1", "dict_id_2", "book_name_author", "is_sexy",
            "is_featured", "is_man", "is_woman", "is_day_update", "is_vip", "is_up_already", "is_hot",
            "is_finished", "order_by", "page_size", "page"};

    public BookPresenter(Context view) {
        super(view);
    }

    public void getBookDetail(long bookId) {
        request("book?id=" + bookId, BookDetail.class, o -> ((BookDetailView) view).showBookDetail(o));
    }

    public void getBookDetailWithUser(long bookId, long userId) {
        request("book?id=" + bookId + "&user_id=" + userId, BookDetail.class,
                o -> ((BookDetailView) view).showUserBookDetail(o));
    }

    public void getChapterCount(long bookId) {
        request("chapters?id=" + bookId, Integer.class,
                (Integer count) -> ((BookDetailView) view).showChapterCount(count));
    }

    public void getSimilarBooks(long bookId, Object... filters) {
        request(similar(bookId, filters), BOOKS, (List<BookDetail> list) -> ((BookListView) view).showBooks(list));
    }

    public void getMoreSimilarBooks(long bookId, Object... filters) {
        request(similar(bookId, filters), BOOKS, (List<BookDetail> list) -> ((BookListView) view).showMoreBooks(list));
    }

    public void addToShelf(long userId, long bookId) {
        request("shelf_add?user_id=" + userId + "&id=" + bookId, Object.class,
                o -> ((ShelfView) view).onShelfAdded(o));
    }

    /**
     * bookIds is appended as given, so the caller's id list format reaches the server unchanged.
     */
    public void removeFromShelf(long userId, String bookIds) {
        request("shelf_remove?user_id=" + userId + "&id=" + bookIds, Object.class,
                o -> ((ShelfView) view).onShelfRemoved(o));
    }

    /**
     * filters is read by position against FILTERS, so it must hold at least fifteen values in that
     * order; for example id 7 with only page_size 10 and page 2 set gives
     * similar?id=7&page_size=10&page=2.
     */
    private static String similar(long bookId, Object[] filters) {
        StringBuilder path = new StringBuilder("similar?id=" + bookId);
        for (int i = 0; i < FILTERS.length; i++) {
            if (filters[i] != null) {
                // Each value goes through toString and Uri.encode, so a search text with spaces or
                // non-ASCII letters stays one query value.
                path.append('&').append(FILTERS[i]).append('=').append(Uri.encode("" + filters[i]));
            }
        }
        return path.toString();
    }
}
