package com.bririlin.scank.feature.aicommand.request;

/**
 * The answer to an AI edit command on a page image: whether the content passed the audit, the
 * result image (as base64 data and/or url) with the original image's url, and the recognised
 * intention (outputInfo) when the command asks for a tool instead of an image.
 */
public class AICommandResponse {

    private Boolean auditRes;
    private String resultImageBase64;
    private String resultImageUrl;
    private String originalImageUrl;
    private AICommandOutputInfo outputInfo;

    /** True when the content passed the audit; null when not told. */
    public Boolean getAuditRes() {
        return auditRes;
    }

    public void setAuditRes(Boolean auditRes) {
        this.auditRes = auditRes;
    }

    public String getResultImageBase64() {
        return resultImageBase64;
    }

    public void setResultImageBase64(String resultImageBase64) {
        this.resultImageBase64 = resultImageBase64;
    }

    public String getResultImageUrl() {
        return resultImageUrl;
    }

    public void setResultImageUrl(String resultImageUrl) {
        this.resultImageUrl = resultImageUrl;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public AICommandOutputInfo getOutputInfo() {
        return outputInfo;
    }

    public void setOutputInfo(AICommandOutputInfo outputInfo) {
        this.outputInfo = outputInfo;
    }
}
