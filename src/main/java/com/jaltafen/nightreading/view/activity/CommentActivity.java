package com.jaltafen.nightreading.view.activity;

import android.app.Activity;

/** The larger app's comments screen. */
public class CommentActivity extends Activity {
}
