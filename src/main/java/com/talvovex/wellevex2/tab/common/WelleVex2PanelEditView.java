/*
 * Prompt input row in which a multi-line edit field and a read-only hint text overlap inside a
 * shimmer container, with a clear button to their right. updateMode switches between a four-line
 * normal layout and a one-line mini layout, and swaps the edit field for the hint view when mini
 * mode holds text. refreshHintState pulses the empty hint with a shimmer while a create panel is
 * open and the field has no focus. Panel state is looked up through the ActionHandler via
 * WelleVexHelper on each call.
 */
package com.talvovex.wellevex2.tab.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.transition.ChangeBounds;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.talvovex.wellevex2.WelleVex2PanelLayer;
import com.talvovex.wellevex2.WelleVex2Styles;
import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.base.shimmer.Shimmer;
import com.talvovex.base.shimmer.ShimmerFrameLayout;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.input.InputUtils;
import com.bririlin.browser.R;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.ui.ViewHelper;

import app.lookup.ActionHandler;
import reflect.ReflectUtil;
import util.DimenUtil;

public class WelleVex2PanelEditView extends FrameLayout {

    private LinearLayout rowLayout;
    private ShimmerFrameLayout shimmerLayout;
    private AppCompatTextView hintView;
    private AppCompatEditText editText;
    private ImageView clearBtn;
    private ActionHandler layer;

    public WelleVex2PanelEditView(@NonNull Context context, ActionHandler panelLayer) {
        super(context);
        // The handler is kept for later lookups of the sub panel, the tab widget and the panel
        // layer.
        this.layer = panelLayer;

        rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setPadding(DimenUtil.dpToPx(12.0F), 0, DimenUtil.dpToPx(12.0F), 0);
        addView(rowLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        shimmerLayout = new ShimmerFrameLayout(getContext());
        // The shimmer starts disabled. refreshHintState installs one only when the hint should
        // pulse.
        shimmerLayout.setShimmer(null);
        // Zero width with weight 1 lets the text area take all the row width left after the clear
        // button.
        LinearLayout.LayoutParams shimmerParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        shimmerParams.gravity = Gravity.CENTER_VERTICAL;
        rowLayout.addView(shimmerLayout, shimmerParams);

        hintView = new AppCompatTextView(getContext());
        styleTextView(hintView);
        hintView.setFocusable(false);
        hintView.setFocusableInTouchMode(false);
        hintView.setClickable(false);
        hintView.setEnabled(false);
        hintView.clearFocus();
        hintView.setEllipsize(TextUtils.TruncateAt.END);
        // The hint view starts invisible. Only mini mode with text makes it opaque.
        hintView.setAlpha(0);
        // The hint view is added first so the edit field stacks above it. Both share
        // styleTextView, so their text lines up when updateMode swaps their alpha.
        shimmerLayout.addView(hintView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new AppCompatEditText(getContext());
        styleTextView(editText);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setMaxLines(4);
        shimmerLayout.addView(editText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        clearBtn = new ImageView(getContext());
        clearBtn.setVisibility(GONE);
        LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F));
        clearParams.leftMargin = DimenUtil.dpToPx(2.0F);
        // Uses the edit field's top padding from styleTextView (18dp), so the button lines up with
        // the first line of text.
        clearParams.topMargin = editText.getPaddingTop();
        rowLayout.addView(clearBtn, clearParams);

        editText.addTextChangedListener(new PanelEditWatcher(this));
        editText.setOnFocusChangeListener((v, hasFocus) -> refreshHintState());
        clearBtn.setOnClickListener(new PanelClearListener(this));
        ViewHelper.expandTouchArea(this.clearBtn,
                DimenUtil.dpToPx(4.0F),
                DimenUtil.dpToPx(4.0F),
                DimenUtil.dpToPx(4.0F),
                DimenUtil.dpToPx(4.0F));
    }

    /**
     * Styling shared by both stacked views: transparent background, 16dp text anchored top-start,
     * 18dp vertical padding and a 1000-character length filter. updateMode later replaces this
     * padding.
     */
    private void styleTextView(TextView textView) {
        textView.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        textView.setVerticalScrollBarEnabled(false);
        textView.setHorizontalScrollBarEnabled(false);
        textView.setHorizontallyScrolling(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        textView.setGravity(Gravity.TOP | Gravity.START);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        textView.setIncludeFontPadding(false);
        textView.setPadding(0, DimenUtil.dpToPx(18.0f), 0, DimenUtil.dpToPx(18.0f));
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
    }

    /**
     * The hint pulses only when all four conditions hold: the field is empty, a sub panel exists,
     * its create flag is set, and the field has no focus. The shimmer alpha runs from 0.4 to 1.0
     * over 2000 ms. Otherwise the shimmer is stopped and removed and the hint turns grey.
     */
    private void refreshHintState() {
        ShimmerFrameLayout container = shimmerLayout;
        AppCompatEditText editTextRef = editText;
        PanelOpenParams subPanel = WelleVexHelper.getSubPanel(layer);
        if (TextUtils.isEmpty(editTextRef.getText())
                && subPanel != null
                && subPanel.isCreateFlag()
                && !editTextRef.hasFocus()) {
            Shimmer cfg = new Shimmer.AlphaBuilder()
                    .setDuration(2000L)
                    .setBaseAlpha(0.4f)
                    .setHighlightAlpha(1.0f)
                    .setDirection(0)
                    .build();
            container.setShimmer(cfg);
            container.startShimmer();
            editTextRef.setHintTextColor(ResourceUtil.getColor("Default_Black100"));
        } else {
            container.stopShimmer();
            container.setShimmer(null);
            editTextRef.setHintTextColor(ResourceUtil.getColor("Default_Grey20"));
        }
    }

    public void updateMode(PanelOpenParams subPanel, boolean animate) {
        AppCompatTextView tv = hintView;
        AppCompatEditText et = editText;
        // Mini mode needs a sub panel with the create flag set and panel mode MINI_MODE. A null
        // sub panel means normal mode.
        boolean miniMode = subPanel != null
                && subPanel.isCreateFlag()
                && subPanel.getPanelMode() == MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;
        boolean normalMode = !miniMode;
        int maxLines = normalMode ? 4 : 1;
        if (animate) {
            LinearLayout target = rowLayout;
            TransitionSet tSet = new TransitionSet();
            tSet.addTransition(new ChangeBounds());
            tSet.addTransition(new Slide());
            tSet.setDuration(WelleVex2Styles.getAnimDuration(normalMode));
            tSet.setInterpolator(WelleVex2Styles.getInterpolator(normalMode));
            // beginDelayedTransition must run before the line and padding changes below, so the
            // transition records the old bounds and animates to the new ones. Duration and
            // interpolator depend on the mode.
            TransitionManager.beginDelayedTransition(target, tSet);
        }
        int padX = DimenUtil.dpToPx(4.0F);
        int padY = DimenUtil.dpToPx(16.0F);
        int padYBottom = DimenUtil.dpToPx(8.0F);
        // Minimum height is the mode's panel margin plus the vertical padding. For example, a 40px
        // margin at density 2 gives 40 + 32 + 16 = 88px.
        int minH = WelleVex2Styles.getPanelMargin(normalMode) + padY + padYBottom;
        et.setMaxLines(maxLines);
        et.setPadding(padX, padY, padX, padYBottom);
        et.setMinimumHeight(minH);
        tv.setMaxLines(maxLines);
        tv.setPadding(padX, padY, padX, padYBottom);
        tv.setMinimumHeight(minH);
        // In mini mode with text, the edit field scrolls to its top and is hidden along with its
        // cursor, leaving the hint view visible in its place.
        if (miniMode && !TextUtils.isEmpty(et.getText())) {
            et.scrollTo(0, 0);
            et.setAlpha(0f);
            tv.setAlpha(1f);
            et.setCursorVisible(false);
        } else {
            // Alpha 0 means mini mode hid the field. On leaving mini mode with text, the caret
            // moves to the end and the cursor shows again.
            if (et.getAlpha() == 0f && !TextUtils.isEmpty(et.getText())) {
                et.setSelection(et.getText().length());
                et.setCursorVisible(true);
            }
            et.setAlpha(1f);
            tv.setAlpha(0f);
        }
        // The branch above has already set the alpha, so the button ends up visible only outside
        // mini mode with non-empty text.
        this.clearBtn.setVisibility(miniMode ? GONE :
                (et.getAlpha() == 0f ? GONE : (TextUtils.isEmpty(et.getText()) ? GONE : VISIBLE)));

    }

    public void clearText() {
        setText(null, true);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Static package-level accessors let classes in this package reach the private child views and
     * the hint refresh.
     */
    static AppCompatEditText getEditTextOf(WelleVex2PanelEditView view) {
        return view.editText;
    }

    static AppCompatTextView getHintViewOf(WelleVex2PanelEditView view) {
        return view.hintView;
    }

    static ImageView getClearBtnOf(WelleVex2PanelEditView view) {
        return view.clearBtn;
    }

    static void refreshHintOf(WelleVex2PanelEditView view) {
        view.refreshHintState();
    }

    public String getText(boolean trim) {
        Editable editable = getEditText().getEditableText();
        // HTML entities in the typed text are unescaped. A null editable yields an empty string.
        String text = editable == null ? "" : ASHomeUtil.unescapeHtml(editable.toString());
        return trim ? text.trim() : text;
    }

    public void applyTheme() {
        AppCompatEditText editText = this.editText;
        this.clearBtn.setImageDrawable(ResourceUtil.getTintedDrawable(
                R.drawable.as_ai_gen_edit_clear, "Default_Black80"));
        editText.setHintTextColor(ResourceUtil.getColor("Default_Grey20"));
        // setTextCursorDrawable exists only from API 29 (Q). Older releases set the TextView's
        // cursor resource field by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextCursorDrawable(R.drawable.as_input_text_blue_cursor);
        } else {
            ReflectUtil.setFieldValue(editText, "mCursorDrawableRes", R.drawable.as_input_text_blue_cursor);
        }
        hintView.setTextColor(ResourceUtil.getColor("Default_Black100"));
        editText.setTextColor(ResourceUtil.getColor("Default_Black100"));
        // Runs last so the shimmer-state hint colour replaces the grey set above whenever the
        // pulse applies.
        refreshHintState();
    }

    public void setText(String text, boolean reSelection) {
        AppCompatEditText input = editText;
        // Text is HTML-unescaped before display. The caret moves to the end only when asked and
        // when the result is not empty.
        String processedText = ASHomeUtil.unescapeHtml(text);
        input.setText(processedText);
        if (reSelection && !TextUtils.isEmpty(processedText)) {
            input.setSelection(input.length());
        }
    }

    public void setKeyboardVisible(boolean visible, long delay, Runnable afterRun) {
        ActionHandler panel = layer;
        WelleVex2BaseTabWidget tabWidget = WelleVexHelper.getBaseTabWidget(panel);
        // Showing the keyboard is skipped while voice input is shown, and afterRun is not called
        // in that case.
        if (visible && tabWidget != null && tabWidget.isVoiceShow()) {
            return;
        }
        PanelOpenParams subPanel = WelleVexHelper.getSubPanel(panel);
        boolean hideKeyboard = subPanel != null && subPanel.getPanelMode().getHideKeyboardStyle();
        // When hiding the keyboard and the panel mode does not use the hide-keyboard style
        // (including when there is no sub panel), the panel layer is told to show the keyboard
        // again after it is shown.
        if (!visible && !hideKeyboard) {
            WelleVex2PanelLayer panelLayer = WelleVexHelper.getPanelLayer(panel);
            if (panelLayer != null) {
                panelLayer.setNeedShowKBAfterShow(true);
            }
        }
        // The keyboard is toggled first, then focus is requested or cleared, then afterRun runs.
        InputUtils.setKeyboardVisible(getEditText(), visible, delay);
        if (visible)
            getEditText().requestFocus();
        else
            getEditText().clearFocus();
        if (afterRun != null) {
            afterRun.run();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-evaluates the shimmer whenever this view or one of its ancestors changes visibility.
        refreshHintState();
    }

    public void setActive(boolean active) {
        AppCompatEditText et = editText;
        // Focus is cleared before the field becomes unfocusable. Re-activating restores
        // focusability and the cursor but does not request focus.
        if (!active)
            et.clearFocus();
        et.setFocusable(active);
        et.setFocusableInTouchMode(active);
        et.setCursorVisible(active);
    }

    public void setHintText(CharSequence text) {
        TextView target = editText;
        if (TextUtils.isEmpty(text)) {
            target.setHint(text);
        } else {
            SpannableString spannableString = new SpannableString(text);
            // Indents only the first hint line by 1dp, with 0 for the following lines. Empty or
            // null hints are set unchanged.
            spannableString.setSpan(
                    new LeadingMarginSpan.Standard(DimenUtil.dpToPx(1.0F), 0),
                    0,
                    text.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            target.setHint(spannableString);
        }
    }
}
