package com.brarelor.canvas;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The sizes of the image editor's preview, kept in one place: the size of the image being
 * processed (the preview), the size of the surface it is shown on (the view), the size and
 * position of the canvas in its container, and the brush size. It maps touch points and moves from
 * view space into preview space.
 */
public final class PreviewSizeManager {

    private static final PreviewSizeManager INSTANCE = new PreviewSizeManager();

    private int previewWidth;
    private int previewHeight;
    private int viewWidth;
    private int viewHeight;
    private int canvasWidth;
    private int canvasHeight;
    private float canvasTop;
    private float canvasLeft;
    private float top;
    private float brushSizeFactor = 50f;
    private float distanceToScreenCenterX;
    private float distanceToScreenCenterY;

    private PreviewSizeManager() {
    }

    public static PreviewSizeManager getInstance() {
        return INSTANCE;
    }

    /** The size of the image being processed. The screen size is taken from the context. */
    public synchronized void update(int width, int height, boolean keepViewSize, Context context) {
        previewWidth = width;
        previewHeight = height;
        if (!keepViewSize || viewWidth <= 0 || viewHeight <= 0) {
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                viewWidth = metrics.widthPixels;
                viewHeight = metrics.heightPixels;
            }
        }
    }

    public synchronized int getPreviewWidth() {
        return previewWidth;
    }

    public synchronized int getPreviewHeight() {
        return previewHeight;
    }

    /** The size of the surface the preview is drawn on. */
    public synchronized void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public synchronized int getViewWidth() {
        return viewWidth;
    }

    public synchronized int getViewHeight() {
        return viewHeight;
    }

    /** The size the canvas is shown at in its container. */
    public synchronized void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public synchronized int getCanvasWidth() {
        return canvasWidth;
    }

    public synchronized int getCanvasHeight() {
        return canvasHeight;
    }

    public synchronized void setCanvasTop(int canvasTop) {
        this.canvasTop = canvasTop;
    }

    public synchronized float getCanvasTop() {
        return canvasTop;
    }

    public synchronized void setCanvasLeft(int canvasLeft) {
        this.canvasLeft = canvasLeft;
    }

    public synchronized float getCanvasLeft() {
        return canvasLeft;
    }

    /** Offset of the preview's top edge in the view, removed before mapping y. */
    public synchronized void setTop(int top) {
        this.top = top;
    }

    public synchronized float getTop() {
        return top;
    }

    /** Brush size as a percentage (0 to 100) of the largest brush. */
    public synchronized void setBrushSizeFactor(float brushSizeFactor) {
        this.brushSizeFactor = Math.max(0f, Math.min(100f, brushSizeFactor));
    }

    public synchronized float getBrushSizeFactor() {
        return brushSizeFactor;
    }

    /** An x in view space as an x in preview space. */
    public synchronized float viewToPreviewXFactor(float x) {
        return viewWidth > 0 ? x * previewWidth / viewWidth : x;
    }

    /** A y in view space (from the preview's top edge) as a y in preview space. */
    public synchronized float viewToPreviewYFactor(float y) {
        return viewHeight > 0 ? y * previewHeight / viewHeight : y;
    }

    /** A horizontal move in view pixels as a fraction of the view width. */
    public synchronized float viewXFactor(float dx) {
        return viewWidth > 0 ? dx / viewWidth : 0f;
    }

    /** A vertical move in view pixels as a fraction of the view height. */
    public synchronized float viewYFactor(float dy) {
        return viewHeight > 0 ? dy / viewHeight : 0f;
    }

    /** Measures how far the view's center is from the screen's center. */
    public synchronized void setDistanceToScreenCenter(View view) {
        if (view == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        distanceToScreenCenterX = location[0] + view.getWidth() / 2f - metrics.widthPixels / 2f;
        distanceToScreenCenterY = location[1] + view.getHeight() / 2f - metrics.heightPixels / 2f;
    }

    public synchronized float getDistanceToScreenCenterX() {
        return distanceToScreenCenterX;
    }

    public synchronized float getDistanceToScreenCenterY() {
        return distanceToScreenCenterY;
    }
}
