package com.alrivik.services.permission;

/**
 * A permission request that shows a description (title and content) of why the permission is
 * needed before the system prompt; the same options as {@link PermissionRequest}.
 */
public class PermissionDescConfig extends PermissionRequest {

    public PermissionDescConfig(PermissionRequest.PermissionRequestBuilder builder) {
        super(builder);
    }

    /** Builds a {@link PermissionDescConfig}. */
    public static class Builder extends PermissionRequest.PermissionRequestBuilder {
    }
}
