/*
 * Declares an empty final class that has no members.
 */
package history.task;

public final class HistoryUtils {
}
