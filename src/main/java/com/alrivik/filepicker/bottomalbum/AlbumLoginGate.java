package com.alrivik.filepicker.bottomalbum;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import function.UnaryFunction;

public interface AlbumLoginGate {
    void withLoginCheck(@NotNull UnaryFunction<? super Boolean, Unit> function1, @Nullable String str);

    /** The check without a scene string (the string left at its default, null). */
    default void withLoginCheck(@NotNull UnaryFunction<? super Boolean, Unit> function1) {
        withLoginCheck(function1, null);
    }

    final class LoginInterceptorDefaults {
        // Bit 2 of the mask means the string argument was left at its default (null).
        public static void withLoginCheck(AlbumLoginGate albumLoginGate, UnaryFunction function1, String str, int i, Object obj) {
            // A non-null trailing object always throws, so callers must pass null.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: withLoginCheck");
            } else {
                // Only the string is defaulted; function1 is forwarded as given, whatever the
                // other mask bits hold.
                if ((i & 2) != 0) {
                    str = null;
                }
                albumLoginGate.withLoginCheck(function1, str);
            }
        }
    }
}
