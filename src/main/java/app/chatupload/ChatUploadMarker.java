/*
 * Declares an empty final class with no fields or methods.
 */
package app.chatupload;

public final class ChatUploadMarker {
}
