/*
 * Card layout with a full-size content container, a centered inner container inside it, and an
 * ASDetailCardInteractView at the bottom. The constructor builds the views, then the gesture
 * detector, then calls onRecycle. Touches on the content container feed a GestureDetectorCompat
 * whose confirmed single taps and double taps both go through handleTap: a double tap triggers the
 * interact view's like, and a single tap goes to onSingleTap for subclasses. bindData keeps the
 * template taken from the CardItem and binds the interact view. onMeasure sets the content
 * container's bottom margin to the height of the interact view's bottom area.
 */
package com.talvovex.home.detail.card;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.card.widget.ASDetailCardInteractView;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import app.lookup.ActionHandler;
import app.cards.CardItem;

public abstract class ASDetailBaseCard extends ASDetailAbsCard {
    private static transient ISurgeon $surgeonFlag;
    private GestureDetectorCompat gestureDetector;
    protected ASDetailCardInteractView interactView;
    protected FrameLayout contentContainer;
    protected FrameLayout.LayoutParams contentLayoutParams;
    protected FrameLayout innerContainer;
    protected FrameLayout.LayoutParams innerLayoutParams;
    protected ASHomeGalbeTixData templateData;

    public ASDetailBaseCard(
            @NonNull Context context, ActionHandler listener, ASDetailConfig config) {
        super(context, listener, config);
        // Order matters: initGestures attaches a touch listener to contentContainer, which
        // initViews creates. Because onRecycle runs inside the constructor, a subclass override of
        // it runs before that subclass's own field initializers.
        initViews();
        initGestures();
        onRecycle();
    }

    @Override
    public void bindData(int position, CardItem cardData) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "6");
        if (supported) {
            surgeon.surgeon$dispatch("6", new Object[] {this, position, cardData});
        } else {
            super.bindData(position, cardData);
            // super.bindData runs first, so position and index are recorded even when the data is
            // not a template. cardData must be non-null here because getData() is called on it.
            // Non-template data leaves templateData and the interact view as the previous bind
            // left them.
            if (!(cardData.getData() instanceof ASHomeGalbeTixData)) {
                return;
            }
            templateData = (ASHomeGalbeTixData) (cardData.getData());
            interactView.bind(config, cardData);
            // Only the first card opened from the "do_the_same" entry gets its create button
            // reset, and only when the template type is not PLAYFUL_VIDEO. String.valueOf turns a
            // null type into "null", which counts as not PLAYFUL_VIDEO.
            if ((position == 0) && ("do_the_same".equalsIgnoreCase(config.entryTag))) {
                if (!("PLAYFUL_VIDEO".equalsIgnoreCase(String.valueOf(templateData.getType())))) {
                    interactView.resetCreateButton();
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible, int visibility) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "9");
        if (supported) {
            surgeon.surgeon$dispatch("9", new Object[] {this, visible, visibility});
        } else {
            super.onVisibilityChanged(visible, visibility);
            // The superclass reports statistics before the interact view is told about the change.
            interactView.onVisibilityChanged(visible);
        }
    }

    @Override
    public void onScrollStateChanged(byte newState) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "8");
        if (supported) {
            surgeon.surgeon$dispatch("8", new Object[] {this, newState});
        } else {
            super.onScrollStateChanged(newState);
            if (interactView != null) {
                // The scroll state byte is passed on unchanged as the create button's state.
                interactView.setCreateButtonState(newState);
            }
        }
    }

    @CallSuper
    protected void onSingleTap(MotionEvent e) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "4");
        if (supported) {
            surgeon.surgeon$dispatch("4", new Object[] {this, e});
        }
    }

    @CallSuper
    protected void handleTap(boolean doubleTap, MotionEvent e) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "3");
        if (supported) {
            surgeon.surgeon$dispatch("3", new Object[] {this, doubleTap, e});
        } else {
            if (doubleTap) {
                ISurgeon doubleTapSurgeon = $surgeonFlag;
                // The double-tap branch checks its own key "5" on the same flag, so the like can
                // be dispatched separately from the rest of handleTap.
                boolean doubleTapSupported = InstrumentAPI.support(doubleTapSurgeon, "5");
                if (doubleTapSupported) {
                    doubleTapSurgeon.surgeon$dispatch("5", new Object[] {this, e});
                } else {
                    interactView.onDoubleTapLike(e);
                }
            } else {
                onSingleTap(e);
            }
        }
    }

    /** gesture */
    protected void initGestures() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "2");
        if (supported) {
            surgeon.surgeon$dispatch("2", new Object[] {this});
        } else {
            gestureDetector =
                    new GestureDetectorCompat(
                            getContext(),
                            new GestureDetector.SimpleOnGestureListener() {
                                // The anonymous listener's own dispatch flag, separate from the
                                // card's.
                                private static transient ISurgeon $surgeonFlag;

                                @Override
                                public boolean onSingleTapConfirmed(MotionEvent e) {
                                    ISurgeon surgeon = $surgeonFlag;
                                    boolean supported = InstrumentAPI.support(surgeon, "1");
                                    if (supported) {
                                        return (Boolean)
                                                surgeon.surgeon$dispatch("1", new Object[] {this, e});
                                    } else {
                                        // onSingleTapConfirmed fires only after the double-tap
                                        // timeout passes without a second tap, so a double tap
                                        // never also takes the single-tap path. Returning true
                                        // marks the event as consumed.
                                        handleTap(false, e);
                                        return true;
                                    }
                                }

                                @Override
                                public boolean onDoubleTap(MotionEvent e) {
                                    ISurgeon surgeon = $surgeonFlag;
                                    boolean supported = InstrumentAPI.support(surgeon, "2");
                                    if (supported) {
                                        return (Boolean)
                                                surgeon.surgeon$dispatch("2", new Object[] {this, e});
                                    } else {
                                        handleTap(true, e);
                                        return true;
                                    }
                                }
                            });
            contentContainer.setOnTouchListener(
                    (v, event) -> {
                        // Returning true for every event keeps the rest of each gesture coming to
                        // this listener, which the detector needs in order to recognize taps.
                        gestureDetector.onTouchEvent(event);
                        return true;
                    });
        }
    }

    /** views */
    protected void initViews() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "1");
        if (supported) {
            surgeon.surgeon$dispatch("1", new Object[] {this});
        } else {
            contentContainer = new FrameLayout(getContext());
            // The params are kept in a field because onMeasure later changes their bottomMargin.
            contentLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(contentContainer, contentLayoutParams);

            innerContainer = new FrameLayout(getContext());
            innerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            innerLayoutParams.gravity = (Gravity.CENTER);
            contentContainer.addView(innerContainer, innerLayoutParams);

            // It is given parentListener, not this card, so its actions skip this card's
            // handleAction.
            interactView =
                    new ASDetailCardInteractView(
                            getContext(), parentListener);
            LayoutParams interactLayoutParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            interactLayoutParams.gravity = (Gravity.BOTTOM);
            // Added after contentContainer, so it draws above the content. It matches the parent
            // in both directions, with bottom gravity.
            addView(interactView, interactLayoutParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so the bottom container has a measured height to read. The
        // margin written afterwards takes effect on a later measure pass, because the children
        // have already been measured in this one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "7");
        if (supported) {
            surgeon.surgeon$dispatch("7", new Object[] {this});
        } else {
            // 为底部区域留出高度
            contentLayoutParams.bottomMargin = (!(interactView.getBottomContainer()
                    != null) ? 0 : (interactView.getBottomContainer().getMeasuredHeight()));
        }
    }
}
