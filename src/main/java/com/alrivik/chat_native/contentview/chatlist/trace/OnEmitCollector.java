/*
 * Flow collector that turns each emitted value into one call of a stored no-argument callback and
 * ignores the value's contents. On the direct path emit returns Unit.INSTANCE at once, so
 * collection never suspends there.
 */
package com.alrivik.chat_native.contentview.chatlist.trace;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.data_model.QuestionStateInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.FlowCollector;

public final class OnEmitCollector<T> implements FlowCollector {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Invoked once per emitted value and set only by the constructor.
     */
    final Function0<Unit> callback;

    OnEmitCollector(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public Object emit(Object value, Continuation continuation) {
        // The cast throws ClassCastException for any value that is not a QuestionStateInfo, before
        // the callback runs.
        QuestionStateInfo questionStateInfo = (QuestionStateInfo) value;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return iSurgeon.surgeon$dispatch("1", new Object[]{this, questionStateInfo, continuation});
        }
        this.callback.invoke();
        return Unit.INSTANCE;
    }
}
