package com.jaltafen.nightreading.view.activity;

import android.app.Activity;

/**
 * The chapter list of the larger app, opened with the book as BOOK_DATA.
 */
public class ChapterListActivity2 extends Activity {
}
