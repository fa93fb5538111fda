/*
 * Dims this view with a translucent overlay, leaves a rounded, outlined window clear in it, and
 * shows a word-lookup card below that window. Each layout places the window (detectRect) and
 * publishes it to RTSearchWordVModel, scaled to fractions of the view size. The view model then
 * drives this view through observers for the word, the state, the translation and the speaker
 * events. updateState sets hint text, icons and border color for each state, and runs short
 * animators that change maskRect, maskColor and icon scale or rotation, which the inner MaskView
 * reads on every draw. Card taps post play-voice or word-detail events back to the view model.
 */
package com.alrivik.feature.study.main.rttranslation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.rttranslation.service.TranslateResult;
import com.alrivik.feature.study.main.rttranslation.view.SpeakerView;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.camera.viewmodel.ChatContext2;
import dimen.DimenUtils;
import app.util.BarHeightUtils;

import java.util.Map;

/**
 * Passes itself as the owner for every view-model observer registered in the constructor, and is
 * the click listener for the three card controls.
 */
public class RTSearchWordEffect extends AbsFrameTabEffect implements View.OnClickListener, LifecycleOwner {
    /**
     * Static, so one value applies to all instances. Most methods read it on each call and, when
     * InstrumentAPI.support accepts it for that method's key, hand the call to surgeon$dispatch
     * and skip their own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Window in this view's pixel coordinates. Only onLayoutChanged sets it, and it stays empty
     * until the first layout. Scan frames scale from it without changing it.
     */
    private final RectF detectRect = new RectF();
    /**
     * Rectangle that MaskView clears and outlines. It equals detectRect at rest and grows to at
     * most 1.1 times its size, around the same center, during a scan frame.
     */
    private final RectF maskRect = new RectF();
    private final MaskView maskView;
    private final View cardView;
    private final TextView wordText;
    private final View americanPronunciationView;
    private final View englishPronunciationView;
    private final View translationLayout;
    private final View emptyLayout;
    private final TextView hintText;

    private final TextView translationText;
    private final View wordDetailView;
    private final View pronunciationLayout;
    private final TextView detailText;
    private final ImageView centerIcon;
    private final SpeakerView englishSpeaker;
    private final SpeakerView americanSpeaker;
    private final TextView phoneticYinText;
    private final TextView phoneticMeiText;
    private final RTSearchWordVModel viewModel;
    /**
     * Used only by onLayoutChanged to normalize detectRect; applyScanFrame builds its own Matrix.
     */
    private final Matrix matrix = new Matrix();

    /**
     * Gets the CLEAR transfer mode in the constructor, so the round rect it draws erases the
     * dimmed fill rather than painting over it.
     */
    private Paint maskPaint = new Paint();
    /**
     * Each state change resets the stroke color to 0x99FFFFFF, then the scanning states override
     * it with blue and ERROR with red.
     */
    private Paint borderPaint = new Paint();
    /**
     * Last result received. It may belong to an earlier word, so the speaker actions compare its
     * word with selectedWord before playing.
     */
    private TranslateResult translateResult;
    /**
     * Only the alpha byte is ever non-zero, so this is always a black tint. It is 0x77 at rest,
     * rises to at most 0xAA during the lock animation, and scan frames move it back toward 0x77.
     */
    private int maskColor = 0x77 << 24;

    /**
     * Set only when a word arrives in SCANING_WITH_RESULT or LOCK_RESULT, and cleared to null when
     * a word arrives in any other state. It gates the pronunciation and detail actions.
     */
    private String selectedWord;
    private final LottieAnimationViewEx lottieView;
    /**
     * Rebuilt on every scan start, because its update lambda captures the mask color at that
     * moment.
     */
    private ValueAnimator scanAnimator;
    /**
     * Built once on first use and then reused; it pulses centerIcon's scale.
     */
    private ValueAnimator scanResultAnimator;
    /**
     * Built once on first use and then reused; it darkens maskColor.
     */
    private ValueAnimator lockResultAnimator;
    /**
     * Last state applied by updateState, kept to skip repeats. onSearchWordChanged reads the view
     * model's current state instead of this field.
     */
    private RTSearchWordVModel.State state;
    /**
     * Adds maskView first so every later child draws above the overlay. It then configures the
     * paints, builds the card, hint, icon and loading animation, and finally registers the
     * observers.
     */
    public RTSearchWordEffect(@NonNull Context context, ChatContext2 serviceContainer, RTSearchWordVModel searchWordVModel) {
        super(context, serviceContainer);

        maskView = new MaskView(context);
        // 关闭 willNotDraw，使 onDraw 能被调用
        setWillNotDraw(false);
        addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskPaint.setColor(0xFFFFFFFF);

        viewModel = searchWordVModel;

        int lineWidth = DimenUtils.dpToPx(2);
        borderPaint.setColor(0x99FFFFFF);
        borderPaint.setStrokeWidth(lineWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        // Inflated without a parent; the layout params come from the addView call further down.
        cardView = View.inflate(context, R.layout.layout_rt_search_word_card, null);
        wordText = cardView.findViewById(R.id.rt_card_word);
        americanPronunciationView = cardView.findViewById(R.id.card_american_pronunciationView);
        englishPronunciationView = cardView.findViewById(R.id.card_english_pronunciationView);
        americanSpeaker = cardView.findViewById(R.id.icon_american_pronunciation);
        englishSpeaker = cardView.findViewById(R.id.icon_english_pronunciation);

        pronunciationLayout = cardView.findViewById(R.id.ll_pronunciation);
        translationLayout = cardView.findViewById(R.id.ll_translation);
        detailText = cardView.findViewById(R.id.tv_detail);
        emptyLayout = cardView.findViewById(R.id.ll_empty);

        ImageView emptyImageView = cardView.findViewById(R.id.imgv_empty);
        // The empty-result artwork is set once here, because onTranslateResult only toggles the
        // visibility of its layout.
        emptyImageView.setImageDrawable(ResourceUtil.getDrawable("icon_search_word_empty.png"));
        phoneticYinText = cardView.findViewById(R.id.tv_phonetic_yin);
        phoneticMeiText = cardView.findViewById(R.id.tv_phonetic_mei);
        translationText = cardView.findViewById(R.id.tv_translation);
        wordDetailView = cardView.findViewById(R.id.word_detail);
        // The hint sits above the window. onLayoutChanged sets its vertical offset, and
        // updateState sets its text.
        hintText = new TextView(context);
        hintText.setTextColor(0xFFFFFFFF);
        hintText.setTextSize(14);
        hintText.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams tipLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            DimenUtils.dpToPx(22));
        tipLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(hintText, tipLayoutParams);
        centerIcon = new ImageView(context);
        centerIcon.setImageDrawable(ResourceUtil.getDrawable(""));
        LayoutParams imgLayoutParams = new LayoutParams(DimenUtils.dpToPx(20),
            DimenUtils.dpToPx(20));
        imgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(centerIcon, imgLayoutParams);

        LayoutParams lottieLayoutParams = new LayoutParams(DimenUtils.dpToPx(40),
            DimenUtils.dpToPx(40));
        lottieLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Looping loading animation, shown only in PREPARING in place of centerIcon.
        lottieView = new LottieAnimationViewEx(context);
        lottieView.setClickable(false);
        lottieView.setLoop(true);
        lottieView.setLayoutParams(lottieLayoutParams);
        lottieView.setAnimation("lottie/camera/data.json");
        lottieView.setVisibility(GONE);
        addView(lottieView);

        // All three controls route to onClick, which tells them apart by view id.
        americanPronunciationView.setOnClickListener(this);
        englishPronunciationView.setOnClickListener(this);
        wordDetailView.setOnClickListener(this);
        // Runs on every layout pass to recompute detectRect and the child offsets. Until it has
        // run once, the window is empty and the scan scaling has nothing to scale.
        addOnLayoutChangeListener(this::onLayoutChanged);

        // The card spans the width minus 24 dp on each side.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtils.dpToPx(24);
        layoutParams.rightMargin = DimenUtils.dpToPx(24);
        int dp14 = DimenUtils.dpToPx(14);
        cardView.setBackground(ResourceUtil.getRoundRectShapeDrawable(dp14, dp14, dp14, dp14, 0xFFFFFFFF));
        addView(cardView, layoutParams);
        // Hidden until a word arrives while the state is SCANING_WITH_RESULT or LOCK_RESULT.
        cardView.setVisibility(GONE);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // The state observer goes through the static updateState with this instance. The
            // speaker and stop observers use observeEvent rather than observe.
            searchWordVModel.getSearchWord().observe(this, this::onSearchWordChanged);
            searchWordVModel.getState().observe(this, s -> updateState(RTSearchWordEffect.this, s));
            searchWordVModel.getTranslateResult().observe(this, this::onTranslateResult);
            searchWordVModel.getSpeakerTypeEvent().observeEvent(this, this::onSpeakerType);
            searchWordVModel.getStopSpeakerEvent().observeEvent(this, this::onStopSpeakers);
        }
        // When settingView is a child of effectLayer, it is raised above the overlay, card and
        // icons added here.
        if (settingView.getParent() == effectLayer) {
            settingView.bringToFront();
        }
    }

    /**
     * A repeated state returns before anything changes, so an animator already running is not
     * restarted. Every state that is actually new ends by recording the state and redrawing the
     * mask.
     */
    public static void updateState(RTSearchWordEffect rtSearchWordEffect, RTSearchWordVModel.State status) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{rtSearchWordEffect, status});
            return;
        }
        if (rtSearchWordEffect.state == status) {
            return;
        }
        // Default border color; only SCANNING, SCANING_WITH_RESULT and ERROR replace it, so
        // LOCK_RESULT, IDEAL and PREPARING keep it.
        rtSearchWordEffect.borderPaint.setColor(0x99FFFFFF);
        // IDEAL also invalidates the whole view, not only maskView, and cancels any lock
        // darkening.
        if (status == RTSearchWordVModel.State.IDEAL) {
            rtSearchWordEffect.resetLockAnimation();
            rtSearchWordEffect.hintText.setText(ResourceUtil.getString(R.string.RTSearchWordEffect_6d9f7444));
            rtSearchWordEffect.cardView.setVisibility(GONE);
            rtSearchWordEffect.centerIcon.setVisibility(VISIBLE);
            rtSearchWordEffect.centerIcon.setImageDrawable(ResourceUtil.getDrawable("rt_search_word_center_icon.png"));
            rtSearchWordEffect.lottieView.setVisibility(GONE);
            rtSearchWordEffect.lottieView.cancelAnimation();
            rtSearchWordEffect.invalidate();
        } else if (status == RTSearchWordVModel.State.SCANNING) {
            rtSearchWordEffect.cardView.setVisibility(GONE);
            rtSearchWordEffect.borderPaint.setColor(0xFF0D53FF);
            rtSearchWordEffect.hintText.setText(ResourceUtil.getString(R.string.RTSearchWordEffect_4342a006));
            rtSearchWordEffect.centerIcon.setVisibility(View.VISIBLE);
            rtSearchWordEffect.centerIcon.setImageDrawable(ResourceUtil.getDrawable("rt_search_word_center_icon.png"));
            rtSearchWordEffect.lottieView.setVisibility(GONE);
            rtSearchWordEffect.lottieView.cancelAnimation();
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "5")) {
                surgeon1.surgeon$dispatch("5", new Object[]{rtSearchWordEffect});
            } else if (rtSearchWordEffect.scanAnimator == null || !rtSearchWordEffect.scanAnimator.isRunning()) {
                if (rtSearchWordEffect.scanAnimator != null) {
                    rtSearchWordEffect.scanAnimator.cancel();
                }
                // Captured for applyScanFrame's alpha interpolation, which starts from this value
                // and ends at 0x77.
                int oldMaskColor = rtSearchWordEffect.maskColor;
                rtSearchWordEffect.scanAnimator = ValueAnimator.ofFloat(0, 1f);
                rtSearchWordEffect.scanAnimator.setDuration(300);
                rtSearchWordEffect.scanAnimator.addUpdateListener(animation -> rtSearchWordEffect.updateScanningAnimation(oldMaskColor, animation));
                rtSearchWordEffect.scanAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs on end and also on cancel. Frame 0 gives scale 1, so maskRect snaps
                        // back to detectRect and the icon rotation returns to 0. maskColor is set
                        // to the resting alpha 0x77.
                        rtSearchWordEffect.maskColor = 0x77 << 24;
                        rtSearchWordEffect.applyScanFrame(0, rtSearchWordEffect.maskColor);
                    }
                });
                rtSearchWordEffect.scanAnimator.start();
            }
        } else if (status == RTSearchWordVModel.State.SCANING_WITH_RESULT) {
            rtSearchWordEffect.resetLockAnimation();
            rtSearchWordEffect.borderPaint.setColor(0xFF0D53FF);
            rtSearchWordEffect.hintText.setText(ResourceUtil.getString(R.string.RTSearchWordEffect_6aba0c75));
            rtSearchWordEffect.centerIcon.setVisibility(View.VISIBLE);
            rtSearchWordEffect.lottieView.setVisibility(GONE);
            rtSearchWordEffect.lottieView.cancelAnimation();
            rtSearchWordEffect.centerIcon.setImageDrawable(ResourceUtil.getDrawable("rt_search_word_center_icon.png"));
        } else if (status == RTSearchWordVModel.State.LOCK_RESULT) {
            rtSearchWordEffect.hintText.setText(ResourceUtil.getString(R.string.RTSearchWordEffect_bee4c4b3));
            rtSearchWordEffect.centerIcon.setVisibility(VISIBLE);
            rtSearchWordEffect.lottieView.setVisibility(GONE);
            rtSearchWordEffect.lottieView.cancelAnimation();
            rtSearchWordEffect.centerIcon.setImageDrawable(ResourceUtil.getDrawable("rt_search_word_lock_icon.png"));
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "7")) {
                surgeon1.surgeon$dispatch("7", new Object[]{rtSearchWordEffect});
            } else if (rtSearchWordEffect.lockResultAnimator == null || !rtSearchWordEffect.lockResultAnimator.isRunning()) {
                if (rtSearchWordEffect.lockResultAnimator == null) {
                    rtSearchWordEffect.lockResultAnimator = ValueAnimator.ofFloat(0, 1f);
                    rtSearchWordEffect.lockResultAnimator.setDuration(300);
                    rtSearchWordEffect.lockResultAnimator.addUpdateListener(rtSearchWordEffect::updateLockResultAnimation);
                    rtSearchWordEffect.lockResultAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The darker tint lasts only while the animation runs; at its end, or
                            // on cancel, the mask goes back to the resting alpha.
                            rtSearchWordEffect.maskColor = 0x77 << 24;
                            rtSearchWordEffect.maskView.invalidate();
                        }
                    });
                }
                rtSearchWordEffect.lockResultAnimator.start();
            }
        } else if (status == RTSearchWordVModel.State.PREPARING) {
            rtSearchWordEffect.resetLockAnimation();
            rtSearchWordEffect.hintText.setText(ResourceUtil.getString(R.string.RTSearchWordEffect_82083f99));
            rtSearchWordEffect.centerIcon.setVisibility(GONE);
            rtSearchWordEffect.lottieView.setVisibility(View.VISIBLE);
            rtSearchWordEffect.lottieView.requestPlay();
        } else if (status == RTSearchWordVModel.State.ERROR) {
            rtSearchWordEffect.resetLockAnimation();
            rtSearchWordEffect.borderPaint.setColor(0xFFFF0000);
            rtSearchWordEffect.hintText.setText(ResourceUtil.getString(R.string.RTSearchWordEffect_0eef3fbf));
            rtSearchWordEffect.lottieView.setVisibility(GONE);
            rtSearchWordEffect.centerIcon.setVisibility(View.VISIBLE);
            rtSearchWordEffect.lottieView.cancelAnimation();
            rtSearchWordEffect.centerIcon.setImageDrawable(ResourceUtil.getDrawable("rt_search_word_center_icon.png"));
        }
        rtSearchWordEffect.state = status;
        rtSearchWordEffect.maskView.invalidate();
    }

    /**
     * Called when leaving LOCK_RESULT. Cancelling also fires the end listener, which sets the same
     * alpha. The explicit assignment covers the case where no lock animation was running.
     */
    private void resetLockAnimation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        if (lockResultAnimator != null && lockResultAnimator.isRunning()) {
            lockResultAnimator.cancel();
        }
        maskColor = 0x77 << 24;
    }

    /**
     * fraction runs from 0 to 1 and begin is the mask color at scan start. The window grows to 1.1
     * times its size at the midpoint and shrinks back by the end.
     */
    private void applyScanFrame(float fraction, int begin) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, fraction, begin});
            return;
        }
        Matrix matrix = new Matrix();
        // 前半段放大到 1.1 倍，后半段缩回原大小
        float scale;
        // Trace: fraction 0.25 gives 1.05, 0.5 gives 1.1, 0.75 gives 1.05 and 1 gives 1.0, so the
        // final frame matches detectRect again.
        if (fraction <= 0.5f) {
            scale = 0.100000024f * fraction / 0.5f + 1.0f;
        } else {
            scale = 1.1f + 0.100000024f * (0.5f - fraction) / 0.5f;
        }
        // The unsigned shift reads the alpha byte as 0..255. When begin is not already at rest,
        // the alpha moves linearly toward 0x77. Example: begin alpha 0xAA (170) at fraction 0.5
        // gives (119−170)·0.5 = −25.5, truncated to −25, so the alpha is 145.
        int maskAlpha = begin >>> 24;
        if (maskAlpha != 0x77) {
            int diffAlpha = (int)((0x77 - maskAlpha) * fraction);
            int alpha = maskAlpha + diffAlpha;
            maskColor = alpha << 24;
        }
        matrix.postScale(scale, scale, detectRect.centerX(), detectRect.centerY());
        // Writes the scaled copy into maskRect and leaves detectRect as the base for the next
        // frame.
        matrix.mapRect(maskRect, detectRect);
        // Turns the icon from 0 to 90 degrees across the scan; frame 0 resets it.
        centerIcon.setRotation(fraction * 90);
        maskView.invalidate();
    }

    /**
     * A null word is ignored. Otherwise the card is shown only if the view model's current state
     * is SCANING_WITH_RESULT or LOCK_RESULT, and any other state hides it.
     */
    private void onSearchWordChanged(String word) {
        if (word == null) {
            return;
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, word});
            return;
        }
        if (viewModel.getState().getValue() == RTSearchWordVModel.State.SCANING_WITH_RESULT ||
            viewModel.getState().getValue() == RTSearchWordVModel.State.LOCK_RESULT
        ) {
            selectedWord = word;
            cardView.setVisibility(VISIBLE);
            if (viewModel.getState().getValue() == RTSearchWordVModel.State.SCANING_WITH_RESULT) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "6")) {
                    surgeon1.surgeon$dispatch("6", new Object[]{this});
                } else if (scanResultAnimator == null || !scanResultAnimator.isRunning()) {
                    if (scanResultAnimator == null) {
                        scanResultAnimator = ValueAnimator.ofFloat(1f, 1.2f, 1f);
                        scanResultAnimator.setDuration(300);
                        scanResultAnimator.addUpdateListener(this::updateScanResultAnimation);
                        scanResultAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Sets the scale back to 1 when the pulse ends or is cancelled, so
                                // the icon never stays enlarged.
                                centerIcon.setScaleX(1);
                                centerIcon.setScaleY(1);
                            }
                        });
                    }
                    scanResultAnimator.start();
                }
            }
            wordText.setText(word);
            // When the cached result is for another word, the translation is cleared and the
            // phonetic fields get placeholders until onTranslateResult arrives.
            if (translateResult == null || !TextUtils.equals(translateResult.word, word)) {
                translationText.setText("");

                String meiPlaceHolder = ResourceUtil.getString(R.string.RTSearchWordEffect_833bd85a);
                phoneticMeiText.setText(meiPlaceHolder);
                String yinPlaceHolder = ResourceUtil.getString(R.string.RTSearchWordEffect_efc24a85);
                phoneticYinText.setText(yinPlaceHolder);
            }
        } else {
            // Clearing the word also makes the speaker and detail actions do nothing.
            selectedWord = null;
            cardView.setVisibility(GONE);
        }
    }

    /**
     * A null result, or one whose translation equals the selected word, switches the card to its
     * empty layout and returns without touching translateResult. Any other result shows the
     * pronunciation and translation layouts and then fills them.
     */
    private void onTranslateResult(TranslateResult result) {
        if (result == null || TextUtils.equals(result.translation, selectedWord)) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this});
                return;
            }
            pronunciationLayout.setVisibility(GONE);
            translationLayout.setVisibility(GONE);
            emptyLayout.setVisibility(VISIBLE);
            detailText.setText(ResourceUtil.getString(R.string.RTSearchWordEffect_c7a47e4a));
            return;
        } else {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this});
            } else {
                pronunciationLayout.setVisibility(View.VISIBLE);
                translationLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                detailText.setText(ResourceUtil.getString(R.string.RTSearchWordEffect_b3a8d1a2));
            }
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, result});
            return;
        }
        // Cached so that later speaker actions can check that it still matches selectedWord.
        translateResult = result;
        wordText.setText(result.word);
        translationText.setText(result.translation);
        // An empty or null phonetic value shows a fallback string, so no phonetic field is left
        // blank.
        if (TextUtils.isEmpty(result.phoneticMei)) {
            phoneticMeiText.setText(ResourceUtil.getString(R.string.RTSearchWordEffect_8d983767));
        } else {
            phoneticMeiText.setText(result.phoneticMei);
        }
        if (TextUtils.isEmpty(result.phoneticYin)) {
            phoneticYinText.setText(ResourceUtil.getString(R.string.RTSearchWordEffect_0d797e43));
        } else {
            phoneticYinText.setText(result.phoneticYin);
        }
    }

    /**
     * Type 2 plays the American pronunciation and type 1 the English one, the same way as the
     * card's tap handlers. Other values do nothing. Each type plays only when the cached result
     * belongs to the selected word.
     */
    private void onSpeakerType(Integer type) {
        if (type == 2) {
            if (translateResult == null || !TextUtils.equals(translateResult.word, selectedWord)) {
                return;
            }
            // The view model receives the result and the type; the speaker view only starts its
            // own playing animation.
            viewModel.getPlayVoiceEvent().postEvent(new Pair<>(translateResult, type));
            americanSpeaker.startPlay();
        } else if (type == 1) {
            if (translateResult == null || !TextUtils.equals(translateResult.word, selectedWord)) {
                return;
            }
            viewModel.getPlayVoiceEvent().postEvent(new Pair<>(translateResult, type));
            englishSpeaker.startPlay();
        }
    }

    /**
     * Any non-null value, true or false, stops both speaker views.
     */
    private void onStopSpeakers(Boolean b) {
        if (b == null) {
            return;
        }
        americanSpeaker.stopPlay();
        englishSpeaker.stopPlay();
    }

    /**
     * Places a 180×48 dp window centered horizontally, with its top at 25.378788% of the measured
     * height. Example: a height of 1320 px puts the top at 335 px.
     */
    private void onLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int top1 = (int)(height * 0.25378788f);
        int detectWidth = DimenUtils.dpToPx(180);
        int detectHeight = DimenUtils.dpToPx(48);
        detectRect.left = (width - detectWidth) / 2f;
        detectRect.top = top1;
        detectRect.right = detectRect.left + detectWidth;
        detectRect.bottom = detectRect.top + detectHeight;
        // 识别框换算为相对于 View 尺寸的归一化坐标
        matrix.reset();
        // Scaling by 1/width and 1/height turns pixel edges into fractions. Example: width 1080
        // with a 540 px window gives left 0.25 and right 0.75. The view model gets a new RectF,
        // not detectRect itself.
        matrix.postScale(1f / width, 1f / height);
        RectF rect = new RectF();
        matrix.mapRect(rect, detectRect);
        viewModel.getDetectRect().setValue(rect);
        // Sets maskRect back to the unscaled window, so a layout during a scan frame overwrites
        // the scaled rectangle until the next frame.
        maskRect.set(detectRect);
        // The card starts 20 dp below the window's bottom edge, and the hint starts 36 dp above
        // its top.
        float translationY = detectRect.top + detectRect.height() + DimenUtils.dpToPx(20);
        cardView.setTranslationY(translationY);

        hintText.setTranslationY(detectRect.top - DimenUtils.dpToPx(36));
        // The icons' measured heights, already known during layout, center them vertically on the
        // window.
        centerIcon.setTranslationY(detectRect.centerY() - centerIcon.getMeasuredHeight() / 2f);
        lottieView.setTranslationY(detectRect.centerY() - lottieView.getMeasuredHeight() / 2f);
    }

    /**
     * The animated value goes from 0 to 1, so the alpha rises from 0x77 to 0xAA. Example: 0.5
     * gives 0x33·0.5 = 25.5, truncated to 25, plus 119 = 144.
     */
    private void updateLockResultAnimation(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        int alpha = (int) (0x33 * fraction) + 0x77;
        maskColor = alpha << 24;
        maskView.invalidate();
    }

    /**
     * The animated value here is the scale itself (1 → 1.2 → 1), not a 0..1 progress.
     */
    private void updateScanResultAnimation(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        centerIcon.setScaleX(fraction);
        centerIcon.setScaleY(fraction);
    }

    /**
     * begin is the mask color captured when this scan animator was built.
     */
    private void updateScanningAnimation(int begin, ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        applyScanFrame(fraction, begin);
    }

    /**
     * Returns the live detectRect field in pixel coordinates, not the normalized copy sent to the
     * view model; it is empty before the first layout.
     */
    public RectF getDetectRectAccordingEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (RectF) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return detectRect;
    }

    public ViewGroup getEffectView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (ViewGroup) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return this;
    }

    /**
     * Both pronunciation taps play only when the cached result belongs to the selected word. The
     * detail tap needs only a selected word.
     */
    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, v});
            return;
        }
        int id = v.getId();
        if (id == R.id.card_american_pronunciationView){
            if (translateResult == null || !TextUtils.equals(translateResult.word, selectedWord)) {
                return;
            }
            viewModel.getPlayVoiceEvent().postEvent(new Pair<>(translateResult, 2));
            americanSpeaker.startPlay();
        } else if (id == R.id.card_english_pronunciationView){
            if (translateResult == null || !TextUtils.equals(translateResult.word, selectedWord)) {
                return;
            }
            viewModel.getPlayVoiceEvent().postEvent(new Pair<>(translateResult, 1));
            englishSpeaker.startPlay();
        } else if (id == R.id.word_detail){
            if (selectedWord == null) {
                return;
            }
            viewModel.getWordDetailEvent().postEvent(selectedWord);
        }
    }

    @Override
    public void applyTopBarMargin(Map<Object, Integer> margins) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, margins});
            return;
        }
        super.applyTopBarMargin(margins);
        // The top margin is the bar margin plus the status bar height. It is written only when the
        // value differs.
        int topMargin = margins.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight();
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (params.topMargin != topMargin) {
            params.topMargin = topMargin;
        }
    }

    /**
     * Inner class, so each draw reads the outer class's current maskColor, maskRect and paints.
     * Animations therefore only change those fields and invalidate this view.
     */
    public class MaskView extends View {
        private final RectF drawRect = new RectF();

        public MaskView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Fills the whole view with the black tint whose alpha maskColor sets.
            canvas.drawColor(maskColor);
            drawRect.set(maskRect);
            int r1 = DimenUtils.dpToPx(10);
            // Erases a rounded window the size of maskRect, with a 10 dp corner radius, from the
            // tint.
            canvas.drawRoundRect(drawRect, r1, r1, maskPaint);
            // Strokes the border on the same rectangle and radius, in the current state's color.
            canvas.drawRoundRect(maskRect, r1, r1, borderPaint);
        }
    }
}
