/*
 * Adapts EditHistory.isOperationEntry to Invocable, casting the argument to EditCommitV3 and
 * returning the predicate's result.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3;

import functional.Invocable;

public final class EditHistoryV3OperationEntryInvoker implements Invocable {
    @Override // functional.Invocable
    public final Object invoke(Object commit) {
        return EditHistory.isOperationEntry((EditCommitV3) commit);
    }
}
