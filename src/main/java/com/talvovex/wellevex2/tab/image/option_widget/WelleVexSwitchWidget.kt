/*
 * Draws a two-state switch from two stacked image views: a rounded track and a smaller knob that
 * slides along X between two offsets. The state lives in `selected`; updateSelectedStatus and
 * toggleSelectedStatus both lead to setSelectedStatusInner, which swaps the track and knob
 * backgrounds, moves the knob and then notifies the listener. Each member first asks InstrumentAPI
 * whether the shared `$surgeonFlag` handles its string id; if it does, the call is forwarded and
 * the local body is skipped. The constructor builds the views, then the drawables, then the
 * animator, in that order, because the drawable step already calls updateBackground on the views.
 */
package com.talvovex.wellevex2.tab.image.option_widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.ui.resource.ResourceUtil
import dimen.ValueResolver
import util.DimenUtil

class WelleVexSwitchWidget : FrameLayout {
    /**
     * Current on/off state; it starts off, so the track and knob begin in their off form.
     */
    private var selected = false;
    private lateinit var backgroundImageView: ImageView;
    private lateinit var switcherImageView: ImageView;

    private var offBackgroundDrawable: Drawable? = null;
    private var onBackgroundDrawable: Drawable? = null;

    private var offSwitcherDrawable: Drawable? = null;
    private var onSwitcherDrawable: Drawable? = null;

    /**
     * One animator reused for every animated change; its start and end values are replaced before
     * each start.
     */
    private lateinit var switchAnimator: ObjectAnimator;


    /**
     * Stays true until the first call to setSelectedStatusInner, which places the knob without
     * animation.
     */
    private var firstSelection = true;

    /**
     * Knob offsets along X for the off and on states; every slide runs between exactly these two
     * values.
     */
    private var offTranslationX = ValueResolver.resolveValue(3);
    private var onTranslationX = ValueResolver.resolveValue(12);

    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null;

    /**
     * Backed by checkedChangeListener; both accessors can be redirected by ids 1 and 2 instead of
     * touching the field.
     */
    var listener: CompoundButton.OnCheckedChangeListener?
        get() {
            val surgeon = `$surgeonFlag`;
            if (InstrumentAPI.support(surgeon, "1")) {
                return surgeon!!.`surgeon$dispatch`("1", arrayOf(this)) as CompoundButton.OnCheckedChangeListener?;
            }
            return checkedChangeListener;
        }
        set(value) {
            val surgeon = `$surgeonFlag`;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon!!.`surgeon$dispatch`("2", arrayOf(this, value));
                return;
            }
            checkedChangeListener = value;
        }

    constructor(context: Context) : super(context) {
        val viewSurgeon = `$surgeonFlag`;
        if (InstrumentAPI.support(viewSurgeon, "3")) {
            viewSurgeon!!.`surgeon$dispatch`("3", arrayOf(this));
        } else {
            backgroundImageView = ImageView(getContext());
            switcherImageView = ImageView(getContext());

            // selected is still false at this point, so the knob starts at offTranslationX.
            switcherImageView.translationX =
                if (selected) onTranslationX.toFloat() else offTranslationX.toFloat();

            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The track is added first so the knob, added second, is drawn on top of it; both are
            // centred vertically in the frame.
            this.addView(
                backgroundImageView,
                LayoutParams(
                    ValueResolver.resolveValue(28),
                    ValueResolver.resolveValue(16)
                ).apply {
                    this.gravity = Gravity.CENTER_VERTICAL;
                }
            )
            this.addView(
                switcherImageView,
                LayoutParams(ValueResolver.resolveValue(13), ValueResolver.resolveValue(10)).apply {
                    this.gravity = Gravity.CENTER_VERTICAL;
                }
            )
        }

        val drawableSurgeon = `$surgeonFlag`;
        if (InstrumentAPI.support(drawableSurgeon, "4")) {
            drawableSurgeon!!.`surgeon$dispatch`("4", arrayOf(this));
        } else {
            val color: String
            val onBackgroundColor: String
            // The colour names for the track depend on night mode: color is used for the off track
            // and onBackgroundColor for the on track.
            if (ResourceUtil.isNightMode()) {
                color = "Default_Black30";
                onBackgroundColor = "Default_Black100";
            } else {
                color = "Default_Black20";
                onBackgroundColor = "Default_Black50";
            }
            // The knob colour also depends on night mode, but not on the on/off state.
            val onSwitchColor = if (ResourceUtil.isNightMode()) {
                "Default_White100";
            } else {
                "Default_Black100";
            }
            val offRadius = DimenUtil.dpToPx(8f);
            this.offBackgroundDrawable = ResourceUtil.createRoundedDrawable(
                offRadius,
                offRadius,
                offRadius,
                offRadius,
                ResourceUtil.getColor(color)
            );

            val onRadius = DimenUtil.dpToPx(8f);
            this.onBackgroundDrawable = ResourceUtil.createRoundedDrawable(
                onRadius,
                onRadius,
                onRadius,
                onRadius,
                ResourceUtil.getColor(onBackgroundColor)
            );

            val switchRadius = DimenUtil.dpToPx(5f);
            this.offSwitcherDrawable = ResourceUtil.createRoundedDrawable(
                switchRadius,
                switchRadius,
                switchRadius,
                switchRadius,
                ResourceUtil.getColor(onSwitchColor)
            );
            // Both states share one knob drawable, so the knob looks the same either way and shows
            // its state only by its position.
            this.onSwitcherDrawable = this.offSwitcherDrawable;
            // Applies the off backgrounds straight away, because selected is still false.
            updateBackground();
        }

        val animatorSurgeon = `$surgeonFlag`;
        if (InstrumentAPI.support(animatorSurgeon, "5")) {
            animatorSurgeon!!.`surgeon$dispatch`("5", arrayOf(this));
        } else {
            // Created with only the off value; setSelectedStatusInner supplies both ends through
            // setFloatValues before each start.
            switchAnimator = ObjectAnimator.ofFloat(
                switcherImageView,
                "translationX",
                offTranslationX.toFloat()
            ).apply {
                this.interpolator = DecelerateInterpolator();
            }
        }
    }

    /**
     * Chooses the on or off drawable pair from selected; it never moves the knob.
     */
    private fun updateBackground() {
        val surgeon = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon!!.`surgeon$dispatch`("6", arrayOf(this));
            return;
        }
        if (selected) {
            backgroundImageView.background = onBackgroundDrawable
            switcherImageView.background = onSwitcherDrawable
        } else {
            backgroundImageView.background = offBackgroundDrawable
            switcherImageView.background = offSwitcherDrawable
        }
    }

    /**
     * Applies b without comparing it to the current state: it stores b, updates the backgrounds,
     * moves the knob and only then calls the listener, so the listener runs after the new
     * backgrounds are set.
     */
    private fun setSelectedStatusInner(b: Boolean) {
        val surgeon = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon!!.`surgeon$dispatch`("8", arrayOf(this, b));
            return;
        }
        selected = b;
        updateBackground();

        // The first change jumps into place, later ones animate.
        if (firstSelection) {
            firstSelection = false;
            if (b) {
                switcherImageView.translationX = onTranslationX.toFloat();
            } else {
                switcherImageView.translationX = offTranslationX.toFloat();
            }
        } else {
            if (b) {
                // The slide always starts from the opposite end. A forced update to the current
                // state, for example when the switch is already on at 12, snaps the knob to 3 and
                // slides it back to 12 over 100 ms.
                switchAnimator.setFloatValues(
                    offTranslationX.toFloat(),
                    onTranslationX.toFloat()
                )
                switchAnimator.duration = 100;
                switchAnimator.start();
            } else {
                switchAnimator.setFloatValues(
                    onTranslationX.toFloat(),
                    offTranslationX.toFloat()
                )
                switchAnimator.duration = 100;
                switchAnimator.start();
            }
        }

        // The listener receives null in place of a CompoundButton, so only the boolean argument
        // carries information.
        checkedChangeListener?.onCheckedChanged(null, b);
    }

    /**
     * Returns early when the state is unchanged unless forceUpdate is true; a forced call still
     * notifies the listener and, after the first change, replays the slide.
     */
    fun updateSelectedStatus(b: Boolean, forceUpdate: Boolean = false) {
        val surgeon = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon!!.`surgeon$dispatch`("7", arrayOf(this, b, forceUpdate));
            return;
        }
        if (selected == b && !forceUpdate) {
            return;
        }
        setSelectedStatusInner(b)
    }

    /**
     * Goes through updateSelectedStatus with the negated state, so the equality check there never
     * skips the change.
     */
    fun toggleSelectedStatus() {
        val surgeon = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon!!.`surgeon$dispatch`("11", arrayOf(this));
            return;
        }
        updateSelectedStatus(!selected, false);
    }

    /**
     * Returns selected, unless id 10 is handled by the dispatcher, whose result is cast to
     * Boolean.
     */
    fun getSelectedStatus(): Boolean {
        val surgeon = `$surgeonFlag`;
        if (InstrumentAPI.support(surgeon, "10")) {
            return surgeon!!.`surgeon$dispatch`("10", arrayOf(this)) as Boolean;
        }
        return selected;
    }

    companion object {
        // Patch hook, looked up by name.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null;
    }
}
