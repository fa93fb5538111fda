package wordresult;

/**
 * What MSG_OPEN_WORD_RESULT_PRE_WINDOW carries: the image to turn into a Word document and where
 * the request came from (entry, pay entry, source) and its camera mode (qc_mode).
 */
public class WordResultParams {

    private String entry;
    private String payEntry;
    private String filePath;
    private String source;
    private String qcMode;

    public WordResultParams setEntry(String entry) {
        this.entry = entry;
        return this;
    }

    public WordResultParams setPayEntry(String payEntry) {
        this.payEntry = payEntry;
        return this;
    }

    public WordResultParams setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public WordResultParams setSource(String source) {
        this.source = source;
        return this;
    }

    public WordResultParams setQcMode(String qcMode) {
        this.qcMode = qcMode;
        return this;
    }

    public String getEntry() {
        return entry;
    }

    public String getPayEntry() {
        return payEntry;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSource() {
        return source;
    }

    public String getQcMode() {
        return qcMode;
    }
}
