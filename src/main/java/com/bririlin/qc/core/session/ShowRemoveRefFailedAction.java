/*
 * Sets a fixed Chinese-language text as the resource listener's title through onTitleChanged, then
 * returns Unit.
 */
package com.bririlin.qc.core.session;

import com.bririlin.qc.api.QcSessionVModel;

import kotlin.Unit;

import function.Invokable;

public final class ShowRemoveRefFailedAction implements Invokable {

    @Override
    public final Object invoke(Object listener) {
        ((QcSessionVModel.ResourceListener) listener).onTitleChanged("移除引用失败，请重试");
        return Unit.INSTANCE;
    }
}
