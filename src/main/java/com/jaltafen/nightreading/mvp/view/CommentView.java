package com.jaltafen.nightreading.mvp.view;

/**
 * Replies that carry a book's comments.
 */
public interface CommentView {
    void showComments(Object o);
}
