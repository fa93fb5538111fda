package com.bririlin.scank.feature.aicommand.request;

/**
 * The intention an AI edit command was recognised as: the tool type to open ("crop_rotate_rectify",
 * "extract_text", "a3_to_a4", "monochrome", ...) and the intention text.
 */
public class AICommandOutputInfo {

    private String type;
    private String intention;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIntention() {
        return intention;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    @Override
    public String toString() {
        return "AICommandOutputInfo{type=" + type + ", intention=" + intention + "}";
    }
}
