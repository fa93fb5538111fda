package com.alrivik.feature.study.edit.antitheftwm;

import androidx.annotation.Nullable;

/**
 * Answer of the anti-theft watermark window for a single image: the watermark settings chosen, or
 * a cancel.
 */
public interface ImageCallback extends AntiTheftCallback {

    /** The user confirmed; {@code params} are the chosen watermark settings, null for none. */
    void onConfirm(@Nullable WaterMarkParams params);

    @Override
    void onCancel();
}
