package com.jaltafen.nightreading.view.activity;

import android.app.Activity;

/** The larger app's chapter list. */
public class ChapterListActivity2 extends Activity {
}
