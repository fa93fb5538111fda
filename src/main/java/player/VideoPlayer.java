package player;

import android.view.View;

import com.bririlin.scank.player.abilities.PlayerControl;

import ability.AbilityManager;
import layer.LayerManager;

/**
 * A video player widget of the study player: playback control (PlayerControl) plus the managers
 * its control layers and abilities are registered with, and the view that shows it.
 */
public interface VideoPlayer extends PlayerControl {

    /** The manager of the layers (controls, gestures, panels) drawn over the video. */
    LayerManager getLayerManager();

    /** The manager of the abilities (basic control, web control ...) the layers call. */
    AbilityManager getCtrlAbilityManager();

    /** The view to add to a window. */
    View asView();
}
