package com.alrivik.feature.personal.mianpage;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class MainDialogClickListener implements ProDialogClickListener {
    public final AccountSettingPresenter presenter;

    public MainDialogClickListener(AccountSettingPresenter presenter2) {
        this.presenter = presenter2;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
        AccountSettingPresenter.handleMainDialogClick(this.presenter, proDialog3, i, obj);
        return false;
    }
}
