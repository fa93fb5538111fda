/*
 * Declares a SQLDelight database handle: a Transacter that hands out six non-null query objects
 * and a schema VERSION constant, which initialVersion sets to 0.
 */
package app.chat.store;

import app.cash.sqldelight.Transacter;

import org.jetbrains.annotations.NotNull;

public interface ChatDatabase extends Transacter {
    int VERSION = initialVersion();

    static int initialVersion() {
        return 0;
    }

    @NotNull
    MessageQueries messageQueries();

    @NotNull
    AttachmentQueries requestQueries();

    @NotNull
    ChatMessageQueries sessionQueries();

    @NotNull
    ChatQueries messageAttachQueries();

    @NotNull
    ChatRequestQueries draftQueries();

    @NotNull
    ChatSessionQueries tagQueries();

    /**
     * Holds one eagerly created InstanceHolder in INSTANCE and has no other state.
     */
    final class InstanceHolder {
        static final InstanceHolder INSTANCE = new InstanceHolder();
    }
}
