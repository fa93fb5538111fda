package com.alrivik.feature.personal.mianpage;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class AlipayLoginDialogClickListener implements ProDialogClickListener {
    public final AccountSettingPresenter presenter;

    public AlipayLoginDialogClickListener(AccountSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
        AccountSettingPresenter accountSettingPresenter = this.presenter;
        if (i == ProDialog3.BUTTON_CONFIRM) {
            ThirdPartyLoginHelper.unbindThirdParty(accountSettingPresenter.view.getActivity(), ThirdPartyAccountEnum.ZHIFUBAO);
        }
        return false;
    }
}
