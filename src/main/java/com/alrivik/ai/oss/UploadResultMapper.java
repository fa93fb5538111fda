/*
 * Map step that casts the upload result to ToolPanelNavigator and returns it, so a result of any
 * other type fails the stream with ClassCastException.
 */
package com.alrivik.ai.oss;

public final class UploadResultMapper implements io.reactivex.functions.Function {

    @Override
    public final Object apply(Object obj) {
        return (ToolPanelNavigator) obj;
    }
}
