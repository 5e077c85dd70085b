/*
 * Only closes the dialog; the activity passed to the constructor is not kept.
 */
package com.jaltafen.nightreading.view.activity;

import android.content.DialogInterface;

class TrialCancelClickListener implements DialogInterface.OnClickListener {

    TrialCancelClickListener(BookDetailActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
