/*
 * Adapts EditHistory.changesOf to Invocable, casting the argument to EditCommitV3 and returning
 * its result.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3;

import functional.Invocable;

public final class EditHistoryV3ChangesInvoker implements Invocable {
    @Override // functional.Invocable
    public final Object invoke(Object commit) {
        return EditHistory.changesOf((EditCommitV3) commit);
    }
}
