package com.jaltafen.nightreading.view.activity;

import android.app.Activity;

/**
 * The comments screen of the larger app, opened with BOOK_ID.
 */
public class CommentActivity extends Activity {
}
