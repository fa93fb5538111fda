package com.alrivik.feature.filepicker.camera.image;

/**
 * One image handed from a picker (or a deep link) to the camera tools: its local file path, and
 * where known its content uri, mime type and the source it was picked from. Only the path is
 * required; the other fields stay null when the image comes as a bare path.
 */
public class PickedImageInfo {
    private final String path;
    private final String uri;
    private final String mimeType;
    private final String source;

    public PickedImageInfo(String path, String uri, String mimeType, String source) {
        this.path = path;
        this.uri = uri;
        this.mimeType = mimeType;
        this.source = source;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSource() {
        return source;
    }
}
