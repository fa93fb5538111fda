/*
 * Declares an empty final class with no members or behaviour.
 */
package clouddrive.stats;

public final class CloudSaveStatUtil {

}
