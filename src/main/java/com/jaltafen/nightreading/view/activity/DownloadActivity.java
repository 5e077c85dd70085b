package com.jaltafen.nightreading.view.activity;

import android.app.Activity;

/** The larger app's downloads screen. */
public class DownloadActivity extends Activity {
}
