/*
 * Describes one image for publishing: nine values fixed when it is built, plus the record and
 * agent ids, which start null and are filled in later through their setters.
 */
package app.aistudio.publish;

/**
 * An image to publish: its resource id, url, format, size in bytes and pixels, its source (1 from
 * a template, 0 otherwise) with the template id, and the record and agent it came from.
 */
public class ImageItem2 {

    private final String resourceId;
    private final String url;
    private final String format;
    private final long size;
    private final int width;
    private final int height;
    /**
     * The constructor stores sourceType and fromTemplate exactly as given; neither is derived from
     * the other.
     */
    private final int sourceType;
    private final boolean fromTemplate;
    private final String sourceTemplateId;
    private String recordId;
    private String agentId;

    /**
     * Takes the values in field order and checks none of them; recordId and agentId are not
     * parameters and are set separately.
     */
    public ImageItem2(String resourceId, String url, String format, long size, int width, int height,
                      int sourceType, boolean fromTemplate, String sourceTemplateId) {
        this.resourceId = resourceId;
        this.url = url;
        this.format = format;
        this.size = size;
        this.width = width;
        this.height = height;
        this.sourceType = sourceType;
        this.fromTemplate = fromTemplate;
        this.sourceTemplateId = sourceTemplateId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getUrl() {
        return url;
    }

    public String getFormat() {
        return format;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isFromTemplate() {
        return fromTemplate;
    }

    public String getSourceTemplateId() {
        return sourceTemplateId;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Replaces any earlier record id; a null is stored as given.
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getAgentId() {
        return agentId;
    }

    /**
     * Works like setRecordId: the last value set is the one kept.
     */
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }
}
