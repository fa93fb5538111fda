package app.scan.model;

import java.util.List;

/**
 * The path is fixed at construction. extraPaths stays null until setExtraPaths runs.
 */
public class ImageSource {
    protected final String path;
    protected List<String> extraPaths;

    public ImageSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public List<String> getExtraPaths() {
        return extraPaths;
    }

    public void setExtraPaths(List<String> extraPaths) {
        this.extraPaths = extraPaths;
    }
}
