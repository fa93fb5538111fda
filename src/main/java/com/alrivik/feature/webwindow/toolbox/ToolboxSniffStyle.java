package com.alrivik.feature.webwindow.toolbox;

/**
 * What the page toolbox button shows after sniffing the page: the plain toolbox, or a hint for
 * what it found (pictures, extractable content, a novel to read, page protection). The state
 * string names the style in statistics.
 */
public enum ToolboxSniffStyle {
    TOOLBOX("toolbox"),
    PICTURE_SNIFF("picture"),
    EXTRACT_CONTENT_SNIFF("extract_content"),
    NOVEL_READ_MODEL_SNIFF("novel_read_model"),
    WEB_PROTECT("web_protect");

    private final String stateStr;

    ToolboxSniffStyle(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getStateStr() {
        return stateStr;
    }
}
