package com.alrivik.feature.study.edit.result.domain.model;

/**
 * Picks the holder of the static replacement from a state.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class StaticReplacementSelector implements ExpectPageState.ConfigSelector {
    @Override
    public BackupSubCardListener select(ExpectPageState state) {
        return ExpectPageState.staticReplacementConfigOf(state);
    }
}
