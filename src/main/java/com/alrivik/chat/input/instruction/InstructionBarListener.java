package com.alrivik.chat.input.instruction;

import com.alrivik.chat.input.imeani.ImeAnimationState;

/**
 * Told how the instruction bar above the chat input and the keyboard under it change. Every
 * method has a default; {@link Defaults} holds the defaults for implementers that call them.
 */
public interface InstructionBarListener {

    /** Default handling of the listener's events. */
    final class Defaults {
        private Defaults() {
        }

        public static void onOverlayStateChanged(InstructionBarListener listener, boolean shouldShow, ImeAnimationState imeState) {
        }

        /** By default the height change only counts as a visibility change. */
        public static void onKeyboardHeightChanged(InstructionBarListener listener, boolean imeVisible, float imeBottomHeight, float fullscreenOffset) {
            listener.onKeyboardVisibilityChanged(imeVisible);
        }

        public static void onKeyboardVisibilityChanged(InstructionBarListener listener, boolean visible) {
        }
    }

    default void onOverlayStateChanged(boolean shouldShow, ImeAnimationState imeState) {
        Defaults.onOverlayStateChanged(this, shouldShow, imeState);
    }

    default void onKeyboardHeightChanged(boolean imeVisible, float imeBottomHeight, float fullscreenOffset) {
        Defaults.onKeyboardHeightChanged(this, imeVisible, imeBottomHeight, fullscreenOffset);
    }

    default void onKeyboardVisibilityChanged(boolean visible) {
        Defaults.onKeyboardVisibilityChanged(this, visible);
    }

    default void onInstructionVisibilityChanged(boolean visible) {
    }

    default void onInstructionModeChanged(boolean isShow, ImeAnimationState state) {
    }

    default void onInstructionDragChanged(boolean canDragShow, float lastPos, float currentPos) {
    }
}
