/*
 * Adapts a Kotlin one-argument function: it casts its argument to AiAttachment and returns
 * whatever ErrorHandler.parseAttachment gives for it.
 */
package app.ai.panel;

import com.bririlin.kmp_ai_studio.http.data.AiAttachment;

import kotlin.jvm.functions.Function1;

public final class ResultMapper implements Function1 {
    @Override
    public final Object invoke(final Object p0) {
        final AiAttachment it = (AiAttachment)p0;
        return ErrorHandler.parseAttachment(it);
    }
}
