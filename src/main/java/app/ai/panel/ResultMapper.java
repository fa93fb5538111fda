package app.ai.panel;

import com.bririlin.kmp_ai_studio.http.data.AiAttachment;

import app.function.k_2;

public final class ResultMapper implements k_2 {
    @Override
    public final Object invoke(final Object p0) {
        // Throws ClassCastException if the argument is not an AiAttachment.
        final AiAttachment it = (AiAttachment)p0;
        return ErrorHandler.parseAttachment(it);
    }
}
