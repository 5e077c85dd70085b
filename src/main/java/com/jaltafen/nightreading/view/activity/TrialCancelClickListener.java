package com.jaltafen.nightreading.view.activity;

import android.content.DialogInterface;

/**
 * Cancel of the trial dialog: closes it and uses no trial.
 */
class TrialCancelClickListener implements DialogInterface.OnClickListener {

    TrialCancelClickListener(BookDetailActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
