/*
 * Supplies, on each invoke, a new BizKey built from "ai_camera" and null.
 */
package app.qa;

import kotlin.jvm.functions.Function0;

public final class AiCameraSupplier implements Function0<BizKey> {
    @Override
    public final BizKey invoke() {
        return new BizKey("ai_camera", null);
    }
}
