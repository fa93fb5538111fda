package util.thread;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * {@link ThreadFactory} that delegates thread creation and, when a name pattern is set,
 * names each thread with a sequential counter.
 *
 * <p>The daemon, priority and uncaught exception handler arguments are ignored.
 */
class NamedThreadFactory implements ThreadFactory {
    final ThreadFactory delegate;

    final String namePattern;
    final AtomicLong counter;

    NamedThreadFactory(
            ThreadFactory delegate,
            String namePattern,
            AtomicLong counter,
            Boolean daemon,
            Integer priority,
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {

        this.delegate = delegate;
        this.namePattern = namePattern;
        this.counter = counter;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        final Thread thread = delegate.newThread(runnable);
        // The counter is only read when a pattern exists, because the builder passes a null
        // counter without one. getAndIncrement gives each thread a distinct number even under
        // concurrent calls. For example, "worker-%d" yields worker-0, then worker-1. Locale.ROOT
        // keeps the digits locale-independent.
        if (namePattern != null) {
            thread.setName(String.format(Locale.ROOT, namePattern, counter.getAndIncrement()));
        }
        return thread;
    }
}
