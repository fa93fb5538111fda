package com.alrivik.feature.study.edit.result.domain.model;

/**
 * Picks the holder of the filter type from a state.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class FilterTypeSelector implements ExpectPageState.ConfigSelector {
    @Override
    public BackupSubCardListener select(ExpectPageState state) {
        return ExpectPageState.filterTypeConfigOf(state);
    }
}
