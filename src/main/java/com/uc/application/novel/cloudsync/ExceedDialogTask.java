/*
 * A Runnable that showExceedDialog posts to the UI thread. If a dialog is already showing, it
 * reports false and stops. Otherwise it sets the shared flag, builds a two-button dialog naming
 * the shelf limit and the new book's title, attaches DismissListener to clear the flag and
 * DialogClickListener to act on the buttons, shows the dialog and tracks exposure. Its final
 * fields are read later by DialogClickListener.
 */
package com.uc.application.novel.cloudsync;

import android.content.Context;

import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.alrivik.ui.prodialog.ProDialog2;

import appcontext.AppContextHolder;

/**
 * 在 UI 线程显示"书架已满"弹窗的任务。
 */
class ExceedDialogTask implements Runnable {
    final AddShelfUseCase.AddShelfCallback callback;
    final ShelfItem newItem;
    final ShelfItem existingItem;

    ExceedDialogTask(
            AddShelfUseCase.AddShelfCallback callback,
            ShelfItem newItem,
            ShelfItem existingItem) {
        this.callback = callback;
        this.newItem = newItem;
        this.existingItem = existingItem;
    }

    @Override
    public void run() {
        // A second request while a dialog is open is rejected with false, not queued.
        if (BookmarkExceedHandler.isDialogShowing()) {
            if (callback != null) callback.onResult(false);
            return;
        }
        // Set before show(), and cleared only by DismissListener when the dialog closes.
        BookmarkExceedHandler.setDialogShowing(true);

        Context context = AppContextHolder.getContext();
        String title = AppContextHolder.getContext().getString(R.string.add_shelf_exceed_title);
        // The message is filled with the current shelf limit, which is read from config again
        // here, and the new book's title.
        String msg = AppContextHolder.getContext().getString(R.string.add_shelf_exceed_msg,
                BookmarkExceedHandler.getMaxShelfCount(),
                newItem.getTitle());
        String yesText = context.getString(R.string.add_shelf_exceed_button_yes);
        String noText = context.getString(R.string.add_shelf_exceed_button_no);

        ProDialog2 dialog = new ProDialog2(context, false, false);
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setButtons(yesText, noText);
        dialog.setOnDismissListener(new DismissListener());
        // The listener receives this task to reach its items and callback.
        dialog.setOnClickListener(new DialogClickListener(this));
        // Exposure is tracked after show(), keyed by existingItem's book id.
        dialog.show();
        // 弹窗展示上报
        NovelSDKEngine.getInstance().getPageService().trackExpose(
                BookmarkExceedHandler.buildStatEvent("shelf_limit_notice_wnd_expose", existingItem.getBookId()));
    }
}
