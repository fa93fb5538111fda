/*
 * Switches playback between a fixed 3.0 speed and a saved normal speed in response to long-press
 * events, and shows each change on the overlay's speed indicator. The saved speed is kept in
 * normalSpeed: it is captured before speeding up and written back when pressed is true.
 */
package player.control;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.player.abilities.PlayerControl;
import com.bririlin.scank.player.framework.entity.PlayState;

import layer.OverlayHost;

public final class LongPressSpeedController extends PlayControlBase {
    private static transient ISurgeon $surgeonFlag;
    private float normalSpeed = 1.0f;

    @Override
    public void onLongPress(boolean pressed) {
        boolean allowed = true;
        ISurgeon surgeon = $surgeonFlag;
        // When the dispatcher supports this key it takes the whole call, including the superclass
        // call, and nothing below runs.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(pressed)});
            return;
        }
        super.onLongPress(pressed);
        // A true flag restores the saved speed and sets the indicator flag to false, without
        // checking the play state.
        if (pressed) {
            PlayerControl playerControl = getPlayer();
            if (playerControl != null) {
                playerControl.setPlaySpeed(this.normalSpeed);
            }
            OverlayHost overlayHost = getOverlayHost();
            if (overlayHost != null) {
                overlayHost.setSpeedIndicator(this.normalSpeed, false);
                return;
            }
            return;
        }
        ISurgeon playingSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(playingSurgeon, "1")) {
            allowed = ((Boolean) playingSurgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
        } else {
            PlayerControl current = getPlayer();
            // Speeding up needs the PLAYING state; with no player the value is null, which fails
            // the comparison.
            allowed = PlayState.PLAYING == (current != null ? current.getPlayState() : null);
        }
        if (allowed) {
            PlayerControl playerControl = getPlayer();
            // Saved before switching so the restore path returns to it; with no player it falls
            // back to 1.0.
            this.normalSpeed = playerControl != null ? playerControl.getCurPlaySpeed() : 1.0f;
            OverlayHost overlayHost = getOverlayHost();
            if (overlayHost != null) {
                overlayHost.setSpeedIndicator(3.0f, true);
            }
            PlayerControl speedControl = getPlayer();
            if (speedControl != null) {
                speedControl.setPlaySpeed(3.0f);
            }
        }
    }
}
