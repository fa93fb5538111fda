package app.exchange;

import com.uc.application.novel.netservice.model.CopyrightChapterInfo;

import java.lang.ref.Reference;

import novel.copyright.CopyrightDialog;

public final class ChapterInfoUpdater implements BookInfoTask.ChapterInfoCallback {
    public final Reference<CopyrightDialog> dialogRef;

    public ChapterInfoUpdater(Reference<CopyrightDialog> reference) {
        this.dialogRef = reference;
    }

    @Override // app.exchange.BookInfoTask.ChapterInfoCallback
    public final void onChapterInfo(CopyrightChapterInfo copyrightChapterInfo, CopyrightChapterInfo copyrightChapterInfo2) {
        CopyrightDialog copyrightDialog = this.dialogRef.get();
        // Nothing happens if the reference was cleared, the dialog is no longer showing, or the
        // first chapter is null; the second chapter is never used.
        if (copyrightDialog == null || !copyrightDialog.isShowing() || copyrightChapterInfo == null) {
            return;
        }
        copyrightDialog.setChapter(copyrightChapterInfo);
    }
}
