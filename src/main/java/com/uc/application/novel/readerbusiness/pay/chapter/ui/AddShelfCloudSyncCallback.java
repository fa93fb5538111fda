/*
 * Triggers a cloud sync by sending MessageDef.NOVEL_CLOUDSYNC on the MessageBus after an
 * add-to-shelf call succeeds; a failed result sends nothing.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui;

import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

/**
 * 加入书架成功后触发云同步
 */
public final class AddShelfCloudSyncCallback implements AddShelfUseCase.AddShelfCallback {

    @Override
    public final void onResult(boolean success) {
        if (success) {
            MessageBus.getInstance().send(MessageDef.NOVEL_CLOUDSYNC);
        }
    }
}
