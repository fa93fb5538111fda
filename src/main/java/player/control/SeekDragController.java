/*
 * Turns a drag into a seek. onDragStart records the current position as resumeDuration and
 * seekAnchor when seeking is possible. Each onDrag moves a preview target clamped to the media
 * length. onDragEnd seeks to the final target and clears all three positions to -1. The value -1
 * means unset throughout, and onDrag does nothing while seekAnchor is -1, so drags are ignored
 * until a seekable start has set the anchor. Each drag handler first offers the call to the
 * dispatcher and returns if it accepts.
 */
package player.control;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.player.abilities.PlayerControl;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperateHelper;

import layer.OverlayHost;

public final class SeekDragController extends PlayControlBase {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Position at drag start, reported again when the drag ends with no target.
     */
    private long resumeDuration = -1;
    /**
     * Base for the next drag step; it is moved to seekTarget after each step, so each delta
     * applies to the previous target.
     */
    private long seekAnchor = -1;
    /**
     * Clamped position that onDragEnd seeks to.
     */
    private long seekTarget = -1;

    @Override
    public void onDrag(float delta) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, Float.valueOf(delta)});
            return;
        }
        super.onDrag(delta);
        if (this.seekAnchor == -1) {
            return;
        }
        PlayerControl playerControl = getPlayer();
        long duration = playerControl != null ? playerControl.getTotalDuration() : -1L;
        if (duration == -1) {
            return;
        }
        long newTarget;
        // With gestures enabled, delta is a fraction of the duration: delta 0.1 on a duration of
        // 60000 gives 6000, tripled to 18000 because 60000 is under 90000.
        if (GestureOperateHelper.isGestureEnabled()) {
            newTarget = (long) (((float) duration) * delta);
            // short videos seek three times as far per drag distance
            if (duration < 90000) {
                newTarget *= 3;
            }
        } else {
            // Otherwise the offset scales delta linearly and ignores the duration: delta 12 gives
            // (12 / 120) * 600000 = 60000.
            newTarget = (long) ((delta / 120) * 600000);
        }
        long newSeekTime = newTarget + this.seekAnchor;
        // Clamps the target into 0..duration: from anchor 50000 on a duration of 60000, an offset
        // of 18000 becomes 10000, giving a target of 60000.
        if (newSeekTime >= duration) {
            newTarget = duration - this.seekAnchor;
        } else if (newSeekTime <= 0) {
            newTarget = -this.seekAnchor;
        }
        this.seekTarget = this.seekAnchor + newTarget;
        boolean seekForward = false;
        // Forward means past the anchor or pinned at the end; a target of 0 is never forward, even
        // when the duration is also 0.
        if (this.seekTarget != 0 && (this.seekTarget == duration || this.seekTarget > this.seekAnchor)) {
            seekForward = true;
        }
        OverlayHost overlayHost = getOverlayHost();
        if (overlayHost != null) {
            overlayHost.updateSeekPreview(seekForward, this.seekTarget);
        }
        // Advancing the anchor makes the deltas incremental instead of each being applied from the
        // drag's starting position.
        this.seekAnchor = this.seekTarget;
    }

    @Override
    public void onDragEnd() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        super.onDragEnd();
        PlayerControl playerControl = getPlayer();
        // No seek happens when no drag step ran, since seekTarget is then still -1.
        if (playerControl != null && this.seekTarget != -1) {
            playerControl.seek(this.seekTarget);
        }
        OverlayHost overlayHost = getOverlayHost();
        if (overlayHost != null) {
            // The overlay leaves seeking mode at the target, or at the start position when no step
            // set one.
            overlayHost.setSeeking(false, this.seekTarget != -1 ? this.seekTarget : this.resumeDuration);
        }
        // All three go back to -1, so the next drag starts unset and stray onDrag calls are
        // ignored.
        this.resumeDuration = -1L;
        this.seekTarget = -1L;
        this.seekAnchor = -1L;
    }

    @Override
    public void onDragStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        super.onDragStart();
        // seekAnchor is not reset here; it changes only when seeking is allowed.
        this.resumeDuration = -1L;
        this.seekTarget = -1L;
        ISurgeon seekSurgeon = $surgeonFlag;
        // The dispatcher may answer the seekable check; otherwise isSeekable decides.
        boolean canSeek = InstrumentAPI.support(seekSurgeon, "1") ? ((Boolean) seekSurgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue() : isSeekable();
        if (canSeek) {
            PlayerControl playerControl = getPlayer();
            // With no player both positions become -1, so later drags are ignored.
            this.resumeDuration = playerControl != null ? playerControl.getCurrentDuration() : -1L;
            this.seekAnchor = this.resumeDuration;
            OverlayHost overlayHost = getOverlayHost();
            if (overlayHost != null) {
                overlayHost.setSeeking(true, this.resumeDuration);
            }
        }
    }

    /**
     * Seeking needs a present, prepared player that also reports it can seek; the player is
     * fetched again for the second check.
     */
    private boolean isSeekable() {
        PlayerControl player = getPlayer();
        if (player == null || !player.isPrepared()) {
            return false;
        }
        PlayerControl seekPlayer = getPlayer();
        if (seekPlayer == null || !seekPlayer.canSeek()) {
            return false;
        }
        return true;
    }
}
