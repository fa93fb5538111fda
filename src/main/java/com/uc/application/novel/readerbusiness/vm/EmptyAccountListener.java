/*
 * Account request callback whose onAccountLoaded does nothing, so any account data passed to it is
 * discarded.
 */
package com.uc.application.novel.readerbusiness.vm;

import com.uc.application.novel.netservice.model.NovelUserAccountResponse;
import com.uc.application.novel.service.NovelAccountBussiness;

class EmptyAccountListener implements NovelAccountBussiness.AccountRequestCallback {
    @Override
    public void onAccountLoaded(NovelUserAccountResponse.AccountData accountData) {
        // ignore
    }
}
