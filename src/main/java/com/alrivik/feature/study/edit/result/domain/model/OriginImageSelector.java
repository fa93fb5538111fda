package com.alrivik.feature.study.edit.result.domain.model;

/**
 * Picks the holder of the origin image from a state.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class OriginImageSelector implements ExpectPageState.ConfigSelector {
    @Override
    public BackupSubCardListener select(ExpectPageState state) {
        return ExpectPageState.originImageConfigOf(state);
    }
}
