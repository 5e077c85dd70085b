package com.jaltafen.nightreading.bean;

/**
 * A page of chapters; this screen only receives it.
 */
public class ChapterPageBean {
}
