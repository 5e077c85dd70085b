/*
 * An empty type that BookListView.showBookMarks receives in a list.
 */
package com.jaltafen.nightreading.bean.book;

public class BookMarkBean {
}
