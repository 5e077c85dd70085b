package com.jaltafen.nightreading.view.activity;

import android.app.Activity;

/**
 * The rating screen of the larger app, opened with the book as BOOK_DATA.
 */
public class MakeScoreActivity extends Activity {
}
