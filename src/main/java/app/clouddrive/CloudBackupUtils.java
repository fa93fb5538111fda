/*
 * Declares CloudBackupUtils as a final class with no fields or methods.
 */
package app.clouddrive;

public final class CloudBackupUtils {
}
