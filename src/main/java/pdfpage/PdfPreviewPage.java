package pdfpage;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.edit.config.SignStroke;

/**
 * One page of the PDF export preview: its id, the cache key of the image shown (and of the image
 * it was made from), its index in the document and the sign strokes placed on it.
 */
public class PdfPreviewPage {

    private String id;
    private String sourcePath;
    private String imagePath;
    private int pageIndex = -1;
    private final MutableLiveData<List<SignStroke>> strokes = new MutableLiveData<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The cache key of the image the page was made from. */
    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /** The cache key of the image shown on the page. */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** The page's index in the document; -1 until set. */
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** The sign strokes on the page; null or empty when it is not signed. */
    public MutableLiveData<List<SignStroke>> getStrokesLiveData() {
        return strokes;
    }
}
