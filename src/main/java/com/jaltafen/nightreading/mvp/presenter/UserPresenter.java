/*
 * Sends the user-related requests, comments, daily reads, likes and download records, each as a
 * query path on the shared request helper, and hands the reply to the view cast to BookDetailView,
 * or to CommentView for comments. Replies asked for as Object.class reach the view as whatever
 * Gson makes of untyped JSON: maps, lists, numbers or strings.
 */
package com.jaltafen.nightreading.mvp.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaltafen.nightreading.bean.CommentBean;
import com.jaltafen.nightreading.bean.user.UserInfoExtend;
import com.jaltafen.nightreading.mvp.view.BookDetailView;
import com.jaltafen.nightreading.mvp.view.CommentView;

import java.util.List;

public class UserPresenter extends BasePresenter {

    public UserPresenter(Context view) {
        super(view);
    }

    public void getComments(long bookId, int pageSize, int page) {
        // The list type is built with a TypeToken on each call so Gson yields CommentBean items;
        // page and page_size pass through as given.
        request("comments?id=" + bookId + "&page_size=" + pageSize + "&page=" + page,
                new TypeToken<List<CommentBean>>() {
                }.getType(), o -> ((CommentView) view).showComments(o));
    }

    /** With use set, the server counts one of the user's reads of the day. */
    public void getUserInfoExtend(long userId, boolean use) {
        request("reads?user_id=" + userId + "&use=" + use, UserInfoExtend.class,
                o -> ((BookDetailView) view).showUserInfoExtend(o));
    }

    public void like(long bookId, long userId) {
        request("like?id=" + bookId + "&user_id=" + userId, Object.class, o -> ((BookDetailView) view).onLikeResult(o));
    }

    /**
     * bookIds is appended unchanged, as in the shelf removal path.
     */
    public void cancelLike(long userId, String bookIds) {
        request("unlike?id=" + bookIds + "&user_id=" + userId, Object.class,
                o -> ((BookDetailView) view).onUnlikeResult(o));
    }

    public void addDownload(long userId, long bookId) {
        request("download?id=" + bookId + "&user_id=" + userId, Object.class,
                o -> ((BookDetailView) view).onDownloadResult(o));
    }

    public void addDownloadTimes(long bookId, long userId) {
        request("download_times?id=" + bookId + "&user_id=" + userId, Object.class,
                o -> ((BookDetailView) view).onDownloadTimesResult(o));
    }
}
