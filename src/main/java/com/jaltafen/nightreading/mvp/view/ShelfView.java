/*
 * Receives shelf add and remove replies, and shelf info.
 */
package com.jaltafen.nightreading.mvp.view;

import com.jaltafen.nightreading.bean.ShelInfo;

public interface ShelfView {
    void onShelfAdded(Object object);

    void onShelfRemoved(Object o);

    void showShelfInfo(ShelInfo shelInfo);
}
