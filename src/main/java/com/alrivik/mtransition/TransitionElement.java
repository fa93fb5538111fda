package com.alrivik.mtransition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * One view of a page that takes part in a transition, under a name both pages share. It holds
 * the start values (progress 0) and end values (progress 1) of its translation, scale and
 * alpha, and free extras that the pages pass to each other (sizes, centres, matrix offsets).
 *
 * An element on its own moves its view. An element attached to another one (attachTo, linkTo,
 * bindTarget, follow) or marked as overlay is drawn as a picture on top of the whole screen
 * instead, with its view hidden, so that it can be seen above the other page; at the end the
 * view gets back its own values.
 */
public class TransitionElement {

    private final String name;
    private View view;
    private final Bundle extras = new Bundle();

    private float fromTranslationX;
    private float toTranslationX;
    private float fromTranslationY;
    private float toTranslationY;
    private float fromScaleX = 1f;
    private float toScaleX = 1f;
    private float fromScaleY = 1f;
    private float toScaleY = 1f;
    private float fromAlpha = 1f;
    private float toAlpha = 1f;
    private float pivotX = Float.NaN;
    private float pivotY = Float.NaN;

    private TransitionElement host;
    private TransitionElement anchor;
    private boolean overlay;

    private View animView;
    private ViewGroup.LayoutParams animViewParams;

    // state while a transition runs
    private boolean running;
    private float savedTranslationX;
    private float savedTranslationY;
    private float savedScaleX;
    private float savedScaleY;
    private float savedAlpha;
    private float savedPivotX;
    private float savedPivotY;
    private BitmapDrawable snapshot;
    private final Rect baseRect = new Rect();
    private ViewGroup overlayParent;

    public TransitionElement(String name, View view) {
        this.name = name;
        this.view = view;
    }

    public String getName() {
        return name;
    }

    public View getView() {
        return view;
    }

    void setView(View view) {
        this.view = view;
    }

    // ---- what the pages pass on ----

    public Bundle getExtras() {
        return extras;
    }

    public Bundle getProperties() {
        return extras;
    }

    public Bundle getParams() {
        return extras;
    }

    public int getWidth() {
        return view == null ? 0 : view.getWidth();
    }

    public int getHeight() {
        return view == null ? 0 : view.getHeight();
    }

    /** The view's place on screen: {x, y}. */
    public int[] getLocation() {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    public int[] getLocationOnScreen() {
        return getLocation();
    }

    // ---- translation ----

    public void translateX(float from, float to) {
        fromTranslationX = from;
        toTranslationX = to;
    }

    public void translateY(float from, float to) {
        fromTranslationY = from;
        toTranslationY = to;
    }

    public void translationX(float from, float to) {
        translateX(from, to);
    }

    public void translationY(float from, float to) {
        translateY(from, to);
    }

    public void setTranslationX(float from, float to) {
        translateX(from, to);
    }

    public void setTranslationY(float from, float to) {
        translateY(from, to);
    }

    /** The horizontal translation from start to end. */
    public void setTranslation(int from, int to) {
        translateX(from, to);
    }

    /** The vertical translation from start to end. */
    public void setOffset(int from, int to) {
        translateY(from, to);
    }

    public void animateTranslationY(float from, float to) {
        translateY(from, to);
    }

    /** The horizontal translation at the end. */
    public void setTranslationX(float to) {
        toTranslationX = to;
    }

    /** The vertical translation at the end. */
    public void setTranslationY(float to) {
        toTranslationY = to;
    }

    public void setFromTranslationX(int from) {
        fromTranslationX = from;
    }

    public void setToTranslationX(int to) {
        toTranslationX = to;
    }

    public void setFromTranslationY(int from) {
        fromTranslationY = from;
    }

    public void setToTranslationY(int to) {
        toTranslationY = to;
    }

    public void setStartTranslationY(int from) {
        fromTranslationY = from;
    }

    /** The vertical translation at the end, in pixels. */
    public int getOffsetY() {
        return (int) toTranslationY;
    }

    public void setOffsetY(int to) {
        toTranslationY = to;
    }

    // ---- scale ----

    public void scaleX(float from, float to) {
        fromScaleX = from;
        toScaleX = to;
    }

    public void scaleY(float from, float to) {
        fromScaleY = from;
        toScaleY = to;
    }

    public void setScaleX(float from, float to) {
        scaleX(from, to);
    }

    public void setScaleY(float from, float to) {
        scaleY(from, to);
    }

    /** The horizontal scale at the end. */
    public void setScaleX(float to) {
        toScaleX = to;
    }

    /** The vertical scale at the end. */
    public void setScaleY(float to) {
        toScaleY = to;
    }

    /** Both scales, from start to end. */
    public void setScale(float from, float to) {
        scaleX(from, to);
        scaleY(from, to);
    }

    /** The horizontal scale from start to end. */
    public void setBaseScale(float from, float to) {
        scaleX(from, to);
    }

    /** The vertical scale from start to end. */
    public void setTargetScale(float from, float to) {
        scaleY(from, to);
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    /** The vertical pivot of the scale, in pixels from the view's top (its centre when unset). */
    public int getPivotY() {
        return Float.isNaN(pivotY) ? getHeight() / 2 : (int) pivotY;
    }

    public void setPivotY(int pivotY) {
        this.pivotY = pivotY;
    }

    // ---- alpha ----

    public void alpha(float from, float to) {
        fromAlpha = from;
        toAlpha = to;
    }

    public void setAlpha(float from, float to) {
        alpha(from, to);
    }

    public void animateAlpha(float from, float to) {
        alpha(from, to);
    }

    // ---- links ----

    /** Draws this element above the screen together with target, on top of both pages. */
    public void attachTo(TransitionElement target) {
        this.host = target;
    }

    public void linkTo(TransitionElement target) {
        attachTo(target);
    }

    public void bindTarget(TransitionElement target) {
        attachTo(target);
    }

    public void follow(TransitionElement target) {
        attachTo(target);
    }

    /** Draws this element just below anchor, so that the anchor covers it where they meet. */
    public void syncWith(TransitionElement anchor) {
        this.anchor = anchor;
    }

    public void alignTo(TransitionElement anchor) {
        syncWith(anchor);
    }

    public void setAnchor(TransitionElement anchor) {
        syncWith(anchor);
    }

    TransitionElement getAnchor() {
        return anchor;
    }

    /** Whether the element is drawn above both pages even when it is attached to nothing. */
    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    /**
     * Shows animView (a view implementing TransitionView) in the element's place while the
     * transition runs, laid out with params, instead of a picture of the element's view.
     */
    public void setAnimView(TransitionView animView, ViewGroup.LayoutParams params) {
        this.animView = animView instanceof View ? (View) animView : null;
        this.animViewParams = params;
    }

    boolean isDrawnAbove() {
        return overlay || host != null || animView != null;
    }

    // ---- running ----

    private static float lerp(float from, float to, float progress) {
        return from + (to - from) * progress;
    }

    /** Remembers the view's own values and, for an element drawn above, takes its picture. */
    void begin(ViewGroup screen) {
        if (running || view == null) {
            return;
        }
        running = true;
        savedTranslationX = view.getTranslationX();
        savedTranslationY = view.getTranslationY();
        savedScaleX = view.getScaleX();
        savedScaleY = view.getScaleY();
        savedAlpha = view.getAlpha();
        savedPivotX = view.getPivotX();
        savedPivotY = view.getPivotY();
        if (!isDrawnAbove() || screen == null) {
            return;
        }
        int[] location = getLocation();
        int[] screenLocation = new int[2];
        screen.getLocationOnScreen(screenLocation);
        int left = location[0] - screenLocation[0];
        int top = location[1] - screenLocation[1];
        overlayParent = screen;
        if (animView != null) {
            int width = animViewParams != null && animViewParams.width > 0 ? animViewParams.width : getWidth();
            int height = animViewParams != null && animViewParams.height > 0 ? animViewParams.height : getHeight();
            animView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            int l = left + (getWidth() - width) / 2;
            int t = top + (getHeight() - height) / 2;
            animView.layout(l, t, l + width, t + height);
            baseRect.set(l, t, l + width, t + height);
            screen.getOverlay().add(animView);
        } else {
            baseRect.set(left, top, left + getWidth(), top + getHeight());
            if (getWidth() > 0 && getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(-view.getScrollX(), -view.getScrollY());
                view.draw(canvas);
                snapshot = new BitmapDrawable(view.getResources(), bitmap);
                snapshot.setBounds(baseRect);
                screen.getOverlay().add(snapshot);
            }
        }
        view.setAlpha(0f);
    }

    /** Puts the element where it is at this progress (0 start, 1 end). */
    void apply(float progress) {
        if (!running || view == null) {
            return;
        }
        float tx = lerp(fromTranslationX, toTranslationX, progress);
        float ty = lerp(fromTranslationY, toTranslationY, progress);
        float sx = lerp(fromScaleX, toScaleX, progress);
        float sy = lerp(fromScaleY, toScaleY, progress);
        float alpha = Math.max(0f, Math.min(1f, lerp(fromAlpha, toAlpha, progress)));
        if (animView != null && overlayParent != null) {
            animView.setPivotX(Float.isNaN(pivotX) ? animView.getWidth() / 2f : pivotX);
            animView.setPivotY(Float.isNaN(pivotY) ? animView.getHeight() / 2f : pivotY);
            animView.setTranslationX(tx);
            animView.setTranslationY(ty);
            animView.setScaleX(sx);
            animView.setScaleY(sy);
            animView.setAlpha(alpha);
        } else if (snapshot != null) {
            float px = baseRect.left + (Float.isNaN(pivotX) ? baseRect.width() / 2f : pivotX);
            float py = baseRect.top + (Float.isNaN(pivotY) ? baseRect.height() / 2f : pivotY);
            int left = Math.round(px + (baseRect.left - px) * sx + tx);
            int top = Math.round(py + (baseRect.top - py) * sy + ty);
            int right = Math.round(px + (baseRect.right - px) * sx + tx);
            int bottom = Math.round(py + (baseRect.bottom - py) * sy + ty);
            snapshot.setBounds(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
            snapshot.setAlpha(Math.round(alpha * 255));
            overlayParent.invalidate();
        } else if (!isDrawnAbove()) {
            if (!Float.isNaN(pivotX)) {
                view.setPivotX(pivotX);
            }
            if (!Float.isNaN(pivotY)) {
                view.setPivotY(pivotY);
            }
            view.setTranslationX(savedTranslationX + tx);
            view.setTranslationY(savedTranslationY + ty);
            view.setScaleX(savedScaleX * sx);
            view.setScaleY(savedScaleY * sy);
            view.setAlpha(savedAlpha * alpha);
        }
    }

    /** Gives the view back its own values and takes the picture away. */
    void end() {
        if (!running) {
            return;
        }
        running = false;
        if (overlayParent != null) {
            if (snapshot != null) {
                overlayParent.getOverlay().remove(snapshot);
                snapshot.getBitmap().recycle();
                snapshot = null;
            }
            if (animView != null) {
                overlayParent.getOverlay().remove(animView);
            }
            overlayParent.invalidate();
            overlayParent = null;
        }
        if (view != null) {
            view.setTranslationX(savedTranslationX);
            view.setTranslationY(savedTranslationY);
            view.setScaleX(savedScaleX);
            view.setScaleY(savedScaleY);
            view.setAlpha(savedAlpha);
            view.setPivotX(savedPivotX);
            view.setPivotY(savedPivotY);
        }
    }
}
