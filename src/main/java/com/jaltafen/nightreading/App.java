/*
 * Readies the shared preference store at process start, so later PreferenceUtil.getInstance calls
 * find it.
 */
package com.jaltafen.nightreading;

import android.app.Application;

import com.jaltafen.nightreading.util.PreferenceUtil;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtil.init(this);
    }
}
