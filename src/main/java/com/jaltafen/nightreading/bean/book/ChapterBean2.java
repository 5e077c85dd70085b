/*
 * One chapter's title; the setter lets the detail screen replace the title in place with its
 * rewritten form.
 */
package com.jaltafen.nightreading.bean.book;

public class ChapterBean2 {
    private String chapter_title;

    public String getChapter_title() { return chapter_title; }
    public void setChapter_title(String chapter_title) { this.chapter_title = chapter_title; }
}
