package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.application.novel.netservice.model.CopyrightChapterInfo;

import java.lang.ref.Reference;

import novelcopyright.CopyrightChapterLoader;
import noveldialog.CopyrightChapterDialog;

public final class CopyrightChapterCallback
        implements CopyrightChapterLoader.CopyrightChapterListener {
    public final Reference dialogRef;

    public CopyrightChapterCallback(Reference ref) {
        this.dialogRef = ref;
    }

    @Override
    public final void onCopyrightInfo(CopyrightChapterInfo currentInfo, CopyrightChapterInfo nextInfo) {
        // get() returns null once the referent has been cleared, which the null check covers.
        CopyrightChapterDialog dialog = (CopyrightChapterDialog) this.dialogRef.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.updateChapterInfo(currentInfo, nextInfo);
        }
    }
}
