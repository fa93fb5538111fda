/*
 * Empty class that declares no fields, constants or methods.
 */
package clouddrive;

public class CloudDriveConstants {
}
