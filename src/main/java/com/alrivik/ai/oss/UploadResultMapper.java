package com.alrivik.ai.oss;

/**
 * Only narrows the upload result type. Any other object throws ClassCastException.
 */
public final class UploadResultMapper implements zx2.h_2 {

    @Override
    public final Object apply(Object obj) {
        return (ToolPanelNavigator) obj;
    }
}
