/*
 * Tracks a video style filter choice in a StateFlow. tryApply turns the feature on. select and
 * selectCurrent each produce a request for the caller to carry out. finishApply reports that
 * request's outcome back. Steps that cancel pending work raise revision, and finishApply only
 * accepts a request whose revision still equals the state's, so late results are ignored. Original
 * is saved to preferences as soon as it is selected. A style is saved only after a successful
 * apply with getFlag set, or through saveApplied.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class StyleFilterController(
    private val context: StyleFilterPreferenceContext,
    private val preferences: StyleFilterHolder
) {
    private val state = MutableStateFlow(StyleFilterState())
    /**
     * Kept outside the state and cleared only by reset, so once set, tryApply just reports current
     * availability and ignores new inputs.
     */
    private var applying = false

    val stateFlow: StateFlow<StyleFilterState> = state.asStateFlow()
    val isApplying: Boolean get() = applying

    fun tryApply(config: StyleFilterConfig?, getFlag: Boolean, inputting: Boolean): Boolean {
        if (applying) return state.value.available

        if (config == null || !config.funcSwitch || !getFlag || !inputting) return false

        applying = true
        state.value = state.value.copy(
            config = config,
            available = true
        )
        return true
    }

    /**
     * Clears applied and the pending request but keeps desired and config, so selectCurrent can
     * re-request the same choice; the revision bump makes any in-flight finishApply return false.
     */
    fun notifyChanged() {
        state.value = state.value.copy(
            applied = null,
            pendingRequest = null,
            revision = state.value.revision + 1,
            error = null
        )
    }

    fun reset(): Boolean {
        val current = state.value
        // Refused while a style is applied; notifyChanged clears applied and makes reset possible.
        if (current.applied != null) return false
        applying = false
        // Only the raised revision survives, so a pending request can no longer complete.
        state.value = StyleFilterState(revision = current.revision + 1)
        return true
    }

    fun saveApplied(): Boolean {
        val current = state.value
        // Saves only when nothing is in flight and the applied style matches desired; when
        // Original is applied, applied is null and this returns false.
        if (current.pendingRequest != null || current.desired != current.applied) return false
        val saved = current.applied ?: return false
        preferences.setStyleFilter(context, saved)
        return true
    }

    fun select(selection: StyleFilterSelection, getFlag: Boolean): StyleFilterSelectionResult {
        val current = state.value
        if (selection is StyleFilterSelection.Style) {
            if (!current.available) {
                return StyleFilterSelectionResult(2, current.revision, null)
            }
            val config = current.config
            val definition = config?.findFilter(selection.apolloFilterName)
                ?: return StyleFilterSelectionResult(3, current.revision, null)
            if (selection.intensity !in 0..100) {
                return StyleFilterSelectionResult(3, current.revision, null)
            }
            // The revision bump drops any in-flight request, but desired stays unchanged and no
            // new request is issued.
            if (!definition.isAvailable(getFlag)) {
                state.value = current.copy(
                    pendingRequest = null,
                    revision = current.revision + 1,
                    error = null
                )
                return StyleFilterSelectionResult(1, state.value.revision, null)
            }
        }

        // Original skips every check above. Example: at revision 4 the request gets 5 and the
        // state moves to 5, so an older pending request becomes stale.
        val request = StyleFilterRequest(
            revision = current.revision + 1,
            selection = selection
        )
        if (selection is StyleFilterSelection.Original) {
            preferences.setStyleFilter(context, selection)
        }
        state.value = current.copy(
            desired = selection,
            pendingRequest = request,
            revision = request.revision,
            error = null
        )
        return StyleFilterSelectionResult(0, request.revision, request)
    }

    fun selectCurrent(getFlag: Boolean): StyleFilterSelectionResult {
        val current = state.value
        if (!current.available) return StyleFilterSelectionResult(2, current.revision, null)
        // Falls back from the in-memory choice, to the saved preference, to Original.
        val selection = current.desired ?: preferences.getStyleFilter(context) ?: StyleFilterSelection.Original
        return when (selection) {
            is StyleFilterSelection.Original -> select(selection, getFlag)
            is StyleFilterSelection.Style -> {
                // A remembered style that the current config no longer lists is replaced by
                // Original.
                if (current.config?.findFilter(selection.apolloFilterName) == null) {
                    select(StyleFilterSelection.Original, getFlag)
                } else {
                    select(selection, getFlag)
                }
            }
        }
    }

    fun finishApply(
        revision: Long,
        success: Boolean,
        error: String? = null,
        getFlag: Boolean = true
    ): Boolean {
        val current = stateFlow.value
        val request = current.pendingRequest
        // Example: request 5 was issued, then notifyChanged moved the state to 6, so completing
        // revision 5 returns false.
        if (request == null || request.revision != revision || current.revision != revision) return false

        if (success) {
            // A successful Original sets applied to null.
            val applied = request.selection as? StyleFilterSelection.Style
            if (applied != null && getFlag) {
                preferences.setStyleFilter(context, applied)
            }
            state.value = current.copy(applied = applied, pendingRequest = null, error = null)
        } else {
            // On failure, desired reverts to the last applied style, else the saved one, else
            // Original; the revision is left unchanged.
            val rollback = when (request.selection) {
                is StyleFilterSelection.Original -> StyleFilterSelection.Original
                is StyleFilterSelection.Style -> {
                    current.applied ?: preferences.getStyleFilter(context) ?: StyleFilterSelection.Original
                }
            }
            state.value = current.copy(
                desired = rollback,
                pendingRequest = null,
                error = error ?: "apply_failed"
            )
        }
        return true
    }
}
