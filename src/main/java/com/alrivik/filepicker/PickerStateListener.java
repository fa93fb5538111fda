/*
 * Declares picker callbacks for scroll progress, selection and edit mode, and each default body
 * hands its arguments to the static ListenerDispatcher. Each dispatcher method reads the shared
 * static ISurgeon field and asks InstrumentAPI whether it supports that method's key. Only then
 * does it pass the listener and the boxed arguments on; otherwise the call does nothing.
 */
package com.alrivik.filepicker;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public interface PickerStateListener {
    default void onScrollProgress(boolean expanded, float progress) {
        ListenerDispatcher.dispatchOnScrollProgress(this, expanded, progress);
    }

    default void onSelectionChanged(boolean hasSelection, boolean animated) {
        ListenerDispatcher.dispatchOnSelectionChanged(this, hasSelection, animated);
    }

    default void onEditModeChanged(boolean isEditMode) {
        ListenerDispatcher.dispatchOnEditModeChanged(this, isEditMode);
    }

    // Default implementations are empty; only the hotfix hook may replace them.
    final class ListenerDispatcher {
        private static transient ISurgeon $surgeonFlag;

        public static void dispatchOnScrollProgress(@NotNull PickerStateListener listener, boolean isExpanded, float progress) {
            // Copied into a local so the support check and the dispatch below use the same
            // instance even if the field is reassigned in between.
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                // The listener goes first, so the hook receives the receiver followed by the
                // arguments in parameter order.
                Object[] objArr = {listener, Boolean.valueOf(isExpanded), Float.valueOf(progress)};
                surgeon.surgeon$dispatch("2", objArr);
            }
        }

        public static void dispatchOnSelectionChanged(@NotNull PickerStateListener listener, boolean hasSelection, boolean toolbarVisible) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                Object[] objArr = {listener, Boolean.valueOf(hasSelection), Boolean.valueOf(toolbarVisible)};
                surgeon.surgeon$dispatch("3", objArr);
            }
        }

        public static void dispatchOnEditModeChanged(@NotNull PickerStateListener listener, boolean isEditMode) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                Object[] objArr = {listener, Boolean.valueOf(isEditMode)};
                surgeon.surgeon$dispatch("1", objArr);
            }
        }
    }
}
