/*
 * Supplies a fresh BizKey built from "ai_camera" and a null second argument each time it is
 * invoked.
 */
package app.chat.model;
import app.qa.BizKey;

import kotlin.jvm.functions.Function0;

public final class AiCameraFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new BizKey("ai_camera", null);
    }
}
