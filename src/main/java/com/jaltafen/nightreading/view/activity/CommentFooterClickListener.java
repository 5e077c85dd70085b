/*
 * Sends a tap on the comment list's footer to the screen's click handler as though the comment row
 * had been tapped, so both open the comments screen by the same path.
 */
package com.jaltafen.nightreading.view.activity;

import android.view.View;

import com.moyun.freenovels.R;

class CommentFooterClickListener implements View.OnClickListener {
    private final BookDetailActivity activity;

    CommentFooterClickListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onViewClicked(activity.findViewById(R.id.rl_comment));
    }
}
