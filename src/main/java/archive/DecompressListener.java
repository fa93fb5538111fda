package archive;

import java.util.List;

/** Told how the extraction of an archive goes. */
public interface DecompressListener {

    /** Extraction finished: the paths written and the index of the first requested one. */
    void onComplete(List<String> outPutPaths, int firstIndex);

    void onError(int errorCode);

    void onProgressChanged(long progress, long totalSize);
}
