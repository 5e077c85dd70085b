package com.jaltafen.nightreading.bean.book;

/**
 * A reading bookmark; this screen only receives the list.
 */
public class BookMarkBean {
}
