/*
 * A no-op Kotlin Function0 whose invoke only returns Unit.INSTANCE.
 */
package app.clouddrive5;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EmptyCallback implements Function0 {
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
