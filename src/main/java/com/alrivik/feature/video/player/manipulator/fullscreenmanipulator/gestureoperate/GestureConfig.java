package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate;

import android.view.MotionEvent;


/**
 * The gestures of the player's gesture layer and the switches that shape them.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class GestureConfig {

    /** The gestures the layer reports. */
    public interface GestureListener {
        void onGestureBegin();

        void onSingleTap();

        /** A horizontal drag: how far, as a part of the layer width (negative to the left). */
        void onHorizontalSeek(float swipe);

        void onLeftSwipe();

        void onRightSwipe();

        void onScrollUpdate(float scrollX, float scrollY);

        void onTransformChanged(float scale, float rotate, float translationX, float translationY);

        void onLongPressStart();

        void onLongPressEnd();

        void onGestureUp(MotionEvent event);

        void onGestureFinished();

        void onGestureStopped();

        void onGestureCancelled();
    }

    /** A listener that ignores every gesture; override the ones needed. */
    public static class GestureListenerAdapter implements GestureListener {
        @Override
        public void onGestureBegin() {
        }

        @Override
        public void onSingleTap() {
        }

        @Override
        public void onHorizontalSeek(float swipe) {
        }

        @Override
        public void onLeftSwipe() {
        }

        @Override
        public void onRightSwipe() {
        }

        @Override
        public void onScrollUpdate(float scrollX, float scrollY) {
        }

        @Override
        public void onTransformChanged(float scale, float rotate, float translationX, float translationY) {
        }

        @Override
        public void onLongPressStart() {
        }

        @Override
        public void onLongPressEnd() {
        }

        @Override
        public void onGestureUp(MotionEvent event) {
        }

        @Override
        public void onGestureFinished() {
        }

        @Override
        public void onGestureStopped() {
        }

        @Override
        public void onGestureCancelled() {
        }
    }

    private GestureConfig() {
    }

    /** Whether a drag seeks by its part of the video length instead of by a fixed time. */
    public static boolean isRatioSeekEnabled() {
        return false;
    }
}
