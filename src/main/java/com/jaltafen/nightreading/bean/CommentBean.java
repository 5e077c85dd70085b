/*
 * One comment as Gson fills it by field name: who wrote it and the text.
 */
package com.jaltafen.nightreading.bean;

public class CommentBean {
    private String user_name;
    private String content;

    public String getUser_name() { return user_name; }
    public String getContent() { return content; }
}
