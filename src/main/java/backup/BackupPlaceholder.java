/*
 * An empty final class with no members, so it has no behavior.
 */
package backup;

public final class BackupPlaceholder {
}
