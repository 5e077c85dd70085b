package com.jaltafen.nightreading.bean;

/**
 * A reader's comment on a book: who wrote it and what.
 */
public class CommentBean {
    private String user_name;
    private String content;

    public String getUser_name() { return user_name; }
    public String getContent() { return content; }
}
