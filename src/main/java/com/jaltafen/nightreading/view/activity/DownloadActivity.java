package com.jaltafen.nightreading.view.activity;

import android.app.Activity;

/**
 * The downloads screen of the larger app.
 */
public class DownloadActivity extends Activity {
}
