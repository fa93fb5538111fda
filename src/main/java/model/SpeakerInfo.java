package model;

/**
 * One reading voice of the audio player: an online TTS speaker or an offline voice pack. The id
 * names it in the speaker history and in the player's speaker switch; "fold" is the id of the
 * group entry that folds the other speakers away.
 */
public class SpeakerInfo {

    private String speakerId;
    private String speakerName;
    private String speakerKey;
    private String type;
    private String imageUrl;
    private boolean isNew;
    private boolean downloaded;
    private boolean needDownload;
    private boolean folded;
    private boolean inOtherGroup;
    private boolean checked;
    private boolean selected;
    private boolean showDot;
    private boolean used;
    private int order;
    private int panel;
    private String modelName;
    private String sampleRate;
    private String mode;
    private boolean downloading;
    private String resourcePath;
    private String resourceUrl;
    private String nickname;
    private boolean trial;
    private String vendor;

    public String getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    /** Same as {@link #getSpeakerId()}. */
    public String getId() {
        return speakerId;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    /** Same as {@link #getSpeakerName()}. */
    public String getName() {
        return speakerName;
    }

    /** The key the reader's feature info stores for this speaker; the id when none was set. */
    public String getKey() {
        return speakerKey != null ? speakerKey : speakerId;
    }

    public String getSpeakerKey() {
        return getKey();
    }

    public void setSpeakerKey(String speakerKey) {
        this.speakerKey = speakerKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The type as a number (1 for the plain kind); 0 when it is not one. */
    public int getSpeakerType() {
        try {
            return type == null ? 0 : Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Same as {@link #getImageUrl()}. */
    public String getIconUrl() {
        return imageUrl;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** Whether the voice must be downloaded before it can read (an offline voice pack). */
    public boolean isNeedDownload() {
        return needDownload;
    }

    public boolean needsDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public boolean isFolded() {
        return folded;
    }

    /** Same as {@link #isFolded()}. */
    public boolean isCollapsed() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public boolean isInOtherGroup() {
        return inOtherGroup;
    }

    public void setInOtherGroup(boolean inOtherGroup) {
        this.inOtherGroup = inOtherGroup;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /** Same as {@link #setSpeakerKey(String)}. */
    public void setKey(String key) { this.speakerKey = key; }

    /** Same as {@link #setSpeakerName(String)}. */
    public void setName(String name) { this.speakerName = name; }

    /** Same as {@link #setImageUrl(String)}. */
    public void setIcon(String icon) { this.imageUrl = icon; }

    /** The speaker panel (1 the first, 2 the second) the voice is listed on. */
    public int getPanel() { return panel; }
    public void setPanel(int panel) { this.panel = panel; }

    /** The TTS model and the sample rate the voice reads with. */
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public String getSampleRate() { return sampleRate; }
    public void setSampleRate(String sampleRate) { this.sampleRate = sampleRate; }

    /** The voice's mode; "2" for an offline voice whose resources are downloaded. */
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }

    /** Whether the voice's resources are being downloaded now. */
    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }

    /** Where an offline voice's resources lie on the device, and where they are fetched from. */
    public String getResourcePath() { return resourcePath; }
    public void setResourcePath(String resourcePath) { this.resourcePath = resourcePath; }
    public String getResourceUrl() { return resourceUrl; }
    public void setResourceUrl(String resourceUrl) { this.resourceUrl = resourceUrl; }

    /** The name shown for the voice; the speaker name when none was set. */
    public String getNickname() { return nickname != null ? nickname : speakerName; }
    public void setNickname(String nickname) { this.nickname = nickname; }

    /** Whether the voice is offered as a trial. */
    public boolean isTrial() { return trial; }
    public void setTrial(boolean trial) { this.trial = trial; }

    /** The TTS engine's maker, e.g. "XUNFEI". */
    public String getVendor() { return vendor; }
    public void setVendor(String vendor) { this.vendor = vendor; }

    @Override
    public String toString() {
        return "SpeakerInfo{id=" + speakerId + ", name=" + speakerName + ", key=" + speakerKey
                + ", type=" + type + ", new=" + isNew + ", downloaded=" + downloaded + "}";
    }
}
