package com.uc.texture_image;

import textureload.TextureImageHandler;

/** Holds the handler that loads the images drawn into Flutter textures. */
public final class TextureImageManager {
    private static final TextureImageManager INSTANCE = new TextureImageManager();

    private volatile TextureImageHandler handler;

    private TextureImageManager() {
    }

    public static TextureImageManager getInstance() {
        return INSTANCE;
    }

    public void setHandler(TextureImageHandler handler) {
        this.handler = handler;
    }

    /** The handler set, or null before one is. */
    public TextureImageHandler getHandler() {
        return handler;
    }
}
