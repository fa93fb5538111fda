/*
 * Shows a dismissible banner at the bottom of its parent in two forms: a full-width detail bar
 * with icon, title, action button and close button, and a compact sketch chip with icon, subtitle
 * and close button. Data comes in through update or bindData, then show picks a form; the detail
 * form posts a delayed runnable that starts an animation morphing the detail bar into the sketch
 * chip's exact bounds, after which the sketch view is swapped in. A small state field is shared by
 * show, dismiss and the animator listeners to decide what the view should look like when an
 * animation ends or is cancelled. Clicks are forwarded to a BannerListener only while the
 * presenter's loading state is exactly Boolean.FALSE, and a progress event from the presenter
 * dismisses the banner.
 */
package com.alrivik.feature.study.edit.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.main.util.ImageUriUtil;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class BannerView extends FrameLayout {

    /**
     * DETAIL and SKETCH mean that form is shown, ANIMATION means the detail-to-sketch morph is
     * running, and DISMISS means the view is gone and the animator listeners should not bring
     * anything back.
     */
    private enum State {
        DETAIL,
        ANIMATION,
        SKETCH,
        DISMISS
    }

    /**
     * Detail bar that draws its own white rounded background, so the background and shadow can
     * shrink toward the sketch chip while the children move.
     */
    public static class DetailView extends FrameLayout {

        private final ImageView icon;
        private final ImageView closeButton;
        private final TextView subtitleText;
        private final TextView titleText;
        private final TextView actionButton;

        private final Paint paint;
        /**
         * Morph progress from 0 (full detail bar) to 1 (shape equal to the sketch chip), read by
         * both onDraw and the outline provider.
         */
        private float animationPercentage = 0f;
        /**
         * Target width and height in pixels of the sketch chip, set by setSourceBounds before each
         * animation; zero until then.
         */
        private final int[] size = new int[2];
        /**
         * Target corner radius in dp, not pixels, since it is passed through dpToPx together with
         * the 8dp starting radius.
         */
        private float radius = 0f;

        public DetailView(@NonNull Context context) {
            super(context);
            icon = new ImageView(context);
            LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = DimenUtil.dpToPx(12);
            lp.rightMargin = DimenUtil.dpToPx(4);
            addView(icon, lp);

            titleText = new TextView(context);
            titleText.setTextSize(12);
            titleText.setTextColor(Color.parseColor("#0D53FF"));
            titleText.setGravity(Gravity.CENTER_VERTICAL);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            titleText.setLines(1);
            titleText.setText(ResourceUtil.getString(R.string.BannerView_d24aac93));
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            // 36dp equals the icon's 12dp left margin plus its 20dp width plus its 4dp right
            // margin, so the text starts just after the icon.
            lp.leftMargin = DimenUtil.dpToPx(36);
            addView(titleText, lp);

            subtitleText = new TextView(context);
            subtitleText.setTextSize(12);
            subtitleText.setTextColor(Color.parseColor("#0D53FF"));
            subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            subtitleText.setText(ResourceUtil.getString(R.string.BannerView_a0067df5));
            lp.leftMargin = DimenUtil.dpToPx(36);
            subtitleText.setGravity(Gravity.CENTER_VERTICAL);
            // The subtitle starts invisible on top of the title area and only fades in during the
            // morph, ending where the sketch chip shows the same text.
            subtitleText.setAlpha(0f);
            addView(subtitleText, lp);

            actionButton = new TextView(context);
            actionButton.setText(ResourceUtil.getString(R.string.BannerView_5b7f9116));
            actionButton.setTextSize(12);
            actionButton.setTextColor(Color.WHITE);
            actionButton.setGravity(Gravity.CENTER);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24));
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            // Leaves room for the 16dp close button and its 12dp margin, plus a 22dp gap before
            // the action button.
            lp.rightMargin = DimenUtil.dpToPx(50);
            actionButton.setTextColor(Color.WHITE);
            int corner = DimenUtil.dpToPx(8);
            actionButton.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(corner, corner, corner, corner, Color.parseColor("#3B45EF")));
            actionButton.setMinWidth(DimenUtil.dpToPx(48));
            actionButton.setPadding(DimenUtil.dpToPx(4), 0, DimenUtil.dpToPx(4), 0);
            addView(actionButton, lp);

            closeButton = new ImageView(context);
            closeButton.setImageDrawable(ResourceUtil.getDrawable("classify_query_close.png"));
            lp = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            lp.rightMargin = DimenUtil.dpToPx(12);
            addView(closeButton, lp);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            // A ViewGroup skips onDraw by default, and without this the rounded background would
            // never be painted.
            setWillNotDraw(false);
            setElevation(DimenUtil.dpToPx(4));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineAmbientShadowColor(Color.parseColor("#FF000000"));
                setOutlineSpotShadowColor(Color.parseColor("#40000000"));
            }

            // The outline uses the same rectangle and radius formula as onDraw so the elevation
            // shadow follows the drawn shape at every animation step.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // At progress p the shape keeps its left and bottom edges and moves top down
                    // and right edge left; e.g. height 108, width 1000, target 300x72, p=0.5 gives
                    // top 18, right 650 and radius (int)(8+4*0.5)=10dp.
                    int left = 0, top = (int) ((getMeasuredHeight() - size[1]) * animationPercentage);
                    int right = (int) (getMeasuredWidth() - (getMeasuredWidth() - size[0]) * animationPercentage);
                    int bottom = getMeasuredHeight();
                    int r = (int) (8 + (radius - 8) * animationPercentage);
                    outline.setRoundRect(left, top, right, bottom, DimenUtil.dpToPx(r));
                }
            });
        }

        /**
         * Loads the icon drawable synchronously from the banner's icon URI on the calling thread.
         */
        public void bindData(BannerUIData data) {
            titleText.setText(data.getTitle());
            subtitleText.setText(data.getSubtitle());
            actionButton.setText(data.getActionText());
            final Drawable drawable = ImageUriUtil.loadDrawable(data.getIconUri());
            icon.setImageDrawable(drawable);
        }

        public void setSourceBounds(int w, int h, int radius) {
            size[0] = w;
            size[1] = h;
            this.radius = radius;
        }

        /**
         * Both invalidate calls are needed: one repaints the background in onDraw, the other makes
         * the shadow outline be recomputed.
         */
        private void setAnimationPercentage(float percentage) {
            this.animationPercentage = percentage;
            invalidate();
            invalidateOutline();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The background is drawn in onDraw, which for a ViewGroup runs before its children
            // are drawn, so the children stay on top of the white shape.
            super.onDraw(canvas);
            int left = 0;
            int top = (int) ((getMeasuredHeight() - size[1]) * animationPercentage);
            int right = (int) (getMeasuredWidth() - (getMeasuredWidth() - size[0]) * animationPercentage);
            int bottom = getMeasuredHeight();
            int r = (int) (8 + (radius - 8) * animationPercentage);
            canvas.drawRoundRect(
                    left,
                    top,
                    right,
                    bottom,
                    DimenUtil.dpToPx(r),
                    DimenUtil.dpToPx(r),
                    paint
            );
        }
    }

    /**
     * Compact chip shown after the morph; its 12dp corners match the radius handed to
     * setSourceBounds in startAnimation.
     */
    public static class SketchView extends LinearLayout {

        private final ImageView icon;
        private final ImageView closeButton;
        private final TextView titleText;

        private final Paint paint;

        public SketchView(@NonNull Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            icon = new ImageView(context);
            LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = DimenUtil.dpToPx(6);
            addView(icon, lp);

            titleText = new TextView(context);
            titleText.setTextSize(12);
            titleText.setTextColor(Color.parseColor("#0D53FF"));
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = DimenUtil.dpToPx(2);
            titleText.setText(ResourceUtil.getString(R.string.BannerView_aec9c2c3));
            titleText.setGravity(Gravity.CENTER_VERTICAL);
            addView(titleText, lp);

            // One-pixel-wide divider between the text and the close button, inset 4dp from top and
            // bottom.
            View vline = new View(context);
            vline.setBackgroundColor(Color.parseColor("#F0F1F7"));
            lp = new LayoutParams(DimenUtil.dpToPx(1), LayoutParams.MATCH_PARENT);
            lp.topMargin = lp.bottomMargin = DimenUtil.dpToPx(4);
            lp.leftMargin = DimenUtil.dpToPx(4);
            addView(vline, lp);

            closeButton = new ImageView(context);
            lp = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
            closeButton.setImageDrawable(ResourceUtil.getDrawable("classify_query_close.png"));
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.rightMargin = DimenUtil.dpToPx(6);
            addView(closeButton, lp);
            setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            setElevation(DimenUtil.dpToPx(4));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineAmbientShadowColor(Color.parseColor("#FF000000"));
                setOutlineSpotShadowColor(Color.parseColor("#40000000"));
            }
            // Outline matches the 12dp rounded rectangle drawn in onDraw so the shadow follows the
            // drawn chip.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = getMeasuredWidth(), height = getMeasuredHeight();
                    outline.setRoundRect(0, 0, width, height, DimenUtil.dpToPx(12));
                }
            });
        }

        /**
         * Shows the subtitle rather than the title, the same text the detail subtitle fades into
         * during the morph.
         */
        public void bindData(BannerUIData data) {
            titleText.setText(data.getSubtitle());
            titleText.setTypeface(Typeface.DEFAULT_BOLD);

            final Drawable drawable = ImageUriUtil.loadDrawable(data.getIconUri());
            icon.setImageDrawable(drawable);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                    DimenUtil.dpToPx(12),
                    DimenUtil.dpToPx(12),
                    paint);
        }
    }

    /**
     * Callbacks to the banner's owner; every method receives the currently bound data, which may
     * be null after bindData(null).
     */
    public interface BannerListener {
        void onVisibilityChanged(boolean detail, BannerUIData bannerUIData);

        void onBannerClose(BannerUIData bannerUIData);

        void onBannerClick(BannerUIData bannerUIData);
    }

    private BannerPresenter presenter;
    private final DetailView detailView;
    private final SketchView sketchView;
    private State state;
    private ValueAnimator animator;
    private BannerUIData bannerUIData;
    private BannerListener bannerListener;
    private boolean showing = false;

    /**
     * A single runnable instance is kept so removeCallbacks can cancel the same object that
     * postDelayed queued; a new method reference each time would not match.
     */
    private final Runnable startAnimationRunnable = this::startAnimation;

    public BannerView(@NonNull Context context,
                      @NonNull CyleRioContext cyleRioContext,
                      @NonNull BannerPresenter presenter) {
        super(context);
        this.presenter = presenter;
        detailView = new DetailView(context);
        // The detail bar and the sketch chip share the 12dp left margin and 8dp bottom margin, so
        // shrinking the bar toward its bottom-left corner lands exactly on the chip.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(36));
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = DimenUtil.dpToPx(8);
        lp.leftMargin = DimenUtil.dpToPx(12);
        lp.rightMargin = DimenUtil.dpToPx(12);
        lp.topMargin = DimenUtil.dpToPx(4);
        addView(detailView, lp);

        sketchView = new SketchView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24));
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lp.bottomMargin = DimenUtil.dpToPx(8);
        lp.leftMargin = DimenUtil.dpToPx(12);
        lp.rightMargin = DimenUtil.dpToPx(12);

        addView(sketchView, lp);
        // INVISIBLE rather than GONE keeps the chip measured and laid out, which startAnimation
        // needs to read its size and child positions.
        sketchView.setVisibility(INVISIBLE);

        state = State.DETAIL;
        // Taps are ignored unless the loading state is exactly Boolean.FALSE; a null or TRUE value
        // blocks the click.
        OnClickListener clickActionListener = view -> {
            if (presenter.getLoadingState().getValue() != Boolean.FALSE) {
                return;
            }
            if (bannerListener != null) {
                bannerListener.onBannerClick(bannerUIData);
            }
        };
        // Close hides the banner before telling the listener, so the listener sees showing already
        // false.
        OnClickListener clickCloseListener = view -> {
            if (presenter.getLoadingState().getValue() != Boolean.FALSE) {
                return;
            }
            dismiss();
            if (bannerListener != null) {
                bannerListener.onBannerClose(bannerUIData);
            }
        };
        // While loading is not exactly FALSE the container itself becomes clickable, so touches
        // that land on it are consumed instead of reaching views behind it.
        presenter.getLoadingState().observe(
                cyleRioContext.getLifecycleOwner(),
                progressing -> setClickable(progressing != Boolean.FALSE)
        );
        // Both the detail action button and the whole sketch chip trigger the same click callback.
        detailView.actionButton.setOnClickListener(clickActionListener);
        sketchView.setOnClickListener(clickActionListener);
        detailView.closeButton.setOnClickListener(clickCloseListener);
        sketchView.closeButton.setOnClickListener(clickCloseListener);
        // Any progress event closes the banner and reports it to the listener the same way as a
        // close tap.
        presenter.getProgressData().observeEvent(
                cyleRioContext.getLifecycleOwner(),
                progressData -> {
                    dismiss();
                    if (bannerListener != null) {
                        bannerListener.onBannerClose(bannerUIData);
                    }
                }
        );
    }

    /**
     * Cancelling triggers the animator listener's cancel and end callbacks, which act on the state
     * value current at that moment.
     */
    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * A null pair or null data clears the bound data and dismisses; otherwise the pair's second
     * value selects detail (true) or sketch (false).
     */
    private void onPairChanged(Pair<BannerUIData, Boolean> pair) {
        BannerUIData uiData = pair != null ? pair.first : null;
        bindData(uiData);
        if (uiData == null) {
            dismiss();
        } else {
            show(pair.second);
        }
    }

    /**
     * Pixel offsets from each detail child to its sketch counterpart, computed in startAnimation
     * and applied per frame.
     */
    private final int[] iconOffset = new int[2];
    private final int[] closeOffset = new int[2];
    private final int[] subtitleOffset = new int[2];

    /**
     * At progress 0 all translations are zero and the bar is full size; at 1 each child sits over
     * its sketch counterpart.
     */
    private void applyAnimationProgress(float percentage) {
        detailView.icon.setTranslationX(iconOffset[0] * percentage);
        detailView.icon.setTranslationY(iconOffset[1] * percentage);

        detailView.closeButton.setTranslationX(closeOffset[0] * percentage);
        detailView.closeButton.setTranslationY(closeOffset[1] * percentage);

        detailView.subtitleText.setTranslationX(subtitleOffset[0] * percentage);
        detailView.subtitleText.setTranslationY(subtitleOffset[1] * percentage);

        // Title and action button fade out in the first 30% of the morph, e.g. p=0.15 gives alpha
        // 0.5 and p=0.3 or later gives 0.
        detailView.actionButton.setAlpha(Math.max(0, (0.3f - percentage) / 0.3f));
        detailView.titleText.setAlpha(Math.max(0, (0.3f - percentage) / 0.3f));
        // Subtitle fades in over the remaining 70%, e.g. p=0.65 gives alpha 0.5 and p=1 gives 1.
        detailView.subtitleText.setAlpha((percentage - 0.3f) / 0.7f);

        detailView.setAnimationPercentage(percentage);
    }

    /**
     * Shows the detail form and schedules the morph after the banner's detail duration in
     * milliseconds; requires bannerUIData to be non-null.
     */
    private void showDetail() {
        setVisibility(VISIBLE);
        detailView.setVisibility(VISIBLE);
        sketchView.setVisibility(INVISIBLE);
        // Resets translations, alphas and the background shape left over from an earlier morph.
        applyAnimationProgress(0);
        // Drops any earlier pending morph so only one is ever queued.
        removeCallbacks(startAnimationRunnable);
        postDelayed(startAnimationRunnable, bannerUIData.getDetailDuration());
        state = State.DETAIL;
    }

    /**
     * Unlike showDetail, child translations are left as they are; the detail bar is hidden here
     * and showDetail resets them.
     */
    private void showSketch() {
        setVisibility(VISIBLE);
        detailView.setVisibility(INVISIBLE);
        sketchView.setVisibility(VISIBLE);
        // A morph pending from an earlier detail state must not run while the chip is showing.
        removeCallbacks(startAnimationRunnable);
        state = State.SKETCH;
    }

    public BannerListener getListener() {
        return bannerListener;
    }

    public View getView() {
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Passing null only clears the field; the child views keep showing the previous texts and
     * icons.
     */
    public void bindData(BannerUIData data) {
        this.bannerUIData = data;
        if (data == null) {
            return;
        }
        sketchView.bindData(data);
        detailView.bindData(data);
    }

    /**
     * State is set to DISMISS before cancelling so the animator listeners find no DETAIL, SKETCH
     * or ANIMATION state and leave the view hidden.
     */
    public void dismiss() {
        state = State.DISMISS;
        showing = false;
        removeCallbacks(startAnimationRunnable);
        cancelAnimation();
        // GONE also removes the banner from its parent's layout, unlike the INVISIBLE used for the
        // swapped-out form.
        setVisibility(GONE);
    }

    public void update(Pair<BannerUIData, Boolean> pair) {
        onPairChanged(pair);
    }

    /** Shows the bound banner again in detail, or hides the view while no banner is bound. */
    public void refresh() {
        // Rebinding reloads the icons from their URIs before the banner is shown.
        onPairChanged(bannerUIData != null ? new Pair<>(bannerUIData, Boolean.TRUE) : null);
    }

    /**
     * Does nothing, not even notifying the listener, while no data is bound; otherwise notifies
     * the listener before changing any view.
     */
    public void show(boolean detail) {
        if (this.bannerUIData == null) {
            return;
        }
        if (this.bannerListener != null) {
            this.bannerListener.onVisibilityChanged(detail, this.bannerUIData);
        }
        showing = true;
        // A running morph is cancelled first; its end callback may briefly show the sketch, but
        // the showDetail or showSketch call below sets the final form.
        switch (state) {
            case ANIMATION:
                cancelAnimation();
                break;
            case DETAIL:
            case SKETCH:
            case DISMISS:
                break;
        }
        if (detail) {
            showDetail();
        } else {
            showSketch();
        }
    }

    /**
     * Runs from the delayed runnable posted by showDetail, and also callable directly; both views
     * must already be laid out for the positions read below to be right.
     */
    public void startAnimation() {
        // A runnable that fires after dismiss must not start the morph.
        if (this.state == State.DISMISS) {
            return;
        }
        // Offsets from each detail view child to its counterpart in the sketch view
        final int[] sketchPos = new int[2];
        final int[] detailPos = new int[2];
        detailView.icon.getLocationInWindow(detailPos);
        sketchView.icon.getLocationInWindow(sketchPos);

        iconOffset[0] = sketchPos[0] - detailPos[0];
        iconOffset[1] = sketchPos[1] - detailPos[1];

        detailView.closeButton.getLocationInWindow(detailPos);
        sketchView.closeButton.getLocationInWindow(sketchPos);

        closeOffset[0] = sketchPos[0] - detailPos[0];
        closeOffset[1] = sketchPos[1] - detailPos[1];

        detailView.subtitleText.getLocationInWindow(detailPos);
        sketchView.titleText.getLocationInWindow(sketchPos);

        subtitleOffset[0] = sketchPos[0] - detailPos[0];
        subtitleOffset[1] = sketchPos[1] - detailPos[1];
        // The radius 12 matches the sketch chip's 12dp corners, so the bar's final shape equals
        // the chip.
        detailView.setSourceBounds(
                sketchView.getMeasuredWidth(),
                sketchView.getMeasuredHeight(),
                12
        );

        state = State.ANIMATION;
        // The animator is built once and reused; its listeners read the current state rather than
        // values captured at creation.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(animation -> {
                applyAnimationProgress((float) animation.getAnimatedValue());
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Cancel from show happens while state is still ANIMATION, so neither branch
                    // runs and show decides the form itself.
                    if (state == State.DETAIL) {
                        showDetail();
                    } else if (state == State.SKETCH) {
                        showSketch();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only a morph that ran to completion swaps to the sketch chip; after dismiss
                    // the state is DISMISS and nothing is shown.
                    if (state == State.ANIMATION) {
                        showSketch();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The detail bar stays visible for the whole morph while the chip stays hidden
                    // until the swap at the end.
                    detailView.setVisibility(VISIBLE);
                    sketchView.setVisibility(INVISIBLE);
                }
            });
            // The morph lasts 480 milliseconds.
            animator.setDuration(480);
        }
        // A morph already in progress is not restarted.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns off all
     * callbacks.
     */
    public void setListener(BannerListener listener) {
        this.bannerListener = listener;
    }
}
