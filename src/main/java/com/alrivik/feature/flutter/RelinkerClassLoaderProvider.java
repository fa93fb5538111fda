package com.alrivik.feature.flutter;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the ClassLoader of ReLinker's SystemLibraryLoader.
 */
public final class RelinkerClassLoaderProvider implements Function0 {

    @Override
    public final Object invoke() {
        try {
            // Loaded without initialization, through the loader that defined ReLinker. The returned
            // value is the loader that defined SystemLibraryLoader.
            Class<?> SystemLibraryLoader = Class.forName("com.getkeepsafe.relinker.SystemLibraryLoader", false, com.getkeepsafe.relinker.ReLinker.class.getClassLoader());
            return SystemLibraryLoader.getClassLoader();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable escape without being wrapped.
        throw (T) thrown;
    }
}
