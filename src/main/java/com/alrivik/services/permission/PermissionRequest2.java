package com.alrivik.services.permission;

/**
 * The permission request that newer callers build; it carries the same options as
 * {@link PermissionRequest}, so it goes wherever one is taken.
 */
public class PermissionRequest2 extends PermissionRequest {

    public PermissionRequest2(PermissionRequest.PermissionRequestBuilder builder) {
        super(builder);
    }

    /** Builds a {@link PermissionRequest2}. */
    public static class PermissionRequestBuilder extends PermissionRequest.PermissionRequestBuilder {
    }

    /** Same as {@link PermissionRequestBuilder}. */
    public static class Builder extends PermissionRequestBuilder {
    }
}
