/*
 * Overlay view, drawn on top of a TargetImageView, that renders topic boxes for a paper page and
 * turns taps on them into edit callbacks. setBuilder builds a composition from a PaperTopicBuilder
 * and hands it to the TopicRenderer, which both draws it and hit-tests touches. Touches arrive
 * through onTouch and go to a GestureDetector. A single tap that hits a TopicItem is reported to
 * the listener as either a re-edit or a plain topic click. Nothing is drawn until
 * setTargetImageView has been called, because the renderer takes the image's matrix on each frame.
 */
package com.alrivik.feature.study.testpaper.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import topicrender.TopicComposition;
import topicrender.TopicHit;
import topicrender.TopicItem;
import topicrender.TopicRenderer;

import app.paper.topic.PaperTopicBuilder;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewEditor;
import com.alrivik.feature.study.imageocr.view.TargetImageView;

import geometry.Geometry;

import topicedit.TopicEditPresenter.TopicEditCallback;

/**
 * @Description: 编辑页面题框接口实现
 */
public class TopicEditViewImpl extends View implements AudioBinderInterface {

    private final TopicRenderer renderer = new TopicRenderer();
    private TargetImageView targetImageView;
    private AudioBinderInterface.Listener listener;
    private TopicHit selectedItem;
    private PaperTopicBuilder composition;
    private GestureDetector gestureDetector;

    public TopicEditViewImpl(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Every gesture starts with no selection, so onTouchEvent declines events until a
                // tap actually hits something.
                selectedItem = null;
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                TopicHit item = renderer.hitTest(new Geometry.Point2(e.getX(), e.getY()));
                // The listener must be a TopicEditCallback; hits whose target is not a TopicItem
                // are still stored as the selection but reported to no one.
                if (item != null && item.getTarget() instanceof TopicItem) {
                    TopicItem topicItem = (TopicItem) item.getTarget();
                    invalidate();
                    // The hit's action string picks the callback: "re_edit" routes to onReEdit,
                    // anything else to onTopicClick.
                    if (TextUtils.equals(item.getAction(), "re_edit")) {
                        ((TopicEditCallback) listener).onReEdit(composition, topicItem);
                    } else {
                        ((TopicEditCallback) listener).onTopicClick(composition, topicItem);
                    }
                }
                selectedItem = item;
                // Consumes the tap only when the renderer found a hit.
                return item != null;
            }
        });
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Claims the event whenever the overlay is visible, whether or not a topic was hit.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void refresh() {
        invalidate();
    }

    public void setBuilder(PaperTopicBuilder builder) {
        // The same-instance check avoids rebuilding the composition when the builder is passed
        // again; null clears the renderer.
        if (composition == builder) {
            return;
        }
        composition = builder;
        if (builder == null) {
            setComposition(null);
        } else {
            setComposition(builder.build());
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return selectedItem != null;
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public int getPriority() {
        return PagePreviewEditor.PRIORITY.TOPIC.getValue();
    }

    @Override
    public View getView() {
        return this;
    }

    public boolean hasTopics() {
        if (composition == null) {
            return false;
        }
        // Reads the builder's layout, so the answer reflects the builder rather than any
        // composition set directly through setComposition.
        return !composition.getLayout().items.isEmpty();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (targetImageView == null) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        renderer.setViewSize(width, height);
        // Refreshed on every frame so the boxes follow the image's current zoom and pan.
        renderer.setImageMatrix(targetImageView.getImageMatrix());
        if (targetImageView.isReady() && renderer.getComposition() != null) {
            Rect bound = renderer.getComposition().getBounds();
            // Only draw when the composition's aspect ratio matches the image's
            boolean fitX = (float) bound.width() / targetImageView.getSWidth() == (float) bound.height() / targetImageView.getSHeight();
            if (fitX) {
                renderer.draw(canvas);
            }
        }
    }

    public void setComposition(TopicComposition composition) {
        renderer.setComposition(composition);
        invalidate();
    }

    @Override
    public void setOnTopicEditListener(AudioBinderInterface.Listener listener) {
        this.listener = listener;
    }

    public void setOnTouchListener(AudioBinderInterface.ReadSettingsCallback callback) {
    }

    @Override
    public void setTargetImageView(TargetImageView imageView) {
        // Detaches from the previous image first so the overlay is never registered on two images
        // at once.
        if (targetImageView != null) {
            targetImageView.removeOverlay(this);
        }
        targetImageView = imageView;
        if (imageView != null) {
            imageView.addOverlay(this);
        }
    }
}
