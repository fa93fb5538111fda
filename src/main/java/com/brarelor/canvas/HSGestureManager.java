/*
 * Turns Android touch events into two streams for the effect listener: raw per-pointer touch
 * events, and tap, pan and long-press gestures from a GestureDetector that this class also listens
 * to. onTouchEvent reports the raw touch first, then feeds the same event to the detector, which
 * calls back into onDown, onScroll, onSingleTapUp and onLongPress. Positions are mapped from view
 * space to preview space through the PreviewSizeManager singleton. Scroll and long-press state
 * carry across events, so each event of a touch sequence must pass through onTouchEvent.
 */
package com.brarelor.canvas;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brarelor.canvas.gesture.ByteEffectOnTouchListener;
import com.brarelor.canvas.gesture.GestureManager;

public class HSGestureManager implements GestureDetector.OnGestureListener{
    private final GestureDetector mGesture;
    private final ByteEffectOnTouchListener mListener;
    /**
     * Set by onDown so that the first onScroll of each sequence seeds mScrollLastPos from the down
     * event.
     */
    private boolean mScrollFlag = false;
    /**
     * Last position seen by onScroll, in raw view coordinates, used to compute the per-callback
     * deltas.
     */
    private PointF mScrollLastPos = new PointF(-2f, -2f);
    private float mPreScaleFactor = 1f;
    private float mAccScaleFactor = 1f;
    /**
     * True from a single-finger onLongPress until the next up or cancel, which then sends
     * onLongPress(true) once.
     */
    private boolean mLongPress = false;

    public HSGestureManager(Context context, ByteEffectOnTouchListener listener) {
        mListener = listener;
        mGesture = new GestureDetector(context, this);
    }

    private static class PointerInfo {
        float x;
        float y;
        float force;
        float majorRadius;
        int pointerId;
    }
    /**
     * One instance reused by getPointerInfo, so each result must be consumed before the next call;
     * every case in onTouchEvent does so.
     */
    private final PointerInfo mPointerInfo = new PointerInfo();

    private PointerInfo getPointerInfo(MotionEvent event, int idx) {
        PointerInfo pointerInfo = mPointerInfo;
        pointerInfo.pointerId = event.getPointerId(idx);
        pointerInfo.x = transX(event.getX(idx));
        pointerInfo.y = transY(event.getY(idx));
        pointerInfo.force = event.getPressure(idx);
        pointerInfo.pointerId = event.getPointerId(idx);
        // Fixed radius for every pointer; the event's own touch size is not used.
        pointerInfo.majorRadius = 30f;
        return pointerInfo;
    }

    private static float getTop() {
        return PreviewSizeManager.getInstance().getTop();
    }
    private float transX(float value) {
        return PreviewSizeManager.getInstance().viewToPreviewXFactor(value);
    }
    private float transY(float value) {
        // The preview's top offset is removed before scaling, so with a top of 100 a raw y of 300
        // is scaled as 200.
        return PreviewSizeManager.getInstance().viewToPreviewYFactor(value - getTop());
    }

    @Override
    public boolean onDown(MotionEvent event) {
        mScrollFlag = true;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        mListener.onGestureEvent(GestureManager.GestureEventCode.TAP, transX(event.getX()),
                transY(event.getY()), 0f, 0f, 1f);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mScrollFlag) {
            mScrollLastPos.x = e1.getX();
            mScrollLastPos.y = e1.getY();
            mScrollFlag = false;
        }
        // Deltas come from the previous scroll position rather than distanceX and distanceY: a
        // down at x=100 followed by scrolls at 110 and 115 gives dx of 10, then 5.
        float dx = e2.getX() - mScrollLastPos.x;
        float dy = e2.getY() - mScrollLastPos.y;
        mScrollLastPos.x = e2.getX();
        mScrollLastPos.y = e2.getY();
        // The deltas are scaled to preview units and doubled, while the position is mapped like
        // any other point.
        mListener.onGestureEvent(GestureManager.GestureEventCode.PAN, transX(e2.getX()), transY(e2.getY()),
                PreviewSizeManager.getInstance().viewXFactor(dx) * 2.f,
                PreviewSizeManager.getInstance().viewYFactor(dy) * 2.f,
                1f);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mListener.onGestureEvent(GestureManager.GestureEventCode.LONG_PRESS, transX(e.getX()), transY(e.getY()),
                0f, 0f, 1f);
        if (e.getPointerCount() == 1) {
            mLongPress = true;
            mListener.onLongPress(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so pointer down and pointer up events match
        // their cases whichever finger caused them.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int pointerCnt = event.getPointerCount();
        PointerInfo pointerInfo;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointerInfo = getPointerInfo(event, 0);
                mListener.onTouchEvent(GestureManager.TouchEventCode.BEGAN,
                        pointerInfo.x, pointerInfo.y, pointerInfo.force, pointerInfo.majorRadius,
                        pointerInfo.pointerId, pointerCnt);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The index of the finger that went down comes from the action bits; a second
                // finger, for example, gives index 1.
                pointerInfo = getPointerInfo(event, (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                mListener.onTouchEvent(GestureManager.TouchEventCode.BEGAN,
                        pointerInfo.x, pointerInfo.y, pointerInfo.force, pointerInfo.majorRadius,
                        pointerInfo.pointerId, pointerCnt);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerInfo = getPointerInfo(event, (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                mListener.onTouchEvent(GestureManager.TouchEventCode.ENDED,
                        pointerInfo.x, pointerInfo.y, pointerInfo.force, pointerInfo.majorRadius,
                        pointerInfo.pointerId, pointerCnt);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event carries all active pointers, so one MOVED event is sent per
                // pointer, each with the total count.
                for (int i = 0; i < pointerCnt; i++) {
                    pointerInfo = getPointerInfo(event, i);
                    mListener.onTouchEvent(GestureManager.TouchEventCode.MOVED,
                            pointerInfo.x, pointerInfo.y, pointerInfo.force, pointerInfo.majorRadius,
                            pointerInfo.pointerId, pointerCnt);
                }

                break;
            case MotionEvent.ACTION_UP:
                pointerInfo = getPointerInfo(event, 0);
                mListener.onTouchEvent(GestureManager.TouchEventCode.ENDED,
                        pointerInfo.x, pointerInfo.y, pointerInfo.force, pointerInfo.majorRadius,
                        pointerInfo.pointerId, pointerCnt);
                if (mLongPress) {
                    mListener.onLongPress(true);
                    mLongPress = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pointerInfo = getPointerInfo(event, 0);
                mListener.onTouchEvent(GestureManager.TouchEventCode.CANCELLED,
                        pointerInfo.x, pointerInfo.y, pointerInfo.force, pointerInfo.majorRadius,
                        pointerInfo.pointerId, pointerCnt);
                if (mLongPress) {
                    mListener.onLongPress(true);
                    mLongPress = false;
                }
                break;
        }
        // The detector sees the event only after the raw touch is reported, and its result is what
        // this method returns.
        return mGesture.onTouchEvent(event);
    }
}
