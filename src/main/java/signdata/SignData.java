package signdata;

import preview.ImageSource;

/**
 * One page of a sign edit: the image it shows (a file path or a cache entry id) and its index in
 * the document. The copy constructor takes all three from the source; a null source leaves them
 * unset.
 */
public class SignData implements ImageSource {
    private String path;
    private String id;
    private int pageIndex;

    public SignData() {
    }

    public SignData(SignData source) {
        if (source != null) {
            this.path = source.path;
            this.id = source.id;
            this.pageIndex = source.pageIndex;
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
