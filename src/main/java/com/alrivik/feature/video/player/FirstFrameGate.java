/*
 * Holds a video SurfaceView's SurfaceControl at alpha 0 from arm() until three things are true:
 * the player is prepared, the surface's window geometry has settled, and a drawn frame has been
 * committed. It then runs the ready callback. Each pre-draw pass hides the surface again and
 * checks readiness in a fixed order. Once everything is settled, it snapshots the surface
 * rectangle and video size and waits for a frame commit. On API 33 and later this uses a
 * transaction applied on draw; otherwise it uses a ViewTreeObserver frame-commit callback. The
 * commit check runs on the main handler and asks for another draw on any difference. cancel()
 * stops all of this and sets alpha back to 1.
 */
package com.alrivik.feature.video.player;

import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.AttachedSurfaceControl;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.uc.apollo.media.MediaPlayer;
import com.uc.apollo.media.MediaPlayerListenerNullImpl;
import com.uc.apollo.media.impl.MediaPlayerClient;
import com.uc.apollo.media.impl.MediaPlayerState;
import com.uc.apollo.media.widget.MediaView;
import com.uc.apollo.media.widget.SurfaceListener;
import com.uc.sdk.ulog.ULog;

// Keeps the video surface transparent until a frame with stable geometry has been committed.
final class FirstFrameGate implements ViewTreeObserver.OnPreDrawListener, SurfaceListener {
    /**
     * QuarkVideoView also uses this tag for its arm and bypass logs.
     */
    static final String LOG_TAG = "VideoSurfaceGate";

    private final QuarkVideoView videoView;
    private final MediaView mediaView;
    private final Runnable readyCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The player callbacks only request redraws, so onPreDraw runs its readiness checks again once
     * the player is prepared or its video size changes.
     */
    private final MediaPlayerListenerNullImpl playerListener = new SurfaceGateHolder(this) {
        @Override
        public void onPrepared(int width, int height, int duration) {
            if (!cancelled) {
                videoView.postInvalidateOnAnimation();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (!cancelled) {
                videoView.postInvalidateOnAnimation();
            }
        }

        // The error handling is posted to the main handler, so the queue clearing in cancel() can
        // drop it if it has not run yet.
        @Override
        public boolean onError(int error, int extra, String msg) {
            mainHandler.post(new PrepareErrorReporter(this, error, extra));
            return false;
        }
    };

    /**
     * The observer that the pre-draw listener and any frame-commit callback were registered on. It
     * is kept so they can be removed from that same observer after the view's observer changes.
     */
    private ViewTreeObserver preDrawObserver;
    /**
     * Non-null from the moment a commit check is scheduled until checkFrameCommitted starts. While
     * it is set, onPreDraw only keeps the surface hidden and schedules nothing new.
     */
    private Runnable frameCommitCallback;
    private Object sibling;
    /**
     * The SurfaceControl this gate currently holds at alpha 0, or null when it holds none,
     * including after the surface is destroyed.
     */
    private SurfaceControl concealedSurface;
    private boolean cancelled;
    /**
     * True when the pending commit check waits on a transaction's committed listener rather than
     * on the observer's frame-commit callback. This decides whether cancel() has a callback to
     * unregister.
     */
    private boolean transactionApplied;
    /**
     * The last logged wait state, compared in setWaitReason and included in the cancel log.
     */
    private String waitReason;

    FirstFrameGate(QuarkVideoView videoView, MediaView mediaView, Runnable readyCallback) {
        this.videoView = videoView;
        this.mediaView = mediaView;
        this.readyCallback = readyCallback;
    }

    /**
     * The surface is hidden and the pre-draw listener attached right away. Listener registration
     * and the player-state check are posted instead, and the posted task checks cancelled because
     * the gate may be released before it runs.
     */
    void arm() {
        mediaView.addSurfaceListener(this);
        concealSurface(true);
        watchPreDraw();
        mainHandler.post(() -> {
            if (cancelled) {
                return;
            }
            mediaView.addListener(playerListener);
            MediaPlayerClient player = mediaView.getMediaPlayer();
            if (player != null
                    && player.state() != MediaPlayerState.ERROR
                    && player.state() != MediaPlayerState.END) {
                videoView.postInvalidateOnAnimation();
            } else {
                // With no usable player (null, ERROR or END), the owner releases the gate at once,
                // which cancels it and restores the surface alpha.
                videoView.onPlayerReady();
            }
        });
        videoView.postInvalidateOnAnimation();
        ULog.i(LOG_TAG, "wait-for-prepared-layout");
    }

    /**
     * Every path returns true, so drawing is never held back; this method only decides when to
     * start waiting for a commit.
     */
    @Override
    public boolean onPreDraw() {
        if (cancelled) {
            return true;
        }
        // Alpha 0 is applied immediately only when the surface control has changed. The draw-time
        // transaction also queues alpha 0 on the frame being drawn, so that frame keeps the
        // surface hidden too.
        concealSurface(false);
        if (concealedSurface != null && concealedSurface.isValid()) {
            applyDrawAlpha(concealedSurface, 0f);
        }
        if (frameCommitCallback != null) {
            return true;
        }
        MediaPlayer player = mediaView.getMediaPlayer();
        if (player == null || !player.prepared()) {
            setWaitReason("prepared");
            return true;
        }
        if (!videoView.isAttachedToWindow() || !videoView.isShown()) {
            setWaitReason("visible-window");
            return true;
        }
        View surfaceView = mediaView.getSurfaceView();
        // These cases cannot be gated: no video or no video size, a surface view that is not a
        // SurfaceView, or no hardware acceleration. The ready callback is therefore posted without
        // waiting for a commit.
        if (player.isVideoIgnored() || player.getVideoWidth() <= 0 || player.getVideoHeight() <= 0
                || (surfaceView != null && !(surfaceView instanceof SurfaceView))
                || !videoView.isHardwareAccelerated()) {
            mainHandler.post(() -> releaseIfNoSurface(this));
            return true;
        }
        // Waits until the SurfaceView is attached, has a non-zero size and holds a valid Surface.
        if (surfaceView == null || !surfaceView.isAttachedToWindow()
                || surfaceView.getWidth() <= 0 || surfaceView.getHeight() <= 0
                || !((SurfaceView) surfaceView).getHolder().getSurface().isValid()) {
            setWaitReason("surface-layout");
            return true;
        }
        // Walks from the SurfaceView up through every View ancestor. Any pending layout means its
        // position may still move, so this pass waits for the next one.
        View layoutRoot = surfaceView;
        while (layoutRoot != null) {
            if (layoutRoot.isLayoutRequested()) {
                setWaitReason("surface-layout");
                return true;
            }
            ViewParent parent = layoutRoot.getParent();
            layoutRoot = parent instanceof View ? (View) parent : null;
        }
        // The window bounds and video size captured here are what checkFrameCommitted compares
        // against after the commit.
        Rect rect = windowRect(surfaceView);
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        // The commit callback may run off the main thread, so it only posts the check to the main
        // handler.
        Runnable committed = () -> mainHandler.post(
                () -> checkFrameCommitted(this, surfaceView, rect, player, videoWidth, videoHeight));
        frameCommitCallback = committed;
        boolean transactionQueued = false;
        // On API 33 and later, a transaction carrying only the committed listener is applied with
        // the next draw, so its commit marks that frame. A false return or a runtime exception
        // falls back to the observer callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AttachedSurfaceControl rootSurface = videoView.getRootSurfaceControl();
            if (rootSurface != null) {
                try {
                    PlayerNoOpHelper.noOp();
                    SurfaceControl.Transaction setVisible = SurfaceTransactionFactory.createTransaction();
                    setVisible.addTransactionCommittedListener(mainHandler::post, committed::run);
                    transactionQueued = rootSurface.applyTransactionOnDraw(setVisible);
                } catch (RuntimeException exception) {
                    ULog.e(LOG_TAG, "surface-transaction-unavailable "
                            + exception.getClass().getSimpleName());
                }
            }
        }
        transactionApplied = transactionQueued;
        if (!transactionQueued) {
            // On this path transactionApplied is false, so cancel() unregisters the callback.
            preDrawObserver.registerFrameCommitCallback(committed);
        }
        setWaitReason(transactionApplied ? "surface-transaction" : "frame-submitted");
        return true;
    }

    /**
     * Repeated calls are harmless. The observer and the hidden surface are cleared the first time,
     * so later calls only set the flag, clear the queue and post the listener removal.
     */
    void cancel() {
        cancelled = true;
        ULog.i(LOG_TAG, "cancel wait=" + waitReason);
        ViewTreeObserver observer = preDrawObserver;
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
            // Only the observer callback is unregistered. On the transaction path, a later commit
            // still posts checkFrameCommitted, which returns early because cancelled is set.
            if (frameCommitCallback != null && !transactionApplied) {
                observer.unregisterFrameCommitCallback(frameCommitCallback);
            }
        }
        // Drops every pending post on this handler: the arm() task, queued release or commit
        // checks, and error reports.
        mainHandler.removeCallbacksAndMessages(null);
        SurfaceControl surface = concealedSurface;
        concealedSurface = null;
        // Restores the surface immediately rather than on the next draw.
        if (surface != null && surface.isValid() && applyAlphaNow(surface, 1f)) {
            ULog.i(LOG_TAG, "reveal player=" + mediaView.getDomId());
        }
        // This is posted after the queue was cleared, so the removal still runs.
        mainHandler.post(() -> {
            mediaView.removeListener(playerListener);
            mediaView.removeSurfaceListener(this);
        });
        frameCommitCallback = null;
        preDrawObserver = null;
    }

    /**
     * The view's ViewTreeObserver can change after it is re-attached. The listener moves to the
     * current observer, and removing before adding keeps it from being registered twice.
     */
    void watchPreDraw() {
        ViewTreeObserver observer = videoView.getViewTreeObserver();
        if (preDrawObserver != observer) {
            if (preDrawObserver != null && preDrawObserver.isAlive()) {
                preDrawObserver.removeOnPreDrawListener(this);
            }
            observer.removeOnPreDrawListener(this);
            observer.addOnPreDrawListener(this);
            preDrawObserver = observer;
        }
        videoView.postInvalidateOnAnimation();
    }

    @Override
    public void setSibling(Object sibling) {
        this.sibling = sibling;
    }

    @Override
    public Object getSibling() {
        return sibling;
    }

    @Override
    public void surfaceCreated(Surface surface) {
        // A new or resized surface is hidden again with forceRefresh true, which reapplies alpha 0
        // even when its control is the one already held.
        concealSurface(true);
        videoView.postInvalidateOnAnimation();
    }

    @Override
    public void surfaceChanged(Surface surface, int format, int width, int height) {
        concealSurface(true);
        videoView.postInvalidateOnAnimation();
    }

    @Override
    public void surfaceDestroyed(Surface surface) {
        // Only the reference is dropped; with the surface gone there is nothing to restore.
        concealedSurface = null;
    }

    private static void checkFrameCommitted(
            FirstFrameGate gate,
            View surfaceView,
            Rect rect,
            MediaPlayer player,
            int videoWidth,
            int videoHeight) {
        // Cleared first so that, on every early return below, the next onPreDraw can schedule a
        // fresh commit check.
        gate.frameCommitCallback = null;
        if (gate.cancelled) {
            return;
        }
        MediaView mediaView = gate.mediaView;
        QuarkVideoView videoView = gate.videoView;
        View currentSurfaceView = mediaView.getSurfaceView();
        // Any difference from the snapshot taken in onPreDraw means the committed frame may not
        // match the final geometry. A redraw is then requested to repeat the whole cycle.
        if (currentSurfaceView != surfaceView
                || !surfaceView.isAttachedToWindow()
                || !videoView.isShown()
                || !((SurfaceView) surfaceView).getHolder().getSurface().isValid()) {
            gate.setWaitReason("geometry-changed");
            videoView.postInvalidateOnAnimation();
            return;
        }
        for (View view = surfaceView; view != null; ) {
            if (view.isLayoutRequested()) {
                gate.setWaitReason("geometry-changed");
                videoView.postInvalidateOnAnimation();
                return;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        // Example: the snapshot is Rect(0, 120, 1080, 728) but the view has since moved to y 200.
        // The rectangles differ, so the gate keeps waiting.
        if (!rect.equals(windowRect(surfaceView))
                || player != mediaView.getMediaPlayer()
                || videoWidth != player.getVideoWidth()
                || videoHeight != player.getVideoHeight()) {
            gate.setWaitReason("geometry-changed");
            videoView.postInvalidateOnAnimation();
            return;
        }
        // Records which commit path was used plus the snapshot size, for example "surface-applied
        // 1080x608".
        String reason = (gate.transactionApplied ? "surface-applied " : "surface-submitted ")
                + rect.width() + "x" + rect.height();
        if (!gate.cancelled) {
            ULog.i(LOG_TAG, reason);
            // QuarkVideoView's callback marks the first frame ready and releases the gate; the
            // gate's cancel() then sets alpha back to 1.
            gate.readyCallback.run();
        }
    }

    /**
     * Static accessors that expose the gate's state to code outside the instance.
     */
    static boolean isCancelled(FirstFrameGate gate) {
        return gate.cancelled;
    }

    static QuarkVideoView getVideoView(FirstFrameGate gate) {
        return gate.videoView;
    }

    /**
     * Runs the ready callback with no frame commit, for the cases onPreDraw finds cannot be gated.
     */
    private static void releaseIfNoSurface(FirstFrameGate gate) {
        if (gate.cancelled) {
            return;
        }
        ULog.i(LOG_TAG, "no-visible-surface");
        gate.readyCallback.run();
    }

    /**
     * Hides the current SurfaceView's control immediately; without forceRefresh, a control already
     * held is left alone. A previously held control that has been replaced is set back to alpha 1
     * and forgotten. The new control is recorded only if its alpha change succeeded.
     */
    private void concealSurface(boolean forceRefresh) {
        if (cancelled) {
            return;
        }
        View surfaceView = mediaView.getSurfaceView();
        if (!(surfaceView instanceof SurfaceView)) {
            return;
        }
        SurfaceControl surface = ((SurfaceView) surfaceView).getSurfaceControl();
        if (surface == null || !surface.isValid()
                || surface == concealedSurface && !forceRefresh) {
            return;
        }
        if (concealedSurface != null && concealedSurface != surface) {
            if (concealedSurface.isValid()) {
                applyAlphaNow(concealedSurface, 1f);
            }
            concealedSurface = null;
        }
        if (applyAlphaNow(surface, 0f)) {
            if (concealedSurface != surface) {
                ULog.i(LOG_TAG, "conceal pre-render player=" + mediaView.getDomId());
            }
            concealedSurface = surface;
        }
    }

    /**
     * Applies the alpha at once through a transaction and closes the transaction even when apply
     * throws. A RuntimeException is logged and returns false, and no draw-side change is queued.
     */
    private boolean applyAlphaNow(SurfaceControl surface, float alpha) {
        try {
            PlayerNoOpHelper.noOp();
            SurfaceControl.Transaction transaction = SurfaceTransactionFactory.createTransaction();
            try {
                transaction.setAlpha(surface, alpha).apply();
            } catch (Throwable throwable) {
                try {
                    transaction.close();
                } catch (Throwable suppressed) {
                    throwable.addSuppressed(suppressed);
                }
                throw throwable;
            }
            transaction.close();
        } catch (RuntimeException exception) {
            ULog.e(LOG_TAG, "surface-alpha-failed alpha=" + alpha
                    + " error=" + exception.getClass().getSimpleName());
            return false;
        }
        // Also queues the same alpha on the next drawn frame and requests that draw, so the
        // frame's transaction matches the immediate one.
        applyDrawAlpha(surface, alpha);
        videoView.postInvalidateOnAnimation();
        return true;
    }

    /**
     * Does nothing below API 33 or when there is no root surface control. Failures are logged and
     * otherwise ignored.
     */
    private void applyDrawAlpha(SurfaceControl surface, float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        AttachedSurfaceControl rootSurface = videoView.getRootSurfaceControl();
        if (rootSurface == null) {
            return;
        }
        try {
            PlayerNoOpHelper.noOp();
            SurfaceControl.Transaction transaction = SurfaceTransactionFactory.createTransaction();
            transaction.setAlpha(surface, alpha);
            rootSurface.applyTransactionOnDraw(transaction);
        } catch (RuntimeException exception) {
            ULog.e(LOG_TAG, "surface-alpha-draw-failed alpha=" + alpha
                    + " error=" + exception.getClass().getSimpleName());
        }
    }

    /**
     * Example: a location of (0, 120) with a 1080x608 view gives Rect(0, 120, 1080, 728).
     */
    private static Rect windowRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Logs only when the reason changes, so repeated pre-draw passes in the same state log once.
     */
    private void setWaitReason(String reason) {
        if (!reason.equals(waitReason)) {
            waitReason = reason;
            ULog.i(LOG_TAG, "wait " + reason);
        }
    }
}
