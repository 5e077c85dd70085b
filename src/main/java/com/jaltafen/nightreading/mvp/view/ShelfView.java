package com.jaltafen.nightreading.mvp.view;

import com.jaltafen.nightreading.bean.ShelInfo;

/**
 * Replies about the user's shelf on the server.
 */
public interface ShelfView {
    void onShelfAdded(Object object);

    void onShelfRemoved(Object o);

    void showShelfInfo(ShelInfo shelInfo);
}
