/*
 * Empty marker type passed to the RecentToolsRecordDao constructor.
 */
package app.sniffer.tools;

public final class ConstructorGuard {
}
