/*
 * Span factory that adds no spans: unless the instrumentation hook takes the call, getSpans
 * returns null.
 */
package com.alrivik.chat_native.contentview.markdown;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public class EmptySpanFactory implements SpanFactory {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, configuration, props});
        }
        // Null gives Markwon no span to apply to the node's text.
        return null;
    }
}
