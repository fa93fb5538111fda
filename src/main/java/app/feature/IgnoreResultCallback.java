/*
 * Completion callback that accepts a Boolean result and does nothing with it.
 */
package app.feature;

import functional.Callback2;

import kotlin.Unit;

public final class IgnoreResultCallback implements Callback2 {

    @Override
    public final Object invoke(Object p0) {
        Boolean status = (Boolean) p0;
        return Unit.INSTANCE;
    }
}
