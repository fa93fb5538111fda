package app.aistudio.publish;

/**
 * A template (pag) to publish: its thumbnail url, template id, the template data (JSON) and
 * name, and the record it came from.
 */
public class PublishTemplate {

    private final String thumbUrl;
    private final String templateId;
    private final String templateData;
    private final String templateName;
    private String recordId;

    public PublishTemplate(String thumbUrl, String templateId, String templateData, String templateName) {
        this.thumbUrl = thumbUrl;
        this.templateId = templateId;
        this.templateData = templateData;
        this.templateName = templateName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateData() {
        return templateData;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
