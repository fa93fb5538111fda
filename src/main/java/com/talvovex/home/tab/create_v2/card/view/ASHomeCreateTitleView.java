/*
 * Shows a prompt that can be collapsed to a line limit with a trailing ellipsis or expanded in
 * full. A small bottom-right arrow rotates to show which state it is in. Two views hold the same
 * text: a collapsed EllipsizeSuffixTextView and a full text view inside ExpandableTextLayout. The
 * layout gets the full view and the arrow from ExpandTarget and reports expand changes to it and
 * to TitleExpandListener. Text enters only through setContent, and setMaxLines applies a new limit
 * to both views and reloads the stored content. A long press on the full text copies the raw
 * prompt to the clipboard.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talvovex.base.EllipsizeSuffixTextView;
import com.talvovex.base.ExpandableTextLayout;
import com.talvovex.home.ASHomeUtil;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.cards.CardItem;
import appcontext.AppContextHolder;
import app.lookup.ActionHandler;
import util.DimenUtil;

public class ASHomeCreateTitleView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;
    private EllipsizeSuffixTextView textView;
    private ExpandableTextLayout expandLayout;
    private AppCompatTextView fullTextView;
    private ImageView arrowIcon;
    private ActionHandler model;
    private CardItem callback;
    /**
     * Holds the last text passed to setContent so setMaxLines can reapply it; it stays null until
     * setContent runs.
     */
    private CharSequence fullText;
    /**
     * Copied on a long press in place of the displayed CharSequence; a null or empty value turns
     * copying off.
     */
    private String copyText;

    public ASHomeCreateTitleView(Context context, ActionHandler model) {
        super(context);
        this.model = model;

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            textView = new EllipsizeSuffixTextView(getContext());
            textView.setScaleY(1);
            textView.setEllipseText("...");
            // Reserves 16dp at the ellipsis end, the same size as the arrow icon placed over the
            // bottom-right corner.
            textView.setEllipsisPadding(DimenUtil.dpToPx(16));
            setTextViewStyle(textView);
            addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            expandLayout = new ExpandableTextLayout(getContext());
            // 250ms, the same duration ExpandTarget uses for the arrow rotation.
            expandLayout.setAnimationDuration(250);
            addView(expandLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            fullTextView = new AppCompatTextView(getContext());
            setTextViewStyle(fullTextView);
            // The full view starts at zero vertical scale, so it is not visible at first and only
            // the collapsed view shows.
            fullTextView.setScaleY(0);
            expandLayout.addView(fullTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            arrowIcon = new ImageView(getContext());
            addView(arrowIcon, new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16)) {{
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
            }});
            // ExpandTarget gives the expand layout the full text view and the arrow, and receives
            // its expand changes.
            expandLayout.setExpandDelegate(new ExpandTarget(), true);
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "3")) {
            surgeon1.surgeon$dispatch("3", new Object[]{this});
        } else {
            int textColor = ResourceUtil.getColor("Text_Black");
            textView.setTextColor(textColor);
            fullTextView.setTextColor(textColor);
            arrowIcon.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_create_icon_arrow_down, "Icon_Grey"));
        }

        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "4")) {
            surgeon2.surgeon$dispatch("4", new Object[]{this});
        } else {
            expandLayout.setOnExpandStateChangeListener(new TitleExpandListener(this));

            // Only the full text view listens for a long press. Returning true consumes the press
            // even when there is nothing to copy.
            fullTextView.setOnLongClickListener((view) -> {
                if (!TextUtils.isEmpty(copyText)) {
                    ASHomeUtil.vibrate();
                    ClipboardManager clipManager = (ClipboardManager) AppContextHolder.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipManager.setText(copyText);
                    ToastManager.getInstance().showToast("复制成功", Toast.LENGTH_SHORT);
                }
                return true;
            });
        }
    }

    private void setTextViewStyle(TextView textView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, textView});
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // A cap of 1000 ems is large enough that ems never limit the width in practice.
        textView.setMaxEms(1000);
    }

    public void setCallback(CardItem callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, callback});
            return;
        }
        this.callback = callback;
    }

    /**
     * Both views get the same promptText, and null is allowed. requestLayout makes them measure
     * again for the new text.
     */
    public void setContent(@Nullable CharSequence promptText, String rawPrompt) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, promptText, rawPrompt});
            return;
        }

        fullText = promptText;
        copyText = rawPrompt;

        expandLayout.setText(promptText);
        textView.setText(promptText);

        requestLayout();
    }

    /**
     * Order matters here. Both limits are set first, then setContent reloads the stored text, so
     * the collapsed state is worked out against the new limit. Before any setContent, this reloads
     * null content.
     */
    public void setMaxLines(int max) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, Integer.valueOf(max)});
            return;
        }
        textView.setMaxLines(max);
        expandLayout.setMaxCollapsedLines(max);
        setContent(fullText, copyText);
    }

    /**
     * Package-level accessors expose these private fields to other classes in this package.
     */
    static EllipsizeSuffixTextView textViewOf(ASHomeCreateTitleView view) {
        return view.textView;
    }

    static AppCompatTextView fullTextViewOf(ASHomeCreateTitleView view) {
        return view.fullTextView;
    }

    static ActionHandler modelOf(ASHomeCreateTitleView view) {
        return view.model;
    }

    static CardItem callbackOf(ASHomeCreateTitleView view) {
        return view.callback;
    }

    /**
     * A non-static inner class, so it reads the outer view's fullTextView and arrowIcon directly.
     */
    public class ExpandTarget implements ExpandableTextLayout.ExpandDelegate {
        private static transient ISurgeon $surgeonFlag;

        ExpandTarget() {
        }

        @Override
        public void onExpandChanged(boolean isExpanded) {
            boolean isTextExpanded = isExpanded;
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(isTextExpanded)});
                return;
            }
            // Expanded maps to 180°, collapsed to 0°, animated over 250ms to match the expand
            // animation duration.
            float rotation = isTextExpanded ? 180 : 0;
            arrowIcon.animate().rotation(rotation).setDuration(250).start();
        }

        @Override
        public TextView getTextView() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (TextView) surgeon.surgeon$dispatch("2", new Object[]{this});
            }
            // The expand layout works with the full text view, not the collapsed one.
            return fullTextView;
        }

        @Override
        public View getArrowView() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (View) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return arrowIcon;
        }
    }
}
