/*
 * Behaves exactly as its parent and only closes the dialog.
 */
package com.jaltafen.nightreading.view.activity;

class TrialExhaustedCancelListener extends TrialCancelClickListener {

    TrialExhaustedCancelListener(BookDetailActivity activity) {
        super(activity);
    }
}
