/*
 * Turns a cloud sync result into UI on the page, choosing by the builder's count. A count of 0
 * shows the merging dialog. Counts 1 to 4 first dismiss the loading dialog, then show a toast, an
 * acknowledge-only dialog, a sync-retry dialog or a merge-retry dialog, in that order. A null
 * result or any other count does nothing. Retry buttons hand control back to static page methods.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.uc.application.novel.bookshelf.base.ValueNotifier;
import com.alrivik.ui.toast.ToastManager;

import novel.bookshelf.sync.ShelfDiffBuilder;
import novel.bookshelf.sync.ShelfDiffResult;

class CloudSyncResultCallback extends ValueNotifier {

    final BookShelfNativePage page;

    CloudSyncResultCallback(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    protected void onValueChanged(Object value) {
        ShelfDiffBuilder diffBuilder = (ShelfDiffBuilder) value;
        if (diffBuilder != null) {
            if (diffBuilder.getCount() == 0) {
                page.showMergingDialog();
            } else if (diffBuilder.getCount() == 1) {
                page.dismissLoadingDialog();
                ToastManager.getInstance().showToast(diffBuilder.getUserId(), false, 0);
            } else if (diffBuilder.getCount() == 2) {
                page.dismissLoadingDialog();
                PlatformDialog.Builder dialog = new PlatformDialog.Builder(page.getContext());
                dialog.setMessage("你的云同步已关闭，书籍无法保存云端，丢书风险较高");
                dialog.setRequestCode(1003);
                // Only an acknowledge button is set, so this dialog has no negative action.
                dialog.setPositiveButton("知道了", new BookShelfPositiveListener());
                String imageUrl = "https://image.example/s/uae/g/62/novel/lead_to_open_cloud_sync.png";
                dialog.setImageUrl(imageUrl);
                dialog.build().show();
            } else if (diffBuilder.getCount() == 3) {
                page.dismissLoadingDialog();
                PlatformDialog.Builder dialog = new PlatformDialog.Builder(page.getContext());
                dialog.setMessage("云同步失败，请重试");
                dialog.setRequestCode(2202);
                // Retry passes the clicked dialog and button index to the page, which runs the
                // retry.
                dialog.setPositiveButton("重试", (dialog1, which) -> {
                    BookShelfNativePage.onCloudSyncFailedRetry(page, dialog1, which);
                });
                dialog.setNegativeButton("取消", new BookShelfNegativeListener());
                dialog.build().show();
            } else if (diffBuilder.getCount() == 4) {
                page.dismissLoadingDialog();
                // Read into locals so the retry lambda below captures this result's diff and flag.
                ShelfDiffResult diff = diffBuilder.getDiff();
                boolean flag = diffBuilder.isFlag();
                PlatformDialog.Builder dialog = new PlatformDialog.Builder(page.getContext());
                dialog.setMessage("合并失败，请重试");
                dialog.setRequestCode(2202);
                dialog.setPositiveButton("重试", (dialog1, which) -> {
                    BookShelfNativePage.onMergeRetryClick(page, diff, flag, dialog1, which);
                });
                // Cancel here goes to a page method, whereas the sync-failure dialog uses a
                // separate listener class.
                dialog.setNegativeButton("取消", BookShelfNativePage::onMergeFailedDismiss);
                dialog.build().show();
            }
        }
    }
}
