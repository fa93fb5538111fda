package ocrtab;

import java.util.Collections;
import java.util.List;

/**
 * One OCR request of a result tab's page: the page image (local path or url), the OCR type and
 * the page index, the scene, the crop (vertexes and points), the tags and the content reset
 * action to apply with the result. A pending duplicate takes a newer request's crop, tags and
 * reset action.
 */
public class OcrRequest {

    private final String imagePath;
    private final String imageUrl;
    private final String type;
    private final int pageIndex;
    private final String scene;
    private float[] vertexes;
    private float[] points;
    private List<String> tags = Collections.emptyList();
    private String contentResetAction;

    public OcrRequest(String imagePath, String imageUrl, String type, int pageIndex, String scene) {
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
        this.type = type;
        this.pageIndex = pageIndex;
        this.scene = scene;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getScene() {
        return scene;
    }

    public float[] getVertexes() {
        return vertexes;
    }

    public void setVertexes(float[] vertexes) {
        this.vertexes = vertexes;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags != null ? tags : Collections.emptyList();
    }

    public String getContentResetAction() {
        return contentResetAction;
    }

    public void setContentResetAction(String contentResetAction) {
        this.contentResetAction = contentResetAction;
    }
}
