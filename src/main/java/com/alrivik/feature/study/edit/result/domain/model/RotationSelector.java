package com.alrivik.feature.study.edit.result.domain.model;

/**
 * Picks the holder of the rotation from a state.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class RotationSelector implements ExpectPageState.ConfigSelector {
    @Override
    public BackupSubCardListener select(ExpectPageState state) {
        return ExpectPageState.rotationConfigOf(state);
    }
}
