/*
 * Declares an empty final class with no members.
 */
package cloud.alvania.backup;

public final class BackupSupport {
}
