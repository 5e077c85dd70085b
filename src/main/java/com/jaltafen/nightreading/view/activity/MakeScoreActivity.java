package com.jaltafen.nightreading.view.activity;

import android.app.Activity;

/** The larger app's rating screen. */
public class MakeScoreActivity extends Activity {
}
