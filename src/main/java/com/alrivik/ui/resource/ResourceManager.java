package com.alrivik.ui.resource;

/** The resource layer's hooks into the host app. */
public final class ResourceManager {

    /** What the host app hands the resource layer; {@link ResourceCallbacks} keeps it. */
    public interface Callback {
    }

    private ResourceManager() {
    }
}
