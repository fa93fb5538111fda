/*
 * Adapts EditHistory.isNoop to Invocable, casting the argument to EditCommit and returning the
 * predicate's result.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2;

import functional.Invocable;

public final class EditHistoryV2NoopInvoker implements Invocable {
    @Override // functional.Invocable
    public final Object invoke(Object commit) {
        return EditHistory.isNoop((EditCommit) commit);
    }
}
