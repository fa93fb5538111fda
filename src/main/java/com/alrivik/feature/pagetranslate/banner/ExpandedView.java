/*
 * Builds the expanded panel of the page-translation banner in code: a rounded card with two
 * side-by-side language wheels, then toggle rows for auto-translate and the translate dialog
 * reminder, then a translation-mode row that opens a popup. The whole view tree is built once, in
 * the constructor; the setters only store listener objects. User actions on the wheels, switches
 * and popup reach the outside only through those stored callbacks, and each is dropped while its
 * callback is null. Initial selections come from the constructor's language arguments and from
 * stored AppConfig settings, and the language lists come from CMS config when it provides them.
 * Theme colors and backgrounds are applied at the end of construction.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.pagetranslate.TranslateLanguageConfig;
import com.alrivik.feature.pagetranslate.TranslateLanguageConfig.TranslateMode;
import com.alrivik.feature.pagetranslate.cms.TranslateCmsConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;

import util.DimenUtil;

import callback.AutoTranslateSwitchCallback;
import callback.DialogReminderSwitchCallback;
import callback.SrcLanguageCallback;
import callback.TgtLanguageCallback;
import callback.TranslateModeCallback;

import cms.CmsConfig;

import appconfig.AppConfig;

/**
 * 翻译Banner展开View
 */
public class ExpandedView extends FrameLayout {

    /**
     * Listener targets set through the public setters; all start null, and every event handler
     * checks for null before forwarding, so events fired before a setter runs are dropped.
     */
    private TgtLanguageCallback tgtCallback;
    private DialogReminderSwitchCallback dialogReminderCallback;
    private AutoTranslateSwitchCallback autoTranslateCallback;
    private SrcLanguageCallback srcCallback;
    private TranslateModeCallback translateModeCallback;

    /**
     * 语种选择器
     */
    private LinearLayout rootLayout;
    private FrameLayout cardContainer;
    private FrameLayout languageBackground;
    private TextView srcLanguageLabel;
    private TextView tgtLanguageLabel;
    private ImageView swapIcon;

    /**
     * 自动翻译按钮
     */
    private RelativeLayout autoTranslateRow;
    private BooleanSettingItemViewCheckBox autoTranslateSwitch;
    /**
     * Read when the instance is created, before the constructor body runs; it decides whether the
     * auto-translate row is built at all, and when it is false the auto-translate views stay null.
     */
    private boolean autoTranslateEnabled = CmsConfig.getBoolean("cms_auto_translate_switch", true);
    private TextView autoTranslateSubtitle;
    private TextView autoTranslateTitle;

    /**
     * 翻译提醒按钮
     */
    private RelativeLayout dialogReminderRow;
    private BooleanSettingItemViewCheckBox dialogReminderSwitch;
    private TextView dialogReminderSubtitle;
    private TextView dialogReminderTitle;

    /**
     * 翻译模式
     */
    private LinearLayout translateModeRow;
    private TextView translateModeTitle;
    private TextView translateModeValue;
    private ImageView translateModeArrow;

    /**
     * srcLanguage and tgtLanguage pick the wheel rows selected at start; they are looked up in the
     * language arrays chosen below.
     */
    public ExpandedView(Context context, String srcLanguage,String tgtLanguage) {
        super(context);
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The -1 arguments are MATCH_PARENT for width and height; the vertical root stacks the
        // card and the setting rows in the order they are added.
        addView(rootLayout, -1, -1);
        // 外层卡片圆角容器
        cardContainer = new FrameLayout(getContext());
        int resourceState = ResourceUtil.sCurrentState;
        // The card is 220dp tall, with a 30dp margin on the left, top and right.
        rootLayout.addView(cardContainer, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(220.0f)) {
            { rightMargin = topMargin = leftMargin = DimenUtil.dpToPx(30.0f); }
        });

        // 中层上下滑动区域背景
        languageBackground = new FrameLayout(getContext());
        // Added to the card before the wheels, so FrameLayout draws this 40dp band beneath them.
        // It matches the wheels' 40dp item height and sits 88dp from the card's top, inset 10dp on
        // each side.
        cardContainer.addView(languageBackground, new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(40.0f)) {
            { leftMargin = rightMargin = DimenUtil.dpToPx(10.0f); topMargin = DimenUtil.dpToPx(88.0f); }
        });

        // 内层上下滑动区域
        LinearLayout languageRow = new LinearLayout(getContext());
        languageRow.setOrientation(LinearLayout.HORIZONTAL);
        // Fills the whole card on top of the band: the source wheel and the target wheel each take
        // weight 1 of the width, with the 24dp swap icon between them.
        cardContainer.addView(languageRow, new FrameLayout.LayoutParams(-1, -1));

        // 源语言
        ViewGroup src = new FrameLayout(getContext());
        // Width 0 with weight 1 gives this column half of the space the swap icon leaves free.
        languageRow.addView(src, new LinearLayout.LayoutParams(0, -1) { { weight = 1.0f; } });
        TranslateCmsConfig cmsConfig = TranslateCmsConfig.instance;
        String[] originSrcLanguages = null;
        // The CMS list wins whenever it is non-null; only a null list falls back to the built-in
        // defaults. The same rule picks the target list below.
        if (cmsConfig.getSrcLanguages() != null) {
            originSrcLanguages = cmsConfig.getSrcLanguages();
        } else {
            originSrcLanguages = TranslateLanguageConfig.INSTANCE.getDefaultSrcLanguages();
        }
        LanguagePicker srcLanguagePicker = new LanguagePicker(getContext());
        // The wheel's values are 1-based, running from 1 to the array length, so value v shows
        // element v-1. For example, with three languages the values are 1, 2 and 3.
        srcLanguagePicker.setMinValue(1);
        srcLanguagePicker.setMaxValue(originSrcLanguages.length);
        srcLanguagePicker.setWrapSelectorWheel(false);
        // getLanguageIndex's result is used directly as a wheel value, so it is read on the same
        // 1-based scale that the change listener decodes.
        srcLanguagePicker.setValue(TranslateLanguageConfig.INSTANCE.getLanguageIndex(originSrcLanguages,srcLanguage));
        srcLanguagePicker.setWheelItemCount(4,1);
        srcLanguagePicker.setTextSize(ResourceUtil.convertDipToPx(14.0f));
        srcLanguagePicker.setTextColor(ResourceUtil.getColor("Text_Grey1"));
        srcLanguagePicker.setSelectedTextSize(ResourceUtil.convertDipToPx(14.0f));
        srcLanguagePicker.setItemHeight(DimenUtil.dpToPx(40.0f));
        srcLanguagePicker.setSelectedTypeface(Typeface.DEFAULT_BOLD);
        srcLanguagePicker.setDisplayedValues(originSrcLanguages);
        srcLanguagePicker.setSelectedTextColor(ResourceUtil.getColor("Quark_Blue"));
        // The local array is reassigned above, so it is not effectively final and the lambda
        // cannot capture it; this final copy is what the listener reads.
        String[] finalOriginSrcLanguages = originSrcLanguages;
        // Converts the 1-based wheel value back to an array index. For example, a new value of 2
        // reports finalOriginSrcLanguages[1]. The length check stops a value past the end from
        // indexing out of bounds.
        srcLanguagePicker.setOnValueChangedListener((view, oldW, newW) -> {
            int newWidget = newW - 1;
            if (srcCallback != null && finalOriginSrcLanguages.length > newWidget) {
                srcCallback.onLanguageSelected(finalOriginSrcLanguages[newWidget]);
            }
        });

        src.addView(srcLanguagePicker, new FrameLayout.LayoutParams(-1, -1));

        // The label is added to the same frame after the wheel, so it is drawn over the wheel's
        // top part: 50dp tall, 5dp from the top.
        srcLanguageLabel = new TextView(getContext());
        srcLanguageLabel.getPaint().setFakeBoldText(true);
        srcLanguageLabel.setText(ResourceUtil.getString(R.string.tran_src_language));
        styleLabel(srcLanguageLabel);
        // These FrameLayout params are passed to addView, so they replace the params styleLabel
        // set on the label.
        FrameLayout.LayoutParams srcLabelLayoutParams = new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(50.0f));
        srcLabelLayoutParams.topMargin = DimenUtil.dpToPx(5.0f);
        src.addView(srcLanguageLabel, srcLabelLayoutParams);

        // The swap icon gets its drawable and tint in the color block at the end of the
        // constructor.
        swapIcon = new ImageView(getContext());
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
        params.gravity = Gravity.CENTER_VERTICAL;
        languageRow.addView(swapIcon, params);

        // 目标语言
        ViewGroup tgt = new FrameLayout(getContext());
        languageRow.addView(tgt, new LinearLayout.LayoutParams(0, -1) { { weight = 1.0f; } });
        // The target column repeats the source column's setup: a CMS-or-default list, a 1-based
        // wheel over it, and a label overlaid at the top.
        String[] originTgtLanguages = null;
        if (cmsConfig.getTgtLanguages() != null) {
            originTgtLanguages = cmsConfig.getTgtLanguages();
        } else {
            originTgtLanguages = TranslateLanguageConfig.INSTANCE.getDefaultTgtLanguages();
        }
        LanguagePicker tgtLanguagePicker = new LanguagePicker(getContext());
        tgtLanguagePicker.setMinValue(1);
        tgtLanguagePicker.setMaxValue(originTgtLanguages.length);
        // Same 1-based contract as the source wheel: getLanguageIndex must return a value in
        // 1..length of this array.
        tgtLanguagePicker.setValue(TranslateLanguageConfig.INSTANCE.getLanguageIndex(originTgtLanguages,tgtLanguage));
        tgtLanguagePicker.setWrapSelectorWheel(false);
        tgtLanguagePicker.setWheelItemCount(4,1);
        tgtLanguagePicker.setSelectedTextSize(ResourceUtil.convertDipToPx(14.0f));
        tgtLanguagePicker.setTextSize(ResourceUtil.convertDipToPx(14.0f));
        tgtLanguagePicker.setTextColor(ResourceUtil.getColor("Text_Grey1"));
        tgtLanguagePicker.setSelectedTextColor(ResourceUtil.getColor("Quark_Blue"));
        tgtLanguagePicker.setItemHeight(DimenUtil.dpToPx(40.0f));
        tgtLanguagePicker.setDividerColor(ResourceUtil.getColorByResId(R.color.transparent));
        tgtLanguagePicker.setSelectedTypeface(Typeface.DEFAULT_BOLD);
        tgtLanguagePicker.setDisplayedValues(originTgtLanguages);
        String[] finalOriginTgtLanguages = originTgtLanguages;
        // Target counterpart of the source listener: the value minus 1 indexes
        // finalOriginTgtLanguages, guarded by the length check, and the result goes to
        // tgtCallback.
        tgtLanguagePicker.setOnValueChangedListener((view, oldWidget, newWidget) -> {
            int newW = newWidget - 1;
            if (tgtCallback != null && finalOriginTgtLanguages.length > newW) {
                tgtCallback.onLanguageSelected(finalOriginTgtLanguages[newW]);
            }
        });

        tgt.addView(tgtLanguagePicker, new FrameLayout.LayoutParams(-1, -1));

        tgtLanguageLabel = new TextView(getContext());
        tgtLanguageLabel.getPaint().setFakeBoldText(true);
        tgtLanguageLabel.setText(ResourceUtil.getString(R.string.tran_tgt_language));
        styleLabel(tgtLanguageLabel);
        FrameLayout.LayoutParams tgtLabelLayoutParams = new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(50.0f));
        tgtLabelLayoutParams.topMargin = DimenUtil.dpToPx(5.0f);
        tgt.addView(tgtLanguageLabel, tgtLabelLayoutParams);

        // When the CMS flag is false this block is skipped, so no auto-translate row is added and
        // its title, subtitle and switch fields stay null.
        if (autoTranslateEnabled) {
            autoTranslateRow = new RelativeLayout(getContext());
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(60.0f));
            layoutParams.topMargin = DimenUtil.dpToPx(10.0f);
            rootLayout.addView(autoTranslateRow, layoutParams);
            autoTranslateTitle = new TextView(getContext());
            // A generated id is needed so the subtitle's RelativeLayout rule below can place it
            // under this title.
            autoTranslateTitle.setId(View.generateViewId());
            autoTranslateTitle.getPaint().setFakeBoldText(true);
            autoTranslateTitle.setText(ResourceUtil.getString(R.string.text_web_auto_translate));
            autoTranslateTitle.setTextSize(0, DimenUtil.dpToPx(14.0f));
            RelativeLayout.LayoutParams autoTranslateLayoutParams =
                    new RelativeLayout.LayoutParams(-2, -2);
            autoTranslateLayoutParams.setMargins(DimenUtil.dpToPx(30f), DimenUtil.dpToPx(18.0f),  0, 0);
            autoTranslateRow.addView(autoTranslateTitle, autoTranslateLayoutParams);
            autoTranslateSubtitle = new TextView(getContext());
            autoTranslateSubtitle.setText(ResourceUtil.getString(R.string.text_web_auto_translate_after));
            autoTranslateSubtitle.setTextSize(0, DimenUtil.dpToPx(12.0f));
            RelativeLayout.LayoutParams autoTranslateSubtitleLayoutParams =
                    new RelativeLayout.LayoutParams(-2, -2);
            autoTranslateSubtitleLayoutParams.leftMargin = DimenUtil.dpToPx(30.0f);
            autoTranslateSubtitleLayoutParams.topMargin = DimenUtil.dpToPx(2.0f);
            // Rule 3 is RelativeLayout.BELOW, anchored on the title's generated id. The subtitle
            // shares the title's 30dp left margin and sits 2dp below it.
            autoTranslateSubtitleLayoutParams.addRule(3, autoTranslateTitle.getId());
            autoTranslateRow.addView(autoTranslateSubtitle, autoTranslateSubtitleLayoutParams);
            autoTranslateSwitch = new BooleanSettingItemViewCheckBox(getContext());
            // The listener is attached before the initial setChecked. If setChecked notifies it,
            // autoTranslateCallback is still null during construction, so the initial state is not
            // reported.
            autoTranslateSwitch.setOnCheckedChangeListener(
                    (compoundButton, checked) -> {
                        if (autoTranslateCallback != null) {
                            autoTranslateCallback.onSwitchChanged(checked);
                        }
                    });
            autoTranslateSwitch.setOnClickListener((v) -> autoTranslateSwitch.handleClick());
            // A stored preference, default true, is used only once the switch has been explicitly
            // set; until then the config's default decides.
            if (TranslateLanguageConfig.INSTANCE.isAutoTranslateSwitchSet()) {
                autoTranslateSwitch.setChecked(
                        AppConfig.getInstance().getBoolean("setting_auto_translate_switch", true));
            } else {
                autoTranslateSwitch.setChecked(TranslateLanguageConfig.INSTANCE.getDefaultAutoTranslate());
            }
            RelativeLayout.LayoutParams autoTranslateSwitchLayoutParams =
                    new RelativeLayout.LayoutParams(-2, -2);
            // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT, so the switch sits at the right edge
            // with a 30dp right margin, 25dp from the top.
            autoTranslateSwitchLayoutParams.addRule(11);
            autoTranslateSwitchLayoutParams.topMargin = DimenUtil.dpToPx(25.0f);
            autoTranslateSwitchLayoutParams.rightMargin = DimenUtil.dpToPx(30.0f);
            autoTranslateRow.addView(autoTranslateSwitch, autoTranslateSwitchLayoutParams);
        }

        // The dialog reminder row is always built, whatever the CMS flag. Its title, subtitle and
        // right-aligned switch use the same layout as the auto-translate row.
        dialogReminderRow = new RelativeLayout(getContext());
        rootLayout.addView(
                dialogReminderRow, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(60.0f)));
        dialogReminderTitle = new TextView(getContext());
        dialogReminderTitle.setId(View.generateViewId());
        dialogReminderTitle.getPaint().setFakeBoldText(true);
        dialogReminderTitle.setText(ResourceUtil.getString(R.string.text_translate_dialog_reminder));
        dialogReminderTitle.setTextSize(0, DimenUtil.dpToPx(14.0f));
        RelativeLayout.LayoutParams dialogReminderLayoutLayoutParams =
                new RelativeLayout.LayoutParams(-2, -2);
        dialogReminderLayoutLayoutParams.setMargins(DimenUtil.dpToPx(30.0f),DimenUtil.dpToPx(18.0f), 0,0);
        dialogReminderRow.addView(dialogReminderTitle,dialogReminderLayoutLayoutParams);
        dialogReminderSubtitle = new TextView(getContext());
        dialogReminderSubtitle.setText(
                ResourceUtil.getString(R.string.text_translate_dialog_reminder_close));
        dialogReminderSubtitle.setTextSize(0, DimenUtil.dpToPx(12.0f));
        RelativeLayout.LayoutParams dialogReminderSubtitleLayoutParams =
                new RelativeLayout.LayoutParams(-2, -2);
        dialogReminderSubtitleLayoutParams.leftMargin = DimenUtil.dpToPx(30.0f);
        dialogReminderSubtitleLayoutParams.topMargin = DimenUtil.dpToPx(2.0f);
        dialogReminderSubtitleLayoutParams.addRule(3, dialogReminderTitle.getId());
        dialogReminderRow.addView(
                dialogReminderSubtitle, dialogReminderSubtitleLayoutParams);
        // As with the auto-translate switch, changes reach dialogReminderCallback only once it has
        // been set; clicks are routed to handleClick.
        dialogReminderSwitch = new BooleanSettingItemViewCheckBox(getContext());
        dialogReminderSwitch.setOnCheckedChangeListener(
                (compoundButton, checked) -> {
                    if (dialogReminderCallback != null) {
                        dialogReminderCallback.onSwitchChanged(checked);
                    }
                });
        dialogReminderSwitch.setOnClickListener((v) -> dialogReminderSwitch.handleClick());
        // The initial state comes straight from the stored "setting_page_translate_switch" value,
        // default true, with no explicit-set check.
        dialogReminderSwitch.setChecked(
                AppConfig.getInstance().getBoolean("setting_page_translate_switch", true));
        RelativeLayout.LayoutParams dialogReminderSwitchLayoutParams =
                new RelativeLayout.LayoutParams(-2, -2);
        dialogReminderSwitchLayoutParams.addRule(11);
        dialogReminderSwitchLayoutParams.topMargin = DimenUtil.dpToPx(25.0f);
        dialogReminderSwitchLayoutParams.rightMargin = DimenUtil.dpToPx(30.0f);
        dialogReminderRow.addView(dialogReminderSwitch, dialogReminderSwitchLayoutParams);
        // A horizontal row holds, in order, the title, a flexible spacer, the current mode text
        // and the arrow.
        translateModeRow = new LinearLayout(getContext());
            translateModeRow.setOrientation(LinearLayout.HORIZONTAL);
            translateModeRow.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(translateModeRow, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(60.0f)));
            translateModeTitle = new TextView(getContext());
                translateModeTitle.setId(View.generateViewId());
            translateModeTitle.getPaint().setFakeBoldText(true);
            translateModeTitle.setText(ResourceUtil.getString(R.string.text_translate_mode));
            translateModeTitle.setTextSize(0, DimenUtil.dpToPx(14.0f));
                LinearLayout.LayoutParams translateModeTitleLayoutParams =
                    new LinearLayout.LayoutParams(-2, -2);
                translateModeTitleLayoutParams.leftMargin = DimenUtil.dpToPx(30.0f);
        translateModeRow.addView(translateModeTitle, translateModeTitleLayoutParams);
                // Width 0 with weight 1 lets the spacer take all the leftover width, which pushes
                // the mode text and the arrow to the right end.
                View equalSpaceView = new View(getContext());
                LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(0, 0);
                layoutParams.weight = 1;
        translateModeRow.addView(equalSpaceView, layoutParams);
            translateModeValue = new TextView(getContext());
        // Only a stored mode equal to ONLY_TRANSLATED shows the translation-only text; any other
        // int, including unexpected ones, shows the two-languages text. The default comes from
        // TranslateLanguageConfig when nothing is stored.
        translateModeValue.setText(
                AppConfig.getInstance()
                                .getInt("setting_page_translate_mode", TranslateLanguageConfig.INSTANCE.getDefaultTranslateMode())
                        == TranslateMode.ONLY_TRANSLATED.getValue()
                    ? ResourceUtil.getString(R.string.text_translation_only)
                    : ResourceUtil.getString(R.string.text_two_languages_comparison));
            translateModeValue.setTextSize(0, DimenUtil.dpToPx(12.0f));
            translateModeValue.setPadding(0, 0, DimenUtil.dpToPx(6.0f), 0);
        translateModeRow.addView(
                translateModeValue, new LinearLayout.LayoutParams(-2, -2));
            translateModeArrow = new ImageView(getContext());
                LinearLayout.LayoutParams arrowLayoutParams =
                    new LinearLayout.LayoutParams(
                            DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
                arrowLayoutParams.rightMargin = DimenUtil.dpToPx(30.0f);
        translateModeRow.addView(translateModeArrow, arrowLayoutParams);

        // One popup is created and reused. Tapping either the mode text or the arrow shows it
        // anchored to the arrow.
        AnimationEndListener translateModePopup = getTranslateModePopup();
        translateModeValue.setOnClickListener(v -> translateModePopup.show(translateModeArrow));
            translateModeArrow.setOnClickListener(v -> translateModePopup.show(translateModeArrow));

        // Colors and drawables are applied in one pass after all views exist; theme colors are
        // looked up by name through ResourceUtil.
        swapIcon.setImageDrawable(ResourceUtil.getDrawable("page_translate_swap.png"));
        swapIcon.setColorFilter(ResourceUtil.getColor("Text_Black"));
        final int blackColor = ResourceUtil.getColor("Text_Black");
        srcLanguageLabel.setTextColor(blackColor);
        tgtLanguageLabel.setTextColor(blackColor);
        // These null checks matter for the auto-translate views, which are null when the CMS flag
        // skipped their row.
        if (autoTranslateTitle != null) {
            autoTranslateTitle.setTextColor(ResourceUtil.getColor("Text_Black"));
        }
        if (autoTranslateSubtitle != null) {
            autoTranslateSubtitle.setTextColor(ResourceUtil.getColor("Text_Grey1"));
        }
        if (dialogReminderTitle != null) {
            dialogReminderTitle.setTextColor(ResourceUtil.getColor("Text_Black"));
        }
        if (dialogReminderSubtitle != null) {
            dialogReminderSubtitle.setTextColor(ResourceUtil.getColor("Text_Grey1"));
        }
        if (translateModeTitle != null) {
            translateModeTitle.setTextColor(ResourceUtil.getColor("Text_Black"));
        }
        if (translateModeValue != null) {
            translateModeValue.setTextColor(ResourceUtil.getColor("Text_Grey1"));
        }
        if (translateModeArrow != null) {
            translateModeArrow.setImageDrawable(ResourceUtil.getSvgDrawable("open_sub_setting.svg"));
        }
        // The language band gets 8dp corners and the outer card 16dp corners, each filled with a
        // different on-page background color.
        languageBackground.setBackground(
                ResourceUtil.createRoundRectDrawable(
                        DimenUtil.dpToPx(8.0f),
                        DimenUtil.dpToPx(8.0f),
                        DimenUtil.dpToPx(8.0f),
                        DimenUtil.dpToPx(8.0f),
                    ResourceUtil.getColor("OnPage_Bg_White")));
        cardContainer.setBackground(
                    ResourceUtil.createRoundRectDrawable(
                        DimenUtil.dpToPx(16.0f),
                        DimenUtil.dpToPx(16.0f),
                        DimenUtil.dpToPx(16.0f),
                        DimenUtil.dpToPx(16.0f),
                        ResourceUtil.getColor("OnPage_Bg_Grey")));
    }

    /**
     * Builds the mode popup and wires its selection listener, which both updates the row's text
     * and forwards the choice.
     */
    private AnimationEndListener getTranslateModePopup() {
        AnimationEndListener translateModePopup = new AnimationEndListener(getContext());
            translateModePopup.setOnModeSelectedListener(
                    translateMode -> {
                        // Uses the same two-way text rule as the constructor, so the row shows the
                        // chosen mode right away. No AppConfig value is written here.
                        translateModeValue.setText(
                                translateMode.getValue() == TranslateMode.ONLY_TRANSLATED.getValue()
                                        ? ResourceUtil.getString(R.string.text_translation_only)
                                        : ResourceUtil.getString(R.string.text_two_languages_comparison));
                if (translateModeCallback != null) {
                    translateModeCallback.onModeSelected(translateMode);
                }
                // The listener type requires a returned value, so the lambda returns null after
                // forwarding the mode.
                return null;
            });
        return translateModePopup;
    }

    /**
     * Applied to both language labels despite the parameter's name.
     */
    private void styleLabel(TextView srcLanguageLabel) {
        srcLanguageLabel.getPaint().setFakeBoldText(true);
        srcLanguageLabel.setGravity(Gravity.CENTER);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the 14dp value is first converted to pixels and
        // then truncated to int.
        srcLanguageLabel.setTextSize(
                0, (int) ResourceUtil.dipToPx(getContext(), 14.0f));
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(-2, -1);
        lp.weight = 1.0f;
        srcLanguageLabel.setLayoutParams(lp);
    }

    /**
     * Replaces any earlier callback; passing null stops forwarding of auto-translate switch
     * changes. It has no effect when the CMS flag skipped the auto-translate row, because then no
     * switch exists.
     */
    public void setAutoTranslateSwitchChangeCallback(
            AutoTranslateSwitchCallback callback) {
        autoTranslateCallback = callback;
    }

    public void setDialogReminderSwitchChangeCallback(
            DialogReminderSwitchCallback callback) {
        dialogReminderCallback = callback;
    }

    /**
     * Source wheel changes are reported through this callback with the selected language string
     * from the chosen list.
     */
    public void setSrcCallback(SrcLanguageCallback srcCallback) {
        this.srcCallback = srcCallback;
    }

    public void setTgtCallback(TgtLanguageCallback callback) {
        this.tgtCallback = callback;
    }

    /**
     * Receives the mode picked in the popup, after the row's text has already been updated.
     */
    public void setTranslateModeSelectedCallback(
            TranslateModeCallback callback) {
        translateModeCallback = callback;
    }
}
