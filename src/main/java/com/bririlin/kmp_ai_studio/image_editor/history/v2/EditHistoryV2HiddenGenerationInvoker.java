/*
 * Adapts EditHistory.isHiddenGeneration to Invocable, casting the argument to EditCommit and
 * returning the predicate's result.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2;

import functional.Invocable;

public final class EditHistoryV2HiddenGenerationInvoker implements Invocable {
    @Override // functional.Invocable
    public final Object invoke(Object commit) {
        return EditHistory.isHiddenGeneration((EditCommit) commit);
    }
}
