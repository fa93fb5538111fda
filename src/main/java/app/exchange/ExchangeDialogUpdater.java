package app.exchange;

import com.uc.application.novel.netservice.model.CopyrightChapterInfo;

import java.lang.ref.Reference;

import novel.copyright.CopyrightSourceDialog;

public final class ExchangeDialogUpdater implements BookInfoTask.ChapterInfoCallback {
    public final Reference<CopyrightSourceDialog> dialogRef;

    public ExchangeDialogUpdater(Reference<CopyrightSourceDialog> reference) {
        this.dialogRef = reference;
    }

    @Override // app.exchange.BookInfoTask.ChapterInfoCallback
    public final void onChapterInfo(CopyrightChapterInfo copyrightChapterInfo, CopyrightChapterInfo copyrightChapterInfo2) {
        CopyrightSourceDialog copyrightSourceDialog = this.dialogRef.get();
        // Unlike ChapterInfoUpdater, this does not filter null chapters; updateChapter receives
        // both arguments as they came.
        if (copyrightSourceDialog == null || !copyrightSourceDialog.isShowing()) {
            return;
        }
        copyrightSourceDialog.updateChapter(copyrightChapterInfo, copyrightChapterInfo2);
    }
}
