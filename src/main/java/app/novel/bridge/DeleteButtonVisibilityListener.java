/*
 * Callback that takes a Boolean and returns Unit, with no other effect.
 */
package app.novel.bridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DeleteButtonVisibilityListener implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        // The result is not used.
        Boolean result = (Boolean) obj;
        return Unit.INSTANCE;
    }
}
