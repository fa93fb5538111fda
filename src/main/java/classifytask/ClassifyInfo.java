package classifytask;

import com.alrivik.feature.study.edit.result.PaperClassify;

/**
 * What the classify step found for a page: its classification, the raw class the server
 * suggested (message) and, for a QR code, the url it holds. Succeeded when a known
 * classification was found.
 */
public class ClassifyInfo {

    private PaperClassify classify = PaperClassify.UNKNOWN;
    private String message;
    private String url;

    public PaperClassify getClassify() {
        return classify;
    }

    public void setClassify(PaperClassify classify) {
        this.classify = classify;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSuccess() {
        return classify != null && classify != PaperClassify.UNKNOWN;
    }
}
