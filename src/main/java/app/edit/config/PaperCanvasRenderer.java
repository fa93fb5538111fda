/*
 * Draws the anti-theft watermark of an anti-theft layer onto a canvas, using one drawer that is
 * kept for the renderer's lifetime. On the plain path only the layer's anti-theft data and the
 * canvas reach the drawer; the page count and filter type are not used.
 */
package app.edit.config;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.paper.AntiTheftLayer;

public class PaperCanvasRenderer implements Renderer{
    // hot-patch hook: a patch that supports a method index takes over the call
    private static transient ISurgeon $surgeonFlag;
    private final com.alrivik.feature.study.edit.antitheftwm.WaterMarkDrawer eraser = new com.alrivik.feature.study.edit.antitheftwm.WaterMarkDrawer();
    
    @Override
    public void render(Canvas canvas, int pageCount, int filterType, @NonNull Layer layer) {
        // The cast runs before the hook check, so the layer must be an AntiTheftLayer even when a
        // patch would handle the call.
        AntiTheftLayer logic = (AntiTheftLayer) layer;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, canvas, pageCount, filterType, logic});
        } else {
            eraser.draw(logic.getAntiTheftData(), canvas);
        }
    }
}
