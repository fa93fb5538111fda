package com.alrivik.business.stat;

/**
 * Marks the object that switches statistics on for a module: while one is registered, the
 * module's tracker forwards its events to {@link StatAgent}.
 */
public interface StatDelegate {
}
