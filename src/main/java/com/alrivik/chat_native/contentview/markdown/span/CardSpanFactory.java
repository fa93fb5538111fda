/*
 * Abstract factory for one kind of card span, typed by its CardData view model. Subclasses give a
 * name, build a view model from a MessageMultiLoad, and build the inline span for a span string
 * from a Context and a SpanViewModelProvider.
 */
package com.alrivik.chat_native.contentview.markdown.span;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad;
import com.alrivik.chat_native.contentview.markdown.QuarkCardInlineSpan;
import com.alrivik.chat_native.contentview.markdown.SpanViewModelProvider;

import org.jetbrains.annotations.NotNull;

public abstract class CardSpanFactory<VM extends CardData> {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Final, so every subclass returns the same key: a single space, unless the instrumentation
     * hook takes key "2", in which case the hook's result is returned.
     */
    @NotNull
    public final String getSpanKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return " ";
    }

    @NotNull
    public abstract String getName();

    @NotNull
    public abstract VM createViewModel(@NotNull MessageMultiLoad multiLoad);

    @NotNull
    public abstract QuarkCardInlineSpan<VM> createSpan(@NotNull String span, @NotNull Context context, @NotNull SpanViewModelProvider viewModelProvider);
}
