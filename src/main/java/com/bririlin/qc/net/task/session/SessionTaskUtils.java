/*
 * Empty final class with no members, so it holds no state or behavior.
 */
package com.bririlin.qc.net.task.session;

public final class SessionTaskUtils {
}
