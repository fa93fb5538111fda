package app.snapshot;

/** Gets the path of the picture file a share snapshot was written to ("" when writing failed). */
public interface ShareSnapshotCallback {
    void onResult(String filePath);
}
