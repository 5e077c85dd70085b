/*
 * Spends one guest trial: it decrements the count shared through the one-element array, saves it
 * for today, then closes the dialog and opens the chapter list.
 */
package com.jaltafen.nightreading.view.activity;

import android.content.DialogInterface;

import com.jaltafen.nightreading.util.ReadTimesUtil;

class TrialConfirmClickListener implements DialogInterface.OnClickListener {
    private final BookDetailActivity activity;
    private final int[] remainder;

    TrialConfirmClickListener(BookDetailActivity activity, int[] remainder) {
        this.activity = activity;
        this.remainder = remainder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saved before opening, so with 10 left the next dialog already reads 9.
        ReadTimesUtil.setRemainingTimes(activity, --remainder[0]);
        dialog.dismiss();
        activity.openChapterList();
    }
}
