/*
 * Receives one page of comments, parsed into a CommentBean list.
 */
package com.jaltafen.nightreading.mvp.view;

public interface CommentView {
    void showComments(Object o);
}
