package app.novel.bridge;

import kotlin.Unit;

/**
 * Callback that ignores the loaded agent status and always returns Unit.
 */
public final class DeleteButtonVisibilityListener implements ry2.k_2 {
    @Override
    public final Object invoke(Object obj) {
        // The result is not used.
        Boolean result = (Boolean) obj;
        return Unit.INSTANCE;
    }
}
