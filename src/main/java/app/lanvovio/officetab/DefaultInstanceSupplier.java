/*
 * Kotlin function that returns a new PageCacheWriterImpl on every invoke call rather than a shared
 * one.
 */
package app.lanvovio.officetab;

import kotlin.jvm.functions.Function0;

import pagecache.PageCacheWriterImpl;

public final class DefaultInstanceSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return new PageCacheWriterImpl();
    }
}
