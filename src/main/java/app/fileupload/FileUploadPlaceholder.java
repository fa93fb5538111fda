/*
 * An empty final class with no members, so it carries no behavior.
 */
package app.fileupload;

public final class FileUploadPlaceholder {
}
