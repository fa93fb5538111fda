/*
 * Builds threads from the JDK default factory and renames each one to the prefix, a hyphen and a
 * counter, giving prefix-1, prefix-2 and so on.
 */
package h23;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory defaultFactory;

    private final String namePrefix;

    /**
     * Atomic, so concurrent newThread calls never reuse a number; it starts at 1.
     */
    private final AtomicInteger threadCount;

    public NamedThreadFactory(String namePrefix) {
        this.defaultFactory = Executors.defaultThreadFactory();
        this.threadCount = new AtomicInteger(1);
        this.namePrefix = namePrefix;
    }

    public Thread newThread(Runnable r) {
        Thread t = this.defaultFactory.newThread(r);
        t.setName(this.namePrefix + "-" + this.threadCount.getAndIncrement());
        return t;
    }
}
