package com.alrivik.services.permission;

/**
 * A permission request whose dialog has its own button texts; otherwise the same options as
 * {@link PermissionRequest}.
 */
public class PermissionDialogConfig extends PermissionRequest {

    public PermissionDialogConfig(PermissionRequest.PermissionRequestBuilder builder) {
        super(builder);
    }

    /** Builds a {@link PermissionDialogConfig}. */
    public static class Builder extends PermissionRequest.PermissionRequestBuilder {

        /** Text of the button that goes on (to the settings). */
        public void setPositiveText(String text) {
            setConfirmText(text);
        }

        /** Text of the button that gives up. */
        public void setNegativeText(String text) {
            setCancelText(text);
        }
    }
}
