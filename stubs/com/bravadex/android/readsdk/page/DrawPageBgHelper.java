package com.bravadex.android.readsdk.page;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;

/**
 * Stand-in for the reading engine's page-background drawer. It draws no textures or decorations,
 * only the background colour the reader's render params hold (nothing when they set none).
 */
public class DrawPageBgHelper {
    private final Reader reader;

    public DrawPageBgHelper(@NonNull Reader reader) {
        this.reader = reader;
    }

    public void draw(@NonNull PageDrawer.DrawParams params, boolean redraw) {
        ReaderParams renderParams = reader.getRenderParams();
        if (renderParams != null && renderParams.hasBgColor()) {
            params.getCanvas().drawColor(renderParams.getBgColor());
        }
    }
}
