package docimport;

import android.util.Pair;

import java.util.List;

/**
 * What a DOC_IMPORT message carries: the files to import, either as paths or as (source, file
 * name) pairs (paths win when both are set), and the import mode.
 */
public class ImportRequestData {
    public List<String> paths;
    public List<Pair<String, String>> pairs;
    public int mode;

    public ImportRequestData() {
    }

    public ImportRequestData(List<String> paths, List<Pair<String, String>> pairs, int mode) {
        this.paths = paths;
        this.pairs = pairs;
        this.mode = mode;
    }
}
