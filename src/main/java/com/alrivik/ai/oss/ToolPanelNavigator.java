package com.alrivik.ai.oss;

/**
 * The object an AI upload put into object storage: its endpoint, bucket and object key, with the
 * token response it was uploaded under (read by the completion-callback stage).
 */
public class ToolPanelNavigator {
    public final String endpoint;
    public final String bucket;
    public final String object;
    /** The auth server's answer the upload used. */
    public AIOssTokenResponse tokenResponse;

    public ToolPanelNavigator(String endpoint, String bucket, String object) {
        this.endpoint = endpoint;
        this.bucket = bucket;
        this.object = object;
    }
}
