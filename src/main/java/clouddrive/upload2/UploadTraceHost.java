/*
 * Empty final class; it declares no fields, methods or constructors.
 */
package clouddrive.upload2;

public final class UploadTraceHost {
}
