package com.jaltafen.nightreading.view.activity;

/**
 * Cancel of the dialog shown once a guest's trials are used up: closes it.
 */
class TrialExhaustedCancelListener extends TrialCancelClickListener {

    TrialExhaustedCancelListener(BookDetailActivity activity) {
        super(activity);
    }
}
