/*
 * Empty final class, used only as UploadTraceManager's constructor parameter type.
 */
package app.clouddrive.upload3;

public final class EmptyUploadHelper {}
