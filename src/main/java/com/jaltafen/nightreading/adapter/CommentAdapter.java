/*
 * Binds each CommentBean to one item_comment row, putting the user name and the text into their
 * two views, while the base adapter supplies the data list, row recycling and the footer layout.
 */
package com.jaltafen.nightreading.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jaltafen.nightreading.bean.CommentBean;
import com.moyun.freenovels.R;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    public CommentAdapter() {
        super(R.layout.item_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        helper.setText(R.id.tv_comment_user, item.getUser_name());
        helper.setText(R.id.tv_comment_content, item.getContent());
    }
}
