package subtitlekit;

import java.io.Serializable;

/**
 * The request of an AI subtitle: realtime or offline, the spoken and the translated language,
 * whether both show at once, the tip shown once it has loaded, and the task the server made for it
 * with the time it expects to finish and what started it.
 */
public class TalteTiaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String sourceLanguage;
    private String targetLanguage;
    private String loadTip;
    /** 1 when the source and the translated lines both show. */
    private int bilingualSubtitle;
    private String taskId;
    private long predictCompleteTime;
    private String triggerFrom;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    /** The language the subtitle is translated into; the same as the target language. */
    public String getTranslateLanguage() {
        return targetLanguage;
    }

    public String getLoadTip() {
        return loadTip;
    }

    public void setLoadTip(String loadTip) {
        this.loadTip = loadTip;
    }

    public int getBilingualSubtitle() {
        return bilingualSubtitle;
    }

    public void setBilingualSubtitle(int bilingualSubtitle) {
        this.bilingualSubtitle = bilingualSubtitle;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getPredictCompleteTime() {
        return predictCompleteTime;
    }

    public void setPredictCompleteTime(long predictCompleteTime) {
        this.predictCompleteTime = predictCompleteTime;
    }

    public String getTriggerFrom() {
        return triggerFrom;
    }

    public void setTriggerFrom(String triggerFrom) {
        this.triggerFrom = triggerFrom;
    }
}
