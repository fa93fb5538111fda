/*
 * Empty final class with no fields, methods or constructors declared.
 */
package app.clouddrive.upload3;

public final class EmptyUploadStub {}
