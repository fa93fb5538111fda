/*
 * A JS bridge factory: each createHandler call returns a new StudyPlayerHandler.
 */
package app.bridge;

import com.alrivik.feature.study.player.StudyPlayerHandler;

public final class StudyPlayerProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new StudyPlayerHandler();
    }
}
