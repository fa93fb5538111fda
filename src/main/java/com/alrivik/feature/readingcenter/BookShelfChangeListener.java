/*
 * Forwards each bookshelf value change as an empty message asking the novel app widget to refresh,
 * ignoring the Boolean value.
 */
package com.alrivik.feature.readingcenter;

import com.uc.application.novel.bookshelf.base.ValueNotifier;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public class BookShelfChangeListener extends ValueNotifier<Boolean> {

    @Override
    protected void onValueChanged(Boolean param) {
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_UPDATE_NOVEL_APP_WIDGET);
    }
}
