/*
 * Inserts books chosen in the select-book dialog into the comment input as mentions. It reopens
 * the keyboard when the dialog closes.
 */
package com.norveza.platform.community.quark.comment;

import android.content.DialogInterface;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookCallbacks;
import com.norveza.platform.community.quark.publish.post.publish.PublishMentionInserter;

import java.util.List;

/**
 * 选书弹窗回调：将选中的书插入评论输入框
 */
class CommentBookSelectListener implements SelectBookCallbacks {
    final CommentInputView inputView;

    CommentBookSelectListener(CommentInputView commentInputView) {
        inputView = commentInputView;
    }

    /**
     * Selection alone changes nothing; only onBlockInsert writes to the input.
     */
    @Override
    public void onBooksSelected(List<Books> list) {
    }

    @Override
    public void onBlockInsert(List<Books> list) {
        for (Books books : list) {
            // Books are inserted in list order, each passed the input view's limiter.
            PublishMentionInserter.insertBookMention(inputView.editText, books, inputView.getInputLimiter());
        }
    }

    @Override
    public void onMismatchInfoInsert(String str) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        inputView.showKeyboardDelayed();
    }
}
