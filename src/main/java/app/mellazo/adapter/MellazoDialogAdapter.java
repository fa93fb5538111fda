package app.mellazo.adapter;

import app.function.Function1;

import com.alrivik.feature.quamera.dialog.MellaZoRenderData;

public final class MellazoDialogAdapter implements Function1 {
    @Override
    public final Object invoke(Object o) {
        // Casts without a check, so any input that is not MellaZoRenderData throws
        // ClassCastException.
        return MellaZoRenderDataMapper.map((MellaZoRenderData) o);
    }
}
