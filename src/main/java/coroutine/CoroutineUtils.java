/*
 * Resumes coroutines through their dispatcher with Unit, passing any failure thrown during that
 * start to a second continuation before rethrowing it.
 */
package coroutine;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import org.jetbrains.annotations.NotNull;

public final class CoroutineUtils {
    public static final void resumeCancellable(@NotNull Continuation<? super Unit> receiver, @NotNull Continuation<?> anotherContinuation) {
        try {
            // Intercepting wraps the receiver so the cancellable resume is dispatched by its
            // context's dispatcher.
            DispatchedContinuationKt.resumeCancellableWith$default(IntrinsicsKt.intercepted(receiver), Result.constructor_impl(Unit.INSTANCE), null, 2, null);
        } catch (Throwable throwable) {
            anotherContinuation.resumeWith(Result.constructor_impl(ResultKt.createFailure(throwable)));
            throw throwable;
        }
    }

    public static void resumeWithDefaults(ry2.o_2 block, Object receiver, Continuation completion, ry2.k_2 onCancellation, int mask, Object defaultImplHandler) {
        try {
            ry2.k_2 cancellationHandler = null;
            // When bit 4 of mask is set, onCancellation is ignored and null is passed, e.g. mask 4
            // or 6 drops it while 0 or 2 keeps it.
            if ((mask & 4) == 0) {
                cancellationHandler = onCancellation;
            }
            // The block becomes a fresh coroutine bound to receiver and completion, so completion
            // receives both its normal result and the failure sent in the catch.
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion)), Result.constructor_impl(Unit.INSTANCE), cancellationHandler);
        } catch (Throwable throwable) {
            completion.resumeWith(Result.constructor_impl(ResultKt.createFailure(throwable)));
            throw throwable;
        }
    }
}
