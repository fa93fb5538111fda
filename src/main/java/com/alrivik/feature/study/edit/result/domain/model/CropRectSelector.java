package com.alrivik.feature.study.edit.result.domain.model;

/**
 * Picks the holder of the crop rect from a state.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class CropRectSelector implements ExpectPageState.ConfigSelector {
    @Override
    public BackupSubCardListener select(ExpectPageState state) {
        return ExpectPageState.cropRectConfigOf(state);
    }
}
