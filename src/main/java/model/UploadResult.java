package model;

/** The outcome of a whole upload task, as the upload flow hands it back when it finishes. */
public class UploadResult {
}
