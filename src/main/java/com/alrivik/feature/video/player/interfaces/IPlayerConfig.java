package com.alrivik.feature.video.player.interfaces;

/**
 * The configuration a player host gives its control (manipulator) UI.
 */
public interface IPlayerConfig {

    /** How a hover control (side bar, top bar) behaves. */
    enum ManipulatorHoverStrategy {
        /** Shown and hidden with the other controls. */
        AUTO,
        ALWAYS_SHOW,
        ALWAYS_HIDE
    }

    /** The hover strategy for the control {@code manipulator}. */
    ManipulatorHoverStrategy getHoverStrategy(Object manipulator);
}
