/*
 * Stand-in for the upgrade SDK's ILogger (com.uc.upgrade.entry), which no public registry serves:
 * where the SDK writes its log lines.
 */
package com.uc.upgrade.entry;

public interface ILogger {
    void e(String tag, String msg);

    void e(String tag, Throwable t, String msg);
}
