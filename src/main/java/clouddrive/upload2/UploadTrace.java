/*
 * Declares a final class whose body is empty, so it holds no state.
 */
package clouddrive.upload2;

public final class UploadTrace {
}
