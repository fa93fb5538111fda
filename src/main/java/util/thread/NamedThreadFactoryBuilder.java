package util.thread;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds thread factories backed by {@link Executors#defaultThreadFactory()} that can name
 * their threads from a format pattern.
 */
public final class NamedThreadFactoryBuilder {

    private String namePattern = null;

    /**
     * Each call makes a new factory with its own counter starting at 0, so two factories from one
     * builder both name threads from 0. The pattern is read at this moment, so later setNameFormat
     * calls don't affect factories already built.
     */
    public ThreadFactory newThreadFactory() {
        String nameFormat = namePattern;
        ThreadFactory backingThreadFactory = Executors.defaultThreadFactory();
        // No counter exists without a pattern, and threads then keep the default factory's names.
        AtomicLong count = (nameFormat != null) ? new AtomicLong(0) : null;
        return new NamedThreadFactory(
                backingThreadFactory,
                nameFormat,
                count,
                null,
                null,
                null);
    }

    /**
     * Sets the naming format to use when naming threads ({@link Thread#setName}) which are created with this ThreadFactory.
     *
     * @param nameFormat a {@link String#format(String, Object...)}-compatible format String, to which a sequential number
     *                   (0, 1, etc.) will be supplied as the single parameter. The format is checked right away.
     * @return this for the builder pattern
     */
    public NamedThreadFactoryBuilder setNameFormat(String nameFormat) {
        // A malformed pattern throws here, before the field is assigned, so the previous pattern
        // stays in place.
        String.format(Locale.ROOT, nameFormat, 0);
        this.namePattern = nameFormat;
        return this;
    }
}
